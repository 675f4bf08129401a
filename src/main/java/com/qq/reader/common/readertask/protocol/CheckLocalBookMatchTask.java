/*
 * Builds a GET request to the local book match URL, with the given md5 appended as given as its
 * only query parameter.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;

public class CheckLocalBookMatchTask extends ReaderProtocolJSONTask {
    public CheckLocalBookMatchTask(NetTaskListener taskListener, String md5) {
        super(taskListener);
        mUrl = StringConstants.CHECK_LOCAL_BOOK_MATCH_URL + "?md5=" + md5;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
