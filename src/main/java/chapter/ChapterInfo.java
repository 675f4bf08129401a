package chapter;

public class ChapterInfo {
}
