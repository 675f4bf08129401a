/*
 * Holds a recommendation panel's state: the book id and name, a WeakHandler callback, attached and
 * loading flags, a page interval, and a FrameLayout made in the constructor that getView returns
 * every time. The setters only store values. loadRecommend, onPageChanged and refresh change
 * nothing. The flags and the interval keep their defaults, false and 0, unless the public fields
 * are set directly.
 */
package com.qq.reader.module.readendpage.recommend;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.qq.reader.core.utils.WeakHandler;

public class RecommendView {
    public Context context;
    public int pageInterval;
    public View view;
    public boolean attached;
    public boolean loading;
    public String bookId;
    public String bookName;
    public WeakHandler callback;
    public RecommendView(Context context) {
        this.context = context;
        // the container the recommended books are shown in, a page (or layer) of its own
        this.view = new FrameLayout(context);
    }
    public int getPageInterval() {
        return pageInterval;
    }
    public View getView() {
        return view;
    }
    public boolean isAttached() {
        return attached;
    }
    public boolean isLoading() {
        return loading;
    }
    public void loadRecommend(boolean value0, boolean value1, boolean value2) {}
    public void onPageChanged(int value) {}
    public void refresh(boolean value) {}
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
    public void setCallback(WeakHandler weakHandler) {
        this.callback = weakHandler;
    }
}
