package com.qq.reader.module.readpage;

// P3SKEL
public class ReaderTransitionCallback {
    public com.qq.reader.module.readpage.ReaderDetailManager readerDetailManager;
    public ReaderTransitionCallback(ReaderDetailManager readerDetailManager) {
        this.readerDetailManager = readerDetailManager;
    }
}
