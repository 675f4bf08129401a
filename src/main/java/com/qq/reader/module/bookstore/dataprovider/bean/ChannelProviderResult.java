/*
 * Envelope of a channel answer: a status code beside the channel body in data, plus the inherited
 * expiry.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

/**
 * A channel response wrapped as {"code": .., "data": {...}}.
 */
public class ChannelProviderResult extends BaseProviderResponseBean {

    private int code;
    private ChannelProviderResponseBean data;

    public int getCode() {
        return code;
    }

    public ChannelProviderResponseBean getData() {
        return data;
    }
}
