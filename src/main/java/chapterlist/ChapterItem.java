package chapterlist;

// P3SKEL
public class ChapterItem {
}
