package com.qq.reader.audiobook.home.bean;

import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;

/**
 * Request of the books recommended beside one audio book.
 */
public class AudioDetailRecommendListRequestBean extends BaseProviderRequestBean {
    public String adid;
}
