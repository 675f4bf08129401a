package com.qq.reader.talmero.selection;

import android.content.Context;

public class SelectionTouchHandler {
    public Context context;
    public SelectionTouchHandler(Context context) {
        this.context = context;
    }
}
