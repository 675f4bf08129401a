package advline;

import android.view.ViewGroup;

import page.BookResource;

/**
 * The tip line put under a chapter's last text line (ChapterEndTipAdvAdder): a line of type 117,
 * the type the page's text banner layer (ReadTextBanner) draws its tip at.
 */
public class ChapterEndTip extends BookResource {
    /** The tip spans the page's width. */
    public static final int TIP_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;

    public ChapterEndTip(String text) {
        super(text);
        setType(117);
    }
}
