package com.qq.reader.view;

/** A tip over the reader page; while it must be answered, back does not close it. */
public class PageTipDialog extends BaseDialog {
    public boolean canDismissOnBack;

    public boolean canDismissOnBack() {
        return canDismissOnBack;
    }
}
