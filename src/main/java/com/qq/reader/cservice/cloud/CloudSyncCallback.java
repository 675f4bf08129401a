package com.qq.reader.cservice.cloud;

import com.qq.reader.common.mark.Mark;

import app.listener.StateListener;
import sync.CloudSyncTask;

/**
 * The cloud shelf's sync manager: actions on the cloud shelf, shelf pulls, reading progress, and the
 * listeners of the callers that asked for a sync. startSync takes the same arguments as addAction
 * plus a full-pull flag.
 */
public interface CloudSyncCallback {
    void addAction(CloudSyncTask task, boolean success, CloudSyncListener listener);

    void doBookshelfAction(String name, Mark mark, long[] ids, StateListener stateListener);

    void syncNow(CloudSyncListener listener);

    void syncReadProgress(long id, int index, int count, long start, long end);

    void startSync(CloudSyncTask task, boolean success, CloudSyncListener listener, boolean notify);

    void registerListener(int state, CloudSyncListener listener);

    void unregisterListener(int status);
}
