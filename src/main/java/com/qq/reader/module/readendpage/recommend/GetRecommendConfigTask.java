/*
 * Builds a JSON task that sends a GET request to the host's local-book recommend config endpoint.
 * It sends no parameters, so the request depends only on the host constant.
 */
package com.qq.reader.module.readendpage.recommend;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GetRecommendConfigTask extends ReaderProtocolJSONTask {

    public GetRecommendConfigTask(NetTaskListener mediator) {
        super(mediator);
        this.mUrl = StringConstants.hostUrl + "recommend/getLocalBookRecommendConfig";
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
