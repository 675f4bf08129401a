/*
 * Appends a book-end purchase line to a page when the debug purchase flag is on, at most once per
 * layout; debug mode turns that flag on and sets a test title. The state then asks for re-layout
 * from the last line or the one before it, so text can move ahead of the new line.
 */
package page.adjust;

import android.text.TextPaint;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.model.book.entity.book.QRBook;

import reader.config.ExtraKeys;
import reader.line.BookEndLineResource;
import reader.page.PageContext;
import reader.pagination.PageLayout;
import page.BookResource;

import java.util.ArrayList;
import java.util.List;

public class PurchasePageInserter extends BasePageProcessor {


    @Override
    public List<AdjustResult> process(PageContext context, PageLayout pageLayout, TextPaint textPaint, int startIndex, int totalHeight, int changeHeight, AdjustState adjustState) {
        AdjustResult result = new AdjustResult();
        List<AdjustResult> results = new ArrayList<>();
        results.add(result);
        List<BookResource> pays = pageLayout.getLinesByKey(BookEndLineResource.class.getName());
        // Any non-null group for this key means the line was added before.
        if (pays != null) {
            return results;
        }
        if (ExtraKeys.debugMode) {
            ExtraKeys.debugPurchaseFlag = true;
            ExtraKeys.debugPurchaseMonth = "这是测试的开包月";
        }
        if (ExtraKeys.debugPurchaseFlag) {
            List<BookResource> resources = pageLayout.getLines();
            int size = resources.size();
            int lastIndex = size - 1;
            // Needs a non-empty page, which PageAdjuster checks before running processors.
            BookResource last = resources.get(lastIndex);
            BookEndLineResource endMsg = new BookEndLineResource("");
            endMsg.setTitle(ExtraKeys.debugPurchaseMonth);
            QRBook bookInfo = pageLayout.bookContext.getModel();
            int mode = CommonConfig.getAnimMode();
            // In animation mode 4, totalHeight is treated as dp and converted to pixels for the
            // line height.
            if (mode == 4) {
                endMsg.setHeight(DisplayUtils.dpToPx(BaseApplication.getInstance(), totalHeight));
            }
            endMsg.setBookId(bookInfo.getBookNetId());
            endMsg.setStartPos(pageLayout.startPos);
            endMsg.setChapterIndex(last.getChapterIndex());
            // 放不下或动画模式为 4 时，结束线占据当前最后一行的位置
            if (last.getHeight() + endMsg.getTopMargin() + endMsg.getBottomMargin() > totalHeight || mode == 4) {
                // Both branches append with addLine and differ only in the reported index and
                // re-layout start. With 20 lines this branch reports index 19 and starts at 18;
                // the else branch reports 20 and starts at 19.
                result.setIndex(lastIndex);
                pageLayout.addLine(endMsg);
                //因为文字尽量在前面，上面addLine成了当前倒数第二行，而当前最好一行为新加行，所以最好文字行应尽量提前移动
                adjustState.updateMinIndex(lastIndex - 1);
            } else {
                result.setIndex(lastIndex + 1);
                pageLayout.addLine(endMsg);
                adjustState.updateMinIndex(lastIndex);
            }
            result.addItem(endMsg);
            pageLayout.addToGroup(BookEndLineResource.class.getName(), endMsg);
            // Set after every insertion, so PageAdjuster re-lays out from the stored index.
            adjustState.setAdjusted(true);
        }
        return results;
    }


}
