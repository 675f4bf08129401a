package com.qq.reader.module.bookstore.qnative.storage.task;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * The hot comments of a book (its detail page's comment card), answered as a BookCommentResp.
 */
public class QueryHotBookTask extends ReaderProtocolJSONTask {

    public QueryHotBookTask(String bookId) {
        mUrl = StringConstants.COMMENT_SERVER_URL + "nativepage/comment/hot?bid=" + bookId;
    }
}
