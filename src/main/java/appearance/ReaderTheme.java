package appearance;

import com.qq.reader.module.readpage.PagePaintContext;

/** The reader's look as the drawers see it: the size of the page they draw on. */
public class ReaderTheme {

    public int getPageWidth() {
        return PagePaintContext.getPageWidth();
    }

    public int getPageHeight() {
        return PagePaintContext.getPageHeight();
    }
}
