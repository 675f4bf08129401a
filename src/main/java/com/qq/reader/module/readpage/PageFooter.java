package com.qq.reader.module.readpage;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;
import this::sync[...]Range;

// P3SKEL
public class PageFooter {
    public int almeNiaVisibleType;
    public Object visibility;
    public Object hide;
    public Object onPause;
    public Object post;
    public Object refresh;
    public boolean almeNiaStyle;
    public BitmapDrawable background;
    public int backgroundColor;
    public RelativeLayout.LayoutParams layoutParams;
    public Double percent;
    public int type;
    public Object show;
    public int updateScrollOffset;
    public void draw(Canvas canvas) {}
    public void enterAlmeNiaMode() {}
    public void exitAlmeNiaMode() {}
    public int getAlmeNiaVisibleType() {
        return almeNiaVisibleType;
    }
    public void getLayoutParams() {}
    public Object getVisibility() {
        return visibility;
    }
    public Object hide() {
        return hide;
    }
    public Object onPause() {
        return onPause;
    }
    public Object post(]Range ]Range) {
        return post;
    }
    public Object refresh() {
        return refresh;
    }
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
    public Object show() {
        return show;
    }
    public int updateScrollOffset(float value) {
        return updateScrollOffset;
    }
}
