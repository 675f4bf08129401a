/*
 * Builds POST requests for sign-in data. The outer task queries SIGN_INFO_URL with a random query
 * value, and the nested task fetches the gift list under the user-sign base.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GetSignInfoTask extends ReaderProtocolJSONTask
{

    public GetSignInfoTask(NetTaskListener netTaskListener)
    {
        super(netTaskListener);
        // Math.random() is in [0,1) and the int cast truncates, so random runs from 0 to 99999,
        // which varies the URL between calls.
        mUrl = new StringBuffer().append(ReaderUrls.SIGN_INFO_URL + "?").append(
                "random=" + ((int) (100000d * Math.random()))).toString();
    }
    
    @Override
    public String getRequestMethod()
    {
        return "POST";
    }
    
    /**
     * A separate task that shares only the enclosing file. It sends a POST to usersign/giftlist
     * with no extra query.
     */
    public static class GiftQueryTask extends ReaderProtocolJSONTask
    {
        
        public GiftQueryTask(NetTaskListener netTaskListener)
        {
            super(netTaskListener);
            mUrl = new StringBuffer().append(ReaderUrls.USER_SIGN_BASE_URL + "usersign/giftlist").toString();
        }
        
        @Override
        public String getRequestMethod()
        {
            return "POST";
        }
    }
    
}
