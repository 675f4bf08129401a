/*
 * Builds a network request that queries the add-to-shelf task status for one book, with the book
 * id appended as the bookId query parameter of the URL.
 */
package com.qq.reader.module.bookshelftask;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * @description:获取 加入书架的状态
 */
public class BookShelfTaskGetTask extends ReaderProtocolJSONTask {
    public BookShelfTaskGetTask(NetTaskListener taskListener, String bookId) {
        super(taskListener);
        mUrl = ReaderUrls.SERVER_URL + "money/client/v2/queryAddShelfTaskStatus?bookId="+bookId;
    }
}
