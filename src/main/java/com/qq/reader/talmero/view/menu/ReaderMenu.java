package com.qq.reader.talmero.view.menu;

public interface ReaderMenu {
    Object dismiss();
    boolean isShowing();
    void show();
    int updateInkScreenMode();
}
