/*
 * Builds a GET request for the reading-page pay style, passing the listener on to the base task.
 */
package com.qq.reader.module.readpage.pay;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class SmallPayConfigTask extends ReaderProtocolJSONTask {
    private static final String TAG = "BelteZoTask";

    public SmallPayConfigTask(long cid, NetTaskListener listener) {
        super(listener);
        mUrl = StringConstants.PAY_STYLE_URL;
        // Example: cid 123 gives SERVER_URL followed by readpage/payStyleV2?bid=123.
        mUrl = StringConstants.SERVER_URL
                + "readpage/payStyleV2?bid=" + cid;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
