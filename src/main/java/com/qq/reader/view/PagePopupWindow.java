package com.qq.reader.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qq.reader.module.scroll.ReaderPageScrollContentView;

/**
 * The tip of a tapped element of a page (an image's note): shown under the element, or over it when
 * there is no room below, kept inside the page's text area.
 */
public class PagePopupWindow {
    public final Activity activity;
    public final ReaderPageScrollContentView readerPageScrollContentView;
    public String showStr;
    public int parentWidth;
    public int parentHeight;
    public final Rect baseRect = new Rect();

    public PagePopupWindow(Activity activity, ReaderPageScrollContentView readerPageScrollContentView) {
        this.activity = activity;
        this.readerPageScrollContentView = readerPageScrollContentView;
    }

    /** The size of the page's text area the tip stays in. */
    public void setParentViewDate(int width, int height) {
        this.parentWidth = width;
        this.parentHeight = height;
    }

    /** The tapped element's rect on the page. */
    public void setBaseRect(int left, int top, int right, int bottom) {
        baseRect.set(left, top, right, bottom);
    }

    /** Shows the tip. */
    public void setShowStr(String text) {
        this.showStr = text;
        TextView tipView = new TextView(activity);
        tipView.setText(text);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xCC333333);
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding, padding, padding);
        tipView.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.AT_MOST));
        int width = tipView.getMeasuredWidth();
        int height = tipView.getMeasuredHeight();
        int x = Math.max(0, Math.min(baseRect.centerX() - width / 2, parentWidth - width));
        int y = baseRect.bottom + height <= parentHeight ? baseRect.bottom : Math.max(0, baseRect.top - height);
        PopupWindow popup = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] origin = new int[2];
        readerPageScrollContentView.getLocationOnScreen(origin);
        popup.showAtLocation(readerPageScrollContentView, Gravity.TOP | Gravity.START, origin[0] + x, origin[1] + y);
    }
}
