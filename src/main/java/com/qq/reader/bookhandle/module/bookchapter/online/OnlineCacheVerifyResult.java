package com.qq.reader.bookhandle.module.bookchapter.online;

// P3SKEL
public class OnlineCacheVerifyResult {
    public long mChapterListTimeStamp;
    public Object newUUIDSparseArray;
    public int oldNeedDelChapterMap;
}
