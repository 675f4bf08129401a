package com.qq.reader.tts;

import android.content.Context;

import androidx.annotation.NonNull;

import br.e_2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixlefen.tts.basic.platform.voice.VoiceType;

import app.tts.control.g_2;
import app.tts.control.j_2;

import tts.speak.b_2;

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
            @NonNull e_2<xq.e_2> callback
    ) {
        sdkManager.downloadVoice(voiceType, callback);
    }

    @Override
    public void getVoiceList(@NonNull j_2 callback) {
        sdkManager.getVoiceList(callback);
    }

    @Override
    public void initSDK(Context context, e_2<com.ixlefen.tts.sdk.a_2> callback) {
        // Reuses an existing SDK object; the callback gets the basic-resource result.
        sdkManager.initSDK(context,callback);
    }

    @Override
    public void setVoiceDataSource(xq.d_2 voiceSource) {
        sdkManager.setVoiceDataSource(voiceSource);
    }

    @Override
    public void setVoiceNotSupportListener(g_2 listener) {
        sdkManager.setVoiceNotSupportListener(listener);
    }

    @Override
    public void start(@NonNull Context context, @NonNull VoiceType voiceType, @NonNull b_2 content, Runnable onComplete) {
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
    public void preload(@NonNull b_2 content) {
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
    public void setOnPreloadStateListener(com.ixlefen.tts.basic.platform.d_2 listener) {
        sdkManager.setOnPreloadStateListener(listener);
    }

    @Override
    public void setPlayListener(br.c listener) {
        sdkManager.setPlayListener(listener);
    }

    @Override
    public void setPlayStateDelegate(br.d_2 delegate) {
        sdkManager.setPlayStateDelegate(delegate);
    }

    @Override
    public void setSpeedDataSource(xq.b_2 speedSource) {
        sdkManager.setSpeedDataSource(speedSource);
    }
}
