package com.qq.reader.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup of choices that drops down under its anchor (filters, folders, chapter ranges).
 * Full-screen popups cover the screen under the anchor; the others wrap their content.
 */
public class PopupSelectorWindowBase extends PopupWindow {

    public PopupSelectorWindowBase(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public boolean isOpened() {
        return isShowing();
    }

    public boolean isPopupShowing() {
        return isShowing();
    }

    public void dismissPopup() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void showBelow(View anchor) {
        showAsDropDown(anchor);
    }

    /** Full screen: match the screen's width and the height under the anchor; else wrap the content. */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
