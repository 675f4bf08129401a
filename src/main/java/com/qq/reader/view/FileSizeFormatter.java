package com.qq.reader.view;

// P3SKEL
public class FileSizeFormatter {
    public int dismiss;
    public boolean showing;
    public int dismiss() {
        return dismiss;
    }
    public boolean isShowing() {
        return showing;
    }
}
