package listener;

import java.util.List;

import format.epub.common.chapter.EPubChapter;
import reader.book.BookInterface;

/**
 * Told when an EPUB book's table of contents has been read.
 */
public interface EpubLoadListener {

    void onChaptersLoaded(List<EPubChapter> chapterList, boolean isLocalImport);

    boolean isChapterListReady(BookInterface book);
}
