/*
 * Inserts one ad line of type 104 right after the first book-end line of a page layout, unless
 * hasAdvLines reports ad lines already, the reader is in scroll mode, or the ad manager's timer is
 * not up. The new line is anchored to that book-end line, carries its chapter index, joins the
 * layout group named by getTypeKey, and is reported through the single result and the adjust
 * state.
 */
package app.adv.line;

import android.text.TextPaint;

import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.talmero.utils.AdSizeUtils;

import java.util.ArrayList;
import java.util.List;

import advline.AdResource;
import app.config7.ReaderConfig;
import page.BookResource;
import page.adjust.AdjustResult;
import page.adjust.AdjustState;
import reader.line.BookEndLineResource;
import reader.page.PageContext;
import reader.pagination.PageLayout;

/**
 * The ad line right after the book's end line (the BookEndLineResource of the last chapter's
 * layout), of type 104 as the page's ad layer ReaderPageLayerAdv shows it; the same gates as the
 * other page ads.
 */
public class BookEndAdvLineAdder extends AbsAdvLineAdder {

    @Override
    public List<AdjustResult> process(PageContext context, PageLayout layout, TextPaint paint, int indent, int width, int height, AdjustState state) {
        AdjustResult pageResult = new AdjustResult();
        List<AdjustResult> results = new ArrayList<>();
        // The list always holds exactly this one result; when a gate returns early the result is
        // left empty.
        results.add(pageResult);
        List<BookResource> bookEnds = layout.getLinesByKey(BookEndLineResource.class.getName());
        if (hasAdvLines(layout) || bookEnds == null || bookEnds.isEmpty()
                || ReaderConfig.getIsScrollMode() || !AdvLogicManager.getInstance().isTimeUp()) {
            return results;
        }
        BookResource bookEnd = bookEnds.get(0);
        int index = layout.getLines().indexOf(bookEnd);
        AdResource line = new AdResource("");
        line.setType(104);
        line.setAdId(AdSizeUtils.isLargeScreen() ? 10L : 26L);
        line.setWidth(width);
        line.setAnchor(bookEnd);
        line.setChapterIndex(bookEnd.getChapterIndex());
        layout.addLineAt(index + 1, line);
        layout.addToGroup(getTypeKey(), line);
        pageResult.addItem(line);
        pageResult.setIndex(index + 1);
        state.updateMinIndex(index);
        state.setAdjusted(true);
        return results;
    }

    @Override
    public String getTypeKey() {
        return getClass().getName();
    }
}
