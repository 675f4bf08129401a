package com.qq.reader.view;

// P3SKEL
public class PageTipDialog {
    public boolean canDismissOnBack;
    public boolean canDismissOnBack() {
        return canDismissOnBack;
    }
}
