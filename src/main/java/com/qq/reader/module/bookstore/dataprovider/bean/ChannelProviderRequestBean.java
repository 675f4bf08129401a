/*
 * Parameters for a channel provider request, added to the shared page fields; paging defaults to
 * index 0 with 10 items, and categoryId defaults to -1.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

public class ChannelProviderRequestBean extends BaseProviderRequestBean{
    public int index = 0;
    public int num = 10;
    public int channelType;
    public String bookId;
    public String userFree;
    public int type;
    public int actionId;
    public int categoryId = -1;
    public String secondPage;
    public int sex;
    public int recommendFlag;
    public String infoStreamKey;
    public String extra;
}
