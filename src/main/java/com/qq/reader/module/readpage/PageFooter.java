package com.qq.reader.module.readpage;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

// P3SKEL
public class PageFooter {
    public int almeNiaVisibleType;
    public boolean visibility;
    public Object post;
    public boolean almeNiaStyle;
    public BitmapDrawable background;
    public int backgroundColor;
    public RelativeLayout.LayoutParams layoutParams;
    public Double percent;
    public int type;
    public void draw(Canvas canvas) {}
    public void enterAlmeNiaMode() {}
    public void exitAlmeNiaMode() {}
    public int getAlmeNiaVisibleType() {
        return almeNiaVisibleType;
    }
    public void getLayoutParams() {}
    public boolean getVisibility() {
        return visibility;
    }
    public void hide() {}
    public void onPause() {}
    public Object post(Runnable runnable) {
        return post;
    }
    public void refresh() {}
    public void setAlmeNiaStyle(boolean value) {
        this.almeNiaStyle = value;
    }
    public void setAlmeNiaStyle(int value) {
        this.almeNiaStyle = value;
    }
    public void setAlmeNiaVisibleType(int value) {
        this.almeNiaVisibleType = value;
    }
    public void setBackground(BitmapDrawable bitmapDrawable) {
        this.background = bitmapDrawable;
    }
    public void setBackgroundColor(int value) {
        this.backgroundColor = value;
    }
    public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }
    public void setPercent(Double double0) {
        this.percent = double0;
    }
    public void setType(int value) {
        this.type = value;
    }
    public void setVisibility(int value) {
        this.visibility = value;
    }
    public void show() {}
    public void updateScrollOffset(float value) {}
}
