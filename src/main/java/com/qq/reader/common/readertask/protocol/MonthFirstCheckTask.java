/*
 * Builds a JSON protocol task that calls the gear month first-check path on the main server, with
 * no query parameters, and reports to the caller's listener.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class MonthFirstCheckTask extends ReaderProtocolJSONTask {

    public MonthFirstCheckTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = StringConstants.SERVER_URL + "gear/month/first-check";
    }
}
