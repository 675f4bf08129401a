package chapter;

public class ChapterPage {
}
