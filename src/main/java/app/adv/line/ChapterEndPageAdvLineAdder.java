/*
 * Appends a full-page ad after the last page of a chapter. process skips layouts that already hold
 * a line under this adder's group key. Otherwise addChapterEndLines checks the shared gate,
 * inserts one ad line anchored to the first line of the last page, registers it in the group and
 * reports its position as an extra AdjustResult.
 */
package app.adv.line;

import android.text.TextPaint;
import android.util.Log;

import com.qq.reader.common.utils.CommonConfig;
import com.ixlefen.adsdk.constant.AdLogicSetting;

import java.util.ArrayList;
import java.util.List;

import reader.config.ExtraKeys;
import advline.AdResource;
import page.adjust.AdjustResult;
import page.adjust.AdjustState;
import ys.LineList;
import page.BookResource;
import aq.ChapterItem;
import reader.page.PageContext;
import reader.pagination.PageLayout;

/**
 * 章节末尾的广告页
 *
 */
public class ChapterEndPageAdvLineAdder extends ChapterEndAdvAdderBase {
	@Override
	public List<AdjustResult> process(PageContext context, PageLayout layout, TextPaint paint, int indent, int lineWidth,
									  int lineHeight, AdjustState state) {
		//初始化
		AdjustResult pageResult = new AdjustResult();
		List<AdjustResult> results = new ArrayList<>();
		results.add(pageResult);

		// The returned list always starts with an empty AdjustResult, and ad results are appended
		// after it.
		if (hasAdvLines(layout)) {
			return results;
		}

		//添加章节末尾广告页
		addChapterEndLines(layout, paint, indent, lineWidth, lineHeight, state, results);
		return results;
	}

    /**
     * 添加章节末尾广告页
     *  @param layout layout
     * @param paint 画笔
     * @param indent 缩进
     * @param width 宽度
     * @param height 高度
     * @param state 调整状态
     * @param results 广告结果
     */
    public void addChapterEndLines(PageLayout layout, TextPaint paint, int indent, int width, int height, AdjustState state, List<AdjustResult> results) {
        boolean isShowChapterEndInsertPage = canShowChapterEndAdv(layout);
        // Both settings are read only for the log line below.
        int intervalChapterConfig = AdLogicSetting.getChapterEndAdIntervalChapter();
        int startChapterConfig = AdLogicSetting.getAdStartChapter84();

        // forceShow bypasses the gate, which is why the page-count check below is repeated.
        if (ExtraKeys.forceShow) {
            isShowChapterEndInsertPage = true;
        }

        Log.d(TAG, "addChapterEndPageAdvLines: isShowChapterEndInsertPage=" + isShowChapterEndInsertPage + ",startChapterConfig=" + startChapterConfig + ",intervalChapterConfig=" + intervalChapterConfig);
        LineList lineList = layout.getLineList();
        List<BookResource> lines = lineList.getLines();
        List<ChapterItem> chapterItems = lineList.getPages();

        // Animation mode 4 suppresses this ad even when it is forced.
        if (isShowChapterEndInsertPage && chapterItems.size() > 1 && CommonConfig.getAnimMode() != 4) {// 章节末尾插屏添加在最后一页
            ChapterItem lastItem =chapterItems.get(chapterItems.size() - 1);
            BookResource anchor =lines.get(lastItem.getStartLine());
            AdResource line = new AdResource("");
            line.setType(115);
            line.setAdId(84L);
            line.setWidth(width);
            line.setAnchor(anchor);
            // The insertion position is the page count, one past the last page's index.
            int lineAt = chapterItems.size();
            List<BookResource> lineList1 = new ArrayList<>();
            lineList1.add(line);
            AdjustResult pageResult = new AdjustResult();
            pageResult.addItems(lineList1);
            layout.insertLines(lineAt, lineList1);
            layout.addToGroup(getTypeKey(), line);
            // Looked up after insertion, so it is the ad's actual line index.
            pageResult.setIndex(layout.getLines().indexOf(line));
            results.add(pageResult);
        }
    }

	@Override
	public String getTypeKey() {
		return AdResource.class.getName() + "_115";
	}
}
