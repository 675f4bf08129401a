package com.qq.reader.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The shelf banner's reading-minutes number: autoRaise counts the shown number up by the given
 * amount.
 */
public class GradientBottomAutoRaiseNumView extends TextView {
    private ValueAnimator animator;
    private int target;

    public GradientBottomAutoRaiseNumView(Context context) {
        super(context);
    }

    public GradientBottomAutoRaiseNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts from the number shown (0 if none) to that number plus delta; while a count is running,
     * to the end of that count plus delta.
     */
    public void autoRaise(int delta) {
        int from = 0;
        try {
            from = Integer.parseInt(getText().toString().trim());
        } catch (NumberFormatException e) {
            // nothing shown yet
        }
        int end = from + delta;
        if (animator != null) {
            if (animator.isStarted()) {
                end = target + delta;
            }
            animator.cancel();
        }
        target = end;
        animator = ValueAnimator.ofInt(from, end);
        animator.setDuration(800);
        animator.addUpdateListener(a -> setText(String.valueOf(a.getAnimatedValue())));
        animator.start();
    }
}
