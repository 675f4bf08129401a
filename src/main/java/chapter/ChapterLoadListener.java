package chapter;

// P3SKEL
public interface ChapterLoadListener {
}
