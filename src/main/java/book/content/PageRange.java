package book.content;

import reader.book.BookInterface;

/**
 * One parsed chapter (spine document) of a book: its text is the default model.
 */
public class PageRange extends BookModelCache {

    private final int chapterIndex;
    private final String chapterId;

    public PageRange(BookInterface book, int chapterIndex, String chapterId) {
        super(book);
        this.chapterIndex = chapterIndex;
        this.chapterId = chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    /** The document's path in the book, as the book's chapter list names it. */
    public String getChapterId() {
        return chapterId;
    }
}
