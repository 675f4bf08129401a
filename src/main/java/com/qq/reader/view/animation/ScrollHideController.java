/*
 * Tracks the first visible row between scroll callbacks: when it changes, the target slides up out
 * of sight for a larger index and back for a smaller one or for row 0. Every scroll event and
 * state change then goes on to the tab view, which also gets the last scroll state, and to each
 * added listener in the order they were added. Instances come only from Builder, which copies its
 * settings once in build().
 */
package com.qq.reader.view.animation;

import android.view.View;
import android.widget.AbsListView;

import com.qq.reader.module.bookstore.search.SearchTabView2;

import java.util.ArrayList;
import java.util.List;

/**
 * A list's scroll listener that slides a view above the list (e.g. the result filter bar) out of
 * sight while the list scrolls down and back while it scrolls up. The target's height decides how
 * far it slides; the tab view and other listeners get every scroll event.
 */
public class ScrollHideController implements AbsListView.OnScrollListener {
    public final int mode;
    public View targetView;
    public int targetHeight;
    public SearchTabView2 tabView;
    public boolean animated;
    public final List<AbsListView.OnScrollListener> listeners = new ArrayList<>();
    /**
     * First visible row at the last change. It starts at 0, so the first scroll that puts row 3 on
     * top hides the target.
     */
    private int lastFirstItem;
    /**
     * Last state from onScrollStateChanged. The tab view's onScroll needs it, because
     * AbsListView's onScroll does not carry it.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    private ScrollHideController(Builder builder) {
        mode = builder.mode;
        targetView = builder.targetView;
        targetHeight = builder.targetHeight;
        tabView = builder.tabView;
        animated = builder.animated;
    }

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        listeners.add(listener);
    }

    /** Brings the target back and forgets the scroll position. */
    public void reset() {
        // With the row reset to 0, the next scroll compares against the top of the list.
        lastFirstItem = 0;
        show(true);
    }

    public void updateTargetHeight(int height) {
        targetHeight = height;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (tabView != null) {
            tabView.onScrollStateChanged(view, scrollState);
        }
        for (AbsListView.OnScrollListener l : listeners) {
            l.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a change of the top row acts, so scrolling inside one row moves nothing. Example: 0
        // to 4 hides (4 > 0), 4 to 2 shows, and any return to 0 shows.
        if (firstVisibleItem != lastFirstItem) {
            show(firstVisibleItem < lastFirstItem || firstVisibleItem == 0);
            lastFirstItem = firstVisibleItem;
        }
        if (tabView != null) {
            tabView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, scrollState);
        }
        for (AbsListView.OnScrollListener l : listeners) {
            l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void show(boolean show) {
        if (targetView == null) {
            return;
        }
        // Hidden means shifted up by the full targetHeight. With a height of 0, hiding has no
        // visible effect.
        float y = show ? 0 : -targetHeight;
        if (animated) {
            // Slides to y over 200 ms. Otherwise the view jumps there at once.
            targetView.animate().translationY(y).setDuration(200).start();
        } else {
            targetView.setTranslationY(y);
        }
    }

    public static class Builder {
        private final int mode;
        private View targetView;
        private int targetHeight;
        private SearchTabView2 tabView;
        /**
         * Slides are animated unless setAnimated(false) is called.
         */
        private boolean animated = true;

        public Builder(int mode) {
            this.mode = mode;
        }

        public Builder setTargetView(View view) {
            targetView = view;
            return this;
        }

        public Builder setTargetHeight(int height) {
            targetHeight = height;
            return this;
        }

        public Builder setTabView(SearchTabView2 view) {
            tabView = view;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public ScrollHideController build() {
            return new ScrollHideController(this);
        }
    }
}
