package com.qq.reader.view;

public class FileSizeFormatter {
    public boolean showing;
    public void dismiss() {}
    public boolean isShowing() {
        return showing;
    }
}
