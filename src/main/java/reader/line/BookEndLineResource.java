package reader.line;

import page.BookResource;

/**
 * The line after the last text line of a book's page: its title (the purchase offer), the book and
 * chapter it closes, and the room it keeps above and below it.
 */
public class BookEndLineResource extends BookResource {
    public int bottomMargin;
    public int topMargin;
    public long bookId;
    public int startPos;
    public String title;

    public BookEndLineResource(String text) {
        super(text);
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
