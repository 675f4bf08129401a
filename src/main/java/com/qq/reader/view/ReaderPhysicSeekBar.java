/*
 * Extends the COUISeekBar widget with the three standard view constructors, a reset hook with an
 * empty body and an override that silences the parent's feedback call.
 */
package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.seekbar.COUISeekBar;

public class ReaderPhysicSeekBar extends COUISeekBar {
    public ReaderPhysicSeekBar(Context context) {
        super(context);
    }

    public ReaderPhysicSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderPhysicSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reset() {
    }

    /**
     * The body is empty, so the parent's feedback behaviour never runs for this bar.
     */
    @Override
    public void performFeedback() {
    }

    public void setSeekBarBackgroundColor(int seekBarBackgroundColor) {
        super.setSeekBarBackgroundColor(seekBarBackgroundColor);
    }
}
