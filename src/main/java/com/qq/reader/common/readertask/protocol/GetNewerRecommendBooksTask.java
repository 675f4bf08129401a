/*
 * Builds a JSON protocol task that fetches the new-user book page from the bookstore server; it
 * adds no query parameters, so the request depends only on the base URL.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 新用户推荐books
 */
public class GetNewerRecommendBooksTask extends ReaderProtocolJSONTask {
    public GetNewerRecommendBooksTask(NetTaskListener mListener) {
        super(mListener);
        this.mUrl = StringConstants.BOOKSTORE_SERVER_URL + "bookstore/getNewUserBookPage";
    }
}
