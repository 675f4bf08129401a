package com.qq.reader.cservice.cloud;

import com.qq.reader.common.mark.Mark;

import app.listener.StateListener;
import sync.CloudSyncTask;

/**
 * Callbacks raised during a cloud sync task. onResult takes the same arguments as onComplete plus
 * a notify flag.
 */
public interface CloudSyncCallback {
    void onComplete(CloudSyncTask task, boolean success, CloudSyncListener listener);

    void onDownload(String name, Mark mark, long[] ids, StateListener stateListener);

    void onError(CloudSyncListener listener);

    void onProgress(long id, int index, int count, long start, long end);

    void onResult(CloudSyncTask task, boolean success, CloudSyncListener listener, boolean notify);

    void onState(int state, CloudSyncListener listener);

    void onStatus(int status);
}
