/*
 * Builds a JSON protocol task whose URL is the book user score address with the book id appended
 * as the bid query parameter; for example, bid 42 gives ...?bid=42.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 获取用户对书籍的评分
 */
public class GetBookUserScoreTask extends ReaderProtocolJSONTask {

    public GetBookUserScoreTask(long bid, NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = StringConstants.BOOK_USER_SCORE_URL + "?bid=" + bid;
    }
}
