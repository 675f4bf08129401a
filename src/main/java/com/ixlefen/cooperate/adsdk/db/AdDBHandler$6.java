package com.ixlefen.cooperate.adsdk.db;

import com.qq.reader.core.readertask.tasks.ReaderShortTask;

/**
 * Background task that passes a start and end time in milliseconds for one ztAdId to
 * AdDBHandler.updateZtAdTimeRange. It reports nothing back.
 */
class AdDBHandler$6 extends ReaderShortTask {
    final long endTimeMillis;
    final long starTimeMillis;
    final AdDBHandler adDBHandler;
    final long ztAdId;

    @Override
    public void run() {
        super.run();
        AdDBHandler.updateZtAdTimeRange(this.adDBHandler, this.ztAdId, this.starTimeMillis, this.endTimeMillis);
    }

    public AdDBHandler$6(AdDBHandler adDBHandler, long ztAdId, long starTimeMillis, long endTimeMillis) {
        this.adDBHandler = adDBHandler;
        this.ztAdId = ztAdId;
        this.starTimeMillis = starTimeMillis;
        this.endTimeMillis = endTimeMillis;
    }
}
