package com.qq.reader.module.readpage;

// P3SKEL
public class ReaderPageContext {
    public int refreshPayState;
    public Object resetLayout;
    public int refreshPayState() {
        return refreshPayState;
    }
    public Object resetLayout() {
        return resetLayout;
    }
}
