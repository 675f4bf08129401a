/*
 * Drags and animates this view's own vertical translation between an opened offset, a closed
 * offset and, when exit is supported, an exit offset near the bottom. Once a vertical move passes
 * the touch slop while the first child cannot scroll up, touches are intercepted. onTouchEvent
 * then follows the finger within the allowed range, and lifting or cancelling calls settle, which
 * picks the nearest state. Every change of translation goes through moveTo, so the listener hears
 * each offset and progress.
 */
package com.qq.reader.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A sheet that slides up and down over the page: opened at the min offset, closed (pulled down)
 * at the max offset, and, where exit is supported, pushed down until only its top
 * {@code exitOffset} pixels show. It can be dragged by its top and settles at the nearest state;
 * a listener hears the offset, the progress from opened (0) to closed (1) and each new state.
 */
public class PullScrollLayout extends FrameLayout {

    public enum Status {
        OPENED, CLOSED, EXIT
    }

    public interface ScrollChangedListener {
        void onOffsetChanged(int offset);

        void onProgressChanged(float progress);

        void onStatusChanged(Status status);
    }

    private int minOffset = 0;
    private int maxOffset = 0;
    private int exitOffset = 0;
    private boolean supportExit = false;
    private Status currentStatus = Status.OPENED;
    private ScrollChangedListener listener;
    private ValueAnimator animator;
    /**
     * Vertical distance in pixels the finger must travel before the gesture is taken from the
     * children.
     */
    private final int touchSlop;
    private float downY;
    /**
     * Translation at the down event; a move places the sheet at downOffset plus the finger's raw
     * travel, e.g. down at y 500 with translation 100, finger at 620 gives 220 before clamping.
     */
    private float downOffset;
    private boolean dragging;

    public PullScrollLayout(Context context) {
        this(context, null);
    }

    public PullScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    /** How much of the sheet still shows once it exits. */
    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean supportExit) {
        this.supportExit = supportExit;
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        this.listener = listener;
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public void setToOpen() {
        scrollToOffset(minOffset, Status.OPENED);
    }

    /** Pulls the sheet down to its closed place. */
    public void close() {
        scrollToOffset(maxOffset, Status.CLOSED);
    }

    /** Pushes the sheet down to its exit place; only where exit is supported. */
    public void setToExit() {
        if (supportExit) {
            scrollToOffset(exitTarget(), Status.EXIT);
        }
    }

    private int exitTarget() {
        // Before layout getHeight is 0, so the display height is used instead.
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // With height 2000 and exitOffset 300 the target is 1700, unless maxOffset is larger (say
        // 1800), so the exit place never sits above the closed one.
        return Math.max(maxOffset, height - exitOffset);
    }

    private void scrollToOffset(int target, Status status) {
        // Cancelling the running animation keeps two animators from setting the translation at
        // once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(getTranslationY(), target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> moveTo((float) a.getAnimatedValue()));
        animator.start();
        // The state is stored and reported as the animation starts, not when it ends; OPENED is
        // reported again even when already opened, other states only when they change.
        if (currentStatus != status) {
            currentStatus = status;
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        } else if (listener != null && status == Status.OPENED) {
            listener.onStatusChanged(status);
        }
    }

    private void moveTo(float offset) {
        setTranslationY(offset);
        if (listener != null) {
            listener.onOffsetChanged((int) offset);
            int range = maxOffset - minOffset;
            // With minOffset 0 and maxOffset 1000, offset 250 gives 0.25; offsets past the closed
            // place, such as the exit place, clamp to 1, and an empty or inverted range gives 0.
            listener.onProgressChanged(range <= 0 ? 0f : Math.max(0f, Math.min(1f, (offset - minOffset) / range)));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                downOffset = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw Y is used because the view's own translation moves as it is dragged; while
                // the first child can still scroll toward its top, the gesture is left to it.
                if (Math.abs(ev.getRawY() - downY) > touchSlop && !canChildScrollUp()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once set, dragging stays true until the next down or up, so the rest of the gesture goes
        // to onTouchEvent.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    private boolean canChildScrollUp() {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                downOffset = getTranslationY();
                // Claiming the down keeps the following moves coming here when no child took the
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                float bottom = supportExit ? exitTarget() : maxOffset;
                // The finger's position is clamped between the opened place and the lowest allowed
                // place, the exit place only when exit is supported.
                moveTo(Math.max(minOffset, Math.min(bottom, downOffset + ev.getRawY() - downY)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Goes to the state nearest the sheet's place. */
    private void settle() {
        float offset = getTranslationY();
        float toOpen = Math.abs(offset - minOffset);
        float toClosed = Math.abs(offset - maxOffset);
        float toExit = supportExit ? Math.abs(offset - exitTarget()) : Float.MAX_VALUE;
        // Ties go to opened, and exit wins only when strictly nearer than closed; e.g. min 0, max
        // 1000, exit 1700 at offset 1400 gives distances 1400, 400, 300, so exit.
        if (toOpen <= toClosed && toOpen <= toExit) {
            setToOpen();
        } else if (toExit < toClosed) {
            setToExit();
        } else {
            close();
        }
    }
}
