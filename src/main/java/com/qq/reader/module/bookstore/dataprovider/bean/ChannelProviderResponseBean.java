package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;

import java.util.List;

/**
 * Response of a channel page or of one page of its info stream: the columns to show
 * ("dataItemList"), whether a further page exists, the footer text, and the node and book type
 * the next stream page is asked for.
 */
public class ChannelProviderResponseBean extends BaseProviderResponseBean {

    private List<DataItemBean> dataItemList;
    private boolean hasNext;
    private String footer;
    private String flag;
    private int nodeId;
    private int bookType;
    private DataItemBean floatball;

    public List<DataItemBean> getDataItemBeanList() {
        return dataItemList;
    }

    public void setDataItemBeanList(List<DataItemBean> dataItemList) {
        this.dataItemList = dataItemList;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public String getFooter() {
        return footer;
    }

    public String getFlag() {
        return flag;
    }

    public int getNodeId() {
        return nodeId;
    }

    public int getBookType() {
        return bookType;
    }

    public DataItemBean getFloatball() {
        return floatball;
    }
}
