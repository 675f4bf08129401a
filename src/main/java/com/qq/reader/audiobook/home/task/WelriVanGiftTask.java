/*
 * A protocol JSON task whose request URL is set to the audio home gift endpoint when it is
 * constructed.
 */
package com.qq.reader.audiobook.home.task;

import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import app.api.ApiUrls;

public class WelriVanGiftTask extends ReaderProtocolJSONTask {

    public WelriVanGiftTask() {
        mUrl = ApiUrls.AUDIO_HOME_GIFT_URL;
    }



}
