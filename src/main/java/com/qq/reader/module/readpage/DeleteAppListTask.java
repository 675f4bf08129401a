/*
 * A scheduler task that removes a list of app-download ad beans from the ad database in one call.
 */
package com.qq.reader.module.readpage;

import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.ixlefen.cooperate.adsdk.db.AdDBHandler;

import java.util.List;

class DeleteAppListTask extends ReaderShortTask {
    final LimitTimeAppDownloadAdManager manager;
    final List deleteAppList;

    public DeleteAppListTask(LimitTimeAppDownloadAdManager manager, List deleteAppList) {
        super();
        this.manager = manager;
        this.deleteAppList = deleteAppList;
    }

    @Override
    public void run() {
        // The list reference is read at run time, so changes the caller makes before then affect
        // what is deleted.
        AdDBHandler.getInstance().deleteAppDownloadAdBeans(deleteAppList);
    }
}
