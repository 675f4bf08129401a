package com.qq.reader.view;

// P3SKEL
public class ReaderTipDialog {
    public Object addTip;
    public Object close;
    public Object dismiss2;
    public boolean enabled;
    public Object show;
    public Object addTip(ReadPageTopDialog readPageTopDialog) {
        return addTip;
    }
    public Object close() {
        return close;
    }
    public Object dismiss2() {
        return dismiss2;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public Object show() {
        return show;
    }
}
