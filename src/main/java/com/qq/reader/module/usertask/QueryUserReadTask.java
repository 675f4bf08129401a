/*
 * Network task whose only setup is the query-user-read-task URL under BASE_URL; request handling
 * is inherited from ReaderProtocolJSONTask.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class QueryUserReadTask extends ReaderProtocolJSONTask {
    public QueryUserReadTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = StringConstants.BASE_URL + "money/client/v2/queryUserReadTask";
    }
}
