/*
 * Builds a JSON protocol task by formatting the online chapter URL template with the book id, the
 * fixed values -1 and 0, then beginId and endId, in that order.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class OnlineChapterTask extends ReaderProtocolJSONTask {
    public OnlineChapterTask(NetTaskListener listener, String bid, long beginId, long endId) {
        super(listener);
        this.mUrl = String.format(StringConstants.ONLINE_CHAPTER_URL, bid, -1, 0, beginId, endId);
    }
}
