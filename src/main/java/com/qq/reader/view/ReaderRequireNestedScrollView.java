/*
 * Nested scroll parent whose children are stretched 180dp taller than the view while the first
 * child is visible, so the view itself can scroll up to 180dp before inner lists take over. In a
 * nested pre-scroll it first offers the delta to its own parent. It then takes positive dy until
 * the extra 180dp is scrolled away, and negative dy until it is back at 0. A scrolling
 * RecyclerView found inside the content sets the exceptions: when this view cannot scroll further
 * and the list can still move up, the event is left to the list. A new touch also stops the list's
 * fling.
 */
package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.common.utils.CommonUtility;

public class ReaderRequireNestedScrollView extends NestedScrollView {

    /**
     * The first child, set in onFinishInflate. It stays null for a view built without inflation,
     * and then there is no custom child measuring and no extra height.
     */
    public ViewGroup contentView;

    public ReaderRequireNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public ReaderRequireNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderRequireNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 内容可见时额外增加180dp的可滚动高度
    private int getContentViewHeight() {
        // Example: if the view measures 1000px and dip2px(180) returns 540, this gives 1540px
        // while the content is visible, for a 540px scroll range, and 1000px when it is gone.
        int height = getMeasuredHeight();
        if (contentView !=null && contentView.getVisibility() == VISIBLE) {
            height += CommonUtility.dip2px(180.0F);
        }
        return height;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentView = (ViewGroup) getChildAt(0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the incoming specs as its own size without calling super, so NestedScrollView's
        // own measuring is bypassed.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        if(contentView != null){
            // The content is first measured with unlimited height, then measured again in the loop
            // along with every child, at exactly this view's width and the stretched height.
            contentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            for(int i=0; i<getChildCount(); i++){
                getChildAt(i).measure(
                        MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getContentViewHeight(), MeasureSpec.EXACTLY)
                );
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // The enclosing parent gets the first claim. Positive dy is taken here only when that
        // parent consumed nothing.
        boolean hasScrolled = dispatchNestedPreScroll(dx, dy, consumed, null, type);

        if(!hasScrolled && dy > 0) {
            // Positive dy is absorbed only while the extra 180dp has not been fully scrolled away.
            if (getScrollY() < CommonUtility.dip2px(180.0F)) {
                if (!canScrollVertically(1) && findScrollingRecyclerView(contentView) !=null && findScrollingRecyclerView(contentView).canScrollVertically(-1)) {
                    return; // 本身不滚动，而子View处于向上滚动的状态，就视为不消耗这个事件
                }
                scrollBy(0, dy);
                // The whole dy is reported as consumed even if scrollBy moved less near the limit,
                // so the child gets none of that step.
                consumed[1] = dy;
            }
        }

        // Negative dy is handled whether or not the parent consumed, pulling this view back toward
        // 0 before the child scrolls.
        if (dy < 0) {
            if (getScrollY() > 0) {
                if (!canScrollVertically(1) && findScrollingRecyclerView(contentView) !=null && findScrollingRecyclerView(contentView).canScrollVertically(-1)) {
                    return; // 本身不滚动，而子View处于向上滚动的状态，就视为不消耗这个事件
                }
                int oldScrollY = getScrollY();
                scrollBy(0, dy - consumed[1]);
                // Only the distance actually moved is added. Example: scrollY 30, dy -100,
                // consumed 0: scrollBy stops at 0, consumed becomes -30, and the remaining -70
                // goes to the child.
                consumed[1] += getScrollY() - oldScrollY;
            }
        }
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        // Only touch-driven starts are checked; non-touch starts go straight to super.
        if (type == ViewCompat.TYPE_TOUCH) {
            RecyclerView recyclerView = findScrollingRecyclerView(contentView);
            if (recyclerView != null) {
                if (!canScrollVertically(1) && recyclerView.canScrollVertically(-1)) {
                    return super.startNestedScroll(axes, type);
                } else {
                    // Otherwise a new touch halts the list's fling and ends the non-touch nested
                    // scroll, so the fresh gesture starts from a still list.
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                        recyclerView.stopScroll();
                    }
                    onStopNestedScroll(recyclerView, ViewCompat.TYPE_NON_TOUCH);
                }
            }
        }
        return super.startNestedScroll(axes, type);
    }

    /** 递归查找子View中正在滚动的RecyclerView */
    public final RecyclerView findScrollingRecyclerView(ViewGroup viewGroup) {
        // A null input, such as contentView before inflation, gives null.
        if (viewGroup == null) return null;
        // Only the exact RecyclerView class matches, not subclasses. The group passed in at the
        // top is returned in any scroll state, while a match found among its descendants must be
        // non-idle.
        if (viewGroup instanceof RecyclerView && viewGroup.getClass() == RecyclerView.class ) {
            return (RecyclerView) viewGroup;
        }
        for(int i=0; i<viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (!(child instanceof ViewGroup)) continue;
            RecyclerView recyclerView = findScrollingRecyclerView((ViewGroup) child);
            // The search is depth-first and the first non-idle match wins; an idle list lets the
            // search go on to later siblings.
            if (recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return recyclerView;
            }
        }
        return null;
    }
}
