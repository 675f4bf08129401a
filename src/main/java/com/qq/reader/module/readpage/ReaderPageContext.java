package com.qq.reader.module.readpage;

// P3SKEL
public class ReaderPageContext {
    public void refreshPayState() {}
    public void resetLayout() {}
}
