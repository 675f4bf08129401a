/*
 * The app's check box; its three constructors pass their arguments unchanged to COUICheckBox, so
 * every behaviour comes from that class.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.checkbox.COUICheckBox;

/**
 * The app's check box: checked, unchecked, or part-checked ({@link #setState}).
 */
public class ReaderCheckBox extends COUICheckBox {

    public ReaderCheckBox(Context context) {
        super(context);
    }

    public ReaderCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
