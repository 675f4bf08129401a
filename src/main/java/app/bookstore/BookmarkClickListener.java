/*
 * Handles taps on a card's bookmark button for one book element. If no bookmark is stored for the
 * element's id, it asks BookHandleService for a detail controller and attaches a BookInfoCallback,
 * whose runnables later save the mark and update this listener's button. If a bookmark is stored,
 * it opens the book at that mark. Unless the toast branch returns early, a click stat is then
 * reported when an item was given.
 */
package app.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qq.reader.BookHandleService;
import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.ReaderButton;

import app.bookdetail.BookDetailController;
import app.bookstore.base.BaseDataItem;

/**
 * @description (书签 组件点击响应)
 */
public class BookmarkClickListener implements View.OnClickListener {
    public final DataItemElement element;
    public final Activity activity;
    public final ReaderButton button;
    public final BaseDataItem item;
    public final String buttonText;
    public final int index;

    public BookmarkClickListener(DataItemElement element, Activity activity, ReaderButton followView, BaseDataItem data, String btnText, int position) {
        this.element = element;
        this.activity = activity;
        button = followView;
        item = data;
        buttonText = btnText;
        index = position;
    }

    @Override
    public void onClick(View v) {
        // The element id, turned into a string, is the key for the stored bookmark.
        if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryBookmark(String.valueOf(element.getId())) == null) {
            // When this check fails, the method returns before any click stat is reported.
            if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
                ToastUtil.showTextToast(activity, activity.getString(R.string.toast_bookmark_unavailable));
                return;
            }
            BookDetailController bookInfoHandler = ServiceLocator.getService(BookHandleService.class).getBookInfoHandler("" + element.getId());
            // The callback keeps this listener so that its runnables can reach the activity and
            // the button once the details load.
            bookInfoHandler.setListener(new BookInfoCallback(this, bookInfoHandler));

        } else {
            Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getBookmark("" + element.getId(), false);
            // When getBookmark returns null, no book opens, but the click stat below is still
            // reported.
            if (mark != null) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.qq.reader.mark", mark);

                ServiceLocator.getService(OpenBookService.class).openBook(intent, activity);
            }
        }

        if (item != null) {
            // 书签 点击 统计
            ItemStatReporter.reportItemClickKeyed("J_209", item, "text", buttonText, index, "");
        }
    }
}
