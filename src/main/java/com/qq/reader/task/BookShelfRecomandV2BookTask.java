/*
 * Same as the first recommendation task but targets bookshelf/newrecommend. The result of
 * CommonConfig.getWebUserLike() is appended as the sex query parameter, and the listener is handed
 * to the base task.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class BookShelfRecomandV2BookTask extends ReaderProtocolJSONTask {
    public BookShelfRecomandV2BookTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        mUrl = ReaderUrls.HOST_URL + "bookshelf/newrecommend?sex=" + CommonConfig.getWebUserLike();
    }

}
