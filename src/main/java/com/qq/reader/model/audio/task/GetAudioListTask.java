/*
 * Builds a network task that requests a book's audio list, choosing the full-details URL template
 * or the plain one and formatting the book id into it.
 */
package com.qq.reader.model.audio.task;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import app.audio.url.AudioUrls;

public class GetAudioListTask extends ReaderProtocolJSONTask {
    public GetAudioListTask(long bookId, boolean isShowAllAudioDetails, NetTaskListener listener) {
        super(listener);
        if(isShowAllAudioDetails){
            mUrl = String.format(AudioUrls.FULL_AUDIO_LIST_URL, bookId);
        } else {
            mUrl = String.format(AudioUrls.AUDIO_LIST_URL, bookId);
        }
    }
}
