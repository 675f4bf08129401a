package book.content;

import android.util.Pair;

/**
 * The pagination of a book of chapters: each chapter has a range in one length measure of the
 * whole book, so a whole-book point (0..1) maps to a chapter and a ratio inside it.
 */
public interface ReaderCallback {

    /** Told when the pages of a chapter have changed. */
    interface PageCallback {
        void onUpdate();
    }

    /** The reader page's page listener. */
    interface PageListener extends PageCallback {
    }

    int getChapterStartPage(int chapterIndex);

    /** The parsed chapter, or null when it can't be read. */
    PageRange getChapter(int chapterIndex);

    void setPageCallback(PageCallback callback);

    /** Start and end of the chapter in the whole book's measure. */
    Pair<Integer, Integer> getPageRange(int chapterIndex);

    /** Tells the callback (kept for later changes) that the chapter's pages are ready. */
    void bindChapter(int chapterIndex, PageCallback callback);

    /** The whole-book progress of a point (0..1) inside the chapter. */
    Double getProgress(int chapterIndex, double point);

    /** The chapter a whole-book point (0..1) falls in, and the point's ratio inside it. */
    Pair<Integer, Double> locate(double point);
}
