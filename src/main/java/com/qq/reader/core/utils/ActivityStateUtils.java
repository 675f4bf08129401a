package com.qq.reader.core.utils;

import android.app.Activity;

public class ActivityStateUtils {

    /**
     * True when there is no activity, or it is finishing or already destroyed.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
