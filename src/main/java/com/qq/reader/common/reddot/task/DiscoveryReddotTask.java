package com.qq.reader.common.reddot.task;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Asks which entries of the discovery page have news (their red dots).
 */
public class DiscoveryReddotTask extends ReaderProtocolJSONTask {

    public DiscoveryReddotTask(NetTaskListener listener) {
        super(listener);
        mUrl = StringConstants.SERVER_URL + "discovery/redDot";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
