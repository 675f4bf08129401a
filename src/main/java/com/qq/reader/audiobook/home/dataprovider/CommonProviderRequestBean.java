package com.qq.reader.audiobook.home.dataprovider;

/**
 * Request of the data of one page node: which page, which tab and which slice of it.
 */
public class CommonProviderRequestBean {
    public String mPageId;
    public int tabType;
    public int sex;
    public int index;
    public int pageSize;
    public int recommendFlag;
}
