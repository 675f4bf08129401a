package com.qq.reader.module.readpage;

import android.view.MotionEvent;

public class OnlinePayPageInfoView {
    public int touchedButton;
    public boolean showing;
    public int textColor;
    public int getTouchedButton(MotionEvent motionEvent) {
        return touchedButton;
    }
    public void invalidate() {}
    public boolean isShowing() {
        return showing;
    }
    public void refresh() {}
    public void setTextColor(int value) {
        this.textColor = value;
    }
}
