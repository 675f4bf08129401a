package com.qq.reader.module.readpage;

import android.graphics.Rect;
import android.view.MotionEvent;

/** The pay page's button as the page draws it: a touch on it is its button code. */
public class OnlinePayPageInfoView {
    /** Where the page drew its button (empty while no pay page shows). */
    public final Rect buyButton = new Rect();
    /** The button's code in the read state's touch handling: 1001 the buy page's, 1002 the login page's. */
    public int button = 1001;
    public int textColor;
    public int getTouchedButton(MotionEvent motionEvent) {
        return buyButton.contains((int) motionEvent.getX(), (int) motionEvent.getY()) ? button : -1;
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
