package com.qq.reader.module.bookstore.dataprovider.dataitem;

public class FourCoverBookItem extends app.bookstore.base.BaseDataItem<com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean> {
}
