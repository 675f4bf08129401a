package com.qq.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * The limited-time welfare countdown: a clock icon and the time left (hh:mm:ss) of a window that
 * began at a start time (uptime millis, as the welfare settings store it) and lasts a given time.
 * It ticks once a second and tells its listener when the window is over.
 */
public class CountDownView extends LinearLayout {

    public interface CountDownListener {
        void onFinish();
    }

    private final ImageView iconView;
    private final TextView timeView;
    private long endTime;
    private CountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.uptimeMillis();
            if (left <= 0) {
                timeView.setText(format(0));
                CountDownListener finished = listener;
                listener = null;
                if (finished != null) {
                    finished.onFinish();
                }
                return;
            }
            timeView.setText(format(left));
            postDelayed(this, Math.min(1000, left));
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
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        icon.setColor(Color.parseColor("#FF6B3D"));
        iconView.setImageDrawable(icon);
        int size = (int) (12 * context.getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size));
        timeView = new TextView(context);
        timeView.setTextColor(Color.parseColor("#FF6B3D"));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = size / 3;
        addView(timeView, textParams);
    }

    /**
     * Counts down to startTime + countDownTime; a window already over finishes at once.
     */
    public void startCountDown(long startTime, long countDownTime, CountDownListener listener) {
        removeCallbacks(tick);
        this.endTime = startTime + countDownTime;
        this.listener = listener;
        tick.run();
    }

    public void cancelCountDown() {
        removeCallbacks(tick);
        listener = null;
    }

    public void setIconSize(int px) {
        LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.width = px;
        params.height = px;
        iconView.setLayoutParams(params);
    }

    public void setTimeTextSize(int unit, float size) {
        timeView.setTextSize(unit, size);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }

    private static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
