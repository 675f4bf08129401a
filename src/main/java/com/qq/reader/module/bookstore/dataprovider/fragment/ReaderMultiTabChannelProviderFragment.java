package com.qq.reader.module.bookstore.dataprovider.fragment;

public class ReaderMultiTabChannelProviderFragment {
}
