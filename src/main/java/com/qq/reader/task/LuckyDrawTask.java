/*
 * Builds a POST request to usersign/lottery under USER_SIGN_BASE_URL. The listener is passed to
 * the base JSON task, and no body or query is added.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class LuckyDrawTask extends ReaderProtocolJSONTask
{

    public LuckyDrawTask(NetTaskListener netTaskListener)
    {
        super(netTaskListener);
        mUrl = new StringBuffer().append(ReaderUrls.USER_SIGN_BASE_URL + "usersign/lottery").toString();
    }
    
    @Override
    public String getRequestMethod()
    {
        return "POST";
    }
    
}
