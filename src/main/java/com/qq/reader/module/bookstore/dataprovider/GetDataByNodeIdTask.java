package com.qq.reader.module.bookstore.dataprovider;

public class GetDataByNodeIdTask {
}
