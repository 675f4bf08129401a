/*
 * A JSON network task that requests the server's book-publish path for one book id, given as the
 * id query parameter.
 */
package com.qq.reader;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;

import app.config6.BookAppConfig;

public class GetBookPublishTask extends ReaderProtocolJSONTask {

    public GetBookPublishTask(NetTaskListener netTaskListener, String bookId) {
        super(netTaskListener);
        // bookId is concatenated as given; a null id becomes the text "null".
        mUrl = ReaderUrls.SERVER_URL + BookAppConfig.BOOK_PUBLISH_PATH + "?id=" + bookId;
    }
}
