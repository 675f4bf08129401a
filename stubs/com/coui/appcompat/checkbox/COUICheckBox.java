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
    private OnStateChangeListener stateChangeListener;

    /** Told of each change of the box's state. */
    public interface OnStateChangeListener {
        void onStateChanged(COUICheckBox checkBox, int state);
    }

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
        boolean changed = this.state != state;
        this.state = state;
        super.setChecked(state != SELECT_NONE);
        if (changed && stateChangeListener != null) {
            stateChangeListener.onStateChanged(this, state);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public int getState() {
        return state;
    }

    @Override
    public void setChecked(boolean checked) {
        int old = state;
        state = checked ? SELECT_ALL : SELECT_NONE;
        super.setChecked(checked);
        if (old != state && stateChangeListener != null) {
            stateChangeListener.onStateChanged(this, state);
        }
    }
}
