package com.qq.reader.bookhandle.module.bookchapter.online;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import bookinfo.BookInfo;

/**
 * What a chapter-list load hands the reader page (message 21000/21011 obj): the book's info, its
 * chapter list, the chapter ad config, and for a batch download its state and chapter files.
 */
public class OnlineChapterOperation {
    public Object adConfig;
    public BookInfo bookInfo;
    public List chapterList;
    public List downloadList;
    public int status;
    public Object getAdConfig() {
        return adConfig;
    }
    public BookInfo getBookInfo() {
        return bookInfo;
    }
    public List getChapterList() {
        return chapterList;
    }
    public List getDownloadList() {
        return downloadList;
    }
    public int getStatus() {
        return status;
    }

    /** The limit-free end ("yyyy-MM-dd HH:mm:ss" in the intro) in ms; 0 when there is none. */
    public long getLimitFreeEndTime() {
        String end = getBookInfo() == null ? null : getBookInfo().getLimitFreeEndTime();
        if (end == null || end.isEmpty()) {
            return 0L;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(end).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }
}
