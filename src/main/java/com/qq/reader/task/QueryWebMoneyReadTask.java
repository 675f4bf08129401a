/*
 * Points a JSON network task at money/client/v2/queryUserTask on HOST_URL and passes the listener
 * to the base task.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class QueryWebMoneyReadTask  extends ReaderProtocolJSONTask {
    public QueryWebMoneyReadTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        mUrl = ReaderUrls.HOST_URL + "money/client/v2/queryUserTask";

    }

}
