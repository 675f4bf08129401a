package com.qq.reader.talmero.selection;

import android.graphics.Canvas;
import java.util.List;

public class SelectionContext {
    public Object drawSelectionRects;
    public void drawEndHandle(Canvas canvas, SelectionRect selectionRect, int value2) {}
    public Object drawSelectionRects(Canvas canvas, List list) {
        return drawSelectionRects;
    }
    public void drawStartHandle(Canvas canvas, com.qq.reader.talmero.selection.SelectionRect selectionRect, int value2) {}
}
