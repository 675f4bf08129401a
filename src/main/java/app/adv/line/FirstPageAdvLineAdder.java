/*
 * Adds one ad line of type 107 after the last line of a layout when the ad manager reports its
 * time is up and scroll mode is off. process avoids a second insertion by checking this adder's
 * group key first. The ad's width and id depend on whether the screen is large.
 */
package app.adv.line;

import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

import reader.config.ExtraKeys;
import advline.AdResource;
import app.config7.ReaderConfig;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.talmero.utils.AdSizeUtils;
import page.adjust.AdjustResult;
import page.adjust.AdjustState;
import reader.page.PageContext;
import reader.pagination.PageLayout;

/**
 * 首页底部广告
 *
 */
public class FirstPageAdvLineAdder extends AbsAdvLineAdder {

    @Override
    public List<AdjustResult> process(PageContext paintContext, PageLayout layout, TextPaint paint, int spacing, int width, int height, AdjustState state) {
        //初始化
        AdjustResult pageResult = new AdjustResult();
        List<AdjustResult> results = new ArrayList<>();
        results.add(pageResult);

        //判断是否需要添加
        if (hasAdvLines(layout)) {
            return results;
        }

        //添加页尾广告
        addFirstPageLine(layout, paint, spacing, width, height, state, pageResult);
        return results;
    }

    public void addFirstPageLine(PageLayout layout, TextPaint paint, int spacing, int width, int height, AdjustState state, AdjustResult pageResult) {
        boolean largeScreen = AdSizeUtils.isLargeScreen();
        long adId = largeScreen ? 10L : 26L;
        boolean scrollMode = ReaderConfig.getIsScrollMode();
        boolean isTimeUp = AdvLogicManager.getInstance().isTimeUp();

        // forceShow treats the timer as expired, but scroll mode still blocks the ad.
        if (ExtraKeys.forceShow) {
            isTimeUp = true;
        }

        // Taken before the ad is added, so it points at the last text line, which becomes the
        // anchor.
        int index = layout.getLineCount() - 1;

        if (isTimeUp && !scrollMode) {
            AdResource line = new AdResource("");
            line.setType(107);

            if (largeScreen) {
                line.setWidth(ExtraKeys.largeScreenWidth);// 设置页底广告的宽度
            } else {
                line.setWidth(ExtraKeys.smallScreenWidth);
            }

            line.setAdId(adId);
            line.setAnchor(layout.getLine(index));
            layout.addToGroup(getTypeKey(), line);
            layout.addLine(line);
            pageResult.addItem(line);
            // Read after addLine, so the count includes the new ad line.
            pageResult.setIndex(layout.getLineCount() - 1);
            // state is used without a null check, so it must be non-null whenever the ad is added.
            state.updateMinIndex(index);
            state.setAdjusted(true);
        }
    }


    @Override
    public String getTypeKey() {
        return AdResource.class.getName() + "_107";
    }
}
