/*
 * Contract for one page step run by PageAdjuster. isApplicable filters by layout; process may
 * change the layout, reports inserted lines through AdjustResult and signals any re-layout need
 * through the AdjustState output.
 */
package page.adjust;

import android.text.TextPaint;

import reader.page.PageContext;
import reader.pagination.PageLayout;

import java.util.List;

public interface PageProcessor {
    /**
     * 处理页面，主要再文字排版完成后资源未添加到页面之前使用
     */
    List<AdjustResult> process(PageContext bookPageContext, PageLayout pageLayout, TextPaint textPaint, int forPage, int totalHeight, int changeHeight, AdjustState output);

    /**
     * 判断是否需要处理页面
     */
    boolean isApplicable(PageLayout pageLayout);
}
