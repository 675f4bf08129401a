package com.qq.reader.audiobook.home.bean;

import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;

import java.util.List;

/**
 * One page of an audio column: its books, the column id and the next page, "0" after the last.
 */
public class AudioColumnListResponseBean extends BaseProviderResponseBean {
    private String pagestamp;
    private String actionId;
    private List<DataItemBookBean> dataItems;

    public String getPagestamp() {
        return pagestamp;
    }

    public String getActionId() {
        return actionId;
    }

    public List<DataItemBookBean> getDataItemBeanList() {
        return dataItems;
    }
}
