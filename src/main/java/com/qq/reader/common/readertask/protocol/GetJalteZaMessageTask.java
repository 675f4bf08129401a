/*
 * Builds a JSON protocol task that requests the month-vip book message for the given id, which is
 * passed as the id query parameter on the main server.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GetJalteZaMessageTask extends ReaderProtocolJSONTask {
    public GetJalteZaMessageTask(long id, NetTaskListener mListener) {
        super(mListener);
        this.mUrl = StringConstants.SERVER_URL + "month-vip/book-message?id=" + id;
    }
}
