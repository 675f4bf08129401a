/*
 * Loads a mark's chapter list and passes it to a BookListCallback.
 */
package app.datasource;

import callback.BookListCallback;
import com.qq.reader.common.mark.Mark;

public interface ChapterCallback {

    void loadChapterList(Mark mark, BookListCallback callback);
}
