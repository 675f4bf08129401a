package com.qq.reader.talmero.view;

public interface FlipLayout {
    void close();
    boolean isClosable();
    boolean isOpened();
    public interface FlipListener {
    }
    public interface OnFlipListener {
        void onFlipCancel();
        void onFlipFinished();
        void onFlipLeftEnd();
        void onFlipLeftProgress(float arg0);
        void onFlipLeftStart();
        void onFlipMove(float arg0);
        void onFlipRightEnd();
        void onFlipRightProgress(float arg0);
        void onFlipRightStart();
    }
}
