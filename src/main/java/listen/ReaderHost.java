package listen;

import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readpage.ReaderPageSwitcher;

import position.TextPosition;

/**
 * The reader page as the listen-read (play while reading) controller sees it: the book and
 * chapter on screen, its page switcher, and the two ways back from listening.
 */
public interface ReaderHost {

    /** Reading aloud starts at the page on screen. */
    void startFromCurrentPage();

    /** Listening stops: the reader goes to the place read aloud (or restores the saved state). */
    void backToListeningPage(TextPosition position, android.os.Bundle bundle);

    QRBook getBook();

    int getChapterId();

    ReaderPageSwitcher getPageSwitcher();
}
