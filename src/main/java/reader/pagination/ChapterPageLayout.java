/*
 * Chapter-level page layout that keeps the lines and pages inherited from PageLayout; its own
 * layout step is empty, so lines reach it only through the base class's add and insert methods. A
 * copy shares the buffer array, text, book context and pending position with the original. It
 * starts with its own fresh line list and groups.
 */
package reader.pagination;

import reader.online.AbstractBookInput;

public class ChapterPageLayout extends PageLayout {
    public ChapterPageLayout() {
        this.buffer = new byte[PageLayout.DEFAULT_BUFFER_SIZE];
    }

    @Override
    public ChapterPageLayout clone() {
        // The copy takes the same buffer array, so writes through either instance show in both.
        // Lines, pages, groups, spanCount, isDirty and chapterId are not carried over and keep
        // their initial values in the copy.
        ChapterPageLayout chapterPageLayout = new ChapterPageLayout();
        chapterPageLayout.buffer = this.buffer;
        chapterPageLayout.byteCount = this.byteCount;
        chapterPageLayout.charOffset = this.charOffset;
        chapterPageLayout.text = this.text;
        chapterPageLayout.isCompleted = this.isCompleted;
        chapterPageLayout.startPos = this.startPos;
        chapterPageLayout.bookContext = this.bookContext;
        chapterPageLayout.pendingLine = this.pendingLine;
        return chapterPageLayout;
    }

    @Override
    public int trimLastLine() {
        // Never removes the only remaining line, so a layout keeps at least one line. The 0 or 1
        // returned is what removeFootLines uses to stop early.
        if (getLineCount() <= 1) {
            return 0;
        }
        getLines().remove(getLineCount() - 1);
        return 1;
    }

    public boolean isPositionReached(long j) {
        // True when the end of the loaded bytes is at or past j - 1. For example, charOffset 1000
        // and byteCount 500 reach any j up to 1501.
        return this.charOffset + ((long) this.byteCount) >= j - 1;
    }

    @Override
    public void layoutChapter(AbstractBookInput abstractBookInput, boolean z, int i) {
    }

    @Override
    public PageLayout copy() {
        return clone();
    }
}
