/*
 * Sends a JSON request to the read-time exchange URL, handing the caller's listener to the parent
 * constructor to receive the response.
 */
package com.qq.reader.bookhandle.buy.task;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;

public class ReadTimeExchangeTicket extends ReaderProtocolJSONTask {

    public ReadTimeExchangeTicket(NetTaskListener mListener) {
        super(mListener);
        mUrl = StringConstants.readTimeExchangeUrl;
    }

}
