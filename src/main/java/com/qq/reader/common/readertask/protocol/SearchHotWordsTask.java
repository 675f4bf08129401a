package com.qq.reader.common.readertask.protocol;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Fetches a batch of the search page's hot words from the given hot-key url.
 */
public class SearchHotWordsTask extends ReaderProtocolJSONTask {

    public SearchHotWordsTask(NetTaskListener listener, String url) {
        super(listener);
        mUrl = url;
    }
}
