package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Agrees with (praises) a book comment: the comment's book, id and comment type (ctype). The
 * answer's code 0 or 1 means the agree is kept.
 */
public class ParaiseTask extends ReaderProtocolJSONTask {

    public ParaiseTask(NetTaskListener listener, long bookId, String commentId, int commentType) {
        super(listener);
        mUrl = ReaderUrls.READER_URL + "nativepage/comment/agree?bid=" + bookId + "&commentid=" + commentId
                + "&ctype=" + commentType;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }
}
