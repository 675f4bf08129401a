package com.qq.reader.common.download;

import java.io.Serializable;

/**
 * A file download kept by the download manager: what is fetched from where, its state and when it
 * was created. Serializable so it can travel in a Bundle.
 */
public class DownloadTask implements Serializable {

    protected final long id;
    protected final String name;
    protected final String url;
    protected final long createTime = System.currentTimeMillis();
    protected volatile TaskStateEnum state = TaskStateEnum.Prepared;
    /** Bytes of the whole file (0 while unknown) and bytes fetched so far. */
    protected volatile long size;
    protected volatile long currentSize;

    public DownloadTask(long id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getSize() {
        return size;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setProgress(long currentSize, long size) {
        this.currentSize = currentSize;
        this.size = size;
    }

    public TaskStateEnum getState() {
        return state;
    }

    public void setState(TaskStateEnum state) {
        this.state = state;
    }

    /**
     * True once the file is downloaded, that is while it is installed or being installed.
     */
    public boolean hasFinish() {
        return state == TaskStateEnum.Installing || state == TaskStateEnum.InstallCompleted;
    }
}
