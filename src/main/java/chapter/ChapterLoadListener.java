package chapter;

public interface ChapterLoadListener {
}
