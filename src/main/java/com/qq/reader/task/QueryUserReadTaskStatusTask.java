/*
 * Builds a GET request with a JSON content type for money/queryUserReadTaskStatusWithSeconds under
 * MONEY_BASE_URL. The listener is handed to the base task and no parameters are sent.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class QueryUserReadTaskStatusTask extends ReaderProtocolJSONTask
{

    public QueryUserReadTaskStatusTask(NetTaskListener netTaskListener)
    {
        super(netTaskListener);
        mUrl = ReaderUrls.MONEY_BASE_URL + "money/queryUserReadTaskStatusWithSeconds";
    }

    @Override
    public String getContentType()
    {
        return "application/json";
    }

    @Override
    public String getRequestMethod()
    {
        return "GET";
    }
}
