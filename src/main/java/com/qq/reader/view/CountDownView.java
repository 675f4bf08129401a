/*
 * start computes an absolute end time and runs the tick at once. Each tick writes the remaining
 * time and posts itself again a second later, until the time runs out. A non-null listener doubles
 * as the flag that a countdown is still pending. Detaching removes the posted tick, and
 * reattaching restarts it only while a listener is set, so a finished or cancelled countdown is
 * not resumed.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A clock icon with the time left until a deadline, counting down once a second. The deadline is
 * the start time plus the count-down length (both in ms, as AdLogicSetting stores them for the
 * limited-time bonus); when it passes, or is already past when started, the listener's onFinish
 * runs once.
 */
public class CountDownView extends LinearLayout {

    public interface CountDownListener {
        void onFinish();
    }

    private final ImageView iconView;
    private final TextView timeView;
    /**
     * A wall-clock time in ms, compared with System.currentTimeMillis on each tick.
     */
    private long endTime;
    private CountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - System.currentTimeMillis();
            if (left <= 0) {
                timeView.setText(format(0));
                CountDownListener l = listener;
                // The listener is cleared before it is called, so onFinish runs at most once. A
                // start call made from inside onFinish keeps its new listener.
                listener = null;
                if (l != null) {
                    l.onFinish();
                }
                return;
            }
            timeView.setText(format(left));
            postDelayed(this, 1000L);
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        GradientDrawable clock = new GradientDrawable();
        clock.setShape(GradientDrawable.OVAL);
        clock.setColor(0xFFFF6A3D);
        iconView.setImageDrawable(clock);
        // For example, 11 dp at density 2 gives a 22 px icon and a 7 px text margin, since the
        // margin is a third of the icon size.
        int size = (int) (11 * getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size));
        timeView = new TextView(context);
        timeView.setTextColor(0xFFFF6A3D);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = size / 3;
        addView(timeView, params);
    }

    public void setIconSize(int px) {
        // The cast holds because the constructor added the icon with LinearLayout.LayoutParams.
        LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.width = px;
        params.height = px;
        iconView.setLayoutParams(params);
    }

    public void setTimeTextSize(int unit, float size) {
        timeView.setTextSize(unit, size);
    }

    public void start(long startTime, long countDownTime, CountDownListener listener) {
        // Removing any pending tick keeps two tick chains from running at the same time.
        removeCallbacks(tick);
        // For example, a start time of 1,000,000 and a count-down length of 600,000 give an end
        // time of 1,600,000.
        this.endTime = startTime + countDownTime;
        this.listener = listener;
        // Running synchronously shows the time at once; a deadline already past calls onFinish
        // before start returns.
        tick.run();
    }

    public void cancelCountDown() {
        removeCallbacks(tick);
        // The text keeps the last value shown.
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a countdown that has not finished or been cancelled is resumed, with a fresh tick
        // computed from the current time.
        if (listener != null) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }

    /** "mm:ss", or "h:mm:ss" from one hour up. */
    static String format(long millis) {
        // Rounds up to whole seconds: 1 ms shows "00:01", 59,999 ms shows "01:00", and 3,600,000
        // ms shows "1:00:00". Locale.US keeps the digits ASCII.
        long seconds = (millis + 999) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
