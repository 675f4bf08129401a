/*
 * Replays an ad display later: when run, passes the stored ad list plus the callback's saved
 * views, flags and default text to ReaderTextPageView.showDownloadAppAd.
 */
package com.qq.reader.module.readpage;

import java.util.ArrayList;

public class AdShowRunnable implements Runnable {
    public final AppDownloadAdCallback parent;
    public final ArrayList list;

    public AdShowRunnable(AppDownloadAdCallback appdownloadadcallback, ArrayList arraylist) {
        parent = appdownloadadcallback;
        list = arraylist;
    }

    @Override
    public void run() {
        ReaderTextPageView.showDownloadAppAd(parent.pageView, list, parent.textView, parent.fallbackView, parent.showFirst, parent.showSecond, parent.defaultText);
    }
}
