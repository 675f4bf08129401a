package com.qq.reader.common.utils;

import android.app.Activity;

import com.bumptech.glide.Glide;

/**
 * Holds a page's picture loads while its list is being scrolled or flung, and lets them go on
 * when the list comes to rest.
 */
public class ScrollLoadUtils {

    public static void pauseLoad(Activity activity) {
        if (activity != null && !activity.isDestroyed()) {
            Glide.with(activity).pauseRequests();
        }
    }

    public static void resumeLoad(Activity activity) {
        if (activity != null && !activity.isDestroyed()) {
            Glide.with(activity).resumeRequests();
        }
    }
}
