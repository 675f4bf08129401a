/*
 * Points a JSON network task at the host's bookshelf/recommend path. The value of
 * CommonConfig.getWebUserLike() is appended as the sex query parameter, and the listener is handed
 * to the base task.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class BookShelfRecomandBookTask extends ReaderProtocolJSONTask {
    public BookShelfRecomandBookTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        mUrl = ReaderUrls.HOST_URL + "bookshelf/recommend?sex=" + CommonConfig.getWebUserLike();
    }

}
