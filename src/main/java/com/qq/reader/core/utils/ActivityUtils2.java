/*
 * Finds the Activity behind a Context by unwrapping ContextWrapper layers, then checks it for
 * finishing or destroyed. getActivity does the unwrapping, and isActivityDestroyed,
 * isActivityFinishing and isActivityInvalid each call it. The other methods only forward to those
 * three, and isActivityAlive negates isActivityInvalid. A null Context always counts as finished,
 * destroyed and invalid. A Context with no Activity behind it, such as the application, counts as
 * none of these.
 */
package com.qq.reader.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 页面状态判断：由 Context 找到所在的 Activity，判断它是否已结束或销毁。
 */
public class ActivityUtils2 {

    /** 沿 ContextWrapper 链找到 Activity，找不到返回 null */
    public static Activity getActivity(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            // A Context that is neither an Activity nor a wrapper ends the search, since there is
            // nothing left to unwrap.
            if (!(c instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            // A wrapper whose base is itself would make this loop spin forever. A null base ends
            // the loop and returns null.
            if (base == c) {
                return null;
            }
            c = base;
        }
        return null;
    }

    /** null 为 true；所在 Activity 已销毁为 true */
    public static boolean isActivityDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = getActivity(context);
        // Only a null Context gives true without an Activity. An application Context has no
        // Activity, so it is never reported destroyed.
        return activity != null && activity.isDestroyed();
    }

    public static boolean isDestroyed(Context context) {
        return isActivityDestroyed(context);
    }

    /** null 为 true；所在 Activity 正在结束为 true */
    public static boolean isActivityFinishing(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = getActivity(context);
        return activity != null && activity.isFinishing();
    }

    public static boolean isFinishing(Context context) {
        return isActivityFinishing(context);
    }

    public static boolean isActivityFinished(Context context) {
        // Forwards to the finishing check only, so a destroyed activity counts here only if it is
        // also finishing.
        return isActivityFinishing(context);
    }

    /**
     * 不能再用来显示界面：null，或所在 Activity 正在结束或已销毁。不在 Activity 里的 Context（如应用）可用。
     */
    public static boolean isActivityInvalid(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = getActivity(context);
        // For example, a dialog's ContextThemeWrapper around a destroyed Activity gives true, and
        // the application Context gives false.
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    public static boolean isInvalid(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isInvalidActivity(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isContextInvalid(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isContextUnusable(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isFinishingOrDestroyed(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isActivityAlive(Context context) {
        // A null Context is not alive, but an application Context is.
        return !isActivityInvalid(context);
    }
}
