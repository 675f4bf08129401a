/*
 * Scroll view that lets its first child be dragged past the top or bottom and springs it back on
 * release. onFinishInflate captures the child, and onInterceptTouchEvent claims mostly vertical
 * drags. At an edge, onTouchEvent shifts the child's layout by half of each move, saving its
 * bounds once in originalLayout; on up or cancel, it animates the child back to those bounds.
 * lastTouchY and originalLayout carry state between events and are reset when each gesture ends.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class ReboundScrollView extends ReaderScrollView {

    // 实际的参与特效滚动的View,即ScrollView的第一个子View
    public View contentView;
    public Rect originalLayout = new Rect();// 原始位置
    public float lastTouchY; // 最后一次y坐标值
    public int downX;
    public int downY;
    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void initContentView() {
        // The platform overscroll glow is turned off, leaving the drag-and-rebound effect as the
        // only edge feedback.
        setOverScrollMode(OVER_SCROLL_NEVER);
        // With no child, contentView stays null and both touch methods fall back to base behavior.
        if (getChildAt(0) != null) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public void onFinishInflate() {
        initContentView();
        super.onFinishInflate();
    }

    /**
     * 判断是否滚动到顶部或底部
     */
    public final boolean isAtScrollEdge() {
        // offset is the largest scroll position, so scrollY at 0 means top and at offset means
        // bottom; contentView must be non-null.
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return scrollY == 0 || scrollY == offset;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onInterceptTouchEvent(ev);
        } else {
            boolean intercept = false;
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    intercept = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int mx = Math.abs(x - downX);
                    int my = Math.abs(y - downY);
                    // 0x1E is 30 pixels. Example: dx 10, dy 40 intercepts; dx 50, dy 40 does not.
                    if (my > mx && my >= 0x1E) {
                        intercept = true;
                    } else {
                        intercept = false;
                    }
                    break;
                default:
                    intercept = false;
                    break;
            }
            // Base interception still runs for every event, so the scroll view's own drag
            // detection is kept.
            if (intercept || super.onInterceptTouchEvent(ev)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float nowY = ev.getY();
                    // Positive when the finger moves up.
                    int deltaY = (int) (lastTouchY - nowY);
                    if (isAtScrollEdge() && lastTouchY != 0) { // 如果到顶部或底部且不是第一次滑动
                        // Bounds are captured once per gesture, on the first move at an edge, and
                        // cleared on release.
                        if (originalLayout.isEmpty()) {
                            originalLayout.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                        }
                        // Halving gives drag resistance. A finger moving 40 px down gives deltaY
                        // -40, so top and bottom each grow by 20.
                        contentView.layout(contentView.getLeft(), contentView.getTop() - deltaY / 2, contentView.getRight(), contentView.getBottom() - deltaY / 2);
                    }
                    lastTouchY = nowY;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!originalLayout.isEmpty()) {
                        reboundContent();
                        originalLayout.setEmpty();
                    }
                    // lastTouchY is reset at the end of every gesture.
                    lastTouchY = 0;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    public final void reboundContent() {
        // layout below restores the bounds immediately; the 200 ms TranslateAnimation only affects
        // how the child is drawn meanwhile.
        TranslateAnimation ta = new TranslateAnimation(0, 0, contentView.getTop(), originalLayout.top);
        ta.setDuration(200);
        contentView.startAnimation(ta);
        contentView.layout(originalLayout.left, originalLayout.top, originalLayout.right, originalLayout.bottom);
    }

}
