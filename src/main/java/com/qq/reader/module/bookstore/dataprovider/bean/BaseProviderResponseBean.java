package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * Base of the responses a BaseDataProvider parses. Only the expiry is common to all of them: each
 * response declares its own code and body, whose types differ.
 */
public class BaseProviderResponseBean extends BaseGsonBean {
    /**
     * Absolute time in milliseconds after which the cached response is stale.
     */
    public long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
