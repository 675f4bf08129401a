/*
 * A FrameLayout that slides its content left to reveal a right view, and back again.
 * onInterceptTouchEvent stores the down point and takes over a mostly horizontal move past the
 * touch slop in the allowed direction, if canStartFlip agrees. onTouchEvent then moves both views
 * by translation. On release it settles with open or close, depending on whether more than half
 * the flip width was dragged. open and close set the state and call the listener's start, end and
 * finished callbacks.
 */
package com.qq.reader.talmero.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可以左右翻开的容器：内容在上层，手指向左拖动时把右侧的页面（比如书末页）拉出来，松手过半就翻开，
 * 否则弹回。
 */
public class FlipLayout extends FrameLayout {

    /** 停在内容页 */
    public static final int STATE_CLOSED = 101;
    /** 右侧页面已翻开 */
    public static final int STATE_OPENED = 102;

    public interface OnFlipListener {
        void onFlipCancel();

        void onFlipFinished();

        void onFlipLeftEnd();

        void onFlipLeftProgress(float progress);

        void onFlipLeftStart();

        void onFlipMove(float distance);

        void onFlipRightEnd();

        void onFlipRightProgress(float progress);

        void onFlipRightStart();
    }

    /**
     * 点按是否交给内容处理；返回 false 时这次点按被翻页容器吃掉。
     */
    public interface TapListener {
        boolean canHandleTap();
    }

    public OnFlipListener flipListener;
    public TapListener tapListener;
    public View contentView;
    public View rightView;
    public int rightSize;
    /**
     * It only ever holds STATE_CLOSED or STATE_OPENED.
     */
    public int state = STATE_CLOSED;
    public boolean rightFlipEnabled = true;
    /**
     * Set once a drag is claimed; while it is set, onTouchEvent moves the views instead of the
     * default handling.
     */
    public boolean dragging;
    public float downX;
    public float downY;
    /**
     * The system's scaled slop, used both to start a drag and to tell a tap from a move.
     */
    public final int touchSlop;

    public FlipLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFlipListener(OnFlipListener listener) {
        this.flipListener = listener;
    }

    public void setOnTapListener(TapListener listener) {
        this.tapListener = listener;
    }

    public int getCurrentState() {
        return state;
    }

    public boolean isOpened() {
        return state == STATE_OPENED;
    }

    /**
     * 右侧页面不许翻出时，翻开了也要合上。
     */
    public boolean isClosable() {
        // True when the page is open while right flips are turned off, so it should be closed.
        return isOpened() && !rightFlipEnabled;
    }

    public boolean canStartFlip() {
        return rightFlipEnabled && rightView != null;
    }

    /**
     * 翻开右侧页面：内容移出屏幕。
     */
    public void open() {
        if (rightView == null) {
            return;
        }
        if (flipListener != null) {
            flipListener.onFlipLeftStart();
        }
        rightView.setVisibility(VISIBLE);
        // An offset of minus the flip width moves the content fully off to the left and brings the
        // right view to x 0.
        setOffset(-getFlipWidth());
        state = STATE_OPENED;
        if (flipListener != null) {
            flipListener.onFlipLeftEnd();
            flipListener.onFlipFinished();
        }
    }

    /**
     * 合上：回到内容页。
     */
    public void close() {
        if (flipListener != null) {
            flipListener.onFlipRightStart();
        }
        setOffset(0);
        if (rightView != null) {
            rightView.setVisibility(GONE);
        }
        state = STATE_CLOSED;
        if (flipListener != null) {
            flipListener.onFlipRightEnd();
            flipListener.onFlipFinished();
        }
    }

    public int getFlipWidth() {
        // With rightSize 0 and a width of 1080, the flip spans 1080 pixels.
        return rightSize > 0 ? rightSize : getWidth();
    }

    /**
     * offset 为负表示内容向左移开，右侧页面跟着进来。
     */
    public void setOffset(float offset) {
        if (contentView != null) {
            contentView.setTranslationX(offset);
        }
        if (rightView != null) {
            // The right view sits one flip width to the right of the content. At offset 0 it is
            // just off the right edge; at minus the width it is at 0.
            rightView.setTranslationX(getFlipWidth() + offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A left drag is only possible from closed and a right drag only from opened, each
                // past the slop.
                boolean toLeft = state == STATE_CLOSED && dx < -touchSlop;
                boolean toRight = state == STATE_OPENED && dx > touchSlop;
                // The move must be more horizontal than vertical, so that vertical scrolling in
                // the content is not taken over.
                if ((toLeft || toRight) && Math.abs(dx) > Math.abs(dy) && canStartFlip()) {
                    dragging = true;
                    if (rightView != null) {
                        // Shown now so that it slides in during the drag, not only after open.
                        rightView.setVisibility(VISIBLE);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is swallowed when tapListener refuses it and the finger stayed within the
                // slop. Intercepting sends the child a cancel instead of the up.
                if (tapListener != null && !tapListener.canHandleTap()
                        && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that did not start a drag get the default FrameLayout handling.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float width = getFlipWidth();
        float base = state == STATE_OPENED ? -width : 0;
        // Example with a width of 1000: when opened, a 300 move right gives -700; when closed, a
        // 1300 move left is clamped to -1000; any move right while closed stays at 0.
        float offset = Math.max(-width, Math.min(0, base + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(offset);
                if (flipListener != null) {
                    flipListener.onFlipMove(offset);
                    if (state == STATE_CLOSED) {
                        // Progress runs from 0 to 1 in the drag's direction: a closed drag at -250
                        // gives 0.25, and an opened drag at -700 gives 0.3.
                        flipListener.onFlipLeftProgress(-offset / width);
                    } else {
                        flipListener.onFlipRightProgress(1 + offset / width);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // 过半就翻过去，不到一半弹回原来的状态。
                if (-offset > width / 2) {
                    open();
                } else if (state == STATE_OPENED || -offset > 0) {
                    if (state == STATE_CLOSED && flipListener != null) {
                        flipListener.onFlipCancel();
                    }
                    close();
                }
                return true;
            default:
                return true;
        }
    }
}
