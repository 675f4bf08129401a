package com.qq.reader.bookhandle.module.bookchapter.online;

import android.util.LongSparseArray;

import com.qq.reader.common.mark.OnlineChapter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What checking cached chapters against a new chapter list found: the new list's timestamp, the
 * old chapters whose cached text is no longer valid (by chapter id) and the new list's uuid to
 * chapter id map. Broadcast to the reader, which moves away from a stale chapter.
 */
public class OnlineCacheVerifyResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public long mChapterListTimeStamp;
    public HashMap<String, OnlineChapter> oldNeedDelChapterMap;
    public transient LongSparseArray<Integer> newUUIDSparseArray;
}
