package com.qq.reader.module.scroll.page;

public enum ReaderPageEnum {
    PAGE_TYPE_CONTENT, // 正文
    PAGE_TYPE_LOADING,
    PAGE_TYPE_BUY, // 购买
    PAGE_TYPE_COPYRIGHT, // 版权
    PAGE_TYPE_ERROR, // 错误页
}
