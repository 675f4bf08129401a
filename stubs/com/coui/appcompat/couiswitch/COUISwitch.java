package com.coui.appcompat.couiswitch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUISwitch} (not served by any public registry):
 * AppCompat's switch, whose track colour when off can be set.
 */
public class COUISwitch extends SwitchCompat {

    public COUISwitch(Context context) {
        super(context);
    }

    public COUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The track colour while unchecked. */
    public void setBarUnCheckedColor(int color) {
        if (!isChecked()) {
            setTrackTintList(ColorStateList.valueOf(color));
        }
    }
}
