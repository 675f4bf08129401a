package segment;

/**
 * A sentence cut out of a chapter's text: its text, where it starts in the chapter and how many
 * characters of the chapter it covers.
 */
public class Sentence {

    private final String text;
    private final int startOffset;
    private final int length;
    private final String bookId;
    private final String chapterId;

    public Sentence(String text, int startOffset, int length, String bookId, String chapterId) {
        this.text = text;
        this.startOffset = startOffset;
        this.length = length;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public String getText() {
        return text;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getLength() {
        return length;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }
}
