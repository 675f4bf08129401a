package com.qq.reader.talmero.view;

// P3SKEL
public interface FlipLayout {
    public interface FlipListener {
    }
    public interface OnFlipListener {
        void onFlipCancel();
        void onFlipFinished();
        void onFlipLeftProgress(float arg0);
        void onFlipLeftStart();
        void onFlipRightEnd();
        void onFlipRightProgress(float arg0);
        void onFlipRightStart();
    }
    public interface TapListener {
    }
}
