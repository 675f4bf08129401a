package com.qq.reader.module.bookstore.qnative.activity;

public class NativeBookStoreTwoLevelActivity extends com.qq.reader.activity.ReaderBaseActivity {
}
