package com.qq.reader.talmero.utils;

import com.qq.reader.activity.ReaderPageActivity;

// P3SKEL
public class ScreenOnUtils {
    public int idleTime;
    public static int getIdleTime(ReaderPageActivity readerPageActivity) {
        return 0;
    }
}
