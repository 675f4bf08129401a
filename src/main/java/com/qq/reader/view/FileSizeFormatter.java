package com.qq.reader.view;

// P3SKEL
public class FileSizeFormatter {
    public boolean showing;
    public void dismiss() {}
    public boolean isShowing() {
        return showing;
    }
}
