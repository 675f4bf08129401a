package com.qq.reader.talmero.selection;

import android.graphics.Rect;

// P3SKEL
public class SelectionRect {
    public Rect rect;
}
