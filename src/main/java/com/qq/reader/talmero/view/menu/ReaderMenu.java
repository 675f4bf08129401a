package com.qq.reader.talmero.view.menu;

// P3SKEL
public interface ReaderMenu {
    Object dismiss();
    boolean isShowing();
    void show();
    int updateInkScreenMode();
}
