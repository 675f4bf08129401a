/*
 * Holds everything the reader page needs to show a paid chapter's buy page, captured when the
 * coupon lookup starts. It replays all of it through applyOnlineResult once onFetched learns
 * whether a coupon exists.
 */
package com.qq.reader.activity;

import android.os.Message;

import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.kernel.PageIndex;

/**
 * A paid chapter's coupons came for the reader page: the buy page (1009) shows, its button
 * offering the coupon when one can be used.
 */
public class CouponFetchCallback {
    public final ReaderPageActivity activity;
    public final int chapterId;
    public final String priceText;
    public final Message message;
    public final PageIndex index;
    public final String chapterName;
    public final ReadOnlineResult onlineResult;

    public CouponFetchCallback(ReaderPageActivity activity, int chapterId, String priceText, Message message,
                               PageIndex index, String chapterName, ReadOnlineResult onlineResult) {
        this.activity = activity;
        this.chapterId = chapterId;
        this.priceText = priceText;
        this.message = message;
        this.index = index;
        this.chapterName = chapterName;
        this.onlineResult = onlineResult;
    }

    /**
     * A finishing page gets nothing. Otherwise the button label is the result's coupon info when
     * hasCoupon is true, else the common buy label; message.arg2 is passed through unchanged.
     */
    public void onFetched(boolean hasCoupon) {
        if (activity.isFinishing()) {
            return;
        }
        activity.applyOnlineResult(1009, chapterId, priceText, message.arg2,
                hasCoupon ? onlineResult.getCouponInfo() : ReaderPageController.getBuyLabel(),
                activity.getString(R.string.x3), index, chapterName, onlineResult);
    }
}
