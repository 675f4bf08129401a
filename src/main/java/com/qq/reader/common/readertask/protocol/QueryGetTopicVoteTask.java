/*
 * Builds the request for one topic vote by id; the id is appended without URL encoding, so it must
 * already be URL-safe.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class QueryGetTopicVoteTask extends ReaderProtocolJSONTask {
    public QueryGetTopicVoteTask(NetTaskListener listener, String voteId) {
        super(listener);
        this.mUrl = StringConstants.serviceBaseUrl + "topic/getVote?voteId=" + voteId;
    }
}
