package com.qq.reader.bookhandle.module.bookchapter.online;

// P3SKEL
public class OnlineCacheVerifyResult {
    public int mChapterListTimeStamp;
    public Object newUUIDSparseArray;
    public int oldNeedDelChapterMap;
}
