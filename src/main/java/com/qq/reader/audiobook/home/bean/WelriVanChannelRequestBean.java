package com.qq.reader.audiobook.home.bean;

import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;

/**
 * Request of one page of an audio home channel: the channel number and the page counter.
 */
public class WelriVanChannelRequestBean extends BaseProviderRequestBean {
    public int index = 1;
    public String actionId;
}
