package online;

import android.content.Context;

import com.qq.reader.module.readpage.PagePaintContext;

import format.epub.common.chapter.EPubChapter;

import java.util.List;

import position.TextPosition;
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

    /**
     * The chapter of the contents the place lies in: the last one starting at or before it, or
     * null when the place lies before the first.
     */
    public static EPubChapter findChapter(List<EPubChapter> chapters, TextPosition position) {
        EPubChapter found = null;
        if (chapters != null && position != null) {
            for (EPubChapter chapter : chapters) {
                if (chapter.getQtextPosition().getOffset() > position.getOffset()) {
                    break;
                }
                found = chapter;
            }
        }
        return found;
    }

    /** The pages are laid out again from the book core's current text. */
    public void resetLayout() {
        getBookReader().refreshPage();
    }
}
