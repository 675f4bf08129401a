package com.qq.reader.module.readpage;

import android.graphics.drawable.Drawable;

/**
 * Target for a page theme's background, title and text styling.
 */
public interface PageThemeSetter {

    public void setBackgroundDrawable(Drawable dr);

    public void setBackgroundColor(int color);

    public void setTitleColor(int color);

    public void setTextSize(int size);

    public void setTextColor(int color);

}
