package com.qq.reader.bookhandle.module.bookchapter.online;

import java.util.List;

public class OnlineChapterOperation {
    public Object adConfig;
    public Object bookInfo;
    public List chapterList;
    public List downloadList;
    public int status;
    public Object getAdConfig() {
        return adConfig;
    }
    public Object getBookInfo() {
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
}
