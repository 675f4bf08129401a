/*
 * Declares what a reader needs over a book made of several files. This covers counting and
 * checking the files, building text positions directly or from a ratio, and seeking to them. It
 * also covers stepping through pages and chapters as page layouts, and reading text chunks at a
 * position. As an interface it holds no state; every file, chapter and position it reports comes
 * from the implementing class.
 */
package com.qq.reader.talmero.fileparse;
import chunk.ReadChunk;
import reader.pagination.PageLayout;
import position.TextPosition;

public abstract interface FileGroup
{
    public abstract MultiFile getMultiFile();

    public abstract int getFileCount();
    boolean checkFileExist(int arg0);
    /**
     * Returns a BookFileSource rather than a FileGroup and may throw any Exception, so callers
     * must catch it.
     */
    BookFileSource copy() throws Exception;
    TextPosition createPosition();
    TextPosition createPositionByRatio(double arg0);
    void ensurePosition(TextPosition arg0);
    int findChapterIndex(PageLayout arg0, boolean arg1);
    PageLayout getCurrentChapter();
    long getCurrentFileLength();
    String getCurrentTitle();
    int getFileCount2();
    PageLayout getNextChapter();
    PageLayout getPrevChapter();
    long getTotalLengthOf(long arg0);
    boolean hasContent();
    boolean hasNextFile();
    boolean hasPrevFile();
    boolean isBeginningReached();
    boolean isEndReached();
    boolean isFirstChunk(PageLayout arg0);
    boolean isFirstPage(PageLayout arg0);
    boolean isLastChunk(PageLayout arg0, int arg1);
    boolean isLayoutEnd(PageLayout arg0);
    boolean isOutOfRange();
    boolean isPageEnd(PageLayout arg0, int arg1);
    void moveToNext();
    /**
     * nextPage and prevPage declare IOException, so moving a page can fail on file access and
     * callers must handle it.
     */
    boolean nextPage() throws java.io.IOException;
    boolean prevChapter();
    boolean prevPage() throws java.io.IOException;
    ReadChunk readChunkAt(TextPosition arg0);
    ReadChunk readCurrentChunk();
    boolean restoreLayout(boolean arg0, PageLayout arg1);
    boolean seekTo(TextPosition arg0);
    boolean seekToPosition(TextPosition arg0, boolean arg1);
    /** The files of the group by index (which of them are on the device). */
    MultiFile getFileIndex();
    /** Drops the chapters held in memory; they are read from their files again when needed. */
    void releaseChapters();
}
