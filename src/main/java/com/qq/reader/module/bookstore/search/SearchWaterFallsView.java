/*
 * Lays out tag views in wrapped rows. onMeasure and onLayout walk the children with the same
 * wrapping rule, so the measured height matches where onLayout places the kept rows. createTagView
 * builds each tag as a rounded TextView carrying its TagInfo as the view tag, so one click
 * listener can tell tags apart through getTag.
 */
package com.qq.reader.module.bookstore.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Tags laid out left to right, wrapping onto new rows, at most maxRows rows (tags that do not fit
 * are left out). A tag of type 0 is highlighted.
 */
public class SearchWaterFallsView extends ViewGroup {

    /** One tag: its id, its text and its kind (0: highlighted). */
    public static class TagInfo {
        public String id;
        public String title;
        public int type;
    }

    private int maxRows = Integer.MAX_VALUE;
    /**
     * Space between tags both across and between rows, 8dp converted once in the constructor.
     */
    private final int gap;

    public SearchWaterFallsView(Context context) {
        this(context, null);
    }

    public SearchWaterFallsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = dp(8);
    }

    public void setMaxRaw(int rows) {
        maxRows = rows;
        requestLayout();
    }

    /**
     * A tag's view; textSizeLevel 3 is the card's usual size.
     */
    public View createTagView(int textSizeLevel, TagInfo tag, Context context, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(tag.title);
        // Size in sp is 11 plus the level, so level 3 gives 14sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11 + textSizeLevel);
        view.setSingleLine(true);
        view.setPadding(dp(12), dp(6), dp(12), dp(6));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(14));
        boolean highlighted = tag.type == 0;
        background.setColor(highlighted ? Color.parseColor("#FFF1E8") : Color.parseColor("#F2F2F2"));
        view.setTextColor(highlighted ? Color.parseColor("#F56607") : Color.parseColor("#333333"));
        view.setBackground(background);
        view.setTag(tag);
        view.setOnClickListener(listener);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int rows = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A tag wraps when it would pass the right padding edge, but not when it is first in
            // its row, so a tag wider than the view still gets a row of its own. At width 300 with
            // no padding and a gap of 8, tags 120 wide sit at x 0 and 128; the third would end at
            // 376, so it starts row two.
            if (x + w > width - getPaddingRight() && x > getPaddingLeft()) {
                rows++;
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            // y already points at the unused row's top; taking back the gap leaves it at the last
            // kept row's bottom, and rowHeight is 0 there. With maxRows 0 the first child breaks
            // at once, leaving only the vertical padding.
            if (rows > maxRows) {
                if (rows > 1) {
                    y -= gap;
                }
                break;
            }
            x += w + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // resolveSize keeps the wanted height within the parent's limits; the width is always the
        // full given width.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int rows = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x + w > width - getPaddingRight() && x > getPaddingLeft()) {
                rows++;
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (rows > maxRows) {
                // Tags past maxRows get a zero-size frame so they draw nothing; continue, not
                // break, still gives every later child a frame.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int dp(float value) {
        // 8dp on a 2.75-density screen gives 22 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
