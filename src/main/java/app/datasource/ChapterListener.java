/*
 * Loads book information for a mark and hands it to a BookInfoCallback.
 */
package app.datasource;

import callback.BookInfoCallback;
import com.qq.reader.common.mark.Mark;

public interface ChapterListener {
    void loadBookInfo(Mark bookMark, BookInfoCallback fragment);
}
