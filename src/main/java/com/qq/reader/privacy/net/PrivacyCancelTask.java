/*
 * Issues a GET to the protocol cancel endpoint under the shared base URL. It defines no request
 * body or extra parameters.
 */
package com.qq.reader.privacy.net;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class PrivacyCancelTask extends ReaderProtocolJSONTask {

    public PrivacyCancelTask() {
        mUrl = StringConstants.baseUrl + "/protocol/cancel";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
