package com.qq.reader.talmero.utils;

import com.qq.reader.activity.ReaderPageActivity;

// P3SKEL
public class ScreenOnUtils {
    public long idleTime;
    public long getIdleTime(ReaderPageActivity readerPageActivity) {
        return idleTime;
    }
}
