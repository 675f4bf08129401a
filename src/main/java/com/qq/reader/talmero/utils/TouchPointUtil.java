package com.qq.reader.talmero.utils;

import app.reader.page.ReadPageInfo;
import touch.TouchEvent;

public class TouchPointUtil {
    public boolean moved;
    public TouchEvent toPageEvent;
    public static boolean isMoved(Object object0, float value1, float value2) {
        return false;
    }
    public static TouchEvent toPageEvent(Object object0, ReadPageInfo readPageInfo) {
        return null;
    }
}
