/*
 * Builds the agreereply URL from the book id, reply id and like state as query parameters, with
 * ctype fixed at 15. replyId is concatenated unencoded, so it must already be URL-safe.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class TopicPraiseTask extends ReaderProtocolJSONTask {
    public TopicPraiseTask(NetTaskListener netTaskListener, long bookId, String replyId, int likeState) {
        super(netTaskListener);
        this.mUrl = ReaderUrls.READER_URL + "nativepage/comment/agreereply?bid=" + bookId + "&replyid=" + replyId + "&agree=" + likeState + "&ctype=15";
    }
}
