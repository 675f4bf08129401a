package com.qq.reader.talmero.utils;

import layout.TextLine;

/** Where a laid-out line sits on its page, and whether it holds text. */
public class LineUtils {
    public static int getLineHeight(TextLine textLine) {
        return textLine.height;
    }

    public static int getLineTop(TextLine textLine) {
        return textLine.top;
    }

    /** A line with word elements; blank lines and image-only lines have none. */
    public static boolean isContentLine(TextLine textLine) {
        return textLine.getWordElement() != null && !textLine.getWordElement().isEmpty();
    }
}
