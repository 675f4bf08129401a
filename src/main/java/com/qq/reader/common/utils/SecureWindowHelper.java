/*
 * Turns the window's FLAG_SECURE on or off for an activity, either directly or through the UI
 * thread; FLAG_SECURE blocks screenshots and display on non-secure screens.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.qq.reader.core.utils.ActivityUtils2;
import com.tencent.mars.xlog.Log;

/**
 * 控制 window 安全标识
 */
public class SecureWindowHelper {

    /**
     * 异步应用安全标识。
     */
    public static void applySecureFlagAsync(Activity activity, boolean isSecured) {
        if (ActivityUtils2.isActivityInvalid(activity) || activity.getWindow() == null) {
            return;
        }
        // runOnUiThread runs the change at once when already on the UI thread and posts it
        // otherwise. An invalid activity or a missing window returns without scheduling anything.
        activity.runOnUiThread(() -> applySecureFlagOnUi(activity, isSecured));
    }

    /**
     * 应用安全标识。
     */
    public static void applySecureFlag(Activity activity, boolean isSecured) {
        try {
            if (isSecured) {
                // The flag is added or cleared only when its current bit differs, so repeated
                // calls leave the window attributes untouched.
                if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            } else {
                if ((activity.getWindow().getAttributes().flags
                        & WindowManager.LayoutParams.FLAG_SECURE)
                        == WindowManager.LayoutParams.FLAG_SECURE) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        } catch (Exception e){
            // Any failure here is only logged, without the stack trace.
            Log.e("PiracyProcess", " error ");
        }
    }

    /**
     * 在 UI 线程回调中应用安全标识。
     */
    public static void applySecureFlagOnUi(Activity activity, boolean isSecured) {
        applySecureFlag(activity, isSecured);
    }
}
