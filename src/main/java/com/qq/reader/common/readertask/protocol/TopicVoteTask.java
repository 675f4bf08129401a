/*
 * Submits a topic vote by placing topicId in voteId and selectedIds in optionIds of the topic/vote
 * URL. Both are inserted as given, so the caller must pass the option list already formatted.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class TopicVoteTask extends ReaderProtocolJSONTask {
    public TopicVoteTask(NetTaskListener netTaskListener, String topicId, String selectedIds) {
        super(netTaskListener);
        this.mUrl = ReaderUrls.API_URL + "topic/vote?voteId=" + topicId + "&optionIds=" + selectedIds;
    }
}
