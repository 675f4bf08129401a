/*
 * Builds a request whose URL comes from formatting CHECK_USER_PAY_TYPE_URL with the given time
 * string; no body or method is overridden.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;

/**
 * 检查用户购买类型
 */
public class CheckUserPayTypeTask extends ReaderProtocolJSONTask {

    public CheckUserPayTypeTask(String time, NetTaskListener iReaderTaskListener) {
        super(iReaderTaskListener);
        mUrl = String.format(StringConstants.CHECK_USER_PAY_TYPE_URL, time);

    }

}
