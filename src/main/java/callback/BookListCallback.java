package callback;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.model.book.entity.book.QREPubBook;

import java.util.List;

import format.epub.common.chapter.EPubChapter;

/**
 * Receives the chapter list of an epub book with one mark per chapter; synced is true when the
 * list replaces the marks saved before.
 */
public interface BookListCallback {

    void onBookListLoaded(QREPubBook book, List<EPubChapter> chapters, List<Mark> marks, boolean synced);
}
