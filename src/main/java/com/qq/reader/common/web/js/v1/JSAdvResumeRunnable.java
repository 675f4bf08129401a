package com.qq.reader.common.web.js.v1;

import com.qq.reader.activity.ReaderBaseActivity;

import ads.AppDownloadProxy;

class JSAdvResumeRunnable implements Runnable {
    AppDownloadProxy appDownloadProxy;
    final JSAdv jsAdv;

    public JSAdvResumeRunnable(JSAdv this$0, AppDownloadProxy appDownloadProxy) {
        jsAdv = this$0;
    }

    @Override
    public void run() {
        ReaderBaseActivity activity = (ReaderBaseActivity)JSAdv.getActivity(jsAdv);
        activity.doOnResumeAction(new ReaderBaseActivity.OnResumeListener(){

            @Override
            public void onResume() {
                // the download proxy is never assigned, so resuming always fails here
                throw new NullPointerException();
            }
            
        });
    }
}
