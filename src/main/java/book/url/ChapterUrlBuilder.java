package book.url;

/**
 * Makes the address of a chapter page of a book read from URLs: the chapter id and the page's
 * offset in it.
 */
public interface ChapterUrlBuilder {
    String buildUrl(int chapterId, long offset);
}
