/*
 * Holds the single TTS engine wrapper and coordinates setup, resource downloads and playback
 * around it. initSDK installs the logger, registers the built-in engine, creates the sdk once,
 * refreshes the preloader, then ensures the basic resource. start wraps this, and once the basic
 * resource is complete it plays directly or after downloading the voice. Readiness of the basic
 * resource and of each voice is cached in memory and persisted through TtsResState, so later
 * checks can skip asking the sdk. Concurrent basic-resource requests share one download, with
 * their callbacks queued until it ends.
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

import com.tencent.mars.xlog.Log;
import com.ixlefen.tts.basic.exception.ErrorType;
import com.ixlefen.tts.basic.platform.ClientAlias;
import com.ixlefen.tts.basic.platform.voice.VoiceType;
import com.ixlefen.tts.sdk.kernel.VoiceListType;
import com.ixlefen.tts.sdk.kernel.YwTtsSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.tts.control.VoiceFallbackResolver;
import app.tts.control.VoiceCallback;

import tts.speak.SpeakContent;

/**
 * 第三方采用单例的方式获取  TtsSdkManager 对象
 * <p>
 * 使用说明
 * 1. 初始化：调用 {@link TtsSdkManager#initSDK(Context, TtsCallback)}
 * <p>
 * 2. start 方法调用后，会自动初始化和，组装各个模块。
 */
public class TtsSdkManager {
    private final static String TAG = "TtsSDKManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    public static volatile TtsSdkManager instance;
    /**
     * Engines keyed by platform id and handed to the sdk in initSDK. registerSdk always uses the
     * same key, so a repeated init replaces the entry instead of adding one.
     */
    public final Map<String, com.ixlefen.tts.basic.platform.TtsEngine> clientMap = new HashMap<>();
    public YwTtsSDK sdk;
    /**
     * Built with this manager, so the preloader's downloads and checks go through the same sdk and
     * caches.
     */
    public final TtsPreLoader preLoader = new TtsPreLoader(this);

    public TtsSdkManager() {
    }

    public static TtsSdkManager getInstance() {
        // The lock is taken only while no instance exists; the second null check stops two threads
        // that both passed the first from building two managers.
        if (instance == null) {
            synchronized (TtsSdkManager.class) {
                if (instance == null) {
                    instance = new TtsSdkManager();
                }
            }
        }
        return instance;
    }


    /**
     * Each setter is dropped, not stored, when sdk is null, so sources and listeners must be set
     * after initSDK.
     */
    public void setVoiceDataSource(VoiceSelector voiceSource) {
        if (sdk != null) {
            sdk.setVoiceSource(voiceSource);
        }
    }

    public void setVoiceNotSupportListener(VoiceFallbackResolver listener) {
        if (sdk != null) {
            sdk.setDowngradeStrategy(listener);
        }
    }

    // 初始化 SDK 并开始播放
    public void start(@NonNull Context context, @NonNull VoiceType voiceType, @NonNull SpeakContent content, Runnable onComplete) {
        // Stopping and releasing first means each start discards current playback. initSDK then
        // reuses the existing sdk object, since it only creates one when sdk is null.
        stop();
        release();
        initSDK(context, new TtsCallback<DownloadStatus>() {
            @Override
            public void onResult(@NonNull Result2<DownloadStatus, TTSException> result2) {
                // onComplete runs as soon as the basic resource is ready, before the voice check
                // and any voice download, so it does not mark the end of playback.
                if (result2.getData().getComplete()) {
                    if (onComplete != null) {
                        onComplete.run();
                    }
                    // 如果音色资源已经下载过了，直接使用
                    if (isVoiceDownloaded(voiceType)) {
                        if (sdk != null) {
                            sdk.start2(content);
                        }
                    } else {
                        // 如果音色资源没有下载过，就先下载
                        downloadVoiceForPlay(voiceType, content);
                    }
                } else {
                    // A result that is not complete may carry no error, hence the -1 and "unknown
                    // error" defaults.
                    TTSException exception = result2.getError();
                    int code = exception == null ? -1 : exception.getCode();
                    String msg = exception == null ? "unknown error" : exception.getMsg();
                    Log.e(TAG, "TTS SDK 初始化失败，code: " + code + ", msg: " + msg);
                }

            }

            @Override
            public void onProgress(long current, long total) {
            }

        });
    }

    public void stop() {
        if (sdk != null) {
            sdk.stop();
        }
    }

    // 注册内置的播放引擎
    public final void registerSdk(Context context) {
        // A new engine object is built on every initSDK call and replaces the previous entry under
        // the same platform id.
        sogou.tts.SougouTtsPlayerExtension ttsEngine = new sogou.tts.SougouTtsPlayerExtension(context, new app.params.InitParams(
                com.ixlefen.tts.basic.util.TtsPathUtil.getTtsDirPath(context),
                "",
                "YOUR_APP_ID",
                "1",
                ClientAlias.COMMON,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE,
                new com.ixlefen.tts.basic.platform.TimeoutConfig()
        ),
                new dr.EmptySpeakerLoader(),
                new app.content.decrypt.PassThroughDecrypt());
        clientMap.put(sogou.tts.SougouTtsPlayerExtension.Companion.getPlatformId(), ttsEngine);
    }

    public void destroyInstance() {
        // Uses the same lock as getInstance's creation step, so a new manager cannot be built
        // while this one is being released and cleared.
        synchronized (TtsSdkManager.class) {
            release();
            instance = null;
        }
    }

    /**
     * Callbacks waiting on the one in-flight basic download. Copy-on-write lets entries be removed
     * during the completion loop while new requests are still added.
     */
    public final List<TtsCallback<DownloadStatus>> pendingBasicCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Set when a basic download starts and cleared when its result arrives; compareAndSet lets
     * only one caller start a download.
     */
    public final AtomicBoolean downloadingBasic = new AtomicBoolean(false);

    public void downloadBasicResource(TtsCallback<DownloadStatus> callback) {
        // Three outcomes: if ready, the callback hears complete at once; with no sdk it hears not
        // complete; otherwise it is queued and a download starts unless one is already running.
        if (!isBasicResourceReady()) {
            if (sdk == null) {
                Log.e(TAG, "downBasicResource: 请先调用 initSDK 方法初始化 SDK");
                if (callback != null) {
                    DownloadStatus status = new DownloadStatus();
                    status.setComplete(false);
                    callback.onResult(new Result2<>(status, null));
                }
                return;
            }

            // A callback already queued is not added twice, so it gets one result per download.
            if (callback != null && !pendingBasicCallbacks.contains(callback)) {
                pendingBasicCallbacks.add(callback);
            }

            if (downloadingBasic.compareAndSet(false, true)) {
                Log.d(TAG, "开始下载 basic res");
                sdk.downloadBasicResource("ALL_ENGINE_TYPE", new TtsCallback<DownloadStatus>() {
                    @Override
                    public void onResult(@NonNull Result2<DownloadStatus, TTSException> result2) {
                        // Cleared before callbacks run, so a callback that asks again can start a
                        // fresh download. The result is not written to basicResReady or
                        // TtsResState here; the next isBasicResourceReady call re-checks the
                        // needed size.
                        downloadingBasic.set(false);
                        // Every queued callback gets the same result and is removed, leaving the
                        // list empty. For example, the preloader and a voice download waiting
                        // together both hear one result.
                        for (TtsCallback<DownloadStatus> pendingCallback : pendingBasicCallbacks) {
                            if (pendingCallback != null) {
                                pendingCallback.onResult(result2);
                                pendingBasicCallbacks.remove(pendingCallback);
                            }
                        }
                    }

                    @Override
                    public void onProgress(long current, long total) {
                    }
                });
            }



        } else {
            if (callback != null) {
                DownloadStatus status = new DownloadStatus();
                status.setComplete(true);
                callback.onResult(new Result2<>(status, null));
            }
        }
    }


    public void downloadVoice(
            VoiceType voiceType, @NonNull TtsCallback<ToggleState> callback
    ) {
        // A null voice fails at once through the callback with a disabled state and an error.
        if (voiceType == null
        ) {
            ToggleState toggleState = new ToggleState();
            toggleState.setEnabled(false);
            callback.onResult(new Result2<>(
                    toggleState,
                    new TTSException(ErrorType.ERROR, -1, -1, "not init yet", null, new Exception()))
            );
            return;
        }

        // With no sdk the request is dropped and the callback is not called.
        if (sdk != null) {
            if (!isBasicResourceReady()) {
                // The basic resource is fetched first, and the voice download starts only if it
                // completes; otherwise the caller gets a disabled ToggleState with an error.
                downloadBasicResource(new TtsCallback<DownloadStatus>() {
                    @Override
                    public void onResult(@NonNull Result2<DownloadStatus, TTSException> result2) {
                        if (result2.getData().getComplete()) {
                            sdk.downloadVoiceResource(
                                    voiceType,
                                    callback);
                            Logger2.a(TAG, "download basic resource success");
                        } else {
                            ToggleState toggleState = new ToggleState();
                            toggleState.setEnabled(false);
                            callback.onResult(new Result2<>(
                                    toggleState,
                                    new TTSException(ErrorType.ERROR, -1, -1, "download basic resource failed", null, new Exception()))
                            );
                            Logger2.a(TAG, "download basic resource failed");
                        }
                    }

                    @Override
                    public void onProgress(long current, long total) {
                        Logger2.e(TAG, "download basic resource progress: " + current + "/" + total);
                    }
                });
            } else {
                sdk.downloadVoiceResource(
                        voiceType,
                        callback);
            }
        }
    }

    public void getVoiceList(@NonNull VoiceCallback callback) {
        // Reports through onError instead of throwing when called before initSDK.
        if (sdk == null) {
            callback.onError(new TTSException(ErrorType.ERROR, -1, -1, "not init yet", null, new Exception()));
            return;
        }
        sdk.getVoiceList(callback);
    }

    // 初始化引擎
    public void initSDK(final Context context, TtsCallback<DownloadStatus> callback) {
        installLogger();
        registerSdk(context);
        if (sdk == null) {
            // Built once and kept across release and start; later initSDK calls only re-register
            // extensions and refresh state.
            sdk = new YwTtsSDK(context, null, null, null, null, VoiceListType.BOOK, new app.events.DefaultListener());
        }
        sdk.registerExtensions(clientMap);
        // Runs after sdk is set, because the preloader's refresh goes through getVoiceList, which
        // errors without it.
        preLoader.refresh();
        downloadBasicResource(callback);
    }

    /**
     * Null until readiness is first confirmed. It is only ever set to true, so a positive answer
     * is final for this manager.
     */
    public AtomicBoolean basicResReady;
    public boolean isBasicResourceReady() {
        if (sdk == null) {
            return false;
        }

        if (basicResReady != null) {
            return basicResReady.get();
        }

        // Checks run in order: memory cache, then persisted state 1, then the engine's remaining
        // download size. A need of 0 bytes marks ready and stores 1, while a positive need returns
        // false without caching, so the next call asks again.
        int basicState = TtsResState.getBasicState();
        if (basicState == 1) {
            basicResReady = new AtomicBoolean(true);
            return true;
        }
        long needDownloadSize = sdk.getEngineExtension("ALL_ENGINE_TYPE").getNeedDownloadLen();
        if (needDownloadSize > 0) {
            Logger2.e(TAG, "需要下载基础资源,大小为:" + needDownloadSize);
            return false;
        }
        basicResReady = new AtomicBoolean(true);
        // basicResReady is true here, so this always stores 1.
        TtsResState.setBasicState(
                basicResReady.get() ? 1 : 0
        );
        return true;
    }

    /**
     * Only true values are cached, so a voice found missing is checked again on each call.
     */
    public Map<String, Boolean> voiceDownloadedCache = new HashMap<>();

    public boolean isVoiceDownloaded(VoiceType voiceType) {
        // Starts true, so a null voice or a missing sdk reports the voice as downloaded.
        boolean isDownload = true;

        if (voiceType != null && sdk != null) {
            if (voiceDownloadedCache.containsKey(voiceType.getIdentifier())) {
                Boolean downloaded = voiceDownloadedCache.get(voiceType.getIdentifier());
                if (downloaded != null) {
                    return downloaded;
                }
            }

            // A persisted 1 is trusted without asking the sdk; 0 or a missing value falls through
            // to the live check, and only a positive live check is stored.
            int  currentIdentifierState = TtsResState.getState(voiceType.getIdentifier());
            if (currentIdentifierState == 1) {
                voiceDownloadedCache.put(voiceType.getIdentifier(), true);
                return true;
            } else {
                boolean ready = sdk.isVoiceResourceReady(voiceType);
                isDownload = ready;
                if (ready) {
                    voiceDownloadedCache.put(voiceType.getIdentifier(), isDownload);
                    TtsResState.setState(voiceType.getIdentifier(), isDownload ? 1 : 0);
                }
            }

        }
        return isDownload;
    }

    public void pause() {
        if (sdk != null) {
            sdk.pause();
        }
    }

    public void preload(@NonNull SpeakContent content) {
        if (sdk != null) {
            sdk.setNextContent(content);
        }
    }

    /**
     * Delegates to the preloader, which ignores the call while a run is already in progress.
     */
    public void preloadVoices() {
        preLoader.startPreload();
    }

    /**
     * Releases the sdk but keeps the object, so sdk-guarded calls still reach it afterwards; the
     * preloader's release changes nothing.
     */
    public void release() {
        if (sdk != null) {
            sdk.release();
        }
        preLoader.release();
    }

    public void reloadSpeed() {
        if (sdk != null) {
            sdk.reloadSpeed();
        }
    }

    public void reloadVoice() {
        if (sdk != null) {
            sdk.reloadVoice();
        }
    }

    public void resume() {
        if (sdk != null) {
            sdk.resume();
        }
    }

    public void setOnPreloadStateListener(com.ixlefen.tts.basic.platform.ContentListener listener) {
        if (sdk != null) {
            sdk.setPlayConfig(listener);
        }

    }

    public void setPlayListener(PlayListener listener) {
        if (sdk != null) {
            sdk.setPlayCallback(listener);
        }
    }

    public void setPlayStateDelegate(PlayStateListener delegate) {
        if (sdk != null) {
            sdk.setStateListener(delegate);
        }
    }

    public void setSpeedDataSource(SpeedProvider speedSource) {
        if (sdk != null) {
            sdk.setSpeedSource(speedSource);
        }
    }

    /**
     * Playback starts after the download reports, whether or not it succeeded; a failure is only
     * logged.
     */
    public final void downloadVoiceForPlay(@NonNull final VoiceType speaker, @NonNull final SpeakContent content) {
        downloadVoice(speaker, new TtsCallback<ToggleState>() {
            @Override
            public void onResult(@NonNull Result2<ToggleState, TTSException> result2) {
                if (sdk != null) {
                    sdk.start2(content);
                }
                if (!result2.getData().getEnabled()) {
                    TTSException exception = result2.getError();
                    int code = exception == null ? -1 : exception.getCode();
                    String msg = exception == null ? "unknown error" : exception.getMsg();
                    Log.e(TAG, "音色资源下载失败，code: " + code + ", msg: " + msg);
                }
            }

            @Override
            public void onProgress(long current, long total) {
            }
        });
    }

    public final void installLogger() {
        // Routes the sdk's logs to the app log with "TTSSDK." prefixed to each tag, so tag
        // "Player" becomes "TTSSDK.Player".
        YwTtsSDK.Companion.setLogger(new app.common.Logger2() {
            @Override
            public void d(String tag, String message) {
                Log.d("TTSSDK." + tag, message);
            }

            @Override
            public void e(String tag, String message) {
                Log.e("TTSSDK." + tag, message);
            }

            @Override
            public void i(String tag, String message) {
                Log.i("TTSSDK." + tag, message);
            }

            public void v(String tag, String message) {
                Log.v("TTSSDK." + tag, message);
            }

            @Override
            public void w(String tag, String message) {
                Log.w("TTSSDK." + tag, message);
            }
        });

    }
}
