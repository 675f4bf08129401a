/*
 * Builds a JSON protocol task that calls the coupon present first-auto-buy path under the activity
 * server base URL and reports to the given listener.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class FirstAutoBuyTask extends ReaderProtocolJSONTask {

    public FirstAutoBuyTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = StringConstants.ACTIVITY_SERVER_URL + "coupon/present/firstAutoBuy";
    }
}
