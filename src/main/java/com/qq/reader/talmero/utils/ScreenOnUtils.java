package com.qq.reader.talmero.utils;

import android.content.Context;
import android.view.Window;
import com.qq.reader.activity.ReaderPageActivity;

public class ScreenOnUtils {
    public int idleTime;
    public int screenOnTime;
    public static int getIdleTime(ReaderPageActivity readerPageActivity) {
        return 0;
    }
    public static int getScreenOnTime(Context context, boolean value1) {
        return 0;
    }
    public static void setKeepScreenOn(Window window, boolean value1) {}
}
