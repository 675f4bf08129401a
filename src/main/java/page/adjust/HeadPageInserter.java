/*
 * Puts a recommendation line at the top of a chapter's first page, once per layout. It does
 * nothing unless the static enabled flag is set, and applies only when the start position is 1, or
 * 0 with the layout at its start. It never touches AdjustState, so PageAdjuster runs no re-layout
 * after it. The result reports index 0 and the new line.
 */
package page.adjust;

import android.text.TextPaint;

import reader.line.RecommendLineResource;
import reader.page.PageContext;
import reader.pagination.PageLayout;
import page.BookResource;

import java.util.ArrayList;
import java.util.List;

public class HeadPageInserter implements PageProcessor {
    public static boolean enabled = false;

    @Override
    public List<AdjustResult> process(PageContext bookPageContext, PageLayout pageLayout, TextPaint textPaint, int forPage, int totalHeight, int changeHeight, AdjustState adjustState) {
        AdjustResult result = new AdjustResult();
        List<AdjustResult> results = new ArrayList<>();
        results.add(result);
        // Without a book context or model, nothing is inserted and the returned result stays
        // empty.
        if (pageLayout.bookContext != null && pageLayout.bookContext.getModel() != null) {
            List<BookResource> ends = pageLayout.getLinesByKey(RecommendLineResource.class.getName());
            if (ends != null && ends.size() > 0) {
                //本章已加
                return results;
            }
            BookResource head = new RecommendLineResource("");
            head.setData(null);//data may be null
            List<BookResource> resources = new ArrayList<>();
            resources.add(head);
            pageLayout.insertLines(0, resources);
            pageLayout.addToGroup(RecommendLineResource.class.getName(), head);
            result.addItem(head);
            result.setIndex(0);
        }
        return results;
    }

    @Override
    public boolean isApplicable(PageLayout pageLayout) {
        // The start position is tested before enabled, so both position checks run even while the
        // feature is off.
        return (pageLayout.startPos == 1 || (pageLayout.startPos == 0 && pageLayout.isAtStart())) && enabled;
    }
}
