/*
 * Builds a JSON protocol task that calls the coop-new-user get-card path under the activity server
 * URL and passes results to the given listener.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 新人领取书卡
 */
public class NewcomerReceiveCardTask extends ReaderProtocolJSONTask {

    public NewcomerReceiveCardTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = StringConstants.ACTIVITY_SERVER_URL + "coop-new-user/get-card";
    }
}
