package app.adv.line;

import android.text.TextPaint;

import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.talmero.utils.AdSizeUtils;

import java.util.ArrayList;
import java.util.List;

import advline.AdResource;
import app.config7.ReaderConfig;
import page.adjust.AdjustResult;
import page.adjust.AdjustState;
import reader.page.PageContext;
import reader.pagination.PageLayout;

/**
 * The ad line at the top of a chapter's first page (type 104, the line the page's ad layer
 * ReaderPageLayerAdv shows its position at), under the same gates as the first page's bottom ad.
 */
public class ChapterStartAdvLineAdder extends AbsAdvLineAdder {

    @Override
    public boolean isApplicable(PageLayout layout) {
        return layout.isAtStart();
    }

    @Override
    public List<AdjustResult> process(PageContext context, PageLayout layout, TextPaint paint, int indent, int width, int height, AdjustState state) {
        AdjustResult pageResult = new AdjustResult();
        List<AdjustResult> results = new ArrayList<>();
        results.add(pageResult);
        if (hasAdvLines(layout) || ReaderConfig.getIsScrollMode() || !AdvLogicManager.getInstance().isTimeUp()) {
            return results;
        }
        AdResource line = new AdResource("");
        line.setType(104);
        line.setAdId(AdSizeUtils.isLargeScreen() ? 10L : 26L);
        line.setWidth(width);
        layout.addLineAt(0, line);
        layout.addToGroup(getTypeKey(), line);
        pageResult.addItem(line);
        pageResult.setIndex(0);
        state.updateMinIndex(0);
        state.setAdjusted(true);
        return results;
    }

    @Override
    public String getTypeKey() {
        return getClass().getName();
    }
}
