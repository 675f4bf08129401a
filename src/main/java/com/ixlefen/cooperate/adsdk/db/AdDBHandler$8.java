package com.ixlefen.cooperate.adsdk.db;

import com.qq.reader.core.readertask.tasks.ReaderShortTask;

/**
 * Wraps AdDBHandler.runInBackground in a ReaderShortTask so it can be scheduled.
 */
class AdDBHandler$8 extends ReaderShortTask {
    final AdDBHandler adDBHandler;

    public AdDBHandler$8(AdDBHandler handler) {
        this.adDBHandler = handler;
    }

    @Override
    public void run() {
        super.run();
        this.adDBHandler.runInBackground();
    }
}
