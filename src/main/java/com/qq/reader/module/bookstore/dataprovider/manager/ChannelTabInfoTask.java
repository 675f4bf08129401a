package com.qq.reader.module.bookstore.dataprovider.manager;

public class ChannelTabInfoTask {
}
