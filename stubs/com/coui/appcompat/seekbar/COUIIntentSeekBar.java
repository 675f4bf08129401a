package com.coui.appcompat.seekbar;

import android.content.Context;
import android.util.AttributeSet;


/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUIIntentSeekBar} (not served by any public registry): a
 * seek bar.
 */
public class COUIIntentSeekBar extends COUISeekBar {

    public COUIIntentSeekBar(Context context) {
        super(context);
    }

    public COUIIntentSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIIntentSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called when the page closes; the stand-in holds nothing to let go. */
    public void recycle() {
    }
}
