package com.qq.reader.module.bookstore.dataprovider.bean;

/**
 * Request of the info stream, node info and "load more" column providers.
 */
public class CommonProviderRequestBean extends BaseProviderRequestBean {
    /**
     * Page index sent as "index"; the stream providers bump it before each further page and set
     * it to -1 to start over.
     */
    public int index = 0;
    public int pageSize;
    public int sex;
    public int tabType;
    public int channelType;
    public boolean loadMore;
    public int recommendFlag;
}
