package com.qq.reader.bookhandle.common.readertask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Asks for an online book's intro (title, author, price, version, chapter count). With the time,
 * chapter count and version of the list the app holds, the server can tell whether it changed.
 */
public class QueryBookIntroTask extends ReaderProtocolJSONTask {

    public QueryBookIntroTask(NetTaskListener listener, String bookId) {
        this(listener, parse(bookId), 0, 0, -1);
    }

    public QueryBookIntroTask(NetTaskListener listener, long bookId, long lastUpdateTime, long chapterCount, long version) {
        super(listener);
        mUrl = String.format(StringConstants.bookInfoUrl, String.valueOf(bookId), lastUpdateTime, chapterCount, version);
    }

    private static long parse(String bookId) {
        try {
            return Long.parseLong(bookId.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
