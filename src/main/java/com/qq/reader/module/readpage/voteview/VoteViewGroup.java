/*
 * An empty outer interface nesting VoteViewListener, whose methods report page preparation,
 * content changes and release, along with display settings.
 */
package com.qq.reader.module.readpage.voteview;

import android.view.View;
import layout.ElementList;

public interface VoteViewGroup {
    public interface VoteViewListener {
        void onPageContentChanged(ElementList page);
        void onPagePrepare(ElementList page);
        void onPageRelease(ElementList page);
        void setBrightness(int brightness);
        void setFontColor(int color);
        void setPageStyle(int style);
        void viewDidInvalidate(View view);
    }
}
