/*
 * Issues a GET to the endpoint that checks for a newer protocol version. This task defines only
 * its URL and request method.
 */
package com.qq.reader.privacy.net;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class PrivacyCheckUpdateTask extends ReaderProtocolJSONTask {

    public PrivacyCheckUpdateTask() {
        mUrl = StringConstants.baseUrl + "/protocol/checkNewVersion";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
