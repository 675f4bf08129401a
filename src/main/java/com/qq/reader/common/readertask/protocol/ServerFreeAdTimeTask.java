/*
 * Queries the money/client/queryUserAdInfo endpoint with no parameters of its own, leaving method,
 * body and response handling to ReaderProtocolJSONTask.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class ServerFreeAdTimeTask extends ReaderProtocolJSONTask {
    public ServerFreeAdTimeTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = ReaderUrls.API_URL + "money/client/queryUserAdInfo";
    }
}
