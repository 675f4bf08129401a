/*
 * Holds a raw public list of elements that getElements returns as is, null until assigned.
 */
package chapterpage;

import java.util.List;

public class ChapterPage {
    public List elements;
    public List getElements() {
        return elements;
    }
}
