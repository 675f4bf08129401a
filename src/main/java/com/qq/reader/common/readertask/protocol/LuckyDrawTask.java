/*
 * Builds a JSON protocol task that sends a POST to the usersign lottery path on the user sign
 * server; the URL is joined once with a StringBuffer at construction.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 抽奖
 */
public class LuckyDrawTask extends ReaderProtocolJSONTask {

    public LuckyDrawTask(NetTaskListener mListener) {
        super(mListener);
        this.mUrl = new StringBuffer().append(StringConstants.USER_SIGN_SERVER_URL).append("usersign/lottery").toString();
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
