/*
 * Requests the free-time reward configuration with a GET to its fixed URL. It adds no request body
 * of its own and hands the listener to the base task.
 */
package com.qq.reader.audiobook.task;

import app.api.ApiUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class AudioFreeTimeRewardConfigTask extends ReaderProtocolJSONTask {
    public AudioFreeTimeRewardConfigTask(NetTaskListener listener) {
        super(listener);
        mUrl = ApiUrls.AUDIO_FREE_TIME_REWARD_CONFIG_URL;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
