package chapterload;

// P3SKEL
public class ChapterLoader {
}
