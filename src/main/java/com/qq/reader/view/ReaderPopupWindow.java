package com.qq.reader.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup over the reading page that holds the given view at the given size.
 */
public class ReaderPopupWindow extends PopupWindow {

    public ReaderPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
