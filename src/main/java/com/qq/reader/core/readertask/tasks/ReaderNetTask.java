package com.qq.reader.core.readertask.tasks;

import com.qq.reader.core.readertask.ReaderTask;

/**
 * A task that talks to a URL: runs on the scheduler's network threads.
 */
public abstract class ReaderNetTask extends ReaderTask {

    protected String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
