package com.qq.reader.onlineread;

import com.qq.reader.core.utils.WeakHandler;

/**
 * A screen that online-book tasks (deleting shelf books on the cloud) report to: results go to its
 * handler, and it hears when a task starts, finishes or is cancelled.
 */
public interface OnlineReadCallback extends MarkView {
    WeakHandler getHandler();

    void onTaskStart();

    void onTaskFinish();

    void onTaskCancel();
}
