package com.qq.reader.audiobook.detailpage.bean;

import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;

/**
 * Request of an audio book's detail page.
 */
public class AudioDetailProviderRequestBean extends BaseProviderRequestBean {
    public long mediaBookId;
}
