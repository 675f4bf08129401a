/*
 * A scheduler task that saves one app-download ad bean through the ad database handler singleton.
 */
package com.qq.reader.module.readpage;

import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.ixlefen.cooperate.adsdk.db.AdDBHandler;
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;

class AdBeanTask extends ReaderShortTask {
    final LimitTimeAppDownloadAdManager manager;
    final AppDownloadAdBean adBean;

    public AdBeanTask(LimitTimeAppDownloadAdManager manager, AppDownloadAdBean adBean) {
        super();
        this.manager = manager;
        this.adBean = adBean;
    }

    @Override
    public void run() {
        // Runs only when the scheduler executes the task; the stored manager reference plays no
        // part in the save.
        AdDBHandler.getInstance().saveAppDownloadAdBean(adBean);
    }
}
