package com.qq.reader.talmero.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.Window;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.utils.CommonConfig;

/**
 * The reader's screen-on time: the screen-protect setting in minutes (-1 keeps the screen on
 * always), counted from when the reader page was last left idle.
 */
public class ScreenOnUtils {
    private static ReaderPageActivity lastActivity;
    private static long activeSince = SystemClock.elapsedRealtime();

    /** Milliseconds since the page was last asked about; a new page starts at 0. */
    public static int getIdleTime(ReaderPageActivity readerPageActivity) {
        long now = SystemClock.elapsedRealtime();
        if (readerPageActivity != lastActivity) {
            lastActivity = readerPageActivity;
            activeSince = now;
        }
        int idle = (int) (now - activeSince);
        activeSince = now;
        return idle;
    }

    /** The screen-on time in ms; -1 when the screen is to stay on (always, or keepOn asked). */
    public static int getScreenOnTime(Context context, boolean keepOn) {
        int minutes = CommonConfig.getScreenProtectTime();
        if (keepOn || minutes == -1) {
            return -1;
        }
        return minutes * 60 * 1000;
    }

    public static void setKeepScreenOn(Window window, boolean on) {
        ReaderScreenUtil.setKeepScreenOn(window, on);
    }
}
