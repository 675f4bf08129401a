package com.qq.reader.module.bookstore.dataprovider.dataitem;

public class PromoPairCard extends app.bookstore.base.BaseDataItem<com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean> {
}
