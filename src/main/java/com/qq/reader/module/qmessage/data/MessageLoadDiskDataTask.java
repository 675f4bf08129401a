package com.qq.reader.module.qmessage.data;

import com.qq.reader.core.readertask.tasks.ReaderDBTask;

import app.callback3.LoadCallback;
import app.message.AccountInfo;
import app.message.MessageFeed;

/**
 * Reads a page (20) of the feed's tab from the message store, older than the feed's timestamp,
 * into the feed's cards.
 */
public class MessageLoadDiskDataTask extends ReaderDBTask {
    private final MessageFeed feed;
    private LoadCallback listener;

    public MessageLoadDiskDataTask(MessageFeed feed) {
        this.feed = feed;
    }

    public void setLoadListener(LoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        try {
            feed.getStore().parseCards(AccountInfo.getInstance().loadMessages(feed.getMode(), feed.getTimestamp(), 20));
        } catch (Exception e) {
            if (listener != null) {
                listener.onLoadFailed(feed);
            }
            return;
        }
        if (listener != null) {
            listener.onLoadSucess(feed);
        }
    }
}
