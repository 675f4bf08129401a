package com.qq.reader.module.readpage;

import android.content.Context;
import android.os.Handler;
import com.qq.reader.model.book.entity.book.QRTingBook;

public class CloudSyncManager {
    public Context context;
    public Handler handler;
    public String chapterInfo;
    public CloudSyncManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }
    public void addBook(Object object0) {}
    public void commitBook(Object object0, QRTingBook qRTingBook, Object object2) {}
    public String getChapterInfo() {
        return chapterInfo;
    }
    public void initCloudTag(Object object0, Object object1, Object object2) {}
    public void updateBook(Object object0, QRTingBook qRTingBook, Object object2) {}
}
