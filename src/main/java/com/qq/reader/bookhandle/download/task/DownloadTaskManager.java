package com.qq.reader.bookhandle.download.task;

import com.qq.reader.common.download.DownloadBookTask;

public class DownloadTaskManager {
    public DownloadBookTask findTask;
    public DownloadBookTask findTask(long value) {
        return findTask;
    }
}
