package com.qq.reader.module.bookstore.dataprovider.dataitem;

public class BaseRankV2Style extends app.bookstore.base.BaseDataItem<com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean> {
}
