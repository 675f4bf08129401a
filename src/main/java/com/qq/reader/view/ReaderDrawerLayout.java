package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/** The drawer of a book's contents beside the page it covers. */
public class ReaderDrawerLayout extends DrawerLayout {

    public ReaderDrawerLayout(Context context) {
        super(context);
    }

    public ReaderDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
