package com.ixlefen.cooperate.adsdk.db;

import com.qq.reader.core.readertask.tasks.ReaderShortTask;

import ads.AdConfigListener;

import ad.helper.UiThreadUtils;

/**
 * Background task that asks AdDBHandler.hasAdConfigs whether configs exist for the given ad
 * positions, then posts a task to the main thread.
 */
class AdDBHandler$5 extends ReaderShortTask {
    AdConfigListener adConfigListener;
    final long[] adPositions;
    final AdDBHandler adDBHandler;

    @Override
    public void run() {
        super.run();
        boolean result = AdDBHandler.hasAdConfigs(this.adDBHandler, this.adPositions);
        UiThreadUtils.runOnMainThread(new UiThreadUtils.UiTask() {
            @Override
            public void runOnUiThread() {
            }
        });
    }

    public AdDBHandler$5(AdDBHandler adDBHandler, long[] jArr, AdConfigListener adConfigListener) {
        this.adDBHandler = adDBHandler;
        this.adPositions = jArr;
    }
}
