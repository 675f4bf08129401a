/*
 * Reports a user's score for a book by appending bid and score to BOOK_SCORE_URL. The float uses
 * Java's default string form, so a score of 4 is sent as 4.0.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class UploadBookUserScoreTask extends ReaderProtocolJSONTask {
    public UploadBookUserScoreTask(long bookId, float score, NetTaskListener l) {
        super(l);
        this.mUrl = ReaderUrls.BOOK_SCORE_URL + "?bid=" + bookId + "&score=" + score;
    }
}
