package com.qq.reader.module.readpage;

import android.graphics.Rect;
import android.view.MotionEvent;

/** The pay page's buttons as the page draws them: a touch on the buy button is button 1001. */
public class OnlinePayPageInfoView {
    /** Where the page drew its buy button (empty while no pay page shows). */
    public final Rect buyButton = new Rect();
    public int textColor;
    public int getTouchedButton(MotionEvent motionEvent) {
        return buyButton.contains((int) motionEvent.getX(), (int) motionEvent.getY()) ? 1001 : -1;
    }
    public void invalidate() {}
    public boolean isShowing() {
        return !buyButton.isEmpty();
    }
    public void refresh() {}
    public void setTextColor(int value) {
        this.textColor = value;
    }
}
