package com.qq.reader.bookhandle.download.audio;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import app.audio.url.AudioUrls;

/**
 * Asks which chapters of an audio book the user has bought: the answer holds "retCode" and the
 * comma-separated chapter ids in "cids".
 */
public class QueryAudioChapterBuyInfoTask extends ReaderProtocolJSONTask {

    public QueryAudioChapterBuyInfoTask(long bookId, NetTaskListener listener) {
        super(listener);
        mUrl = String.format(AudioUrls.mediaIfBookBuyedUrl, bookId);
    }
}
