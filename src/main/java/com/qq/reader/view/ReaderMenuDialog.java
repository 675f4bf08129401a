package com.qq.reader.view;

// P3SKEL
public class ReaderMenuDialog {
    public void showDialog() {}
}
