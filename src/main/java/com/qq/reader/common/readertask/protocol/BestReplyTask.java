package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class BestReplyTask extends ReaderProtocolJSONTask {
    /**
     * 构造函数
     *
     * @param bid 书籍的ID
     * @param replyid 回复的ID
     * @param top 置顶状态
     * @param ctype 操作的类型
     */
    public BestReplyTask(String bid, String replyid, int top, int ctype) {
        // top carries the requested top state. The server can attribute the change only because
        // login is required below.
        mUrl = StringConstants.BEST_REPLY_URL + "bid=" + bid + "&replyid=" + replyid + "&top=" + top + "&ctype=" + ctype;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }
}
