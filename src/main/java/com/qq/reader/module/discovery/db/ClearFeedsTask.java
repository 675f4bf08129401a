/*
 * A database task that, when run, deletes every row of the discovery cache table and then closes
 * the shared helper. Failures are logged rather than thrown.
 */
package com.qq.reader.module.discovery.db;

import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.tencent.mars.xlog.Log;

class ClearFeedsTask extends ReaderDBTask {

    final DiscoveryDBManager manager;

    public ClearFeedsTask(DiscoveryDBManager mDiscoveryDBManager) {
        this.manager = mDiscoveryDBManager;
    }

    @Override
    public void run() {
        // Lets the base task do its own setup before the table is touched.
        super.run();
        try {
            // Goes through the static helper, with no where clause, so every cached feed row is
            // removed.
            DiscoveryDBManager.getDbHelper().getWritableDatabase().execSQL("delete from "
                    + "discovery");
        } catch (Exception e) {
            Log.e("DB",
                    "delFindPageCache with exception : "
                            + e.getMessage());
        } finally {
            // Closes the helper even when the delete throws.
            DiscoveryDBManager.getDbHelper().close();
        }
    }

}
