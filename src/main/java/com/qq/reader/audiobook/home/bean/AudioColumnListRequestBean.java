package com.qq.reader.audiobook.home.bean;

import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;

/**
 * Request of one page of an audio column, as the column's "more" link describes it.
 */
public class AudioColumnListRequestBean extends BaseProviderRequestBean {
    public String actionTag;
    public String actionId;
    public String actionFlag;
    public String action;
    public int pagestamp = 1;
}
