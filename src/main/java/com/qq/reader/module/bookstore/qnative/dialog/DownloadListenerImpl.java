package com.qq.reader.module.bookstore.qnative.dialog;

public class DownloadListenerImpl {
}
