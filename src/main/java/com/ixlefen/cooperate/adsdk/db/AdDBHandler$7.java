package com.ixlefen.cooperate.adsdk.db;

import com.qq.reader.core.readertask.tasks.ReaderShortTask;

import ads.AdZtBackgroundEnableListener;

import ad.helper.UiThreadUtils;

/**
 * Background task that reads AdDBHandler.isZtAdBackgroundEnabled for one ztAdId, then posts a task
 * to the main thread.
 */
class AdDBHandler$7 extends ReaderShortTask {
    AdZtBackgroundEnableListener ztAdBackgroundEnableListener;
    final long ztAdId;
    final AdDBHandler adDBHandler;

    @Override
    public void run() {
        super.run();
        boolean enabled = AdDBHandler.isZtAdBackgroundEnabled(this.adDBHandler, this.ztAdId);
        // Only the posted task runs on the main thread. The database lookup above runs off it.
        UiThreadUtils.runOnMainThread(new UiThreadUtils.UiTask() {
            @Override
            public void runOnUiThread() {
            }
        });
    }

    public AdDBHandler$7(AdDBHandler adDBHandler, long ztAdId, AdZtBackgroundEnableListener ztAdBackgroundEnableListener) {
        this.adDBHandler = adDBHandler;
        this.ztAdId = ztAdId;
    }
}
