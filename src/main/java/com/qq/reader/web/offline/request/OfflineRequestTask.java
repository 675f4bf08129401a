package com.qq.reader.web.offline.request;

import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

import java.util.Map;

/**
 * A request an offline page sends through the app ({@code mclient.req/reqGet/reqPost/post}): a GET
 * without a body, a POST with one, with the page's own headers. The tag names it in the answer to
 * the page; shouldCallBack sends the answer to the page, shouldCache keeps it for the page's next
 * request of the same url.
 */
public class OfflineRequestTask extends ReaderProtocolTask {
    private final String body;
    private final String tag;
    private final Map<String, String> headers;
    private boolean shouldCallBack = true;
    private boolean shouldCache = false;

    public OfflineRequestTask(String url, String tag) {
        this(url, null, null, tag);
    }

    public OfflineRequestTask(String url, String body, String tag) {
        this(url, null, body, tag);
    }

    public OfflineRequestTask(String url, Map<String, String> headers, String tag) {
        this(url, headers, null, tag);
    }

    public OfflineRequestTask(String url, Map<String, String> headers, String body, String tag) {
        this.mUrl = url;
        this.headers = headers;
        this.body = body;
        this.tag = tag;
    }

    @Override
    public String getRequestMethod() {
        return body == null ? "GET" : "POST";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getRequestContent() {
        return body;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return headers;
    }

    public String getTag() {
        return tag;
    }

    public boolean isShouldCallBack() {
        return shouldCallBack;
    }

    public void setShouldCallBack(boolean shouldCallBack) {
        this.shouldCallBack = shouldCallBack;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }
}
