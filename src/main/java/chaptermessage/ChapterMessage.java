package chaptermessage;

/**
 * The first chapter's text of a book, sent to the detail page's handler (message 200119).
 */
public class ChapterMessage {
    private String text;
    private String bookId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
