package chapter;

import java.util.ArrayList;
import java.util.List;

import layout.ElementList;
import layout.TextLine;
import xs.ContentElement;

/** A page that stands for a whole chapter (its title page or a special page), not for a run of its text. */
public class ChapterPage extends ElementList {
    /** The page takes the whole screen height rather than the height of its lines. */
    public boolean fullPage;

    public boolean isFullPage() {
        return fullPage;
    }

    /** The page's EPUB content lines, top to bottom. */
    public List<ContentElement> getContents() {
        List<ContentElement> contents = new ArrayList<>();
        for (TextLine line : getLines()) {
            if (line instanceof ContentElement) {
                contents.add((ContentElement) line);
            }
        }
        return contents;
    }
}
