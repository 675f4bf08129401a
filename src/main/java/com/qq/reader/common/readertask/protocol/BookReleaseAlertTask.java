package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import java.net.URLEncoder;

/**
 * Asks for a book the store lacks (the search's "request a missing book"): its name and author.
 * Only for a logged-in user; the answer is {"code":0} or {"code":..,"errmsg":..}.
 */
public class BookReleaseAlertTask extends ReaderProtocolJSONTask {

    public BookReleaseAlertTask(String bookName, String authorName, NetTaskListener listener) {
        super(listener);
        mUrl = StringConstants.bookBaseUrl + "search/bookwish?bookname=" + URLEncoder.encode(bookName == null ? "" : bookName)
                + "&authorname=" + URLEncoder.encode(authorName == null ? "" : authorName);
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }
}
