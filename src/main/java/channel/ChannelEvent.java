package channel;

/**
 * The channel a book was found through (its "net channel"), kept per book id.
 */
public class ChannelEvent {
    private final String bookId;
    private final String title;

    public ChannelEvent(String bookId, String title) {
        this.bookId = bookId;
        this.title = title;
    }

    public String getBookId() {
        return bookId;
    }

    /** The channel. */
    public String getTitle() {
        return title;
    }
}
