package com.qq.reader.view;

/**
 * A dialog of the reading page's menu that the page manages: it can be closed in a given style and
 * tells where its items are, for guides pointing at them.
 */
public interface ManagedDialog extends PopupController {

    /** Where the item at this position is on screen; null when the dialog shows no such item. */
    ItemBounds getItemBounds(int itemPosition);

    /** Closes the dialog; style names how (each dialog may ignore it). */
    void dismiss(int style);
}
