/*
 * Points a JSON network task at money/client/v2/punchCard on HOST_URL and hands the listener to
 * the base task.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class PunchCardTask extends ReaderProtocolJSONTask
{

    public PunchCardTask(NetTaskListener netTaskListener)
    {
        super(netTaskListener);
        mUrl = ReaderUrls.HOST_URL + "money/client/v2/punchCard";
    }
}
