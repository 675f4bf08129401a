/*
 * Returns a percentage for how far the source's end position lies within the span from start to
 * end, built from the page lengths of the first text model. It returns early with -1, 0 or 1 from
 * where the source finds the two positions, and getTotal reports the source's chapter count.
 */
package progress;

import position.TextPosition;

import com.qq.reader.talmero.fileparse.BookFileSource;

import epub.reader.BookSource;

import epub.reader.EpubReaderModel;

import format.epub.common.text.model.TextModel;

import cursor.PageInfo2;

public class ChapterPercentCalculator implements ProgressCalculator {
    public final BookSource source;

    public ChapterPercentCalculator(BookSource source) {
        this.source = source;
    }

    @Override
    public int getTotal() {
        // The chapter count of the source.
        return source.getChapterTotal();
    }

    @Override
    public int calculate(TextPosition start, TextPosition end, BookFileSource eventContext) {
        return computePercent(start, end, eventContext);
    }

    public final int computePercent(TextPosition start, TextPosition end, BookFileSource eventContext) {
        // A null start or end yields -1.
        if (null == start || null == end) return -1;

        int posBefore = source.indexOf(start);
        int posAfter = source.indexOf(end);
        // The checks run in this order, so an end index of 0 returns 0 even when the start index
        // is positive.
        if(posAfter == 0){
            return 0;
        }
        if (posAfter < 0) {
            return -1;
        }
        if (posBefore > 0) {
            return 1;
        }
        // Example: start index 2 with offset 10, end index 5, end position index 4 with offset 30,
        // and pages of 100 each. Indices 2 to 4 give a total of 300, and 200 of it lies before
        // index 4. The percent is ceil(100 × 230 / 290) = 80.
        TextPosition pos = source.getEndPosition();
        int startIndex = start.getIndex();
        int previous = pos.getIndex();
        int endIndex = end.getIndex();

        //var viewindex
        int currIndex = startIndex;
        //var page length before the index of pos
        int previousLength = 0;
        //var page length total
        int totalLength = 0;
        // eventContext must be an EpubReaderModel or the cast throws; a missing first model yields
        // 0.
        TextModel textmodel = ((EpubReaderModel) eventContext).getFirstModel();
        if (textmodel == null) {
            return 0;
        }

        //sum lengths from start index up to end index
        do {
            // The do-while runs at least once, so the start page is counted even when endIndex is
            // not above startIndex.
            PageInfo2 pageInfo2 = PageInfo2.getCursor(textmodel, currIndex);
            totalLength += pageInfo2.getLength();
            if (currIndex < previous) {
                previousLength += pageInfo2.getLength();
            }
        } while (++currIndex < endIndex);

        //cal percent
        return (int) Math.ceil(100.0f * (previousLength + pos.getOffset()) / (totalLength - start.getOffset()));
    }
}
