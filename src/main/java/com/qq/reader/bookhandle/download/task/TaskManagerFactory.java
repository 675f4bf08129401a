package com.qq.reader.bookhandle.download.task;

import download.DownloadTaskManager;

/**
 * The manager of each kind of download: 1001 the whole-book downloads; null for kinds this build
 * does not download.
 */
public final class TaskManagerFactory {

    public static final int TYPE_BOOK = 1001;

    private TaskManagerFactory() {
    }

    public static Object getManager(int type) {
        return type == TYPE_BOOK ? DownloadTaskManager.getInstance() : null;
    }

    public static Object getTaskManager(int type) {
        return getManager(type);
    }
}
