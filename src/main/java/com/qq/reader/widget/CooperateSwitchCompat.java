package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The app's on/off switch in settings rows and dialogs.
 */
public class CooperateSwitchCompat extends SwitchCompat {
    public CooperateSwitchCompat(Context context) {
        super(context);
    }

    public CooperateSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
