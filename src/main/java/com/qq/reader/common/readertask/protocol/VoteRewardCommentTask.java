/*
 * Posts a reward comment for a book comment. The URL carries bid and cid, while voteUrl is wrapped
 * by wrapJsonData into the request body. The request is sent by POST with gzip requested.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class VoteRewardCommentTask extends ReaderProtocolJSONTask {
    public VoteRewardCommentTask(long bookId, String commentId, String voteUrl, NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = ReaderUrls.READER_URL + "reward/comment?bid=" + bookId + "&cid=" + commentId;
        this.mRequest = wrapJsonData(voteUrl);
    }

    public boolean isRequestGzip() {
        return true;
    }

    public String getRequestMethod() {
        return "POST";
    }
}
