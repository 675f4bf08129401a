package chapter;

import layout.ElementList;

/** A page that stands for a whole chapter (its title page or a special page), not for a run of its text. */
public class ChapterPage extends ElementList {
    /** The page takes the whole screen height rather than the height of its lines. */
    public boolean fullPage;

    public boolean isFullPage() {
        return fullPage;
    }
}
