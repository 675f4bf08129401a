/*
 * A seek bar that turns performFeedback into a no-op and adds a no-op dismissIntent.
 * setSeekBarBackgroundColor only passes the color on to the base class.
 */
package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.seekbar.COUIIntentSeekBar;

public class ReaderPhysicSecondarySeekBar extends COUIIntentSeekBar {
    public ReaderPhysicSecondarySeekBar(Context context) {
        super(context);
    }
    public ReaderPhysicSecondarySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ReaderPhysicSecondarySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * The empty body means none of the base class's feedback runs when this is called.
     */
    @Override
    public void performFeedback() {
    }
    public void dismissIntent() {
    }

    public void setSeekBarBackgroundColor(int progColor){
        super.setSeekBarBackgroundColor(progColor);
    }
}
