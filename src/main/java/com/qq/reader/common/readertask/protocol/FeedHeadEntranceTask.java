/*
 * Configures a JSON protocol task whose request URL is the fixed feed head entrance address from
 * StringConstants, with no parameters added.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 首页信息流头部入口
 */
public class FeedHeadEntranceTask extends ReaderProtocolJSONTask {

    public FeedHeadEntranceTask() {
        super();
        mUrl = StringConstants.FEED_HEAD_ENTRANCE_URL;
    }
}
