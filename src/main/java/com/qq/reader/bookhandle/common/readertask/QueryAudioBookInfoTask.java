package com.qq.reader.bookhandle.common.readertask;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import app.audio.url.AudioUrls;

/**
 * Asks for an audiobook's intro: {"code", "body": {intro fields, "adid"}}.
 */
public class QueryAudioBookInfoTask extends ReaderProtocolJSONTask {

    public QueryAudioBookInfoTask(NetTaskListener listener, String bookId) {
        super(listener);
        mUrl = String.format(AudioUrls.mediaInfoUrl, bookId);
    }
}
