package com.qq.reader.module.bookstore.dataprovider.manager;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import app.bookstore.BookstoreUrls;

/**
 * Fetches the channel table of the featured tab (the navigation bar) for the user's preferred
 * sex. The listener gets the table as a JSON array of ChannelTabInfo.
 */
public class ChannelTabInfoTask extends ReaderProtocolJSONTask {

    public ChannelTabInfoTask(NetTaskListener listener) {
        super(listener);
        mUrl = BookstoreUrls.navbarUrl + CommonConfig.getUserPreferMixing();
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
