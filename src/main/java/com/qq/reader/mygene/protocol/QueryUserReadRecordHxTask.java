/*
 * Builds a login-requiring GET request for browsing history, passing a caller-given count in the
 * URL.
 */
package com.qq.reader.mygene.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 获取浏览历史
 */
public class QueryUserReadRecordHxTask extends ReaderProtocolJSONTask {

    public QueryUserReadRecordHxTask(NetTaskListener listener, int maxCount) {
        super(listener);
        // No separator is added: a maxCount of 20 appends the characters 20 directly after the
        // constant's text.
        mUrl = StringConstants.READ_RECORD_HX_URL + maxCount;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

}
