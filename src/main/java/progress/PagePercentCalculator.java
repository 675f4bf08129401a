/*
 * Computes the same span percentage as the chapter calculator, with the page-based progress source
 * providing the index lookups and the end position. Early results of -1, 0 or 1 come from where
 * the source finds start and end. Otherwise page lengths from the first text model are summed, and
 * getTotal reports the source's page count.
 */
package progress;

import app.reader.page.BookProgressSource;

import position.TextPosition;

import com.qq.reader.talmero.fileparse.BookFileSource;

import epub.reader.EpubReaderModel;

import format.epub.common.text.model.TextModel;

import cursor.PageInfo2;

public class PagePercentCalculator implements ProgressCalculator {
    public final BookProgressSource source;

    public PagePercentCalculator(BookProgressSource source) {
        this.source = source;
    }

    @Override
    public int getTotal() {
        // The page count of the source.
        return source.getPageTotal();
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
        // Checked before posBefore, so an end index of 0 wins over a positive start index.
        if(posAfter == 0){
            return 0;
        }
        if (posAfter < 0) {
            return -1;
        }
        if (posBefore > 0) {
            return 1;
        }
        // Example: start index 0 with offset 0, end index 3, end position index 1 with offset 20,
        // and pages of 50 each. The total is 150, with 50 before index 1, so the result is
        // ceil(100 × 70 / 150) = 47.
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
        // A ClassCastException is thrown unless eventContext is an EpubReaderModel; a null first
        // model gives 0.
        TextModel textmodel = ((EpubReaderModel) eventContext).getFirstModel();
        if (textmodel == null) {
            return 0;
        }

        //sum lengths from start index up to end index
        do {
            // Pages from startIndex up to endIndex - 1 are summed, and pages below the end
            // position's index also go into previousLength.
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
