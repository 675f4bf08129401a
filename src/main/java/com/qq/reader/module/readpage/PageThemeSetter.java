/*
 * Receives visual settings for a reading page (background, title and text colors, text size,
 * brightness, font color and style) plus page lifecycle hooks, which default to doing nothing so
 * implementers override only those they need.
 */
package com.qq.reader.module.readpage;

import android.graphics.drawable.Drawable;
import android.view.View;
import layout.ElementList;

public interface PageThemeSetter {

    public void setBackgroundDrawable(Drawable dr);

    public void setBackgroundColor(int color);

    public void setTitleColor(int color);

    public void setTextSize(int size);

    public void setTextColor(int color);
    default void onPageContentChanged(ElementList page) {}
    default void onPagePrepare(ElementList page) {}
    default void onPageRelease(ElementList page) {}
    void setBrightness(int brightness);
    void setFontColor(int color);
    void setPageStyle(int style);
    default void viewDidInvalidate(View view) {}
}
