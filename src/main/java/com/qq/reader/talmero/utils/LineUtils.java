package com.qq.reader.talmero.utils;

import textmodel.TextLine;

public class LineUtils {
    public int lineHeight;
    public boolean lineTop;
    public boolean contentLine;
    public static int getLineHeight(TextLine textLine) {
        return 0;
    }
    public static boolean getLineTop(TextLine textLine) {
        return false;
    }
    public static boolean isContentLine(TextLine textLine) {
        return false;
    }
}
