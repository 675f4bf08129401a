/*
 * Defers work until the JSAdv's activity next resumes. run registers an OnResumeListener through
 * ReaderBaseActivity.doOnResumeAction, and that listener throws NullPointerException when called.
 */
package com.qq.reader.common.web.js.v1;

import com.qq.reader.activity.ReaderBaseActivity;

import ads.AppDownloadProxy;

class JSAdvResumeRunnable implements Runnable {
    AppDownloadProxy appDownloadProxy;
    final JSAdv jsAdv;

    public JSAdvResumeRunnable(JSAdv this$0, AppDownloadProxy appDownloadProxy) {
        jsAdv = this$0;
        this.appDownloadProxy = appDownloadProxy;
    }

    @Override
    public void run() {
        // The JSAdv's activity must be a ReaderBaseActivity, otherwise this cast throws
        // ClassCastException.
        ReaderBaseActivity activity = (ReaderBaseActivity)JSAdv.getActivity(jsAdv);
        activity.doOnResumeAction(new ReaderBaseActivity.OnResumeListener(){

            @Override
            public void onResume() {
                // resuming is not carried out here, so it always fails
                throw new NullPointerException();
            }
            
        });
    }
}
