package com.qq.reader.view;

public class PageTipDialog {
    public boolean canDismissOnBack;
    public boolean canDismissOnBack() {
        return canDismissOnBack;
    }
}
