package com.qq.reader.module.bookstore.dataprovider.protocol;

public class NewcomerReceiveCardTask {
}
