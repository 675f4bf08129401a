/*
 * Builds a package-private JSON task that sends a GET request to the host's local-book
 * recommended-book endpoint. It sends no parameters.
 */
package com.qq.reader.module.readendpage.recommend;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 获取推荐书籍
 */
class GetRecommendTask extends ReaderProtocolJSONTask {

    public GetRecommendTask(NetTaskListener l) {
        super(l);
        this.mUrl = StringConstants.hostUrl + "recommend/getLocalBookRecommendBook";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }
}
