package com.qq.reader.module.readpage;

import android.view.KeyEvent;

public interface ReaderPageStatus {
    boolean isStarted();
    boolean onKeyDown(int value0, KeyEvent keyEvent);
    boolean refreshHardCoverState();
    void start();
    void startReading();
}
