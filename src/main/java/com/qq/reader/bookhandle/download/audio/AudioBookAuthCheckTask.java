package com.qq.reader.bookhandle.download.audio;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import app.audio.url.AudioUrls;

/**
 * Asks media/auth whether the user may listen to an audio book. For the whole book the answer's
 * code is 1 when it is authorized and 0 for try-listen only; for one chapter a code of 1 also
 * carries the chapter's "url", and a refusal carries the prices to buy it.
 */
public class AudioBookAuthCheckTask extends ReaderProtocolJSONTask {

    public AudioBookAuthCheckTask(long bookId, NetTaskListener listener) {
        super(listener);
        mUrl = String.format(AudioUrls.mediaAuthUrl, bookId);
    }

    public AudioBookAuthCheckTask(long bookId, long chapterId, NetTaskListener listener) {
        this(bookId, listener);
        mUrl = mUrl + "?cid=" + chapterId;
    }
}
