package com.qq.reader.audiobook.home.bean;

import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;

/**
 * Request of the audio categories; audioFrom is "vip" when they are opened from the VIP page.
 */
public class NativeBookCategoryProviderRequestBean extends BaseProviderRequestBean {
    private String audioFrom;

    public String getAudioFrom() {
        return audioFrom;
    }

    public void setAudioFrom(String audioFrom) {
        this.audioFrom = audioFrom;
    }
}
