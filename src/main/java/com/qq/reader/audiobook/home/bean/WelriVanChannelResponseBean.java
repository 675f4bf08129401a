package com.qq.reader.audiobook.home.bean;

import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;

import java.util.List;

/**
 * One page of an audio home channel. pagestamp is the next page, "0" after the last one; isGift
 * and itemCount describe the channel's listening gift.
 */
public class WelriVanChannelResponseBean extends BaseProviderResponseBean {
    private String pagestamp;
    private int isGift;
    private int itemCount;
    private List<DataItemBean> dataItems;

    public String getPagestamp() {
        return pagestamp;
    }

    public int getIsGift() {
        return isGift;
    }

    public int getItemCount() {
        return itemCount;
    }

    public List<DataItemBean> getDataItemBeanList() {
        return dataItems;
    }
}
