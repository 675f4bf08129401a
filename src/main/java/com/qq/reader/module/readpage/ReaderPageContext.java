package com.qq.reader.module.readpage;

public class ReaderPageContext {
    public void refreshPayState() {}
    public void resetLayout() {}
}
