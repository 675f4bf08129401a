/*
 * Stand-in for the HeyTap NearX screen utility (com.heytap.nearx.title), which no registry
 * serves: the screen status of a multi-screen device (0 = a single normal screen).
 */
package com.heytap.nearx.title;

import android.content.Context;

public class MultiScreenUtil {

    public static final MultiScreenUtil INSTANCE = new MultiScreenUtil();

    /** 0 for a normal screen, 1 when the window is wider than 600dp (unfolded). */
    public int getScreenStatus(Context context) {
        return context.getResources().getConfiguration().screenWidthDp > 600 ? 1 : 0;
    }

    /** The title layout for a screen status: 0 the normal one, 1 the wide (unfolded) one. */
    public int getLayoutType(int screenStatus) {
        return screenStatus == 1 ? 1 : 0;
    }
}
