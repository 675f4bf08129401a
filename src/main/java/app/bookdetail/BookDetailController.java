/*
 * Defines what a book detail screen can ask of its book: adding it to the shelf, opening it at the
 * start, at a chapter or with URL data, setting a load listener, passing intent extras, and
 * reading its Mark.
 */
package app.bookdetail;

import android.app.Activity;

import com.qq.reader.common.mark.Mark;

import book.intro.BookIntroListener;

import java.util.Map;

public interface BookDetailController {

    void addToShelf(boolean toastTip, boolean awardCoin, String bookName);

    void addToShelfSimple(boolean toastTip);

    void openBook(Activity context);

    void openChapter(Activity context);

    void openBookWithParams(final Activity context, String urlData);

    void setListener(BookIntroListener listener);

    void setExtraParams(Map<String, String> params);

    Mark getMark();
}
