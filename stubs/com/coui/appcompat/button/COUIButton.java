package com.coui.appcompat.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUIButton} (not served by any public
 * registry): an AppCompat button whose fill colour can be set with {@link #setDrawableColor}.
 */
public class COUIButton extends AppCompatButton {

    public COUIButton(Context context) {
        super(context);
    }

    public COUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int drawableColor = 0xFFE71D0F;
    private Integer disabledColor;

    /** The button's fill colour. */
    public void setDrawableColor(int color) {
        drawableColor = color;
        applyColors();
    }

    /** The fill colour while the button is disabled. */
    public void setDisabledColor(int color) {
        disabledColor = color;
        applyColors();
    }

    private void applyColors() {
        if (disabledColor == null) {
            setBackgroundTintList(ColorStateList.valueOf(drawableColor));
        } else {
            setBackgroundTintList(new ColorStateList(
                    new int[][]{{-android.R.attr.state_enabled}, {}},
                    new int[]{disabledColor, drawableColor}));
        }
    }
}
