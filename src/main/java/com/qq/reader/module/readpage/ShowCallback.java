package com.qq.reader.module.readpage;

// P3SKEL
public interface ShowCallback {
    void onShow();
}
