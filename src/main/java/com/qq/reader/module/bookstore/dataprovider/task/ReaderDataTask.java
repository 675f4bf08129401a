/*
 * Turns a BaseDataProvider into a ReaderProtocolJSONTask: url and body are read from the provider
 * when the task is built, while method and content type are asked of it on each call.
 */
package com.qq.reader.module.bookstore.dataprovider.task;

import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import app.bookstore.base.BaseDataProvider;

/**
 * The network request of one BaseDataProvider: its url, method, content type and body.
 */
public class ReaderDataTask extends ReaderProtocolJSONTask {

    public final BaseDataProvider provider;

    public ReaderDataTask(BaseDataProvider provider) {
        this.provider = provider;
        mUrl = provider.getUrl();
        mRequest = provider.getPostBody();
    }

    @Override
    public String getRequestMethod() {
        return provider.getHttpMethod();
    }

    @Override
    public String getContentType() {
        return provider.getContentType();
    }

    /**
     * The body is read from the provider again here rather than taken from mRequest.
     */
    @Override
    public String getRequestContent() {
        return provider.getPostBody();
    }
}
