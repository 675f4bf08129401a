/*
 * Makes sure a page that ends a chapter carries a chapter-end line, and requests re-layout from
 * near the end of the page. If no such line exists and the layout reports a page end, it creates
 * one sized like the last line, inserts it and joins wrapped text. Otherwise it only resets the
 * last line's height to the line height taken from the paint. Its single AdjustResult never gets
 * items, so PageAdjuster adds nothing from it to the output.
 */
package page.adjust;

import android.text.TextPaint;

import anim.AnimationHelper;
import reader.line.ChapterEndLineResource;
import reader.page.PageContext;
import reader.pagination.PageLayout;
import page.BookResource;

import java.util.ArrayList;
import java.util.List;

public class ChapterEndPageInserter extends BasePageProcessor {


    @Override
    public List<AdjustResult> process(PageContext context, PageLayout pageLayout, TextPaint textPaint, int startIndex, int totalHeight, int changeHeight, AdjustState adjustState) {
        AdjustResult result = new AdjustResult();
        List<AdjustResult> results = new ArrayList<>();
        results.add(result);
        BookResource chapterEnd = null;
        List<BookResource> ends = pageLayout.getLinesByKey(ChapterEndLineResource.class.getName());
        if (ends != null && ends.size() > 0) {
            chapterEnd = ends.get(0);
        }
        if (chapterEnd == null) {
            // Needs at least one line, which PageAdjuster.shouldProcess guarantees before any
            // processor runs.
            int index = pageLayout.getLineCount() - 1;
            BookResource lastLine = pageLayout.getLine(index);
            if (pageLayout.startPos != 0 && pageLayout.bookContext.isPageEnd(pageLayout, 0)) {
                chapterEnd = new ChapterEndLineResource("");
                chapterEnd.setLineHeight(lastLine.getHeight());
                chapterEnd.setChapterIndex(lastLine.getChapterIndex());
                // The insert position is the current last line's index, 29 when there are 30
                // lines.
                pageLayout.insertLineAt(pageLayout.getLineCount() - 1, chapterEnd);
                pageLayout.addToGroup(ChapterEndLineResource.class.getName(), chapterEnd);
                //将文字断行连在一起
                pageLayout.joinWrappedLines();
            } else {
                lastLine.setHeight(AnimationHelper.getLineHeight(textPaint));
            }
        }
        if (chapterEnd != null && adjustState != null) {
            adjustState.setAdjusted(true);
            // lastIndexOf finds the line whether it was already there or just inserted. On -1 the
            // method returns with the adjusted flag set but no minimum index, so PageAdjuster
            // skips re-layout.
            int index = pageLayout.getLines().lastIndexOf(chapterEnd);
            // By default, re-layout starts five lines above the chapter-end line.
            int lowIndex = index - 5;
            if (index == -1) {
                return results;
            }
            //空行、结束线和书籍结束话
            List<BookResource> resources = pageLayout.getLines();
            int s = resources.size();
            // Scans at most the last 20 lines, bottom up. The nearest separator moves the start to
            // the line just before it, so a separator at 41 gives 40 and replaces the five-line
            // default. With no separator in that window the default stays.
            for (int i = s - 1; i >= Math.max(0, s - 20); i--) {
                BookResource resource = resources.get(i);
                if (resource.isSeparator()) {
                    lowIndex = i - 1;
                    break;
                }
            }
            adjustState.updateMinIndex(lowIndex);
        }
        return results;
    }

}
