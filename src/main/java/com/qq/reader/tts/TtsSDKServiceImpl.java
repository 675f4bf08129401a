package com.qq.reader.tts;

import android.content.Context;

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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixlefen.tts.basic.platform.voice.VoiceType;

import app.tts.control.VoiceFallbackResolver;
import app.tts.control.VoiceCallback;

import tts.speak.SpeakContent;

/**
 * Found through this ARouter path. Every method forwards to the TtsSdkManager singleton.
 */
@Route(path = "/tts/TtsSDKServiceImp")
public class TtsSDKServiceImpl implements TtsSDKService {
    /**
     * Captured once at construction. After destroyInstance this still points at the old manager,
     * while getInstance returns a new one.
     */
    public final TtsSdkManager sdkManager = TtsSdkManager.getInstance();

    /**
     * Does nothing; SDK setup happens in initSDK or start.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void destroyInstance() {
        sdkManager.destroyInstance();
    }

    @Override
    public void downloadVoice(
            VoiceType voiceType,
            @NonNull TtsCallback<ToggleState> callback
    ) {
        sdkManager.downloadVoice(voiceType, callback);
    }

    @Override
    public void getVoiceList(@NonNull VoiceCallback callback) {
        sdkManager.getVoiceList(callback);
    }

    @Override
    public void initSDK(Context context, TtsCallback<DownloadStatus> callback) {
        // Reuses an existing SDK object; the callback gets the basic-resource result.
        sdkManager.initSDK(context,callback);
    }

    @Override
    public void setVoiceDataSource(VoiceSelector voiceSource) {
        sdkManager.setVoiceDataSource(voiceSource);
    }

    @Override
    public void setVoiceNotSupportListener(VoiceFallbackResolver listener) {
        sdkManager.setVoiceNotSupportListener(listener);
    }

    @Override
    public void start(@NonNull Context context, @NonNull VoiceType voiceType, @NonNull SpeakContent content, Runnable onComplete) {
        // Current playback is stopped and released before re-initializing.
        sdkManager.start(context, voiceType, content, onComplete);
    }

    @Override
    public boolean isVoiceDownloaded(VoiceType voiceType) {
        // True when voiceType is null or the SDK is not yet created.
        return sdkManager.isVoiceDownloaded(voiceType);
    }

    @Override
    public void stop() {
        sdkManager.stop();
    }

    @Override
    public void pause() {
        sdkManager.pause();
    }

    @Override
    public void preload(@NonNull SpeakContent content) {
        sdkManager.preload(content);
    }

    @Override
    public void preloadVoices() {
        // Does nothing while a preload is already running.
        sdkManager.preloadVoices();
    }

    @Override
    public void release() {
        sdkManager.release();
    }

    @Override
    public void reloadSpeed() {
        sdkManager.reloadSpeed();
    }

    @Override
    public void reloadVoice() {
        sdkManager.reloadVoice();
    }

    @Override
    public void resume() {
        sdkManager.resume();
    }

    @Override
    public void setOnPreloadStateListener(com.ixlefen.tts.basic.platform.ContentListener listener) {
        sdkManager.setOnPreloadStateListener(listener);
    }

    @Override
    public void setPlayListener(PlayListener listener) {
        sdkManager.setPlayListener(listener);
    }

    @Override
    public void setPlayStateDelegate(PlayStateListener delegate) {
        sdkManager.setPlayStateDelegate(delegate);
    }

    @Override
    public void setSpeedDataSource(SpeedProvider speedSource) {
        sdkManager.setSpeedDataSource(speedSource);
    }
}
