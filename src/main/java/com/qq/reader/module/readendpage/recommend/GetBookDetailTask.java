/*
 * Builds a JSON protocol task whose URL is the book-detail path with the book id appended. On
 * relative-URL channels the host prefix is left out, so the URL stays relative.
 */
package com.qq.reader.module.readendpage.recommend;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GetBookDetailTask extends ReaderProtocolJSONTask {
    public GetBookDetailTask(NetTaskListener mediator, String bookId) {
        super(mediator);
        if (ChannelChecker.isRelativeUrlChannel()) {
            this.mUrl =  StringConstants.bookDetailPath + bookId;
        } else {
            this.mUrl = StringConstants.hostUrl + StringConstants.bookDetailPath + bookId;
        }

    }
}
