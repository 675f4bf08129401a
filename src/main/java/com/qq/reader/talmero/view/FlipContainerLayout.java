package com.qq.reader.talmero.view;

import android.os.Bundle;
import com.qq.reader.activity.ReaderPageActivity;

// P3SKEL
public interface FlipContainerLayout {
    public ReaderPageActivity readerPageActivity;
    public FlipContainerLayout(ReaderPageActivity readerPageActivity) {
        this.readerPageActivity = readerPageActivity;
    }
    Object flipBack();
    int getCurrentState();
    Bundle openEndPage();
    Object setIsSideFlip(boolean value);
    void setRightSize(int value);
    void setRightViewFilpEnable(boolean value);
    boolean showEndPage();
    public interface ContentViewProvider {
    }
}
