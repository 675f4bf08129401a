/*
 * Builds a request that deletes a reply, sending bid, replyid and the ctyp argument as the ctype
 * query parameter, and requires login through isNeedLogin.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 删除回复的网络请求
 */
public class DelReplyTask extends ReaderProtocolJSONTask {
    /**
     * 构造函数
     *
     * @param bid       书籍的ID
     * @param replyid   回复的ID
     * @param ctyp      操作的类型
     */
    public DelReplyTask(String bid, String replyid, int ctyp) {
        mUrl = StringConstants.DEL_REPLY_URL + "bid=" + bid + "&replyid=" + replyid + "&ctype=" + ctyp;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }
}
