/*
 * Button type that adds nothing to COUIButton: the one-argument constructor chains to the
 * two-argument one with null attributes, and the others go straight to super.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.button.COUIButton;

public class BaseReaderButton extends COUIButton {

    public BaseReaderButton(Context context) {
        this(context, null);
    }

    public BaseReaderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseReaderButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
