package com.qq.reader.talmero.utils;

import android.graphics.Rect;
import layout.TextLine;
import page.BookResource;
import position.TextPosition;

public class ElementUtil {
    public float bottomY;
    public Rect headRect;
    public int lineY;
    public Rect tailRect;
    public boolean selectable;
    /**
     * Whether the place lies in the line's range (first to last offset, both included): a chapter
     * place by its chapter and offset in it, any other by its offset.
     */
    public static boolean containsPosition(TextLine textLine, TextPosition textPosition) {
        if (textLine == null || textPosition == null || textLine.getResource() == null) {
            return false;
        }
        BookResource resource = textLine.getResource();
        long[] range = resource.getRange();
        if (textPosition.getType() == TextPosition.TYPE_CHAPTER) {
            return resource.getChapterIndex() == textPosition.getChapterIndex()
                    && textPosition.getChapterOffset() >= range[0] && textPosition.getChapterOffset() <= range[1];
        }
        return textPosition.getOffset() >= range[0] && textPosition.getOffset() <= range[1];
    }
    /** The line's bottom on its page: its top plus its height. */
    public static float getBottom(layout.TextLine textLine) {
        return textLine.getResource().getTop() + textLine.getResource().getHeight();
    }
    public static float getBottomY(textmodel.TextLine textLine) {
        return 0f;
    }
    public static float getElementHeight(layout.TextLine textLine) {
        return textLine.getResource().getHeight();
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
