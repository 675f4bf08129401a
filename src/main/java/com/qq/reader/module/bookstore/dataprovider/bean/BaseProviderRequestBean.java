/*
 * Common fields that provider requests inherit: a stat page name, a page id and a two-column feed
 * flag.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.monitor.v1.StatEvent;

public class BaseProviderRequestBean extends BaseGsonBean {
    public StatEvent.StatEventName mStatPageInfo;
    public String mPageId;
    public boolean isTwoColFeed;
}
