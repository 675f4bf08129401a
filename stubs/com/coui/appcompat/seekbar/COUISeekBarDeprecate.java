package com.coui.appcompat.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUISeekBarDeprecate} (not served by any public registry): a
 * seek bar.
 */
public class COUISeekBarDeprecate extends AppCompatSeekBar {

    public COUISeekBarDeprecate(Context context) {
        super(context);
    }

    public COUISeekBarDeprecate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISeekBarDeprecate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
