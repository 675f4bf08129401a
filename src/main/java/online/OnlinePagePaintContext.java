package online;

import android.content.Context;

import com.qq.reader.module.readpage.PagePaintContext;

import reader.tts.BaseTtsController2;

/**
 * Pages of an online book, read chapter by chapter: a chapter file starts with the chapter's
 * title, which is drawn as a title.
 */
public class OnlinePagePaintContext extends PagePaintContext {

    public OnlinePagePaintContext(Context context, BaseTtsController2 bookReader) {
        super(context, bookReader);
    }

    @Override
    protected boolean isTitleParagraph(String text, int paragraphStart) {
        for (int i = 0; i < paragraphStart; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The pages are laid out again from the book core's current text. */
    public void resetLayout() {
        getBookReader().refreshPage();
    }
}
