package com.qq.reader.module.readday;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Asks whether the push reading task of a book is done: data.status 1 when it is.
 */
public class PushReaderTask extends ReaderProtocolJSONTask {
    public PushReaderTask(String bookId) {
        super();
        this.mUrl = StringConstants.BASE_URL + "api/v1/motivate/pushReadStatus?bookId=" + bookId;
    }
}
