package com.qq.reader.talmero.selection;

import android.graphics.Rect;

public class SelectionRect {
    public Rect rect;
}
