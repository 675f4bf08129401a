package com.qq.reader.module.bookstore.dataprovider.request;

import android.os.Handler;

/**
 * How ReaderDataLoader loads a provider's data: the handler that receives the result, whether the
 * cached response may be used, and the load type.
 */
public class DetailRequestParams {
    /**
     * 0: load from the network only; any other mode answers from a fresh cached response first.
     */
    public int cacheMode = 1;
    public int loadType;
    public final Handler handler;

    public DetailRequestParams(Handler handler) {
        this.handler = handler;
    }

    public DetailRequestParams setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public DetailRequestParams setLoadType(int loadType) {
        this.loadType = loadType;
        return this;
    }

    /**
     * Same as setLoadType, for callers that build the params in one call.
     */
    public DetailRequestParams build(int loadType) {
        return setLoadType(loadType);
    }

    public Handler getHandler() {
        return handler;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public int getLoadType() {
        return loadType;
    }
}
