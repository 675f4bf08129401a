package com.qq.reader.share;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Fetches the title and intro of the book a share is about (retCode, title, intro).
 */
public class QueryBookIntroTask extends ReaderProtocolJSONTask {

    public QueryBookIntroTask(NetTaskListener listener, String bid) {
        super(listener);
        mUrl = StringConstants.SERVER_URL + "share/bookIntro?bid=" + bid;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
