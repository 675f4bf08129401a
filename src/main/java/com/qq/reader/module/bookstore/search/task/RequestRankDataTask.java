package com.qq.reader.module.bookstore.search.task;

import android.net.Uri;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * One page (from 1) of a rank's books ({unit, books:[...]}); audio asks for the audiobook ranks.
 */
public class RequestRankDataTask extends ReaderProtocolJSONTask {

    public RequestRankDataTask(NetTaskListener listener, boolean audio, String rankId, int page) {
        super(listener);
        mUrl = ReaderUrls.SERVER_HOST + "search/rank/books?rankId=" + Uri.encode(rankId == null ? "" : rankId)
                + "&page=" + page + "&audio=" + (audio ? 1 : 0);
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
