package com.qq.reader.module.readpage;

// P3SKEL
public interface OnlinePayPage {
    int getState();
    public interface PayListener {
    }
}
