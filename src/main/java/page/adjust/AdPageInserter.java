/*
 * Inserts one ad line right after the page's chapter-end line, unless the layout already holds an
 * ad line. When the page's start position needs ad spacing, or debug mode is on, it first reports
 * an exposure event for the first ad link. It then places the line and marks the shared
 * AdjustState, so PageAdjuster re-lays out lines from a little before the insertion point. The
 * returned list always holds one AdjustResult, which stays empty when nothing is inserted.
 */
package page.adjust;

import android.text.TextPaint;

import com.qq.reader.adv.AdIds;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.entity.AdLinkBean;
import com.qq.reader.talmero.utils.AdSizeUtils;

import app.ads.ConcessionAdDataHandler;
import reader.config.ExtraKeys;
import reader.line.AdLineResource;
import reader.line.ChapterEndLineResource;
import reader.page.PageContext;
import reader.pagination.PageLayout;
import page.BookResource;

import java.util.ArrayList;
import java.util.List;

public class AdPageInserter extends BasePageProcessor {


    @Override
    public List<AdjustResult> process(PageContext bookPageContext, PageLayout pageLayout, TextPaint textPaint, int forPage, int totalHeight, int changeHeight, AdjustState adjustState) {
        AdjustResult result = new AdjustResult();
        List<AdjustResult> results = new ArrayList<>();
        results.add(result);
        // A non-null group for the ad key means an ad line was already added to this layout, so a
        // second one is not inserted; PageAdjuster drops the empty result.
        boolean hasListAd = pageLayout.getLinesByKey(AdLineResource.class.getName()) != null;
        if (hasListAd) {
            return results;
        }
        boolean needAd = AdSizeUtils.needsAdSpacing(pageLayout.startPos);
        if (needAd || ExtraKeys.debugMode) {
            //曝光
            List<AdLinkBean> datas = ConcessionAdDataHandler.getInstance().getAdLinks(String.valueOf(AdIds.readingAdId));
            // The exposure event is reported whenever ad data exists, even if no chapter-end line
            // is found below and no line is inserted.
            if (datas != null && datas.size() > 0) {
                AdLinkBean bean = datas.get(0);
                new StatEvent.Builder("reading")
                        .setPosition(AdIds.readingAdId + "")
                        .setKey("aid")
                        .setValue(String.valueOf(bean.getId()))
                        .setTag(bean.getControlParams() == null ? "" : bean.getControlParams().getTagId()).build().report();
            }
            List<BookResource> chapterEnds = pageLayout.getLinesByKey(ChapterEndLineResource.class.getName());
            if (chapterEnds != null && chapterEnds.size() > 0) {
                BookResource chapterEnd = chapterEnds.get(0);
                // index is the chapter-end line's position in the full line list, and the ad goes
                // one past it; a chapter end at 12 puts the ad at 13.
                int index = pageLayout.getLines().indexOf(chapterEnd);
                BookResource resource = new AdLineResource("");
                resource.setType(AdLineResource.TYPE);
                resource.setChapterIndex(chapterEnd.getChapterIndex());
                //线插入到章节末尾文字位置
                pageLayout.addLineAt(index + 1, resource);
                // Registering the line under its class name is what makes the check at the top
                // skip this layout on a later pass.
                pageLayout.addToGroup(AdLineResource.class.getName(), resource);
                result.addItem(resource);
                result.setIndex(index + 1);
                //插入线后章节结尾文字后的线可能发生变动，需要调用PageLineAdjuster进行页面排版计算
                adjustState.setAdjusted(true);
                //文本排版不能仅针对广告线排版，所以需要把索引变前一点
                adjustState.updateMinIndex(index - 3);
            }
        }
        return results;
    }

}
