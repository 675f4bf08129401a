package com.qq.reader.talmero.utils;

import android.graphics.Rect;
import aq.TextLine;
import position.TextPosition;

public class ElementUtil {
    public Object H;
    public boolean containsPosition;
    public float bottom;
    public float bottomY;
    public float elementHeight;
    public Rect headRect;
    public int lineY;
    public Rect tailRect;
    public boolean selectable;
    public Object H(TextLine textLine, TextPosition textPosition) {
        return H;
    }
    public static boolean containsPosition(TextLine textLine, TextPosition textPosition) {
        return false;
    }
    public static float getBottom(layout.TextLine textLine) {
        return 0f;
    }
    public static float getBottomY(textmodel.TextLine textLine) {
        return 0f;
    }
    public static float getElementHeight(layout.TextLine textLine) {
        return 0f;
    }
    public static Rect getHeadRect(textmodel.TextLine textLine) {
        return null;
    }
    public static int getLineY(int value) {
        return 0;
    }
    public static Rect getTailRect(textmodel.TextLine textLine) {
        return null;
    }
    public static boolean isSelectable(textmodel.TextLine textLine) {
        return false;
    }
}
