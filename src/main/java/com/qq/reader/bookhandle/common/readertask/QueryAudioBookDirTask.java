package com.qq.reader.bookhandle.common.readertask;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Asks for an audiobook's chapter list by its audio id (adid): {"body": {"code", "chapters"}},
 * kept as it comes as the book's TOC.
 */
public class QueryAudioBookDirTask extends ReaderProtocolJSONTask {

    public QueryAudioBookDirTask(NetTaskListener listener, String adid) {
        super(listener);
        mUrl = String.format(app.audio.url.AudioUrls.mediaIndexUrl, adid);
    }
}
