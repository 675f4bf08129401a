package bookdetail;

import app.bookdetail.BookDetailHandler;

/**
 * A screen about one book (the book detail): the handler of the book's actions, and the audio it
 * stops before the book is opened.
 */
public interface BookIdHost {

    BookDetailHandler getDetailBookHandler();

    void releaseAudioPlay();
}
