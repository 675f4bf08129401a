package com.qq.reader.view;

public class ReaderTipDialog {
    public boolean enabled;
    public void addTip(ReadPageTopDialog readPageTopDialog) {}
    public void close() {}
    public void dismiss2() {}
    public boolean isEnabled() {
        return enabled;
    }
    public void show() {}
}
