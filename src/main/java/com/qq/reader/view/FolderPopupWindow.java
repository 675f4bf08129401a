package com.qq.reader.view;

import android.view.View;

/**
 * The drop-down of folders/filters shown under a title bar tab.
 */
public class FolderPopupWindow extends PopupSelectorWindowBase {

    public FolderPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
