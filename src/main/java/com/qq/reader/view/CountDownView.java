package com.qq.reader.view;

// P3SKEL
public interface CountDownView {
    void cancelCountDown();
    int post( );
    void setTimeTextSize(int value0, float value1);
    void setVisibility(int value);
    public interface CountDownListener {
        void onFinish();
    }
}
