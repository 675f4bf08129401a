package chapterpage;

// P3SKEL
public class ChapterPage {
    public Object elements;
    public Object getElements() {
        return elements;
    }
}
