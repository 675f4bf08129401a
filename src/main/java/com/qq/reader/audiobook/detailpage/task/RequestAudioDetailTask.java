/*
 * Requests one audiobook's detail as JSON; the URL is the detail endpoint with the audio id
 * appended, so id 42 gives a URL ending in 42.
 */
package com.qq.reader.audiobook.detailpage.task;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import app.api.ApiUrls;

public class RequestAudioDetailTask extends ReaderProtocolJSONTask {

    public RequestAudioDetailTask(long audioId, NetTaskListener listener) {
        super(listener);
        this.mUrl = ApiUrls.AUDIO_DETAIL_URL + audioId;
    }
}
