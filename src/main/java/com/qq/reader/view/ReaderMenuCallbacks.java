package com.qq.reader.view;

public interface ReaderMenuCallbacks {
    public interface AnimModeListener {
        void onClick(int value);
    }
    public interface MenuActionListener {
        boolean isAutoReading();
        void onClick(int arg0);
    }
    public interface PageStyleListener {
        void onStyleSelected(int arg0);
        void onPageStyleChanged(int value);
    }
    public interface TextSizeListener {
        void onZoom(float arg0);
        void onZoomEnd();
        void onFontNameClick();
        void onTextSizeChanged(float value);
    }
}
