package com.qq.reader.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.reader.core.BaseApplication;

/**
 * The animations of the page about to be opened from the page on top: applied once the start
 * that follows this call has been made.
 */
public class PageTransition {
    public static void setTransition(final int enterAnim, final int exitAnim) {
        final Activity activity = BaseApplication.getInstance().getCurrentShowActivity();
        if (activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> activity.overridePendingTransition(enterAnim, exitAnim));
    }
}
