package chapterad;

// P3SKEL
public class ChapterAdItem {
}
