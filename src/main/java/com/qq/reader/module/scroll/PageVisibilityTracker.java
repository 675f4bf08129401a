/*
 * Picks which RecyclerView item counts as the current page by measuring how much of each laid-out
 * visible item is on screen, and reports a change of page to a listener. The constructor keeps the
 * layout manager only when it is a LinearLayoutManager and attaches a scroll listener, so every
 * onScrolled callback runs updateCurrentPage through triggerUpdate; refresh runs the same check on
 * demand. currentPosition is the only state carried between checks, and it decides whether a
 * result is new enough to report.
 */
package com.qq.reader.module.scroll;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageVisibilityTracker {
    public RecyclerView recyclerView;
    public PageSelectedListener listener;
    public LinearLayoutManager layoutManager;
    /**
     * Last position reported to the listener; -1 means none yet, so the first check that finds any
     * candidate reports it.
     */
    public int currentPosition = -1;
    public interface PageSelectedListener {
        void onPageSelected(int position, View pageView);
    }

    public PageVisibilityTracker(RecyclerView recyclerView, PageSelectedListener listener) {
        this.recyclerView = recyclerView;
        // Only a LinearLayoutManager gives the first/last visible position lookups used below;
        // with any other manager or a null view, layoutManager stays null and updateCurrentPage
        // returns at once.
        if(recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.listener = listener;
        registerScrollListener();
    }

    /**
     * Returns the on-screen share of the view's area, from 0 to 1; e.g. a 1080x2000 view with a
     * 1080x500 visible rect gives 540000 / 2160000 = 0.25.
     */
    public final float getVisibleRatio(View view) {
        if (view == null) return 0;
        Rect visibleRect = new Rect();
        // 检测是否有任何部分在屏幕可见区域内
        boolean hasVisiblePart = view.getGlobalVisibleRect(visibleRect);
        if (!hasVisiblePart) {
            return 0f;
        }
        int visibleArea = visibleRect.width() * visibleRect.height();
        int totalArea = view.getWidth() * view.getHeight();
        // A view not yet measured has zero area; returning 0 avoids dividing by it.
        if(totalArea <= 0) return 0;
        // 计算可见面积占比
        return (float) visibleArea / totalArea;
    }

    public final void updateCurrentPage() {
        if (layoutManager == null) return;
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        // The finders return -1 (RecyclerView.NO_POSITION) when nothing is laid out, so there is
        // nothing to measure.
        if (firstPosition < 0 || lastPosition < 0) return;

        List<ItemVisibility> candidates = new ArrayList<>();
        for (int position = firstPosition; position <= lastPosition; position++) {
            // A position in the visible range may have no attached view; it is skipped rather than
            // counted as 0.
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                float visibleRatio =  getVisibleRatio(view);
                candidates.add(new ItemVisibility(position, visibleRatio, view));
            }
        }

        if (!candidates.isEmpty()) {
            // Collections.max only replaces its pick on a strictly greater value, so on a tie the
            // lowest position wins; e.g. ratios 0.6 at 4 and 0.6 at 5 select 4.
            ItemVisibility maxItem = Collections.max(candidates,
                    PageVisibilityTracker::compareVisibility
            );
            // Reporting only on a change keeps scroll events within the same page from firing the
            // callback again.
            if (maxItem.position != currentPosition) {
                currentPosition = maxItem.position;
                if (listener != null) {
                    listener.onPageSelected(currentPosition, maxItem.view);
                }
            }
        }
    }
    public final void registerScrollListener() {
        if (recyclerView == null) return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
               PageVisibilityTracker.triggerUpdate(PageVisibilityTracker.this);
            }
        });
    }

    public static void triggerUpdate(PageVisibilityTracker tracker) {
        tracker.updateCurrentPage();
    }

    /**
     * Orders items by visible ratio, ascending, so max picks the most visible one.
     */
    public static int compareVisibility(ItemVisibility a, ItemVisibility b) {
        return Float.compare(a.visibleRatio, b.visibleRatio);
    }
    public static class ItemVisibility {
        public final int position;
        public final float visibleRatio;
        public final View view;

        public ItemVisibility(int position, float ratio, View v) {
            this.position = position;
            this.visibleRatio = ratio;
            this.view = v;
        }
    }
    public void refresh(){
        updateCurrentPage();
    }
    public void update() {}
}
