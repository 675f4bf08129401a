package com.qq.reader.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.module.bookstore.qweb.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab row over a ViewPager: one tab per page, titled from its TabInfo (or a view the pager's
 * adapter makes), a line under the selected tab that follows the pages as they slide, and a tap
 * on a tab turns to its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** An adapter that makes each tab's whole view. */
    public interface TabViewProvider {
        View getTabView(int position);
    }

    /** An adapter that may make a tab's view; null keeps the plain title. */
    public interface CustomTabProvider {
        View getCustomTabView(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<TabInfo> tabInfos = new ArrayList<>();
    private ViewPager pager;
    private int tabsPerScreen = 0;
    private int currentPosition = 0;
    private float currentOffset = 0f;
    private int lineHeight;
    private int lineLeftPadding = 0;
    private int lineRightPadding = 0;
    private boolean boldTitle = false;
    private boolean needChangeHeight = false;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lineHeight = dp(2);
        linePaint.setColor(0xFFE8554D);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The tabs' titles; with {@code tabsPerScreen} above 0 each tab takes that share of the
     * strip's width, else as much as its title needs.
     */
    public void setTabInfos(List<TabInfo> infos, int tabsPerScreen) {
        tabInfos.clear();
        if (infos != null) {
            tabInfos.addAll(infos);
        }
        this.tabsPerScreen = tabsPerScreen;
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    /** Left and right insets of the line under the selected tab, in dp. */
    public void setLineRightAndLeftPadding(int left, int right) {
        lineLeftPadding = dp(left);
        lineRightPadding = dp(right);
        invalidate();
    }

    /** Bold titles for the tabs. */
    public void setBoldTitle(boolean bold) {
        boldTitle = bold;
        notifyDataSetChanged();
    }

    /** Taller tabs, for screens whose system font makes the title taller. */
    public void setNeedChangeHeight(boolean needChangeHeight) {
        this.needChangeHeight = needChangeHeight;
        notifyDataSetChanged();
    }

    /** Makes the tabs again from the tab infos (or the pager's pages). */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = !tabInfos.isEmpty() ? tabInfos.size() : adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = null;
            // The page's own tab views only for the pages the adapter has yet: tab infos may be
            // set before the adapter gets its pages.
            if (adapter == null || i >= adapter.getCount()) {
                tab = null;
            } else if (adapter instanceof TabViewProvider) {
                tab = ((TabViewProvider) adapter).getTabView(i);
            } else if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).getCustomTabView(i);
            }
            if (tab == null) {
                TextView title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                title.setTextColor(Color.DKGRAY);
                title.setTypeface(boldTitle ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                CharSequence text = i < tabInfos.size() ? tabInfos.get(i).title
                        : adapter != null ? adapter.getPageTitle(i) : null;
                title.setText(text);
                int padding = dp(12);
                title.setPadding(padding, needChangeHeight ? dp(4) : 0, padding, 0);
                tab = title;
            }
            final int position = i;
            tab.setOnClickListener(v -> {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams params = tabsPerScreen > 0
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, params);
        }
        if (tabsPerScreen > 0) {
            tabsContainer.setWeightSum(Math.max(count, tabsPerScreen));
        }
        updateSelection(pager == null ? 0 : pager.getCurrentItem());
    }

    private void updateSelection(int position) {
        currentPosition = position;
        currentOffset = 0f;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With more tabs than tabsPerScreen the row is wider than the strip, so the weights give
        // each tab its 1/tabsPerScreen share and the strip scrolls.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        tabsContainer.setMinimumWidth(tabsPerScreen > 0 ? width * tabsContainer.getChildCount() / tabsPerScreen : 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (currentOffset > 0f && currentPosition + 1 < tabsContainer.getChildCount()) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        int height = getHeight();
        canvas.drawRect(left + lineLeftPadding, height - lineHeight, right - lineRightPadding, height, linePaint);
    }
}
