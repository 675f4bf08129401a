package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text of a recommended book's tail (its tag line), as a layout names it. */
public class CustomTailIconTextview extends AppCompatTextView {
    public CustomTailIconTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
