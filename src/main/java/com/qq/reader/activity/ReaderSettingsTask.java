/*
 * Background task that works out the coupon and auto-pay flags for the current book. It then opens
 * the reader settings route on the UI thread with those flags, using request code 101.
 */
package com.qq.reader.activity;

import android.os.Bundle;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;

import keys.ExtraKeys;
import router.Router;

class ReaderSettingsTask extends ReaderIOTask {
    final ReaderPageActivity activity;
    @Override
    public void run() {
        Bundle bundle = new Bundle();
        boolean hasCoupon = false;
        // Defaults used when there is no controller or mark, or the chapter state is not 2 or 3:
        // no coupon, and auto-pay on.
        boolean autoPay = true;
        if (activity.pageController != null && activity.pageController.getMark() != null) {
            Mark mark = activity.pageController.getMark();
            // -1 stands for a missing chapter handle, so it never matches state 2 or 3 below.
            int chapterState = activity.onlineChapterHandle != null ? activity.onlineChapterHandle.getDownloadState() : -1;
            if (mark != null && (chapterState == 2 || chapterState == 3)) {
                hasCoupon = true;
                // Coupon type 2 uses the auto-coupon flag, type 1 always gives true, and any other
                // type uses the mark's auto-pay setting. For example, type 1 with auto-pay off
                // still gives true.
                autoPay = mark.getCouponType() == 2 ? mark.isAutoCoupon() : (mark.getCouponType() == 1 ? true : mark.getAutoPay());
            }
        }
        bundle.putBoolean(ExtraKeys.EXTRA_HAS_COUPON, hasCoupon);
        bundle.putBoolean(ExtraKeys.EXTRA_AUTO_PAY, autoPay);
        try {
            // The static flag is set before the finishing check, so it stays true even when the
            // activity is gone and no screen opens.
            ReaderPageActivity.isPluginDownloading = true;
            if (activity.isFinishing() || activity.isDestroyed()) return;
            // Navigation is handed to the UI thread because this task runs as an IO task.
            activity.runOnUiThread(() -> {
                Router.getInstance().build("/readerengine/reader/settings").with(bundle).navigation(activity, 101);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public ReaderSettingsTask(ReaderPageActivity activity) {
        super();
        this.activity = activity;
    }
}
