/*
 * Builds a request that checks access to one book by appending the book id to the auth check URL
 * as bid, and leaves listener handling to the parent.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;

public class AuthCheckTask extends ReaderProtocolJSONTask {

    /**
     * @param bid                   书籍的ID
     */
    public AuthCheckTask(long bid, NetTaskListener iReaderTaskListener) {
        super(iReaderTaskListener);
        mUrl = StringConstants.AUTH_CHECK_URL + "bid=" + bid;
    }

}
