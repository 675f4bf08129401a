/*
 * Builds a GET request to the activity-links address. The base task carries it out, and the
 * listener handed to super gets the result.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Fetches the activity cards of the "me" page's activity area (result.activityZoneBanner).
 */
public class ActivityAreaNetTask extends ReaderProtocolJSONTask {

    public ActivityAreaNetTask(NetTaskListener listener) {
        super(listener);
        mUrl = StringConstants.actionLinksUrl;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
