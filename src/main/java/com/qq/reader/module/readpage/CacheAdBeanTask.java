/*
 * A scheduler task that saves one cached app-download ad bean through the ad database handler.
 */
package com.qq.reader.module.readpage;

import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.ixlefen.cooperate.adsdk.db.AdDBHandler;
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;

class CacheAdBeanTask extends ReaderShortTask {
    final LimitTimeAppDownloadAdManager manager;
    final AppDownloadAdBean cacheAdBean;

    public CacheAdBeanTask(LimitTimeAppDownloadAdManager manager, AppDownloadAdBean cacheAdBean) {
        super();
        this.manager = manager;
        this.cacheAdBean = cacheAdBean;
    }

    @Override
    public void run() {
        // The save happens when the scheduler runs the task, not when it is constructed, so the
        // caller does not wait on the database.
        AdDBHandler.getInstance().saveAppDownloadAdBean(cacheAdBean);
    }
}
