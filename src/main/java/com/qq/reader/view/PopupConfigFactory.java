/*
 * Builds a TipDialog for a numbered guide tip and applies that tip's placement, sizing,
 * cancelability and text in one switch on the id. Most tips anchor to the top right with offsets
 * taken from dimension resources. The bottom-anchored tips 7, 9, 10 and 11 vary with
 * ChannelChecker.isVendorChannel. Any id without a case is returned with only what the constructor
 * set, and createDefaultPopupConfig is a shortcut that keeps the default display duration.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.view.Gravity;

import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ScreenUtils;
import tipdialog.TipDialog;

/**
 * Creates popup window config.
 */
public class PopupConfigFactory {

    /**
     * 配置指定引导提示弹窗
     *
     * @param id               弹窗id
     * @param activity         当前activity
     * @param continueInterval 弹窗持续时间(0 为默认)
     * @return TipDialog
     */
    public static TipDialog createPopupConfig(int id, Activity activity, int continueInterval) {
        TipDialog popup;
        // A zero interval selects the constructor without a duration, so the dialog keeps its own
        // default; any other value is passed through.
        if (continueInterval == 0) {
            popup = new TipDialog(activity, id);
        } else {
            popup = new TipDialog(activity, id, continueInterval);
        }
        // Every configured case reads pixel values from dimension resources for setOffset and
        // setAlpha and passes drawable ids to setMarginTop, as those setters take them.
        switch (id) {
            case 0:
                popup.setGravity(Gravity.TOP | Gravity.RIGHT);
                popup.setOffset(activity.getResources().getDimensionPixelOffset(R.dimen.y));
                popup.setAlpha(activity.getResources().getDimensionPixelOffset(R.dimen.x));
                // The tip can be cancelled only outside night mode. Cases 16, 17 and 18 never call
                // setCancelable and keep the constructor's setting.
                popup.setCancelable(!CommonConfig.isNightMode);
                popup.setTitle(activity.getResources().getString(R.string.Z));
                break;
            case 1:
                popup.setGravity(Gravity.TOP | Gravity.RIGHT);
                popup.setOffset(activity.getResources().getDimensionPixelOffset(R.dimen.v));
                popup.setAlpha(activity.getResources().getDimensionPixelOffset(R.dimen.w));
                popup.setCancelable(!CommonConfig.isNightMode);
                popup.setMarginTop(R.drawable.b0);
                // Tips 1 and 2 and vendor tip 10 set width 0, while tip 11 and vendor tip 7 set
                // width 8; the other cases leave width alone.
                popup.setWidth(0);
                popup.setTitle(activity.getResources().getString(R.string.a0));
                break;
            case 2:
                popup.setGravity(Gravity.TOP | Gravity.RIGHT);
                popup.setOffset(activity.getResources().getDimensionPixelOffset(R.dimen.s0));
                popup.setAlpha(activity.getResources().getDimensionPixelOffset(R.dimen.t0));
                popup.setCancelable(!CommonConfig.isNightMode);
                popup.setMarginTop(R.drawable.b0);
                popup.setWidth(0);
                popup.setTitle(activity.getResources().getString(R.string.b0));
                break;
            case 14:
                popup.setGravity(Gravity.TOP | Gravity.RIGHT);
                popup.setOffset(activity.getResources().getDimensionPixelOffset(R.dimen.t));
                popup.setAlpha(activity.getResources().getDimensionPixelOffset(R.dimen.u));
                popup.setCancelable(!CommonConfig.isNightMode);
                popup.setMarginTop(R.drawable.b0);
                popup.setTitle(activity.getResources().getString(R.string.L0));
                break;
            case 16:
                popup.setGravity(Gravity.TOP | Gravity.RIGHT);
                popup.setOffset(activity.getResources().getDimensionPixelOffset(R.dimen.D));
                popup.setAlpha(activity.getResources().getDimensionPixelOffset(R.dimen.E));
                popup.setMarginTop(R.drawable.b0);
                popup.setTitle(activity.getResources().getString(R.string.O0));
                break;
            case 17:
                popup.setGravity(Gravity.TOP | Gravity.RIGHT);
                popup.setOffset(activity.getResources().getDimensionPixelOffset(R.dimen.z));
                popup.setAlpha(activity.getResources().getDimensionPixelOffset(R.dimen.A));
                popup.setMarginTop(R.drawable.d0);
                popup.setTitle(activity.getResources().getString(R.string.M0));
                break;
            case 18:
                popup.setGravity(Gravity.TOP | Gravity.RIGHT);
                popup.setOffset(activity.getResources().getDimensionPixelOffset(R.dimen.B));
                popup.setAlpha(activity.getResources().getDimensionPixelOffset(R.dimen.C));
                popup.setMarginTop(R.drawable.b0);
                popup.setTitle(activity.getResources().getString(R.string.N0));
                break;

            case 11:
                // Vendor builds place tip 11 at the bottom left with an offset from resources.
                // Other builds anchor it at the bottom right with an offset computed from the
                // screen width.
                if (ChannelChecker.isVendorChannel()) {
                    popup.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    popup.setOffset(activity.getResources().getDimensionPixelOffset(R.dimen.d0));
                    popup.setAlpha(activity.getResources().getDimensionPixelOffset(R.dimen.f0));
                    popup.setWidth(8);
                    popup.setMarginTop(R.drawable.c0);
                } else {
                    popup.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    // Integer division comes first: a 1080 px real width gives 1080 / 10 = 108,
                    // times 3 is 324, minus 100 is 224.
                    popup.setOffset(ScreenUtils.getRealWidth(activity) / 10 * 3 - 100);
                    popup.setAlpha(activity.getResources().getDimensionPixelOffset(R.dimen.f0));
                    popup.setWidth(8);
                    popup.setMarginTop(R.drawable.c0);
                }
                popup.setTitle(activity.getResources().getString(R.string.t));
                popup.setHeight(DisplayUtils.dpToPx(activity, 110.0F));
                break;

            case 7:
                popup.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                if (ChannelChecker.isVendorChannel()) {
                    popup.setOffset(activity.getResources().getDimensionPixelOffset(R.dimen.e0));
                    popup.setAlpha(activity.getResources().getDimensionPixelOffset(R.dimen.f0));
                    popup.setWidth(8);
                    popup.setMarginTop(R.drawable.c0);
                } else {
                    // Non-vendor offset for tip 7: with a 1080 px width, 1080 / 10 = 108, times 2
                    // is 216, minus 40 is 176. The bottom-left gravity set above applies to both
                    // branches.
                    popup.setOffset(ScreenUtils.getRealWidth(activity) / 10 * 2 - 40);
                    popup.setAlpha(activity.getResources().getDimensionPixelOffset(R.dimen.f0));
                    popup.setMarginTop(R.drawable.a0);
                }
                popup.setTitle(activity.getResources().getString(R.string.t));

                break;

            case 9:
                // Outside vendor builds, tip 9 gets no configuration here and is returned as
                // constructed.
                if (ChannelChecker.isVendorChannel()) {
                    popup.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    popup.setOffset(activity.getResources().getDimensionPixelOffset(R.dimen.g0));
                    popup.setAlpha(activity.getResources().getDimensionPixelOffset(R.dimen.f0));
                    popup.setCancelable(false);
                    popup.setMarginTop(R.drawable.k);
                    popup.cancel();
                    popup.setTitle(activity.getResources().getString(R.string.Y));
                }
                break;

            case 10:
                popup.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                popup.setOffset(activity.getResources().getDimensionPixelOffset(R.dimen.c0));
                popup.setAlpha(activity.getResources().getDimensionPixelOffset(R.dimen.b0));
                popup.setCancelable(!CommonConfig.isNightMode);
                // refresh runs after gravity, offset, alpha and cancelability are set, but before
                // the vendor-only width and message.
                popup.refresh();
                if (ChannelChecker.isVendorChannel()) {
                    popup.setWidth(0);
                    popup.setMessage(activity.getResources().getString(R.string.x));
                }
                break;
        }
        return popup;
    }

    /**
     * 配置指定默认提示弹窗
     *
     * @param id       弹窗id
     * @param activity 当前activity
     * @return TipDialog
     */
    public static TipDialog createDefaultPopupConfig(int id, Activity activity) {
        // Zero makes createPopupConfig choose the constructor without a duration.
        return createPopupConfig(id, activity, 0);
    }
}
