package com.qq.reader.module.qmessage.data;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import app.message.MessageFeed;

/**
 * Asks the server for a page of the feed's tab (mode), older than the feed's timestamp (0 for
 * the newest): {"messages": [...]}.
 */
public class MessageObtainTask extends ReaderProtocolJSONTask {

    public MessageObtainTask(MessageFeed feed) {
        mUrl = ReaderUrls.readerBaseUrl + "nativepage/message/list?mode=" + feed.getMode()
                + "&timestamp=" + feed.getTimestamp();
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
