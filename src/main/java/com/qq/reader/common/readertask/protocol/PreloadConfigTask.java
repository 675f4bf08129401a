/*
 * Builds a JSON protocol task that requests the preloading config for one user by appending the
 * uid, unencoded, as a query parameter on the main server URL.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class PreloadConfigTask extends ReaderProtocolJSONTask {

    private static final String TAG = "GetReddotNotificationTask";

    public PreloadConfigTask(NetTaskListener mListener, String uid) {
        super(mListener);
        this.mUrl = StringConstants.SERVER_URL + "preloading/config?uid=" + uid;
    }
}
