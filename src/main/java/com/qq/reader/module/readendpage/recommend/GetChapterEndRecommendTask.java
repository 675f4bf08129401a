/*
 * Builds a package-private JSON task that sends a GET request to the read-stream info endpoint
 * with the book id as the bid query parameter. The id is appended to the URL without encoding.
 */
package com.qq.reader.module.readendpage.recommend;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

class GetChapterEndRecommendTask extends ReaderProtocolJSONTask {

    public GetChapterEndRecommendTask(NetTaskListener listener,String bookId) {
        super(listener);
        this.mUrl = StringConstants.hostUrl + "bookstore/read/stream/info?bid=" + bookId;
    }

    /**
     * Overrides the inherited request method, so this request is always sent as a GET.
     */
    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

}
