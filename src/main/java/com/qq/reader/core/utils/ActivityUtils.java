/*
 * Reports whether a Context is an Activity that is not yet destroyed; null and non-Activity
 * contexts give false.
 */
package com.qq.reader.core.utils;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils {

    public static boolean enabled;

    public static boolean isActivityAlive(Context context) {
        if (context != null && context instanceof Activity) {
            return !((Activity) context).isDestroyed();
        } else {
            return false;
        }

    }


}
