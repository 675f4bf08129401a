package com.qq.reader.view;

public interface CountDownView {
    void cancelCountDown();
    int post(Runnable runnable);
    void setTimeTextSize(int value0, float value1);
    void setVisibility(int value);
}
