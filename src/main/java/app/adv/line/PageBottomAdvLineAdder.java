package app.adv.line;

import android.text.TextPaint;

import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.AdSizeUtils;

import java.util.ArrayList;
import java.util.List;

import reader.config.ExtraKeys;
import advline.AdResource;
import app.config7.ReaderConfig;
import com.qq.reader.core.BaseApplication;
import page.adjust.AdjustResult;
import page.adjust.AdjustState;
import page.BookResource;
import reader.page.PageContext;
import reader.pagination.PageLayout;

/**
 * 页底广告
 *
 */
public class PageBottomAdvLineAdder extends AbsAdvLineAdder {

    @Override
    public List<AdjustResult> process(PageContext paintContext, PageLayout layout, TextPaint paint, int indent, int lineWidth, int lineHeight, AdjustState state) {
        //初始化
        AdjustResult pageResult = new AdjustResult();
        List<AdjustResult> results = new ArrayList<>();
        results.add(pageResult);

        //判断是否需要添加
        if (hasAdvLines(layout)) {
            return results;
        }

        //添加页尾广告
        addBottomLine(layout, paint, indent, lineWidth, lineHeight, state, pageResult);
        return results;
    }

    /**
     * 添加页尾广告
     *  @param layout    layout
     * @param paint 画笔
     * @param indent 缩进
     * @param width  宽度
     * @param height 高度
     * @param state  调整状态
     * @param pageResult 调整结果
     */
    public void addBottomLine(PageLayout layout, TextPaint paint, int indent, int width, int height, AdjustState state, AdjustResult pageResult) {
        boolean isScrollMode = ReaderConfig.getIsScrollMode();
        boolean isLargeScreen = AdSizeUtils.isLargeScreen();
        long advId = isLargeScreen ? 57L : 58L;
        // The gate comes from isPaused(). forceShow overrides it but not scroll mode.
        boolean isTimeUp = AdvLogicManager.getInstance().isPaused();

        if (ExtraKeys.forceShow) {
            isTimeUp = true;
        }

        if (isTimeUp && advId != -1 && !isScrollMode) {
            float bottom = 0;
            List<BookResource> lines = layout.getLineList().getLines();
            int index = lines.size() - 1;
            // Sums height plus spacing over the leading run of type 1 lines and anchors to the
            // last of them, or to the first line when that run is empty. Example: types 1, 1, 3 sum
            // the first two, give index 1, and insert the ad at 2; types 3, 1 give index 0.
            for (int i = 0; i < lines.size(); i++) {
                BookResource adsLine = lines.get(i);
                if(adsLine.getType() == 1){
                    bottom += adsLine.getLineHeight() + adsLine.getSpacing();
                }
                if(adsLine.getType() != 1){
                    index = Math.max(i-1, 0);
                    break;
                }
            }

            AdResource line =new AdResource("");
            line.setType(108);
            line.setAdId(advId);
            if (isLargeScreen) {
                // Width shrinks by that run's total height and a dimension resource.
                line.setWidth(width - bottom - BaseApplication.Companion.getInstance()
                        .getResources()
                        .getDimension(R.dimen.i0));// 设置页底广告的宽度
            } else {
                line.setWidth(width - bottom - BaseApplication.Companion.getInstance()
                        .getResources()
                        .getDimension(R.dimen.i0));
            }
            line.setAnchor(layout.getLine(index));
            layout.addLineAt(index + 1, line);

            pageResult.addItem(line);
            pageResult.setIndex(index + 1);
            // Reflow restarts at the anchor. The group entry is recorded only after the layout
            // holds the line.
            state.updateMinIndex(index);
            state.setAdjusted(true);
            layout.addToGroup(getTypeKey(), line);
        }
    }

    @Override
    public String getTypeKey() {
        return AdResource.class.getName() + "_108";
    }
}
