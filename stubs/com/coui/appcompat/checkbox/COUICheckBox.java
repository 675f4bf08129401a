package com.coui.appcompat.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUICheckBox} (not served by any public
 * registry): a check box with COUI's three states, {@link #SELECT_NONE}, {@link #SELECT_PART}
 * and {@link #SELECT_ALL}; part and all show checked.
 */
public class COUICheckBox extends AppCompatCheckBox {

    public static final int SELECT_NONE = 0;
    public static final int SELECT_PART = 1;
    public static final int SELECT_ALL = 2;

    private int state = SELECT_NONE;

    public COUICheckBox(Context context) {
        super(context);
    }

    public COUICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setState(int state) {
        this.state = state;
        super.setChecked(state != SELECT_NONE);
    }

    public int getState() {
        return state;
    }

    @Override
    public void setChecked(boolean checked) {
        state = checked ? SELECT_ALL : SELECT_NONE;
        super.setChecked(checked);
    }
}
