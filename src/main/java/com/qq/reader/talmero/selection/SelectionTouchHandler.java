package com.qq.reader.talmero.selection;

import android.content.Context;

/** The scroll view's selection drawer (the pages' mask views draw through it). */
public class SelectionTouchHandler extends SelectionContext {
    public SelectionTouchHandler(Context context) {
        super(context);
    }
}
