package com.qq.reader.talmero.view.menu;

import android.app.Dialog;

import com.qq.reader.view.ItemBounds;

/**
 * The reader's menu as the reader page opens and closes it.
 */
public interface ReaderMenu {

    /** A menu item was tapped; true when the tap was handled. */
    interface OnMenuItemClickListener {
        boolean onItemClick(int id);
    }

    /** Where an item sits on screen, for guides that point at it (null when unknown). */
    interface ItemBoundsProvider {
        ItemBounds getItemBounds(int index);
    }

    void show();

    boolean isShowing();

    void dismiss();

    /** The menu's window (null until it is built). */
    Dialog getDialog();

    /** Applies the e-ink screen look when the device has one; returns 1 then, else 0. */
    int updateInkScreenMode();
}
