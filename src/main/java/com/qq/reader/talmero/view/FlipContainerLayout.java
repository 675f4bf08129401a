package com.qq.reader.talmero.view;

public interface FlipContainerLayout {
    void flipBack();
    boolean getCurrentState();
    void openEndPage();
    void setFlipListener(FlipLayout.FlipListener flipListener);
    void setIsSideFlip(boolean value);
    void setRightSize(int value);
    void setRightView(Object object0);
    void setRightViewFilpEnable(boolean value);
    void showEndPage();
}
