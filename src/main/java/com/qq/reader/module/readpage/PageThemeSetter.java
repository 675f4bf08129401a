package com.qq.reader.module.readpage;

import android.graphics.drawable.Drawable;
import android.view.View;
import layout.ElementList;

/**
 * Target for a page theme's background, title and text styling.
 */
public interface PageThemeSetter {

    public void setBackgroundDrawable(Drawable dr);

    public void setBackgroundColor(int color);

    public void setTitleColor(int color);

    public void setTextSize(int size);

    public void setTextColor(int color);
    default void onPageContentChanged(ElementList arg0) {}
    default void onPagePrepare(ElementList arg0) {}
    default void onPageRelease(ElementList arg0) {}
    void setBrightness(int arg0);
    void setFontColor(int arg0);
    void setPageStyle(int arg0);
    default void viewDidInvalidate(View arg0) {}
}
