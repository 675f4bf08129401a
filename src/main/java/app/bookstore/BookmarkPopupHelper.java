/*
 * Static helpers for bookstore cards: binding the bookmark button, showing and timing out a tip
 * popup, shuffling elements, starting a text marquee and reading style flags. All popup state
 * lives in the static popupWindow field. showPopup replaces any dialog it holds, and the dismiss
 * methods and the delayed timeout act on that same field. Tab tips reach showPopup through
 * showRecommendTip and showPopupOnTab, which defer the call to the anchor view's message queue.
 */
package app.bookstore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReadPageHost;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.view.TabGroup;
import com.qq.reader.widget.ReadPageWidget;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.ReaderDialog;

import app.bookstore.base.BaseDataItem;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * @description (书签 气泡相关)
 */
public class BookmarkPopupHelper {
    /**
     * Holds the latest dialog from showPopup, or null once it has been cleared; it is static, so
     * every caller of these helpers shares it.
     */
    public static ReaderDialog popupWindow;

    /**
     * @description (初始化 书签按钮)
     */
    public static void bindBookmarkButton(Activity activity, DataItemElement elementData, View lastCenterFollowLay, BaseDataItem<DataItemBean> data, int absPosition, boolean x5Stat) {
        // A card whose layout has no bookmark button gets no label, no stat and no listener.
        ReaderButton followView = lastCenterFollowLay.findViewById(R.id.card_bookmark_button);
        if (followView == null) return;

        String btnText;

        // The label shows whether a bookmark is already stored under this element's id.
        if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryBookmark(String.valueOf(elementData.getId())) == null) {
            btnText = activity.getString(R.string.bookmark_add);

        } else {
            btnText = activity.getString(R.string.bookmark_added);
        }

        followView.setText(btnText);

        // Exposure is reported only when x5Stat is set and data is present, with the label as its
        // text.
        if (x5Stat) {
            if (data != null) ItemStatReporter.reportExposeWithPos("J_208", data, "text", btnText, absPosition);
        }

        // The listener keeps the label shown now, so its click stat reports the text as it was at
        // bind time.
        followView.setOnClickListener(new BookmarkClickListener(elementData, activity, followView, data, btnText, absPosition));
    }

    /**
     * @description (关闭 气泡)
     */
    public static void dismissPopup() {
        // Clears the reference after dismissing; dismissPopupIfShowing clears it as well.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * @description (关闭 气泡)
     */
    public static void dismissPopupIfShowing() {
        // Clears the field even when the dialog is not showing; dismissPopup instead keeps a
        // reference to a dialog that is no longer showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /**
     * @description (初始化 气泡)
     */
    public static void showPopup(Activity activity, String gId, View targetView) {
        if (ActivityUtils2.isActivityInvalid(activity)) return;

        // Closes and forgets any earlier dialog before the new one takes the field.
        dismissPopupIfShowing();
        popupWindow = new ReaderDialog(activity);
        popupWindow.setTipText(gId);

        popupWindow.showAt(targetView);
        // After 5 s this dismisses this popup if it is still the one popupWindow holds.
        final ReaderDialog shownDialog = popupWindow;
        targetView.postDelayed(() -> {
            if (popupWindow == shownDialog) dismissPopupIfShowing();
        }, 5 * 1000);
    }

    /**
     * @description (打乱 List数据的位置)
     */
    public static void shuffleElements(List<DataItemElement> elements) {
        // Seeded with the current time; a null list or one with zero or one element is left
        // unchanged.
        Random random = new Random(System.currentTimeMillis());
        if (elements != null && elements.size() > 1) {
            // Fisher–Yates pass from the end: each slot i swaps with a random index in 0..i, so
            // for 3 elements i takes the values 2, 1 and 0, and the last swap is slot 0 with
            // itself.
            for (int i = elements.size() - 1; i >= 0; i--) {
                Collections.swap(elements, random.nextInt(i + 1), i);
            }
        }
    }

    /**
     * @description (设置 文字 滚动效果)
     */
    public static void enableMarquee(TextView textView) {
        if (textView == null) return;

        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
        // A TextView scrolls its marquee only while it is selected or focused, so both selection
        // and focus are turned on.
        textView.setSelected(true);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        // A limit of -1 repeats the marquee without end.
        textView.setMarqueeRepeatLimit(-1);
    }

    public static void showRecommendTip(Activity activity) {
        // Only a ReadPageHost activity provides the widget that holds the tabs.
        if (!(activity instanceof ReadPageHost)) return;
        // Dismisses any dialog that is showing but leaves the field set; showPopup clears the
        // field before it shows the tip.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        ReadPageHost storeActivity = (ReadPageHost) activity;

        showPopupOnTab(activity, CommonUtility.getStringById(R.string.recommend_tab_tip), "main_tab_recommend", storeActivity.getWidget());
    }

    public static void showPopupOnTab(Activity activity, String text, String TabIndex, ReadPageWidget tabGroup) {
        TabGroup.TabItem tabItem = tabGroup.findTab(TabIndex);
        if (activity == null || tabItem == null) return;

        // Uses the tab's custom view as the anchor when there is one, and its default view
        // otherwise.
        final View finalAnchor = tabItem.getCustomView() == null ? tabItem.getView() : tabItem.getCustomView();
        // Deferred to the anchor's message queue, so the popup is shown after the work already
        // queued there.
        finalAnchor.post(() -> {
            showPopup(activity, text, finalAnchor);
        });
    }

    /**
     * Whether a column's books come in a new order each time (its bookSort is 1).
     */
    public static boolean needsSort(int bookSort) {
        return bookSort == 1;
    }

    /**
     * @description (判断 是否为 单列样式)
     */
    public static boolean isSingleType(int uiStyle) {
        // Only style 1 counts as single-column; every other value is treated as not single.
        return uiStyle == 1;
    }
}
