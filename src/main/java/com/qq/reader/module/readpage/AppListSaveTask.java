/*
 * A scheduler task that saves a whole list of app-download ad beans in one database handler call
 * when run.
 */
package com.qq.reader.module.readpage;

import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.ixlefen.cooperate.adsdk.db.AdDBHandler;

import java.util.List;

class AppListSaveTask extends ReaderShortTask {
    final LimitTimeAppDownloadAdManager manager;
    final List list;

    public AppListSaveTask(LimitTimeAppDownloadAdManager manager, List list) {
        super();
        this.manager = manager;
        this.list = list;
    }

    @Override
    public void run() {
        // The list is read at run time, so changes the caller makes before then are saved too.
        AdDBHandler.getInstance().saveAppDownloadAdBeans(list);
    }
}
