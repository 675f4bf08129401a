/*
 * Fetches the selected-tag list from a fixed URL, overriding the base task so that the request is
 * sent as GET and requires login.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class QuerySelectedTagTask extends ReaderProtocolJSONTask
{

    public QuerySelectedTagTask(NetTaskListener listener)
    {
        super(listener);
        mUrl = StringConstants.selectedTagUrl;
    }

    @Override
    public String getRequestMethod(){
        return "GET";
    }
    
    @Override
    public boolean isNeedLogin(){
        return true;
    }
}
