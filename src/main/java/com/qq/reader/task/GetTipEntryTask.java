/*
 * Builds a GET request with a JSON content type for money/client/queryReadPageWelfareEntry under
 * MONEY_BASE_URL. The listener is handed to the base task.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GetTipEntryTask extends ReaderProtocolJSONTask
{

    public GetTipEntryTask(NetTaskListener netTaskListener)
    {
        super(netTaskListener);
        mUrl = ReaderUrls.MONEY_BASE_URL + "money/client/queryReadPageWelfareEntry";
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
