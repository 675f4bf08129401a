/*
 * Implements TtsSDKService by forwarding each call unchanged to the TtsSdkManager singleton,
 * fetched afresh on every call. All state therefore lives in the manager. After destroyInstance
 * clears the singleton, the next call gets a new manager whose sdk is null until initSDK or start
 * runs again, and until then the sdk-guarded calls do nothing. The @Route path lets the service be
 * looked up through the router instead of being constructed directly.
 */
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

@Route(path = "/tts/TtsSDKServiceImp")
public class TtsSDKServiceImpl implements TtsSDKService {
    /**
     * Left empty; the SDK is set up only by initSDK, or by start, which calls initSDK itself.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void destroyInstance() {
        // Releases the current manager and clears the singleton, so the next getInstance call
        // builds a new manager with a new preloader and empty caches.
        TtsSdkManager.getInstance().destroyInstance();
    }

    @Override
    public void downloadVoice(
            VoiceType voiceType,
            @NonNull TtsCallback<ToggleState> callback
    ) {
        TtsSdkManager.getInstance().downloadVoice(voiceType, callback);
    }

    @Override
    public void getVoiceList(@NonNull VoiceCallback callback) {
        TtsSdkManager.getInstance().getVoiceList(callback);
    }

    @Override
    public void initSDK(Context context, TtsCallback<DownloadStatus> callback) {
        TtsSdkManager.getInstance().initSDK(context,callback);
    }

    @Override
    public void setVoiceDataSource(VoiceSelector voiceSource) {
        TtsSdkManager.getInstance().setVoiceDataSource(voiceSource);
    }

    @Override
    public void setVoiceNotSupportListener(VoiceFallbackResolver listener) {
        TtsSdkManager.getInstance().setVoiceNotSupportListener(listener);
    }

    @Override
    public void start(@NonNull Context context, @NonNull VoiceType voiceType, @NonNull SpeakContent content, Runnable onComplete) {
        // start stops and releases any current playback before reinitialising, so calling it again
        // switches voice or content.
        TtsSdkManager.getInstance().start(context, voiceType, content, onComplete);
    }

    @Override
    public boolean isVoiceDownloaded(VoiceType voiceType) {
        // Returns true when the manager has no sdk yet, because the manager's check defaults to
        // true.
        return TtsSdkManager.getInstance().isVoiceDownloaded(voiceType);
    }

    @Override
    public void stop() {
        TtsSdkManager.getInstance().stop();
    }

    @Override
    public void pause() {
        TtsSdkManager.getInstance().pause();
    }

    @Override
    public void preload(@NonNull SpeakContent content) {
        TtsSdkManager.getInstance().preload(content);
    }

    @Override
    public void preloadVoices() {
        // Only the three voices tracked by the manager's preloader are fetched.
        TtsSdkManager.getInstance().preloadVoices();
    }

    @Override
    public void release() {
        TtsSdkManager.getInstance().release();
    }

    @Override
    public void reloadSpeed() {
        TtsSdkManager.getInstance().reloadSpeed();
    }

    @Override
    public void reloadVoice() {
        TtsSdkManager.getInstance().reloadVoice();
    }

    @Override
    public void resume() {
        TtsSdkManager.getInstance().resume();
    }

    @Override
    public void setOnPreloadStateListener(com.ixlefen.tts.basic.platform.ContentListener listener) {
        TtsSdkManager.getInstance().setOnPreloadStateListener(listener);
    }

    @Override
    public void setPlayListener(PlayListener listener) {
        TtsSdkManager.getInstance().setPlayListener(listener);
    }

    @Override
    public void setPlayStateDelegate(PlayStateListener delegate) {
        TtsSdkManager.getInstance().setPlayStateDelegate(delegate);
    }

    @Override
    public void setSpeedDataSource(SpeedProvider speedSource) {
        TtsSdkManager.getInstance().setSpeedDataSource(speedSource);
    }
}
