package com.qq.reader.audiobook.player.core;

import java.util.Locale;

public class TimeFormat {

    /**
     * mm:ss below an hour, h:mm:ss from an hour on; a negative time counts as 0.
     */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
