package com.qq.reader.bookhandle.module.bookchapter.online;

public class OnlineCacheVerifyResult {
    public long mChapterListTimeStamp;
    public Object newUUIDSparseArray;
    public int oldNeedDelChapterMap;
}
