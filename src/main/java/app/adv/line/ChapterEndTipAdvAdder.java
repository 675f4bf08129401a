/*
 * Appends a single tip line after the last line of a chapter when the shared chapter-end gate
 * passes, and registers it under its group key. When an AdjustState is given, it also marks the
 * layout adjusted and passes a start line near the chapter end to updateMinIndex.
 */
package app.adv.line;

import android.text.TextPaint;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import advline.AdResource;
import advline.ChapterEndTip;
import page.adjust.AdjustResult;
import page.adjust.AdjustState;
import page.BookResource;
import reader.page.PageContext;
import reader.pagination.PageLayout;

/**
 * 章节尾部的tips
 *
 */
public class ChapterEndTipAdvAdder extends ChapterEndAdvAdderBase {

	@Override
	public List<AdjustResult> process(PageContext context, PageLayout layout, TextPaint paint, int spacing, int width, int height, AdjustState state) {
		//初始化
		AdjustResult pageResult = new AdjustResult();
		List<AdjustResult> results = new ArrayList<>();
		results.add(pageResult);

		if (hasAdvLines(layout)) {
			return results;
		}

		return addChapterEndTipLine(layout, paint, spacing, width, height, state, results);
	}

	/**
	 * 添加章节末尾广告Tip
	 *
	 * @param layout layout
	 */
	public List<AdjustResult> addChapterEndTipLine(PageLayout layout, TextPaint paint, int spacing, int width, int height, AdjustState state, List<AdjustResult> results) {
		if (!canShowChapterEndAdv(layout)) {
			Log.d("ChapterEndPageTipAdvAdder", "isShowChapterEndAdvPage false");
			return results;
		}
		BookResource last = layout.getLine(layout.getLineCount()-1);
		BookResource tip = new ChapterEndTip("");
		// Places the tip one of its own line heights below the top of the current last line.
		tip.setTop(last.getTop()  + tip.getLineHeight());
		tip.setChapterIndex(last.getChapterIndex());
		tip.setWidth(ChapterEndTip.TIP_WIDTH);
		layout.addLine(tip);
		layout.addToGroup(getTypeKey(),tip);
		if (state != null) {
			state.setAdjusted(true);
			int index=layout.getLines().lastIndexOf(tip);
			int lineStart=index-5;//默认修改起始行
			if(index!=-1){
				//找到当前段落有无停靠章末下标，否则取默认值LineStart 修改起始行下标
				List<BookResource> bookResources = layout.getLines();
				int size = bookResources.size();
				// Scans at most the last 20 lines, newest first. With 30 lines it checks 29 down
				// to 10, and a chapter end at 27 gives 26. Without a match the start stays five
				// lines before the tip.
				for (int i = size-1; i >= size-20 && i >= 0; i--) {
					if(bookResources.get(i).isChapterEnd()){
						lineStart=i-1;
						break;
					}
				}
				state.updateMinIndex(lineStart);
			}
		}

		return results;
	}

    /**
	 * 提示
	 */
	@Override
	public String getTypeKey(){
		return AdResource.class.getName() + "_117";
	}

}
