/*
 * Builds a pagination over a ChapterBookCache. The constructor adds up every chapter's size into
 * one cumulative array. Ranges, progress and locate then answer from that array alone, while
 * chapter content comes on demand from EpubModelCache. The factory is one shared instance. The
 * page callback is stored, replaced by setPageCallback or a non-null bindChapter argument, and
 * only notified by bindChapter.
 */
package book.content;

import android.util.Pair;

import cache.EpubModelCache;

/**
 * Builds the pagination of a book of chapters. A chapter's share of the whole book is the size of
 * its document, so places in the book are known before any chapter is parsed.
 */
public final class PaginationFactory {

    private static final PaginationFactory INSTANCE = new PaginationFactory();

    public static PaginationFactory getInstance() {
        return INSTANCE;
    }

    public ReaderCallback create(ChapterBookCache book, ReaderCallback.PageCallback callback) {
        return new ChapterPagination(book, callback);
    }

    static final class ChapterPagination implements ReaderCallback {
        private final ChapterBookCache book;
        /** starts[i] is where chapter i begins; starts[count] is the whole length. */
        private final int[] starts;
        private PageCallback callback;

        ChapterPagination(ChapterBookCache book, PageCallback callback) {
            this.book = book;
            this.callback = callback;
            int count = book.getChapterCount();
            starts = new int[count + 1];
            for (int i = 0; i < count; i++) {
                // The floor of 1 keeps every chapter's range non-empty, so locate never divides by
                // zero; sizes 100, 0, 300 give starts [0, 100, 101, 401].
                starts[i + 1] = starts[i] + (int) Math.max(1, book.getOffsetAt(i));
            }
        }

        /**
         * Maps any index into 0..count-1. With no chapters it yields 0, and starts[1] does not
         * exist, which is why callers first check starts.length < 2.
         */
        private int clamp(int chapterIndex) {
            return Math.max(0, Math.min(chapterIndex, starts.length - 2));
        }

        @Override
        public int getChapterStartPage(int chapterIndex) {
            return starts.length < 2 ? 0 : starts[clamp(chapterIndex)];
        }

        @Override
        public PageRange getChapter(int chapterIndex) {
            // Unlike the range methods, an out-of-range index is not clamped here but gives null.
            return chapterIndex < 0 || chapterIndex >= book.getChapterCount()
                    ? null : EpubModelCache.getChapter(book, chapterIndex);
        }

        @Override
        public void setPageCallback(PageCallback callback) {
            this.callback = callback;
        }

        @Override
        public Pair<Integer, Integer> getPageRange(int chapterIndex) {
            if (starts.length < 2) {
                return new Pair<>(0, 0);
            }
            int index = clamp(chapterIndex);
            return new Pair<>(starts[index], starts[index + 1]);
        }

        @Override
        public void bindChapter(int chapterIndex, PageCallback callback) {
            // A null argument keeps the callback set earlier.
            if (callback != null) {
                this.callback = callback;
            }
            if (this.callback != null) {
                this.callback.onUpdate();
            }
        }

        @Override
        public Double getProgress(int chapterIndex, double point) {
            int total = starts[starts.length - 1];
            if (total == 0) {
                return 0.0;
            }
            int index = clamp(chapterIndex);
            // point is not clamped; with starts [0, 100, 101, 401], chapter 2 at 0.5 gives (101 +
            // 150) / 401 ≈ 0.626.
            return (starts[index] + point * (starts[index + 1] - starts[index])) / total;
        }

        @Override
        public Pair<Integer, Double> locate(double point) {
            int total = starts[starts.length - 1];
            if (total == 0) {
                return new Pair<>(0, 0d);
            }
            double target = Math.max(0, Math.min(1, point)) * total;
            int index = 0;
            // Stops at the last chapter, so a target of 401 (point 1) lands in chapter 2 with
            // ratio 1; target 251 gives chapter 2, ratio 0.5.
            while (index < starts.length - 2 && starts[index + 1] <= target) {
                index++;
            }
            double ratio = (target - starts[index]) / (starts[index + 1] - starts[index]);
            return new Pair<>(index, Math.min(1d, ratio));
        }
    }
}
