package com.coui.appcompat.poplist;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code PopupListItem} (not served by any public registry):
 * one entry of a pop-up list, with a title, an optional icon, enabled, checkable and checked.
 */
public class PopupListItem {

    private Drawable icon;
    private String title;
    private boolean enable;
    private boolean checkable;
    private boolean checked;

    public PopupListItem(String title, boolean enable) {
        this(null, title, enable);
    }

    public PopupListItem(Drawable icon, String title, boolean enable) {
        this.icon = icon;
        this.title = title;
        this.enable = enable;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
