/*
 * A GET task that fetches the teenager-mode book list and picks its endpoint once, in the
 * constructor.
 */
package com.qq.reader.common.task;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class TeenagerBookListTask extends ReaderProtocolJSONTask {

    public TeenagerBookListTask(NetTaskListener listener) {
        super(listener);
        // API v1 channels use the versioned path under API_BASE_URL, and all other channels use
        // teenager/books under BOOK_BASE_URL. The choice is fixed when the task is built.
        if (ChannelChecker.isApiV1Channel()) {
            this.mUrl = ReaderUrls.API_BASE_URL + "api/v1/teenager/booklist";
        } else {
            this.mUrl = ReaderUrls.BOOK_BASE_URL + "teenager/books";
        }

    }

    /**
     * 获取请求方式
     */
    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
