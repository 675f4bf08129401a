package com.qq.reader.module.readpage;

import android.graphics.Canvas;
import java.util.List;
import position.TextPosition;

public class SelectionController {
    public static List noteList;
    public static List remarkList;
    /** A passage is being selected (the selection handles are on the page). */
    public boolean inEditMode;
    /** The popup of a marked passage (quote, note) is showing. */
    public boolean markPopShowing;

    public boolean isInEditModeFlag() {
        return inEditMode;
    }

    public boolean isMarkPopShowing() {
        return markPopShowing;
    }

    public void drawSelection(Canvas canvas) {}
    public static void normalizeRange(TextPosition textPosition, TextPosition textPosition1) {}
}
