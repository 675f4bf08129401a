package com.qq.reader.talmero.utils;

import layout.TextLine;
import page.BookResource;

/** Where a laid-out line sits on its page (its resource's top and height), and whether it holds text. */
public class LineUtils {
    public static int getLineHeight(TextLine textLine) {
        BookResource resource = textLine.getResource();
        return resource == null ? 0 : (int) resource.getHeight();
    }

    public static int getLineTop(TextLine textLine) {
        BookResource resource = textLine.getResource();
        return resource == null ? 0 : (int) resource.getTop();
    }

    /** A line with word elements; blank lines and image-only lines have none. */
    public static boolean isContentLine(TextLine textLine) {
        return textLine.getWordElement() != null && !textLine.getWordElement().isEmpty();
    }
}
