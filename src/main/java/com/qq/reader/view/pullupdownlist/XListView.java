package com.qq.reader.view.pullupdownlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mars.xlog.Log;

/**
 * A list that loads its next page itself: scrolled to its end while pull-load is on, it shows a
 * loading footer and asks its listener for more (onLoadMore); stopLoadMore ends that,
 * resetFooterState lets it ask again for the page after, and showLoadComplete (setNoMore) says the
 * list has no more pages.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onLoadMore();
    }

    private final LinearLayout footerContainer;
    private View footer;
    private TextView defaultFooter;
    private View bottomSpace;
    private XListViewListener listener;
    private OnScrollListener userScrollListener;
    private boolean pullLoadEnable;
    private boolean loading;
    private boolean complete;
    private boolean showFooter = true;
    private String crashTag = "XListView";

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerContainer = new LinearLayout(context);
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        defaultFooter = new TextView(context);
        defaultFooter.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        defaultFooter.setPadding(pad, pad, pad, pad);
        footer = defaultFooter;
        footerContainer.addView(footer);
        footer.setVisibility(View.GONE);
        addFooterView(footerContainer, null, false);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            complete = false;
        }
        updateFooter();
    }

    /**
     * The next page arrived (or failed): the list may ask again.
     */
    public void stopLoadMore() {
        loading = false;
        updateFooter();
    }

    /**
     * The list has no more pages.
     */
    public void showLoadComplete() {
        loading = false;
        complete = true;
        updateFooter();
    }

    /**
     * A page arrived and more follow: the list asks again when scrolled to its end.
     */
    public void resetFooterState() {
        loading = false;
        complete = false;
        updateFooter();
    }

    public void setNoMore() {
        showLoadComplete();
    }

    /**
     * Asks for the next page now, as a scroll to the end does.
     */
    public void triggerLoadMore() {
        loading = true;
        updateFooter();
        listener.onLoadMore();
    }

    public void setShowFooter(boolean show) {
        showFooter = show;
        updateFooter();
    }

    /**
     * Replaces the loading footer with a view of the screen's own.
     */
    public void setXListFooter(View view) {
        footerContainer.removeView(footer);
        footer = view != null ? view : defaultFooter;
        footerContainer.addView(footer, 0);
        updateFooter();
    }

    /**
     * The colour behind the footer (the loading row and the space under it).
     */
    public void setFootViewBgColor(int color) {
        footerContainer.setBackgroundColor(color);
    }

    /**
     * Leaves height pixels of space under the last row.
     */
    public void setBottomFooterView(int height) {
        if (bottomSpace == null) {
            bottomSpace = new View(getContext());
            footerContainer.addView(bottomSpace);
        }
        bottomSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Names the list in the log when binding a row fails.
     */
    public void setCrashTag(String tag) {
        crashTag = tag;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            Log.printErrStackTrace(crashTag, e, null, null);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (pullLoadEnable && !loading && !complete && listener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && getAdapter() != null
                && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            triggerLoadMore();
        }
    }

    private void updateFooter() {
        boolean visible = showFooter && (pullLoadEnable || complete);
        footer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (footer == defaultFooter) {
            defaultFooter.setText(complete ? "已经到底了" : (loading ? "正在加载…" : "上拉加载更多"));
        } else if (footer instanceof XListViewFooter) {
            ((XListViewFooter) footer).setState(complete ? XListViewFooter.STATE_NO_MORE
                    : (loading ? XListViewFooter.STATE_LOADING : XListViewFooter.STATE_NORMAL));
        }
    }
}
