/*
 * Points a JSON network task at the queryUserTask path under USER_SIGN_BASE_URL.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class QueryUserTask extends ReaderProtocolJSONTask
{
    public QueryUserTask(NetTaskListener netTaskListener)
    {
        super(netTaskListener);
        // The path is appended with a leading slash directly after USER_SIGN_BASE_URL.
        mUrl = ReaderUrls.USER_SIGN_BASE_URL+"/money/client/v2/queryUserTask";
    }
}
