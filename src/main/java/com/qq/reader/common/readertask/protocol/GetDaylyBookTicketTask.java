/*
 * Builds a JSON protocol task that calls the month-vip ticket-giving path under the main server
 * URL, with no parameters beyond the listener.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GetDaylyBookTicketTask extends ReaderProtocolJSONTask {
    public GetDaylyBookTicketTask(NetTaskListener mListener) {
        super(mListener);
        this.mUrl = StringConstants.SERVER_URL + "month-vip/giveHeyTapTicket";
    }
}
