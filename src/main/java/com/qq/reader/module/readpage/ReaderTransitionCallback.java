package com.qq.reader.module.readpage;

public class ReaderTransitionCallback {
    public com.qq.reader.module.readpage.ReaderDetailManager readerDetailManager;
    public ReaderTransitionCallback(ReaderDetailManager readerDetailManager) {
        this.readerDetailManager = readerDetailManager;
    }
}
