package chapterpage;

import java.util.List;

// P3SKEL
public class ChapterPage {
    public List elements;
    public List getElements() {
        return elements;
    }
}
