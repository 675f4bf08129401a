package chapter;

// P3SKEL
public class ChapterPage {
}
