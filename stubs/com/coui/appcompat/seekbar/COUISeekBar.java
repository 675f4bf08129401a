package com.coui.appcompat.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;
import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUISeekBar} (not served by any public registry): an
 * AppCompat seek bar whose track colour can be set. Its hooks for subclasses: drawMarksAndProgress,
 * then drawSectionDots, draw over the AppCompat bar; a touch reports onTouchDown / onTouchUp;
 * setProgress(x) moves the thumb to the track coordinate x.
 */
public class COUISeekBar extends AppCompatSeekBar {

    /** The listener of the COUI bar, told with the bar itself. */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(COUISeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(COUISeekBar seekBar);

        void onStopTrackingTouch(COUISeekBar seekBar);
    }

    /** What the track, progress and marks are drawn with. */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The thumb's width; the track starts and ends half a thumb inside the padding. */
    protected float thumbWidth = 16 * getResources().getDisplayMetrics().density;
    protected float sidePadding = thumbWidth / 2;
    /** Where the thumb's centre is at progress 0, from the start padding. */
    protected float thumbOffset = thumbWidth / 2;
    /** The share of the track a full bar covers. */
    protected float scale = 1f;
    protected int seekbarActiveColor = 0xFF2AD181;
    protected int seekbarInactiveColor = Color.LTGRAY;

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

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(COUISeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(COUISeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(COUISeekBar.this);
            }
        });
    }

    public int getStart() {
        return getPaddingStart();
    }

    public int getEnd() {
        return getPaddingEnd();
    }

    public int getSeekBarCenterY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    /** The track's length. */
    public int getSeekBarWidth() {
        return (int) (getWidth() - getStart() - getEnd() - 2 * sidePadding);
    }

    /** Marks show in the active colour while the bar takes input. */
    public boolean isSectionActive() {
        return isEnabled();
    }

    /** Moves the thumb to the track coordinate x (before the track: 0, after it: the end). */
    public void setProgress(float x) {
        float start = getStart() + sidePadding;
        float fraction = getSeekBarWidth() > 0 ? (x - start) / getSeekBarWidth() : 0;
        setProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * getMax()));
    }

    /**
     * Drawn after the AppCompat bar's own track, progress and thumb: what a subclass adds over the
     * track from left (the plain bar adds nothing).
     */
    public void drawMarksAndProgress(Canvas canvas, float left) {
    }

    /** Drawn last: a subclass's marks on the track (the plain bar has none). */
    public void drawSectionDots(Canvas canvas) {
    }

    /** A touch comes down on the bar (after the AppCompat bar took it). */
    public void onTouchDown(MotionEvent e) {
    }

    /** The touch leaves the bar (after the AppCompat bar took it). */
    public void onTouchUp(MotionEvent e) {
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMarksAndProgress(canvas, getStart() + sidePadding);
        drawSectionDots(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = super.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onTouchDown(e);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            onTouchUp(e);
        }
        return handled;
    }

    /** The haptic tick while the thumb moves. */
    public void performFeedback() {
        performHapticFeedback(android.view.HapticFeedbackConstants.CLOCK_TICK);
    }
}
