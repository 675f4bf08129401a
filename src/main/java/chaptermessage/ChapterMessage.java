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

    /** The chapter's heading: the text's first line (a chapter's text starts with its heading). */
    public String getChapterTitle() {
        if (text == null) {
            return null;
        }
        int end = text.indexOf('\n');
        return (end < 0 ? text : text.substring(0, end)).trim();
    }

    /** The chapter's body: the text after its heading line. */
    public String getChapterContent() {
        if (text == null) {
            return null;
        }
        int end = text.indexOf('\n');
        return end < 0 ? "" : text.substring(end + 1).trim();
    }
}
