/*
 * Builds the page views for a ReaderPageSwitcher: each is a ReaderTextPageView given the switcher
 * in three roles and the AppDownloadAdUnlockManager.
 */
package com.qq.reader.module.readpage;

import config.ExtraKeys;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ReaderTextPageFactory implements ReaderPageSwitcher.PageViewFactory {

    public final Context context;
    public final Activity activity;
    public AppDownloadAdUnlockManager downloadUnlockManager;

    public ReaderTextPageFactory(Context context, Activity activity, AppDownloadAdUnlockManager downloadUnlockManager) {
        this.context = context;
        this.activity = activity;
        this.downloadUnlockManager = downloadUnlockManager;
    }

    @Override
    public View createPageView(ReaderPageSwitcher switcher) {
        ReaderTextPageView pageView = new ReaderTextPageView(context, activity, switcher, switcher, switcher, downloadUnlockManager);
        // Padding adds 14 to pagePadding on left, top and right, e.g. 10 gives 24, while the
        // bottom uses bottomPadding alone.
        pageView.setPadding(ExtraKeys.pagePadding + 14, ExtraKeys.pagePadding + 14, ExtraKeys.pagePadding + 14, ExtraKeys.bottomPadding);
        return pageView;
    }
}
