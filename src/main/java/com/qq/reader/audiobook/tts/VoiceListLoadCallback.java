/*
 * Finishes a start that startPlayback had to defer until the voice list was loaded. On success it
 * calls playContent only if loading resolved a current voice, and a failed load is only logged, so
 * playback doesn't begin in either of those cases.
 */
package com.qq.reader.audiobook.tts;

import com.tencent.mars.xlog.Log;

import app.audio.model.ItemBase;
import callback.AudioListCallback;

import java.util.List;

final class VoiceListLoadCallback implements AudioListCallback {

    private final TtsPlayer player;

    VoiceListLoadCallback(TtsPlayer player) {
        this.player = player;
    }

    @Override
    public void onSuccess(List<ItemBase> items) {
        Log.d("TtsPlayer", "voice list loaded, mCurVoiceType: " + player.currentVoiceType);
        if (player.currentVoiceType != null) {
            player.playContent();
        } else {
            Log.e("TtsPlayer", "failed to start, mCurVoiceType still null after loading voice list");
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        Log.e("TtsPlayer", "failed to load voice list, code=" + code + ", msg=" + msg);
    }
}
