package com.qq.reader.module.readpage;

import android.view.KeyEvent;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;

// P3SKEL
public interface ReaderPageStatus {
    public ReaderPageActivity readerPageActivity;
    public ReaderPageScrollContentView readerPageScrollContentView;
    public com.qq.reader.module.readpage.PageContent pageContent;
    public ReaderPageStatus(ReaderPageActivity readerPageActivity, ReaderPageScrollContentView readerPageScrollContentView, PageContent pageContent) {
        this.readerPageActivity = readerPageActivity;
        this.readerPageScrollContentView = readerPageScrollContentView;
        this.pageContent = pageContent;
    }
    boolean isStarted();
    Object onKeyDown(int value0, KeyEvent keyEvent);
    int refreshHardCoverState();
    Object start();
    Object startReading();
    public interface OnFetchFinishListener {
    }
}
