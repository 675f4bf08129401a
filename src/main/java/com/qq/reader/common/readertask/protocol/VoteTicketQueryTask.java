/*
 * Fetches account info from the getAcctInfo endpoint. The task adds no parameters or body, so the
 * inherited defaults decide the method and response handling.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class VoteTicketQueryTask extends ReaderProtocolJSONTask {
    public VoteTicketQueryTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = ReaderUrls.READER_URL + "getAcctInfo";
    }
}
