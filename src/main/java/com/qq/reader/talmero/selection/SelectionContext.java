package com.qq.reader.talmero.selection;

import android.graphics.Canvas;
import java.util.List;

// P3SKEL
public class SelectionContext {
    public Object drawSelectionRects;
    public Object drawSelectionRects(Canvas canvas, List list) {
        return drawSelectionRects;
    }
}
