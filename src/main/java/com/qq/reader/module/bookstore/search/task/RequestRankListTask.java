package com.qq.reader.module.bookstore.search.task;

import android.net.Uri;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * The ranks shown on a search tab ({"code":0,"data":[{randId, randName}]}); title is the tab's
 * title.
 */
public class RequestRankListTask extends ReaderProtocolJSONTask {

    public RequestRankListTask(NetTaskListener listener, String title) {
        super(listener);
        mUrl = ReaderUrls.SERVER_HOST + "search/rank/list?title=" + Uri.encode(title == null ? "" : title);
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
