/*
 * Network task for the recommend-book flow. It appends the page id to the push-book endpoint, and
 * 0 means the normal start page.
 */
package com.qq.reader.common.dialogflow;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GetRecommendBookWork extends ReaderProtocolJSONTask {

    public GetRecommendBookWork(NetTaskListener listener, int pageId) {
        super(listener);
        mUrl = StringConstants.SERVER_URL + "bookstore/getPushBookPage?pageId=" + pageId;
    }
}
