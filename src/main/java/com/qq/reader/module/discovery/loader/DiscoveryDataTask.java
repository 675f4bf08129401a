/*
 * Builds a GET request to the discovery data endpoint, with a query that carries a first-entry
 * flag and the last pull times of the vote and article lists.
 */
package com.qq.reader.module.discovery.loader;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.tencent.mars.xlog.Log;

public class DiscoveryDataTask extends ReaderProtocolJSONTask {
    public DiscoveryDataTask(boolean isFirstEnter, long lastUpdatevoteListTime, long lastUpdateArticleListTime) {
        buildUrl(isFirstEnter, lastUpdatevoteListTime, lastUpdateArticleListTime);
    }

    private void buildUrl(boolean isFirstEnter, long lastUpdatevoteListTime, long lastUpdateArticleListTime) {
        // For example, true, 0 and 0 give the base URL followed by
        // "?firstenter=1&lastpullvotetime=0&lastpullarticleTime=0".
        mUrl = StringConstants.discoveryDataUrl + "?firstenter=" + (isFirstEnter ? 1 : 0)
                + "&lastpullvotetime=" + lastUpdatevoteListTime + "&lastpullarticleTime=" + lastUpdateArticleListTime;
        Log.d("DiscoveryDataTask", "mUrl " + mUrl);
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

}
