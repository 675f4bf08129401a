package com.qq.reader.tts;

import android.content.Context;

import androidx.annotation.NonNull;

import br.e_2;

import com.ixlefen.tts.basic.platform.voice.VoiceType;

import app.tts.control.g_2;
import app.tts.control.j_2;

import tts.speak.b_2;

/**
 * 提供给外部接口
 */

public interface TtsSDKService extends n.c {

    @Override
    void init(Context context);

    /**
     * The callback receives the basic-resource result once that resource is ready or its download
     * ends.
     */
    void initSDK(final Context context, e_2<com.ixlefen.tts.sdk.a_2> callback);

    void setVoiceDataSource(xq.d_2 voiceSource);

    void setVoiceNotSupportListener(g_2 listener);

    /**
     * onComplete runs only after a successful init, before playback or the voice download begins.
     */
    void start(@NonNull Context context, @NonNull VoiceType voiceType, @NonNull b_2 content, Runnable onComplete);

    void destroyInstance();

    void downloadVoice(VoiceType voiceType, @NonNull e_2<xq.e_2> callback);

    void getVoiceList(@NonNull j_2 callback);

    boolean isVoiceDownloaded(VoiceType voiceType);

    void pause();

    void preload(@NonNull b_2 content);

    /**
     * Downloads tracked voices not yet present; calls made while a preload is running do nothing.
     */
    void preloadVoices();

    void release();

    void reloadSpeed();

    void reloadVoice();

    void resume();

    void setOnPreloadStateListener(com.ixlefen.tts.basic.platform.d_2 listener);

    void setPlayListener(br.c listener);

    void setPlayStateDelegate(br.d_2 delegate);

    void setSpeedDataSource(xq.b_2 speedSource);

    void stop();
}
