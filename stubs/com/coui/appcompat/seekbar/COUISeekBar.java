package com.coui.appcompat.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUISeekBar} (not served by any public registry): an
 * AppCompat seek bar whose track colour can be set.
 */
public class COUISeekBar extends AppCompatSeekBar {

    public COUISeekBar(Context context) {
        super(context);
    }

    public COUISeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The colour of the track behind the progress. */
    public void setSeekBarBackgroundColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    /** The haptic tick while the thumb moves. */
    public void performFeedback() {
        performHapticFeedback(android.view.HapticFeedbackConstants.CLOCK_TICK);
    }
}
