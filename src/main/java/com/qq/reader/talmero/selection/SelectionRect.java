package com.qq.reader.talmero.selection;

import android.graphics.Rect;

/** The selected part of one line, in the coordinates of its page. */
public class SelectionRect {
    public final Rect rect;

    public SelectionRect(Rect rect) {
        this.rect = rect;
    }
}
