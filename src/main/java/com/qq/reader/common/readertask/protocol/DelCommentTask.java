/*
 * Builds a comment deletion request in which bid, commentid and ctype all travel as query
 * parameters, joined without encoding; method and login handling come from the parent.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 删除评论的网络请求
 */
public class DelCommentTask extends ReaderProtocolJSONTask {

    /**
     * 构造函数
     *
     * @param bid       书籍的ID
     * @param commentid 段评或者评论的ID
     */
    public DelCommentTask(String bid, String commentid, int ctype) {
        this.mUrl = StringConstants.DEL_COMMENT_URL + "bid=" + bid + "&commentid=" + commentid + "&ctype=" + ctype;
    }
}
