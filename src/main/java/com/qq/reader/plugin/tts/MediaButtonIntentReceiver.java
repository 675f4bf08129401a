/*
 * Pauses playback when Android broadcasts that audio is about to become noisy, such as when
 * headphones are unplugged. The audio player is paused only when it is playing with play state 0,
 * and TTS is paused separately through the facade when TTS mode is on and speaking. Other actions
 * are ignored and exceptions are printed.
 */
package com.qq.reader.plugin.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import audio.player2.AudioPlayer;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    private static final String TAG = "MediaButtonIntentReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if ("android.media.AUDIO_BECOMING_NOISY".equals(action)) {
                AudioPlayer audioPlayer = AudioPlayer.getInstance();
                if (null != audioPlayer && audioPlayer.isPlaying() && audioPlayer.getPlayState() == 0) {
                    audioPlayer.pause();
                }
                if (TtsFacade.myFacade().isTtsMode() && TtsFacade.myFacade().isPlaying()) {
                    TtsFacade.myFacade().callbackPause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
