package com.qq.reader.view;

// P3SKEL
public interface ReaderMenuCallbacks {
    public interface AnimModeListener {
    }
    public interface MenuActionListener {
    }
    public interface PageStyleListener {
    }
    public interface TextSizeListener {
    }
}
