/*
 * Runs an ordered list of page processors over one laid-out page and gathers the lines they
 * inserted. Each applicable processor gets a fresh AdjustState. When that state reports an
 * adjustment with a non-negative minimum index, PageLineAdjuster re-lays out the line list from
 * that index before the next processor runs, so later processors see the updated lines. Nothing
 * runs unless animations are enabled and the layout has lines, a book context and pages.
 */
package page.adjust;

import android.text.TextPaint;
import android.util.Log;

import anim.AnimationHelper;
import reader.layout.PageLineAdjuster;
import reader.page.PageContext;
import reader.pagination.PageLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class PageAdjuster {
    public List<PageProcessor> processors = new ArrayList<>();

    /**
     * 处理页面，调用所有的处理器处理页面
     */
    public List<AdjustResult> processPages(PageContext bookPageContext, PageLayout pageLayout, TextPaint textPaint, int startIndex, int pageHeight, int lineHeight, List<String> excludes) {
        // Only results carrying at least one item are kept, in processor order.
        List<AdjustResult> results = new ArrayList<>();
        if (shouldProcess(pageLayout)) {
            for (PageProcessor processor : processors) {
                // excludes holds fully qualified class names; a match skips the processor before
                // its applicability check.
                if (excludes != null && excludes.contains(processor.getClass().getName())) {
                    continue;
                }
                if (!processor.isApplicable(pageLayout)) {
                    continue;
                }
                try {
                    // A new state per processor keeps one processor's minimum index from lowering
                    // the re-layout start of another.
                    AdjustState state = new AdjustState();
                    List<AdjustResult> rs = processor.process(bookPageContext, pageLayout, textPaint, startIndex, pageHeight, lineHeight, state);
                    if (rs != null && rs.size() > 0) {
                        for (AdjustResult result : rs) {
                            if (result != null && result.getItems() != null && result.getItems().size() > 0) {
                                results.add(result);
                            }
                        }
                    }
                    if (state.isAdjusted()) {
                        int index = state.getMinIndex();
                        if (index >= 0) {
                            long t = System.currentTimeMillis();
                            // pageHeight is the height budget for re-layout; startIndex and
                            // lineHeight only reach the processors.
                            PageLineAdjuster.adjustLines(index, pageHeight, pageLayout.getLineList(), textPaint);
                            Log.e("adjustPageList2", "adjustPageList2 cost time " + (System.currentTimeMillis() - t));
                        }
                    }
                } catch (Exception e) {
                    // A throwing processor is logged and skipped; lines it changed before failing
                    // stay changed, and the loop goes on to the next processor.
                    e.printStackTrace();
                }

            }
        }
        return results;
    }

    public final boolean shouldProcess(PageLayout pageLayout) {
        if (!AnimationHelper.isEnabled()) {
            return false;
        }
        return pageLayout.getLineCount() > 0 && pageLayout.bookContext != null && pageLayout.getPageCount() > 0;
    }

    public List<AdjustResult> adjustPages(PageContext context, PageLayout pageLayout, TextPaint textPaint, int pageHeight, int lineHeight) {
        return adjustPagesForPage(context, pageLayout, textPaint, -1, pageHeight, lineHeight);
    }

    /**
     * Processors always receive -1 as their page argument here, and no processor is excluded.
     */
    public List<AdjustResult> adjustPagesForPage(PageContext bookPageContext, PageLayout pageLayout, TextPaint textPaint, int forPage, int totalHeight, int changeHeight) {
        return processPages(bookPageContext, pageLayout, textPaint, -1, totalHeight, changeHeight, null);
    }

}
