/*
 * Points a JSON network task at ReaderUrls.TREE_PROGRESS_URL and hands the listener to the base
 * task, with no parameters.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GetTreeProgressTask extends ReaderProtocolJSONTask
{

    public GetTreeProgressTask(NetTaskListener netTaskListener)
    {
        super(netTaskListener);
        mUrl = ReaderUrls.TREE_PROGRESS_URL;
    }

}
