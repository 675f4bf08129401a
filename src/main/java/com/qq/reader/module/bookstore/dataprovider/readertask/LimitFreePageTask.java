package com.qq.reader.module.bookstore.dataprovider.readertask;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import app.bookstore.BookstoreUrls;

/**
 * The limited-free page: a JSON array whose first entry's column lists the page's tabs (free now,
 * free next) with their books.
 */
public class LimitFreePageTask extends ReaderProtocolJSONTask {

    public LimitFreePageTask(NetTaskListener listener) {
        super(listener);
        mUrl = BookstoreUrls.limitFreePageUrl;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
