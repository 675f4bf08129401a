/*
 * Declares the TTS operations offered to other modules: SDK setup with basic resource download,
 * voice listing and download, playback control, preloading of next content and of voices, and
 * hooks for voice, speed, playback and state sources. Extending ComponentInitializer adds
 * init(Context), which is separate from initSDK. The shown implementation leaves init empty, so
 * initSDK or start must run before the sdk-dependent calls take effect.
 */
package com.qq.reader.tts;

import android.content.Context;

import component.ComponentInitializer;

import androidx.annotation.NonNull;

import listener.TtsCallback;
import listener.PlayListener;
import listener.PlayStateListener;
import tts.speak.Result2;
import exception.TTSException;
import com.ixlefen.tts.sdk.DownloadStatus;
import app.tts.control.ToggleState;
import app.tts.control.VoiceSelector;
import app.tts.control.SpeedProvider;
import app.filelog.Logger2;

import com.ixlefen.tts.basic.platform.voice.VoiceType;

import app.tts.control.VoiceFallbackResolver;
import app.tts.control.VoiceCallback;

import tts.speak.SpeakContent;

/**
 * 提供给外部接口
 */

public interface TtsSDKService extends ComponentInitializer {

    @Override
    void init(Context context);

    /**
     * The callback reports whether the basic resource is complete once setup finishes.
     */
    void initSDK(final Context context, TtsCallback<DownloadStatus> callback);

    void setVoiceDataSource(VoiceSelector voiceSource);

    void setVoiceNotSupportListener(VoiceFallbackResolver listener);

    void start(@NonNull Context context, @NonNull VoiceType voiceType, @NonNull SpeakContent content, Runnable onComplete);

    void destroyInstance();

    void downloadVoice(VoiceType voiceType, @NonNull TtsCallback<ToggleState> callback);

    void getVoiceList(@NonNull VoiceCallback callback);

    boolean isVoiceDownloaded(VoiceType voiceType);

    void pause();

    void preload(@NonNull SpeakContent content);

    void preloadVoices();

    void release();

    void reloadSpeed();

    void reloadVoice();

    void resume();

    void setOnPreloadStateListener(com.ixlefen.tts.basic.platform.ContentListener listener);

    void setPlayListener(PlayListener listener);

    void setPlayStateDelegate(PlayStateListener delegate);

    void setSpeedDataSource(SpeedProvider speedSource);

    void stop();
}
