package com.qq.reader.audiobook.player.task;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import app.api.ApiUrls;

/**
 * The recommendation column under the player for a book; source type 2 for an audio book, 1 for
 * a text book read aloud.
 */
public class AudioPlayRecommendTask extends ReaderProtocolJSONTask {

    public AudioPlayRecommendTask(long bookId, int sourceType, NetTaskListener listener) {
        super(listener);
        this.mUrl = ApiUrls.AUDIO_PLAY_RECOMMEND_URL + "?bid=" + bookId + "&sourceType=" + sourceType;
    }
}
