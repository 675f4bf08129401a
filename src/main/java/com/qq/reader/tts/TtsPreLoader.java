/*
 * Downloads a fixed set of three voices ahead of use and tracks which of them are on disk.
 * startPreload asks the manager for the voice list and keeps only tracked voices that are not yet
 * downloaded. It sets pendingCount to their number and passes them to ensureBasicAndPreload, which
 * fetches the basic resource first if needed, then starts one download per voice. The preloading
 * flag blocks overlapping runs; it is cleared when the list fails or is empty, when nothing needs
 * downloading, when the basic resource fails, or when the last pending download reports back.
 */
package com.qq.reader.tts;

import android.text.TextUtils;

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

import com.qq.reader.audiobook.tts.constants.VoiceInfo;
import com.qq.reader.core.qqreadertask.NetworkStateForConfig;
import com.ixlefen.tts.basic.platform.voice.VoiceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.tts.control.VoiceCallback;

public class TtsPreLoader {
    public final TtsSdkManager manager;

    /**
     * Keys are the three voice identifiers this class preloads, and voices outside them are
     * ignored everywhere. A value becomes true once a download succeeds or refreshVoiceStates
     * finds the voice on disk.
     */
    public final Map<String, Boolean> voiceStates = new HashMap<String, Boolean>() {
        {
            put(VoiceInfo.GUI_SHU.identifier, false);
            put(VoiceInfo.YA_XIN.identifier, false);
            put(VoiceInfo.A_MU.identifier, false);
        }
    };

    /**
     * Counts downloads still awaiting a callback. startPreload overwrites it with the real queue
     * size, so a run that queues 2 voices ends after 2 results, not 3.
     */
    public final AtomicInteger pendingCount = new AtomicInteger(voiceStates.size());

    public final NetworkStateForConfig.NetworkStateCallback networkListener = this::onNetworkChanged;

    /**
     * True while a preload run is in progress; startPreload returns early while it is set.
     */
    public boolean preloading;

    public TtsPreLoader(TtsSdkManager manager) {
        this.manager = manager;
    }

    private void onNetworkChanged(boolean connected) {
        // Both conditions must hold: a reconnect with every tracked voice already true starts
        // nothing.
        if (connected && hasPendingVoice()) {
            startPreload();
        }
    }

    public final void ensureBasicAndPreload(List<VoiceType> voicesToLoad) {
        // The basic resource must exist before any voice download, so a missing one is fetched
        // first and voices are queued only from its success callback. On failure the run ends here
        // and pendingCount keeps its value until the next startPreload resets it.
        if (!manager.isBasicResourceReady()) {
            Logger2.e("TtsPreLoader", "预下载 basicRes");
            manager.downloadBasicResource(new TtsCallback<DownloadStatus>() {
                @Override
                public void onResult(@NonNull Result2<DownloadStatus, TTSException> result2) {
                    if (result2.getData().getComplete()) {
                        Logger2.e("TtsPreLoader", "预下载 basicRes 成功");
                        preloadVoiceList(voicesToLoad);
                    } else {
                        preloading = false;
                        Logger2.e("TtsPreLoader", "预下载 basicRes 失败");
                    }
                }

                @Override
                public void onProgress(long current, long total) {
                }
            });
        } else {
            preloadVoiceList(voicesToLoad);
        }
    }

    public final void preloadVoiceList(List<VoiceType> voicesToLoad) {
        if (voicesToLoad == null || voicesToLoad.isEmpty()) {
            return;
        }

        for (VoiceType voice : voicesToLoad) {
            Logger2.e("TtsPreLoader", "预下载voice: " + voice.getName()
                        + ", id: " + voice.getId()
                        + ", identifier: " + voice.getIdentifier()
            );
            // Downloads start back to back and results may arrive in any order, so completion is
            // decided by the shared counter rather than by the last voice in the list.
            manager.downloadVoice(voice, new TtsCallback<ToggleState>() {
                @Override
                public void onResult(@NonNull Result2<ToggleState, TTSException> result2) {
                    // Decremented for failures as well as successes, so a failed voice still lets
                    // the run finish. For example, with 3 queued and 1 failing, the third callback
                    // brings the count to 0.
                    if (pendingCount.decrementAndGet() == 0) {
                        preloading = false;
                    }

                    if (result2.getData().getEnabled()) {
                        voiceStates.put(voice.getIdentifier(), true);
                        Logger2.e("TtsPreLoader", "预下载voice success: " + voice.getName()
                                + ", id: " + voice.getId()
                                + ", identifier: " + voice.getIdentifier()
                        );
                    } else {
                        // Defaults used when the result carries no error object.
                        String errorMsg = "";
                        int errorCode = -1;
                        if (result2.getError() != null) {
                            errorMsg = result2.getError().getMsg();
                            errorCode = result2.getError().getCode();
                        }
                        Logger2.e("TtsPreLoader", "预下载voice 失败, code: " + errorCode + ", msg: " + errorMsg);
                    }
                }

                @Override
                public void onProgress(long current, long total) {
                    Logger2.e("TtsPreLoader", "downloadVoiceResource progress: " + current + "/" + total);
                }
            });
        }
    }

    public final boolean hasPendingVoice() {
        // True when any tracked voice is still false; a null value does not count as pending.
        for (String id : voiceStates.keySet()) {
            Boolean ready = voiceStates.get(id);
            if (ready != null && !ready) {
                return true;
            }
        }
        return false;
    }

    public void startPreload() {
        if (preloading) {
            return;
        }
        // Reset to the full map size before the voice list arrives, then narrowed below to the
        // number actually queued.
        pendingCount.set(voiceStates.size());
        preloading = true;

        manager.getVoiceList(new VoiceCallback() {
            @Override
            public void onSuccess(@NonNull List<? extends VoiceType> list) {
                // Each early exit clears preloading; otherwise the guard above would block every
                // later call.
                if (list.isEmpty()) {
                    preloading = false;
                    return;
                }
                List<VoiceType> voicesToLoad = new ArrayList<>();
                for (VoiceType voiceType : list) {
                    String identifier = voiceType.getIdentifier();
                    if (TextUtils.isEmpty(identifier)) {
                        continue;
                    }
                    // 已经下载过 就不用管
                    if (manager.isVoiceDownloaded(voiceType)) {
                        continue;
                    }
                    // Only the three tracked voices are queued; other missing voices in the list
                    // are left alone.
                    if (voiceStates.containsKey(identifier)) {
                        voicesToLoad.add(voiceType);
                    }
                }
                if (!voicesToLoad.isEmpty()) {
                    // 计数与实际要下载的音色数一致，全部回调后才结束预加载
                    pendingCount.set(voicesToLoad.size());
                    ensureBasicAndPreload(voicesToLoad);
                } else {
                    preloading = false;
                }

            }

            @Override
            public void onError(@NonNull TTSException error) {
                Logger2.e("TtsPreLoader", "get voice list failed: " + error.getMsg());
                preloading = false;
            }
        });
    }

    public void refresh() {
        refreshVoiceStates();
    }

    public final void refreshVoiceStates() {
        // Updates only keys already in voiceStates, each set to the manager's current downloaded
        // check, so voices fetched by other paths stop counting as pending. An error or an empty
        // list leaves the map as it was.
        manager.getVoiceList(new VoiceCallback() {

            @Override
            public void onSuccess(@NonNull List<? extends VoiceType> list) {
                if (list.isEmpty()) {
                    return;
                }
                for (VoiceType voice : list) {
                    String identifier = voice.getIdentifier();
                    if (TextUtils.isEmpty(identifier)) {
                        continue;
                    }

                    if (!voiceStates.containsKey(identifier)) {
                        continue;
                    }

                    boolean downloaded = manager.isVoiceDownloaded(voice);
                    voiceStates.put(identifier, downloaded);
                }
            }

            @Override
            public void onError(@NonNull TTSException error) {
            }
        });
    }

    /**
     * Leaves voiceStates, the counter and the preloading flag unchanged.
     */
    public void release() {
    }
}
