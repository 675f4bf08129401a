package com.qq.reader.module.bookstore.dataitem;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;

/**
 * One entry of the limited-free page's answer (a JSON array of them): its column, whose
 * bookColumnsInfos are the page's tabs.
 */
public class LimitFreeDataItem extends BaseGsonBean {
    private DataItemBean data;

    public DataItemBean getData() {
        return data;
    }
}
