package com.qq.reader.module.readpage.voteview;

import android.view.View;
import layout.ElementList;

public interface VoteViewGroup {
    public interface VoteViewListener {
        void onPageContentChanged(ElementList arg0);
        void onPagePrepare(ElementList arg0);
        void onPageRelease(ElementList arg0);
        void setBrightness(int arg0);
        void setFontColor(int arg0);
        void setPageStyle(int arg0);
        void viewDidInvalidate(View arg0);
    }
}
