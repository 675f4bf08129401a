/*
 * Builds a GET request for reading-task rewards with a JSON content type. The elapsed seconds
 * passed in are placed in the query.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GetRewardTask extends ReaderProtocolJSONTask
{

    public GetRewardTask(NetTaskListener netTaskListener, int since_start)
    {
        super(netTaskListener);
        // since_start is sent as targetTimeSeconds, e.g. 300 gives
        // ...drawReadTaskAwardWithSeconds?targetTimeSeconds=300.
        mUrl = new StringBuffer()
                .append(ReaderUrls.MONEY_BASE_URL + "money/drawReadTaskAwardWithSeconds?targetTimeSeconds=").append(since_start).toString();
    }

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
