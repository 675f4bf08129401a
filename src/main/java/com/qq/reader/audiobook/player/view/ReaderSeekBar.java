/*
 * Adds to SeekBar holders for the cache progress and two time strings, and forwards touches to an
 * optional listener. Each touch goes to SeekBar first, so during a move getProgress() already
 * follows the finger; then down reports the x, move reports the progress and x, and up or cancel
 * reports the end.
 */
package com.qq.reader.audiobook.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The player's progress bar: the played part, the buffered part (cache progress) and the played
 * and total times. A touch reports where the finger goes, so the page can show the time there.
 */
public class ReaderSeekBar extends SeekBar {

    /**
     * The x values are the touch position in the bar's own pixels, cut to int.
     */
    public interface TouchProgressListener {
        void onTouchDown(int currentX);

        void onTouchMove(int progress, int currentX);

        void onTouchUp();
    }

    private TouchProgressListener touchProgressListener;
    /**
     * Both times start as "00:00", so the text reads "00:00/00:00" until they are set.
     */
    private String currentTime = "00:00";
    private String totalTime = "00:00";

    public ReaderSeekBar(Context context) {
        super(context);
    }

    public ReaderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxProgress(int max) {
        setMax(max);
    }

    /**
     * Shown as SeekBar's secondary progress, on the same scale as the max set above.
     */
    public void setCacheProgress(int progress) {
        setSecondaryProgress(progress);
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /** The played and total times, "03:20/12:05". */
    public String getTimeText() {
        return currentTime + "/" + totalTime;
    }

    public void setTouchProgressListener(TouchProgressListener listener) {
        this.touchProgressListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // SeekBar moves the thumb first, so the progress read on a move is the new one.
        boolean handled = super.onTouchEvent(event);
        if (touchProgressListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchProgressListener.onTouchDown((int) event.getX());
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchProgressListener.onTouchMove(getProgress(), (int) event.getX());
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture ends like a lift, so the listener hears an end for every
                // touch that ends with either.
                case MotionEvent.ACTION_CANCEL:
                    touchProgressListener.onTouchUp();
                    break;
                default:
                    break;
            }
        }
        // SeekBar's answer is returned unchanged; the listener never changes whether the touch is
        // consumed.
        return handled;
    }
}
