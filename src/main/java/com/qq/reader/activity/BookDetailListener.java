/*
 * Network listener for a book's detail request made from the reader page. When data arrives it
 * asks the page to refresh its info, unless the page is already finishing.
 */
package com.qq.reader.activity;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

/** The book's detail came for the reader page: the page redraws its info with it. */
public class BookDetailListener implements NetTaskListener {
    public com.qq.reader.activity.ReaderPageActivity readerPageActivity;
    public String string;

    public BookDetailListener(ReaderPageActivity readerPageActivity, String string) {
        this.readerPageActivity = readerPageActivity;
        this.string = string;
    }

    @Override
    public void onConnectionRecieveData(ReaderProtocolTask task, String jsonTxt, long receiveLength) {
        if (!readerPageActivity.isFinishing()) {
            // The answer may arrive off the main thread, so the redraw is posted to the page's UI
            // thread.
            readerPageActivity.runOnUiThread(() -> readerPageActivity.refreshPageInfo());
        }
    }

    /**
     * A failed request leaves the page's info as it was.
     */
    @Override
    public void onConnectionError(ReaderProtocolTask task, Exception ex) {
    }
}
