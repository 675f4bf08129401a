package com.qq.reader.module.readpage;

// P3SKEL
public interface OnlinePayPage {
    boolean getState();
    public interface PayListener {
    }
}
