/*
 * Drives text-to-speech playback of a chapter through the SDK service obtained from
 * ServiceLocator, as a lazily created singleton that keeps the text, the voice catalogue and the
 * playback position. A caller supplies text and segments with setPlayContent and then calls
 * startAsync, which posts startPlayback to the main thread. If no voice is chosen yet, it loads
 * the voice list first and VoiceListLoadCallback calls playContent afterwards. initPlayer
 * registers voice and speed providers plus SDK listeners. Progress callbacks map the spoken
 * character index onto segments for the main text or subSegments for the suffix beyond
 * prefixLength, then forward the result to markListener, while SDK state changes fan out to the
 * StateListeners.
 */
package com.qq.reader.audiobook.tts;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.filelog.Logger2;
import callback.AudioListCallback;
import app.audio.model.ItemBase;
import app.audio.prefs.AudioPrefs;
import app.model.DataItem;
import tts.speak.Result2;
import tts.speak.SpeakContent;
import threading.MainThreadRunner;
import listener.PlayListener;
import listener.PlayStateListener;
import listener.TtsCallback;
import app.audio.timing.TtsContentBuilder;
import app.audio.timing.VoiceListBuilder;
import app.tts.control.PlayerSource;
import app.tts.control.SpeedProvider;
import app.tts.control.ToggleState;
import app.tts.control.TtsController;
import app.tts.control.VoiceCallback;
import app.tts.control.VoiceSelector;
import exception.TTSException;
import app.audio.tts.StateListener;
import voice.TtsVoice;

import com.qq.reader.ServiceLocator;
import com.qq.reader.audiobook.tts.constants.VoiceInfo;
import com.qq.reader.audiobook.tts.exception.TtsException;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.tts.TtsSDKService;
import com.tencent.mars.xlog.Log;
import com.ixlefen.tts.basic.platform.voice.VoiceType;
import com.ixlefen.tts.sdk.PlayState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TtsPlayer {
    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly constructed instance.
     */
    private static volatile TtsPlayer instance;
    private TtsPlayer() {}
    static final VoiceListBuilder voiceConverter = new VoiceListBuilder();
    /**
     * Copy-on-write lets updateState iterate while listeners add or remove themselves, without a
     * ConcurrentModificationException.
     */
    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Filled only when loadVoiceList fetches from the service, so findVoice, setVoice,
     * prepareVoice, isCurrentVoice and isVoiceDownloaded2 find nothing until a remote load has
     * succeeded once.
     */
    private final Map<String, VoiceType> voicesByIdentifier = new HashMap<>();
    private final List<ItemBase> voiceItems = new ArrayList<>();
    private final List<VoiceType> voiceTypes = new ArrayList<>();
    private boolean initialized;
    /**
     * Package-visible so VoiceListLoadCallback can check it; the VoiceSelector registered in
     * initPlayer hands this live value to the SDK.
     */
    VoiceType currentVoiceType;
    // 状态：0 播放中，1 暂停，2 其他，3 已释放
    private int state = 3;
    /**
     * While null, startPlayback refuses to start and every notify method drops its event.
     */
    Mark mark;
    String contentText, contentSuffix;
    private app.audio.tts.TtsCallback markListener;

    private boolean started;
    /**
     * segmentIndex is the last matched index in segments, rangeStart is the SDK range start it was
     * matched under, seekIndex is the offset handed to the content builder, and playedCount is the
     * latest reported character index.
     */
    private int segmentIndex, rangeStart, seekIndex, playedCount;

    /**
     * inRange treats each item's type as its first index and count as its last index, both
     * inclusive.
     */
    private final List<DataItem> segments = new ArrayList<>();
    /**
     * Length of contentText; progress indices at or beyond it belong to the suffix and are matched
     * against subSegments after subtracting it.
     */
    private int prefixLength;
    private final List<DataItem> subSegments = new ArrayList<>();
    private DataItem currentSegment;
    /**
     * Length of contentText plus suffix; seekTo clamps to it and getTotalDuration scales it.
     */
    private int totalCharCount;
    /**
     * Starts at 1 rather than the stored preference; setSpeed keeps it within 0.5 to 3, and the
     * SpeedProvider returns it to the SDK.
     */
    private float speed = 1f;
    private String lastVoiceId;


    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static TtsPlayer getInstance() {
        if (instance == null) {
            synchronized (TtsPlayer.class) {
                if (instance == null) {
                    instance = new TtsPlayer();
                }
            }
        }
        return instance;
    }

    public void initSdk(TtsCallback<com.ixlefen.tts.sdk.DownloadStatus> listener) {
        ServiceLocator.getService(TtsSDKService.class).initSDK(BaseApplication.getInstance(), listener);
    }


    /**
     * For example, 4 becomes 3 and 0.2 becomes 0.5; the service then re-reads the value through
     * the SpeedProvider registered in initPlayer.
     */
    public void setSpeed(float v) {
        if (v < 0.5f) v = 0.5f;
        else if (v > 3f) v = 3f;

        this.speed = v;
        AudioPrefs.setPlaySpeed(v);
        ServiceLocator.getService(TtsSDKService.class).reloadSpeed();
    }

    /**
     * Selecting the voice already in use does nothing. Otherwise reloadVoice makes the service
     * read currentVoiceType again through the VoiceSelector, and only then is the identifier saved
     * as the latest choice.
     */
    public void setVoice(String identifier) {
        VoiceType voice = findVoice(identifier);
        if (voice == null) {
            Log.e("TtsPlayer", "unknown identifier: " + identifier);
            return;
        }
        if (currentVoiceType != null && voice.getId() == currentVoiceType.getId()) return;
        currentVoiceType = voice;
        ServiceLocator.getService(TtsSDKService.class).reloadVoice();
        AudioPrefs.setLatestTtsIdentifier(identifier);
    }

    /**
     * Buffering also maps to 0 in stateDidChange, so it counts as playing here.
     */
    public boolean isPlaying() {
        return state == 0;
    }

    /**
     * These only post SDK calls to the main thread and leave state alone; state changes arrive
     * later through stateDidChange.
     */
    public void stop() {
        MainThreadRunner.post(TtsPlayer::stopPlayback);
    }

    public void pause() {
        MainThreadRunner.post(TtsPlayer::pausePlayback);
    }

    public void resume() {
        MainThreadRunner.post(TtsPlayer::resumePlayback);
    }

    /**
     * Clears the content and position but keeps segments, subSegments, totalCharCount and the
     * cached voice lists.
     */
    public void reset() {
        mark = null;
        contentText = null;
        contentSuffix = null;
        resetPosition();
    }

    /**
     * With currentSegment null and rangeStart 0, the next progress callback is forced to search
     * the segments again.
     */
    public void resetPosition() {
        rangeStart = 0;
        started = false;
        currentSegment = null;
        seekIndex = 0;
    }

    /**
     * state is set directly and then again through updateState so that the registered listeners
     * also learn of the release.
     */
    private void releaseAndResetService() {
        ServiceLocator.getService(TtsSDKService.class).release();
        state = 3;
        updateState(3);
        reset();
    }

    public void release() {
        MainThreadRunner.post(this::releaseAndResetService);
    }

    /**
     * Runs on the main thread via startAsync. When no voice is chosen, the start is deferred: the
     * voice list is loaded, and its callback goes straight to playContent.
     */
    private void startPlayback() {
        started = false;
        Log.d("TtsPlayer", "mSeekToIndex: " + seekIndex);
        if (mark == null) {
            Log.d("TtsPlayer", "failed to start, mMark cannot be null. please call setPlayContent first!");
            return;
        }
        if (currentVoiceType == null) {
            Log.d("TtsPlayer", "mCurVoiceType is null, loading voice list first...");
            loadVoiceList(AudioPrefs.getLatestTtsIdentifier(), new VoiceListLoadCallback(this));
            return;
        }
        playContent();
    }

    public void startAsync() {
        MainThreadRunner.post(this::startPlayback);
    }

    /**
     * Package-visible for VoiceListLoadCallback. Speaks the full text from seekIndex and passes
     * the mark's chapter id as the content id. reinitPlayer is handed to the service so it can
     * reinstall the providers and listeners.
     */
    void playContent() {
        String text = getFullText();
        SpeakContent speakContent = createSpeakContent(mark.getCurChapterId(), text, seekIndex);
        if (speakContent == null) {
            Log.e("TtsPlayer", "failed to start, speakContent is null");
            return;
        }
        ServiceLocator.getService(TtsSDKService.class).start(BaseApplication.getInstance(), currentVoiceType, speakContent, this::reinitPlayer);
    }

    /**
     * The listener's onSentenceStart serves as the "voice ready" signal, either at once when the
     * voice is already downloaded or after a successful download, and onSentenceDone signals a
     * failed download. An unknown identifier returns without calling the listener at all.
     */
    public void prepareVoice(String identifier, TtsProgressListener listener) {
        VoiceType voice = findVoice(identifier);
        if (voice == null) {
            Logger2.error("TtsPlayer", "unknown identifier: " + identifier);
            return;
        }

        if (ServiceLocator.getService(TtsSDKService.class).isVoiceDownloaded(voice)) {
            if (listener != null) {
                listener.onSentenceStart(identifier, voice.getName());
            }
        } else {
            ServiceLocator.getService(TtsSDKService.class).downloadVoice(voice, new TtsCallback<ToggleState>() {
                @Override
                public void onProgress(long curBytes, long totalBytes) {
                    if (listener != null) {
                        listener.onProgress(curBytes, totalBytes);
                    }
                }

                @Override
                public void onResult(@NonNull Result2<ToggleState, TTSException> result) {
                    // A download counts as successful when the returned ToggleState is enabled.
                    if (result.getData().getEnabled()) {
                        if (listener != null) {
                            listener.onSentenceStart(identifier, voice.getName());
                        }
                    } else {
                        Logger2.error("TtsPlayer", "download voice: " + voice.getName() + " failed");
                        if (listener != null) {
                            listener.onSentenceDone(identifier, voice.getName());
                        }
                    }
                }
            });
        }
    }

    private SpeakContent createSpeakContent(int bookId, String text, int offset) {
        return TtsContentBuilder.buildContent(text, bookId, offset);
    }

    /**
     * Always starts at offset 0, independent of seekIndex.
     */
    public void preloadContent(int bookId, String fullText) {
        SpeakContent speakContent = createSpeakContent(bookId, fullText, 0);
        if (speakContent == null) return;
        ServiceLocator.getService(TtsSDKService.class).preload(speakContent);
    }

    public long getCharDuration() {
        if (currentVoiceType == null) return 0L;
        return currentVoiceType.getCharacterDuration();
    }

    /**
     * Estimates from the per-character duration; for example, 5000 characters at 200 per character
     * give 1,000,000 in the same unit. The result is 0 while no voice is chosen.
     */
    public long getTotalDuration() {
        long duration = getCharDuration();
        return totalCharCount * duration;
    }

    /**
     * Uses the last reported character index, or the index set by setStartIndex before any
     * callback arrives.
     */
    public long getPlayedDuration() {
        long duration = getCharDuration();
        return playedCount * duration;
    }

    /**
     * Finds the cached list entry whose voice id matches the current voice; returns null if the
     * list was never loaded.
     */
    public TtsVoice getCurrentVoiceItem() {
        if (currentVoiceType == null) return null;
        for (ItemBase item : voiceItems) {
            if (item instanceof TtsVoice) {
                TtsVoice voice = (TtsVoice) item;
                if (voice.getVoiceId() == currentVoiceType.getId()) return voice;
            }
        }
        return null;
    }

    /**
     * The cached path needs a current voice and both caches to be non-empty, and it answers the
     * callback synchronously. It re-resolves the voice only when a non-empty identifier differs
     * from lastVoiceId, which is written only here. Otherwise the service is asked and the caches
     * are refilled before the callback runs.
     */
    public void loadVoiceList(String identifier, AudioListCallback callback) {
        // 如果已经有缓存数据，直接使用
        if (currentVoiceType != null && !voiceTypes.isEmpty() && !voiceItems.isEmpty()) {
            if (!TextUtils.isEmpty(identifier) && !identifier.equals(lastVoiceId)) {
                lastVoiceId = identifier;
                currentVoiceType = resolveVoice(identifier, voiceTypes);
                if (currentVoiceType != null && !isVoiceDownloaded2(currentVoiceType.getIdentifier())) {
                    prepareVoice(currentVoiceType.getIdentifier(), null);
                }
            }

            if (callback != null) {
                callback.onSuccess(voiceItems);
            }
            return;
        }

        // 缓存数据不存在，重新加载
        ServiceLocator.getService(TtsSDKService.class).getVoiceList(new VoiceCallback() {
            @Override
            public void onSuccess(@NonNull List<? extends VoiceType> list) {
                // 缓存结果
                voiceTypes.clear();
                voiceTypes.addAll(list);
                // The map must be rebuilt before resolveVoice, because resolveVoice looks the
                // saved identifier up in it.
                voicesByIdentifier.clear();
                for (VoiceType v : list) {
                    voicesByIdentifier.put(v.getIdentifier(), v);
                }
                currentVoiceType = resolveVoice(identifier, list);
                Log.d("TtsPlayer", "initDefaultVoice: " + (currentVoiceType != null ? currentVoiceType.getIdentifier() : null));

                // Downloads the chosen voice automatically with no listener, so no progress or
                // result is reported.
                if (currentVoiceType != null && !isVoiceDownloaded2(currentVoiceType.getIdentifier())) {
                    prepareVoice(currentVoiceType.getIdentifier(), null);
                }

                List<ItemBase> itemBases = voiceConverter.buildVoiceList(list);

                // 缓存转换后的数据
                voiceItems.clear();
                voiceItems.addAll(itemBases);

                if (callback != null) {
                    callback.onSuccess(itemBases);
                }
            }

            @Override
            public void onError(@NonNull TTSException exception) {
                if (callback != null) {
                    callback.onFailure(exception.getCode(), "load tts voice list failed: " + exception);
                }
            }
        });
    }

    private VoiceType findVoice(String identifier) {
        return voicesByIdentifier.get(identifier);
    }

    /**
     * Resolution order: first the custom identifier, which is checked against the cached field
     * voiceTypes rather than the parameter. Next comes the saved latest identifier. If none is
     * saved, the default-voice preference picks A_MU, YA_XIN or GUI_SHU and saves that choice. As
     * a last resort, the GUI_SHU entry is taken from the list. The result is null when nothing
     * matches, for example with an empty list.
     */
    private VoiceType resolveVoice(String identifier, @NonNull List<? extends VoiceType> voiceTypes) {
        // 首先尝试使用传入的自定义标识符查找音色
        if (!TextUtils.isEmpty(identifier)) {
            VoiceType customVoice = VoiceInfo.findByCustomIdentifier(identifier, this.voiceTypes);
            if (customVoice != null) {
                return customVoice;
            }
        }

        VoiceType target = null;
        String voiceIdentifier = AudioPrefs.getLatestTtsIdentifier();
        if (TextUtils.isEmpty(voiceIdentifier)) {
            String defIdentifier = AudioPrefs.getDefaultTtsVoice();
            if (!TextUtils.isEmpty(defIdentifier)) {
                if ("-100".equals(defIdentifier)) {
                    target = VoiceInfo.A_MU.findByIdentifier(voiceTypes);
                } else if ("-200".equals(defIdentifier) || "400".equals(defIdentifier)) {
                    target = VoiceInfo.YA_XIN.findByIdentifier(voiceTypes);
                } else {
                    target = VoiceInfo.GUI_SHU.findByIdentifier(voiceTypes);
                }
                if (target != null) {
                    AudioPrefs.setLatestTtsIdentifier(target.getIdentifier());
                }
            }
        } else {
            // A saved identifier missing from the map leaves target null, so the GUI_SHU fallback
            // below decides.
            if (voicesByIdentifier.containsKey(voiceIdentifier)) {
                target = voicesByIdentifier.get(voiceIdentifier);
            }
        }
        if (target == null && !voiceTypes.isEmpty()) {
            for (VoiceType v : voiceTypes) {
                if (!TextUtils.isEmpty(v.getIdentifier()) && v.getIdentifier().equals(VoiceInfo.GUI_SHU.identifier)) {
                    AudioPrefs.setLatestTtsIdentifier(v.getIdentifier());
                    target = v;
                    break;
                }
            }
        }

        return target;
    }

    /**
     * Returns contentText alone when the suffix is empty, so the spoken text and getFullTextLength
     * both leave it out.
     */
    String getFullText() {
        if (TextUtils.isEmpty(contentSuffix)) return contentText;
        return contentText + contentSuffix;
    }

    private int getFullTextLength() {
        String text = getFullText();
        return !TextUtils.isEmpty(text) ? text.length() : 0;
    }

    /**
     * Bounds are inclusive: an item with type 10 and count 20 matches indices 10 through 20.
     */
    private boolean inRange(DataItem item, int curIndex) {
        if (item == null) return false;
        if (curIndex >= item.type && curIndex <= item.count) {
            Log.d("TtsPlayer", "inRange curIndex: " + curIndex);
            return true;
        }
        return false;
    }

    /**
     * The initialized flag prevents registering everything twice, and reinitPlayer clears it to
     * force a fresh registration. The providers read fields on every call, so later changes from
     * setVoice and setSpeed are seen.
     */
    public void initPlayer() {
        if (initialized) return;
        ServiceLocator.getService(TtsSDKService.class).setVoiceDataSource(new VoiceSelector() {
            @Override
            public @Nullable
            VoiceType selectVoice(@NonNull TtsController controller) {
                return currentVoiceType;
            }
        });
        ServiceLocator.getService(TtsSDKService.class).setSpeedDataSource(new SpeedProvider() {
            @Override
            public float getSpeed(@Nullable TtsController controller) {
                return TtsPlayer.this.speed;
            }
        });
        setupListeners();
        initialized = true;
    }

    private void setupListeners() {
        ServiceLocator.getService(TtsSDKService.class).setPlayListener(new PlayListener() {
            @Override
            public void onError(@NonNull TTSException exception) {
                Logger2.info("TtsPlayer", "onError->" + exception);
                if (markListener != null) {
                    markListener.onTtsError(new TtsException(exception.getCode(), exception.getSubCode(), exception.getMsg(), exception.getException()));
                }
            }

            @Override
            public void onRangeStart(int start, int end) {
                Logger2.info("TtsPlayer", "onRangeStart " + start + ":" + end);
                started = true;
                state = 0;
                Log.d("TestTtsPlayerState", "onRangeStart");
            }

            @Override
            public void onRangeProgress(int start, int curIndex, int end) {
                Logger2.info("TtsPlayer", "onRangeProgress " + start + ":" + curIndex + ":" + end);
                playedCount = curIndex;
                state = 0;

                if (subSegments.isEmpty() || curIndex < prefixLength) {
                    updateCurrentSegment(start, curIndex);
                    notifyProgress(curIndex);
                } else {
                    updateHighlight(start, curIndex);
                    notifyRelativeProgress(curIndex);
                }
            }

            @Override
            public void onComplete() {
                Logger2.info("TtsPlayer", "onComplete");
                // Clears the matched segment so that progress on the next content starts a fresh
                // search.
                currentSegment = null;
                if (markListener != null) {
                    markListener.onComplete();
                }
            }

            @Override
            public void onContentStart() {
                Logger2.info("TtsPlayer", "onContentStart");
                started = true;
                state = 0;
                Log.d("TestTtsPlayerState", "onContentStart");
                if (markListener != null) {
                    markListener.onContentStart();
                }
            }
        });

        ServiceLocator.getService(TtsSDKService.class).setPlayStateDelegate(new PlayStateListener() {
            @Override
            public void stateDidChange(@NonNull PlayerSource playerSource, @NonNull PlayState oldPlayState, @NonNull PlayState curPlayState) {
                Logger2.info("TtsPlayer", "stateDidChange " + oldPlayState + "  --->   " + curPlayState);

                // Buffering counts as playing (0); every state other than playing, paused and
                // buffering becomes 2.
                switch (curPlayState) {
                    case playing:
                        updateState(0);
                        break;
                    case paused:
                        updateState(1);
                        break;
                    case buffering:
                        updateState(0);
                        break;
                    default:
                        updateState(2);
                        break;
                }
            }
        });

    }

    /**
     * Notifies each non-null listener synchronously, on whichever thread delivered the SDK
     * callback.
     */
    private void updateState(int state) {
        this.state = state;
        Log.d("TestTtsPlayerState", "onStateChanged mState: " + this.state);
        for (StateListener listener : listeners) {
            if (listener == null) continue;
            listener.onStateChanged(state);
        }
    }

    /**
     * Adding a listener that is already registered has no effect.
     */
    public void addListener(StateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public boolean isCurrentVoice(String identifier) {
        VoiceType voice = findVoice(identifier);
        if (voice == null) return false;
        // Compares references, so the voice must be the same cached object that resolveVoice or
        // setVoice stored.
        return voice == currentVoiceType;
    }

    public boolean isVoiceDownloaded2(String identifier) {
        VoiceType voice = findVoice(identifier);
        if (voice == null) {
            Log.e("TtsPlayer", "unknown identifier: " + identifier);
            return false;
        }
        return ServiceLocator.getService(TtsSDKService.class).isVoiceDownloaded(voice);
    }

    private void notifyRangeChanged(DataItem curr, DataItem next) {
        if (mark == null) return;
        if (markListener != null) {
            markListener.onMarkRange(this.mark, curr, next);
        }
    }

    private void notifyProgress(int progress) {
        if (mark == null) return;
        if (markListener != null) {
            markListener.onMarkChunk(this.mark, progress, null);
        }
    }

    private void notifyRelativeProgress(int progress) {
        if (mark == null) return;
        // Converts the index to a position relative to the start of the suffix.
        progress -= prefixLength;
        if (markListener != null) {
            markListener.onMarkPause(this.mark, progress);
        }
    }

    private void notifyHighlight(DataItem item) {
        if (mark == null) return;
        if (markListener != null) {
            markListener.onMarkEnd(this.mark, item);
        }
    }

    /**
     * Negative values are ignored, and values above the total are clamped: 12000 with a total of
     * 10000 becomes 10000. Playback then restarts from that index, because startPlayback builds
     * new content at seekIndex.
     */
    public void seekTo(int progress) {
        if (progress < 0) {
            return;
        } else if (progress > totalCharCount) {
            progress = totalCharCount;
        }
        started = false;
        setStartIndex(progress);
        startAsync();
    }

    /**
     * Searches only when the SDK range start has changed or the index has left currentSegment. It
     * tries the following segment first, which matches ordinary sequential playback, and then
     * scans from 0. The listener receives the match and its successor, or null at the end; when
     * nothing matches, the fields stay unchanged.
     */
    private void updateCurrentSegment(int start, int curIndex) {
        if (segments.isEmpty()) {
            return;
        }
        if (start != rangeStart || !inRange(currentSegment, curIndex)) {
            int index2 = segmentIndex + 1;
            if (index2 < segments.size()) {
                DataItem curr = segments.get(index2);
                if (inRange(curr, curIndex)) {
                    int next = index2 + 1;
                    notifyRangeChanged(curr, next < segments.size() ? segments.get(next) : null);
                    segmentIndex = index2;
                    rangeStart = start;
                    currentSegment = curr;
                    return;
                }
            }
            for (int index = 0; index < segments.size(); index++) {
                DataItem curr = segments.get(index);
                if (curr == null) continue;
                if (inRange(curr, curIndex)) {
                    int next = index + 1;
                    notifyRangeChanged(curr, next < segments.size() ? segments.get(next) : null);
                    segmentIndex = index;
                    rangeStart = start;
                    currentSegment = curr;
                    return;
                }
            }
        }
    }

    private void updateHighlight(int start, int curIndex) {
        // The first subSegment's start is compared with the absolute index, before prefixLength is
        // subtracted below.
        if (!subSegments.isEmpty() && curIndex < subSegments.get(0).type) {
            return;
        }
        if (!inRange(currentSegment, curIndex)) {
            curIndex -= prefixLength;
            for (int index = 0; index < subSegments.size(); index++) {
                DataItem curr = subSegments.get(index);
                if (curr == null) continue;
                if (inRange(curr, curIndex)) {
                    notifyHighlight(curr);
                    // currentSegment becomes null, so inRange fails on the next call and every
                    // later suffix progress event searches again.
                    segmentIndex++;
                    rangeStart = start;
                    currentSegment = null;
                    return;
                }
            }
        }
    }

    public String getContentTextValue() {
        return contentText;
    }

    public VoiceType getVoiceTypeValue() {
        return currentVoiceType;
    }

    public int getState() {
        return state;
    }

    /**
     * Doesn't reset the position. For example, text of 1000 characters with a suffix of 50 gives
     * prefixLength 1000 and totalCharCount 1050.
     */
    public void setPlayContent(Mark mark, String text, List<DataItem> src, String readAdDesc, List<DataItem> srcSub) {
        this.mark = mark;
        this.contentText = text;

        segments.clear();
        if (src != null) segments.addAll(src);

        this.contentSuffix = readAdDesc;

        subSegments.clear();
        if (srcSub != null) subSegments.addAll(srcSub);
        prefixLength = !TextUtils.isEmpty(contentText) ? this.contentText.length() : 0;
        totalCharCount = getFullTextLength();
    }

    /**
     * Setting playedCount too makes getPlayedDuration reflect the seek before any progress
     * callback arrives.
     */
    public void setStartIndex(int index) {
        this.seekIndex = index;
        this.playedCount = index;
    }

    public void setMarkListener(app.audio.tts.TtsCallback listener) {
        markListener = listener;
    }

    public void reinitPlayer() {
        initialized = false;
        Log.d("TestTtsPlayerState", "reinit");
        initPlayer();
    }

    /**
     * Static so that stop, pause and resume can post them as method references.
     */
    public static void pausePlayback() {
        ServiceLocator.getService(TtsSDKService.class).pause();
    }

    public static void resumePlayback() {
        ServiceLocator.getService(TtsSDKService.class).resume();
    }

    public static void stopPlayback() {
        ServiceLocator.getService(TtsSDKService.class).stop();
    }
}
