package com.qq.reader.module.bookstore.dataprovider;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import app.bookstore.BookstoreUrls;

/**
 * Fetches the books of one rank of a rank card. The answer is a JSON array of nodes; the first
 * node's data holds the rank's books.
 */
public class GetDataByRankIdTask extends ReaderProtocolJSONTask {

    public GetDataByRankIdTask(NetTaskListener listener, long rankId) {
        super(listener);
        mUrl = BookstoreUrls.commonNodeInfoUrl + "rankId=" + rankId;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
