package callback;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.talmero.fileparse.BookFileSource;

/**
 * Receives a text book a data source opened: its reader, the book and the chapter mark (which may
 * be null).
 */
public interface BookInfoCallback {

    void onLoaded(BookFileSource source, QRTxtBook book, Mark mark);
}
