package com.qq.reader.module.readpage;

import android.graphics.Canvas;
import java.util.List;
import position.TextPosition;

public class SelectionController {
    public static List noteList;
    public static List remarkList;
    public void drawSelection(Canvas canvas) {}
    public static void normalizeRange(TextPosition textPosition, TextPosition textPosition1) {}
}
