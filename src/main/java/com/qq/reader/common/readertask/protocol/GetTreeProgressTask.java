/*
 * Builds a JSON protocol task whose URL is the fixed book tree progress address from
 * StringConstants and reports results to the given listener.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GetTreeProgressTask extends ReaderProtocolJSONTask {
    public GetTreeProgressTask(NetTaskListener listener) {
        super(listener);
        this.mUrl = StringConstants.bookTreeProgressUrl;
    }
}
