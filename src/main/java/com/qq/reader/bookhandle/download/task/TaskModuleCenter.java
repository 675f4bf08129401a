package com.qq.reader.bookhandle.download.task;

import download.DownloadTaskManager;

/**
 * Hands out the download task modules by kind: 1001 the whole-book downloads; null for kinds this
 * build does not download.
 */
public class TaskModuleCenter {

    private static final TaskModuleCenter INSTANCE = new TaskModuleCenter();

    public static TaskModuleCenter getInstance() {
        return INSTANCE;
    }

    public DownloadTaskService getTaskModule(int type) {
        return type == TaskManagerFactory.TYPE_BOOK ? DownloadTaskManager.getInstance() : null;
    }
}
