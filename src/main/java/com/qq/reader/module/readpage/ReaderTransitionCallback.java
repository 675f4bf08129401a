package com.qq.reader.module.readpage;

import anim.AnimationListener;

/** The end of the detail page's slide out to the top: the detail is hidden. */
public class ReaderTransitionCallback implements AnimationListener {
    public com.qq.reader.module.readpage.ReaderDetailManager readerDetailManager;
    public ReaderTransitionCallback(ReaderDetailManager readerDetailManager) {
        this.readerDetailManager = readerDetailManager;
    }

    @Override
    public void onFinish() {
        readerDetailManager.hideDetail();
    }
}
