/*
 * Coordinates audiobook playback on top of a TTS controller and an audio-service controller. Entry
 * calls such as the intent, play-request, TTS and real-audio methods build a HandleContext and run
 * it through a three-handler chain. Marks are then recorded and audio source lists come from the
 * cache or the network, and a book is loaded through either controller. Asynchronous results come
 * back as messages to handleMessage, which applies the final interceptor, runs any deferred
 * pendingAction and binds a service to start playback. The outcome of each step depends on the
 * shared fields pendingFlow, pendingAction, playBlocked and keepCurrentPlay, and on the current
 * mark held in playStateStore.
 */
package audiobook.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import callback.AudioListCallback;
import app.audio.model.AudioItem;
import app.audio.model.ItemBase;
import app.audio.prefs.AudioPrefs;
import app.audio.repo.AudioListCache;
import voice.TtsVoice;
import app.audio3.AudioPlayController;
import app.audio4.AudioPlaybackController;
import app.audio4.AudioPlayerController;
import callback.BookInfoCallback;
import app.bookmark2.MarkFactory;
import app.reader.MarkUtils;
import com.qq.reader.audiobook.player.BookInfo;
import com.qq.reader.audiobook.player.model.AudioPlayDataModel;
import com.qq.reader.audiobook.player.model.VoiceViewModel;
import com.qq.reader.audiobook.tts.TtsPlayer;
import audioplayer.AudioController;
import audioplayer.TtsController;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.entity.audio.player.core.SongInfo;
import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.tencent.mars.xlog.Log;

import java.util.Collections;
import java.util.List;

import format.epub.common.chapter.EPubChapter;

/**
 * 有声书播放管理器——业务编排的总装车间。
 *
 * <p>在 TTS 引擎（ttsManager）与音频服务（serviceManager）之上，
 * 负责完整的播放决策链：Mark 准备 → 音频列表加载 → 选听历史判断 →
 * 最终拦截 → 歌单组装 → 播放分发。</p>
 * <p>除协调内部流程外，还承接外部业务入口（{@link #startLoadBook}、
 * {@link #startTtsPlay}、{@link #startAudioPlay}、
 * {@link #switchChapter} 等），统一封装播放链路。</p>
 *
 * @see PlayHandler
 * @see PlayContentManager
 * @see AudioPlayDataModel
 */
public class AudioBookPlayManager implements Handler.Callback {
    // ==================== 功能特性：播放控制 ====================
    public interface PlayCallback {
        // ==================== 核心功能：播放链路 ====================
        void onMarkSelected(@NonNull Mark mark);

        /**
         * Receives true after message 1001001 and false after message 1001002, so each book-info
         * message produces exactly one call.
         */
        void onBookInfoResult(boolean success);

        /**
         * isSwitch carries keepCurrentPlay. This is still called while playBlocked is set, so the
         * receiver sees the list even though no playback was started.
         */
        void onChapterListLoaded(List<OnlineChapter> list, boolean hasData, boolean isSwitch);

        /**
         * The flag depends on the caller: false for local audio marks, true after a TXT book
         * loads, and whether chapters were found after a remote EPUB load.
         */
        void onBookLoaded(Mark mark, boolean isEpub);

        void onLocalMarkLoading(Mark mark);

        void onChapterSwitch(Mark from, Mark to);

        void onReset();

        /**
         * On a cache hit this may be the shared recommendation list itself, with its downloaded
         * flags refreshed in place.
         */
        void onVoiceListLoaded(List<ItemBase> list);

        void onAudioListLoaded(List<ItemBase> list);

        /**
         * songInfoArr may be null; hasData is then false.
         */
        void onSongListLoaded(SongInfo[] songInfoArr, boolean hasData, boolean isSwitch);

        /**
         * Gets every message whose what is not one of the four codes handled here, including the
         * 2001 message this class sends to itself after a chapter list.
         */
        void onUnhandledMessage(Message message);
    }
    /**
     * setChapters, updateMark, addMark and bindService go to this controller, and removeMark is
     * called on it once its service connects.
     */
    public final AudioPlaybackController ttsManager;
    /**
     * Bound only for the song-list message, then given the play mode, the songs and the starting
     * chapter.
     */
    public final AudioPlayerController serviceManager;
    /**
     * Holds the current mark and content id. Every bind callback below reads its current mark
     * again before acting.
     */
    public final PlayContentManager playStateStore;

    /**
     * Consulted only when message 1001001 arrives while pendingFlow is set; a true result blocks
     * the play.
     */
    public final PlayHandler finalInterceptor = new FreeTimePlayCheckHandler();
    /**
     * Created lazily by ensureDataModel or replaced by initDataModel2; in both cases it is handed
     * this class's handler.
     */
    public AudioPlayDataModel dataModel;
    /**
     * Built with this object as its callback, so messages sent to it by the data model or by this
     * class reach handleMessage.
     */
    public Handler handler;
    public HandleListener interceptor;
    public PlayCallback callback;
    @Nullable
    public HandleContext pendingFlow; // bookInfo pending 流程的 context
    @Nullable
    public Runnable pendingAction; // bookInfo 返回后需要执行的自定义动作

    /**
     * Copied from the context at the end of each executeChain. Together with isFreeTimeBook it
     * gates whether chooseHistoryAudio picks anything.
     */
    public boolean chooseFromHistory = true; // 是否优先选择历史播放音源
    /**
     * Copied from the context at the end of each executeChain.
     */
    public boolean preferRealAudio = false;
    /**
     * Set by switchChapter and cleared by reset. While it is true, chapter-list messages do not
     * rebind the TTS service, and song lists play only if the audio service is not yet connected.
     */
    public boolean keepCurrentPlay = false;
    /**
     * Written on the main handler but volatile so other threads read the latest value. It is set
     * when the final interceptor blocks and cleared when startLoadBook or switchChapter begins a
     * new flow.
     */
    public volatile boolean playBlocked = false;

    // ==================== 核心功能：播放链路，管理器管理 ====================
    public AudioBookPlayManager() {
        ttsManager = TtsController.getInstance();
        serviceManager = AudioController.getInstance();
        playStateStore = PlayContentManager.getInstance();
        // The handler must exist before a data model is created, because ensureDataModel and
        // initDataModel2 pass it in.
        handler = new WeakHandler(this);
    }

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    public static volatile AudioBookPlayManager instance;

    public static AudioBookPlayManager getInstance() {
        if (instance == null) {
            synchronized (AudioBookPlayManager.class) {
                // Second check inside the lock: two threads that both saw null build only one
                // instance.
                if (instance == null) {
                    instance = new AudioBookPlayManager();
                }
            }
        }
        return instance;
    }

    public final void notifyAudioListLoaded(List<ItemBase> audioList) {
        // Logging only. The list itself may be null, and that null is passed to the listener
        // unchanged.
        Log.i("AudioBookPlayManager",
                "notifyAudioListLoaded size=" + (audioList != null ? audioList.size() : "null") + ", mCallback=" + (callback != null ? "set" : "null"));
        if (callback != null) {
            callback.onAudioListLoaded(audioList);
        }
    }

    public final void notifyVoiceListLoaded(List<ItemBase> list) {
        if (callback != null) {
            callback.onVoiceListLoaded(list);
        }
    }

    /**
     * 将上下文与处理链转交给外部设置的拦截监听器。
     */
    public void applyInterceptor(HandleContext context, PlayHandler chain) {
        // Without a listener the chain is silently not forwarded.
        if (interceptor != null) {
            interceptor.onIntercept(context, chain);
        }
    }

    /**
     * 处理音源列表：若存在 adid 有效的真实有声书则加载它，否则回退到 TTS。
     */
    public final void preferRealAudioChoose(Mark textBookMark, List<ItemBase> list, @Nullable HandleContext context) {
        Log.i("AudioBookPlayManager", "preferRealAudioChoose voiceList=" + (list != null ? list.size() : "null"));
        // Zero means no usable real-audio id was found; only a positive parsed adid replaces it.
        long firstAudioId = 0;
        if (list != null && !list.isEmpty()) {
            for (ItemBase item : list) {
                // Entries of any other ItemBase type are skipped.
                boolean isAudioVoice = item instanceof AudioItem;
                String className = item.getClass().getSimpleName();
                Log.i("AudioBookPlayManager", "preferRealAudioChoose voice type=" + className + ", isAudioVoice=" + isAudioVoice);
                if (!isAudioVoice) {
                    continue;
                }
                AudioItem voice = (AudioItem) item;
                long audioId;
                try {
                    // A missing audio object becomes the text "null", and a null adid also fails
                    // to parse. Either case lands in the catch with id 0, so the entry is passed
                    // over.
                    String adidStr = voice.getAudio() != null ? voice.getAudio().adid : "null";
                    Log.i("AudioBookPlayManager", "preferRealAudioChoose adidStr=" + adidStr);
                    audioId = Long.parseLong(adidStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    audioId = 0;
                }
                // The first positive id wins. For example, adids "abc", "0", "42", "7" give 42:
                // the first fails to parse, the second is zero, and the loop stops at 42.
                if (audioId > 0) {
                    firstAudioId = audioId;
                    break;
                }
            }
            Log.i("AudioBookPlayManager", "preferRealAudioChoose firstAudioId=" + firstAudioId);
            if (firstAudioId > 0) {
                // Chapter 1 with reuseLast false: a fresh mark is built even if a saved bookmark
                // exists for that audio.
                Mark audioMark = resolveMark(true, String.valueOf(firstAudioId), 1, false);
                if (audioMark != null) {
                    Log.i("AudioBookPlayManager", "preferRealAudioChoose → startLoadBook audioMark bid=" + audioMark.getBookId());
                    startLoadBook(audioMark, context);
                    return;
                } else {
                    Log.e("AudioBookPlayManager", "preferRealAudioChoose audioMark is null!");
                }
            }
        }
        Log.i("AudioBookPlayManager", "preferRealAudioChoose → fallback to TTS");
        // Reached for a null or empty list, when no entry has a positive id, or when no audio mark
        // resolves. The text book is then loaded instead.
        startLoadBook(textBookMark, context);
    }

    /**
     * 根据书籍类型请求音频/TTS列表。
     * 有缓存直接复用，无缓存时走网络请求。
     */
    public void requestAudioList(Mark mark, boolean isContentDetermined, @Nullable HandleContext context) {
        if (mark == null) {
            Log.e("AudioBookPlayManager", "requestAudioList mark is null, skip");
            return;
        }
        // The id doubles as the cache key and the network lookup key.
        long bookIdOrPath = mark.getBookId();
        Log.i("AudioBookPlayManager", "requestAudioList bidOrAdid=" + bookIdOrPath + ", isContentDetermined=" + isContentDetermined + ", isAudio=" + MarkUtils.isCommentMark(mark));
        List<ItemBase> cache = AudioListCache.getInstance().getAudioList(bookIdOrPath);
        if (cache != null && !cache.isEmpty()) {
            Log.i("AudioBookPlayManager", "requestAudioList cache hit, size=" + cache.size());
            notifyAudioListLoaded(cache);
            // When the content is already decided the list only goes to listeners. Otherwise
            // chooseHistoryAudio picks a mark and calls startLoadBook.
            if (!isContentDetermined) {
                chooseHistoryAudio(cache, context);
            }
        } else {
            Log.i("AudioBookPlayManager", "requestAudioList cache miss, requesting from network");
            // Both callbacks capture isContentDetermined and context, so the later choice uses the
            // values from this call.
            AudioPlayHelper.loadAudioData(bookIdOrPath, MarkUtils.isCommentMark(mark), new AudioListCallback() {

                @Override
                public void onSuccess(List<ItemBase> audioList) {
                    Log.i("AudioBookPlayManager", "requestAudioList network success, size=" + (audioList != null ? audioList.size() : "null"));
                    notifyAudioListLoaded(audioList);
                    if (!isContentDetermined) {
                        chooseHistoryAudio(audioList, context);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    Log.e("AudioBookPlayManager", "requestAudioList failed, code: " + code + ", msg: " + msg);
                    if (!isContentDetermined) {
                        // With a null list chooseHistoryAudio still falls back to the text content
                        // id when history choice is enabled, so the flow does not stall on a
                        // network error.
                        chooseHistoryAudio(null, context);
                    }
                }
            });
        }
    }

    /**
     * 通过 dataModel 请求书籍信息。
     */
    public final void requestBookInfo(Mark mark) {
        if (dataModel != null) {
            // The outcome arrives later in handleMessage as message 1001001 or 1001002.
            dataModel.requestBookInfo(mark);
        } else {
            Log.e("AudioBookPlayManager", "requestBookInfo failed, dataModel is null. Call initDataModel() first.");
        }
    }

    public void requestTtsVoiceList(String identifier) {
        // The shared cached list of recommended voices. On a hit, identifier is not used at all.
        List<ItemBase> cache = AudioListCache.getInstance().getRecommendAudios();
        if (cache != null && !cache.isEmpty()) {
            for (ItemBase item : cache) {
                if (!(item instanceof TtsVoice)) {
                    continue;
                }
                TtsVoice voice = (TtsVoice) item;
                // Refreshes each TtsVoice's downloaded flag in place before notifying, so the
                // listener sees current download state even from cache.
                voice.setDownloaded(TtsPlayer.getInstance().isVoiceDownloaded2(voice.getIdentifier()));
            }
            notifyVoiceListLoaded(cache);
        } else {
            AudioPlayHelper.loadTtsData(identifier, new AudioListCallback() {

                @Override
                public void onSuccess(List<ItemBase> list) {
                    // Storing the list makes the next call a cache hit.
                    AudioListCache.getInstance().setRecommendAudios(list);
                    notifyVoiceListLoaded(list);
                }

                @Override
                public void onFailure(int i, String msg) {
                    // On failure no listener is notified.
                    Log.e("AudioBookPlayManager", "requestTTSVoiceList failed, code: " + i + ", msg: " + msg);
                }
            });
        }
    }

    /** 记录该书最近一次播放的 mark id */
    public final void syncTextBookMark(Mark mark) {
        if (mark == null) {
            return;
        }
        // Records only for local or free-time content.
        if (!playStateStore.isLocalOrFreeTime()) {
            return;
        }
        String newMarkId = mark.getId();
        if (TextUtils.isEmpty(newMarkId)) {
            return;
        }
        String lastContentId = playStateStore.getContentId();
        // An empty content id or "0" means there is no owning book to key the record on.
        if (TextUtils.isEmpty(lastContentId) || lastContentId.equals("0")) {
            return;
        }
        String lastAudioId = AudioPrefs.getLastAudioIdForBook(lastContentId);
        // Writes only on change. For example, with content "123" storing "555" and a mark id of
        // "777", the entry for "123" becomes "777"; chooseHistoryAudio reads this entry later.
        if (!newMarkId.equals(lastAudioId)) {
            AudioPrefs.setLastAudioIdForBook(lastContentId, newMarkId);
        }
    }

    /**
     * 播放真实有声书。
     */
    public void startAudioPlay(Context context, long bookId, int chapterId, boolean autoPlay) {
        if (bookId <= 0) {
            Log.e("AudioBookPlayManager", "startAudioPlay failed, invalid audioId");
            return;
        }
        // The request carries no mark, only the id as text, with isAudio set to true.
        PlayRequest request = new PlayRequest();
        request.bookIdOrPath = String.valueOf(bookId);
        request.isAudio = true;
        request.chapterId = chapterId;
        request.autoPlay = autoPlay;
        startPlayChain(request);
    }

    /**
     * startMark 中选听流程：拉取音源列表 → 优选历史音源。
     */
    public void startChooseHistoryFlow(Mark textBookMark, @Nullable HandleContext context) {
        // Forces history choice on for this flow, whatever the last chain left in the field.
        chooseFromHistory = true;
        Log.i("AudioBookPlayManager", "startChooseHistoryFlow textBookMark bid=" + (textBookMark != null ? textBookMark.getBookId() : "null") + ", textBookIdOrPath=" + playStateStore.getContentId());
        recordMark(textBookMark);
        if (callback != null) {
            callback.onMarkSelected(textBookMark);
        }
        // false here sends the loaded list on to chooseHistoryAudio, which then picks the mark to
        // load.
        requestAudioList(textBookMark, false, context);
    }

    /**
     * startMark 中直接加载书籍流程：根据 mark 类型分发加载。
     * 本地 → notifyLocalBookLoaded 或 loadTxtBook；
     * 在线 → loadOnlineBook 或 requestBookInfo。
     */
    public void startLoadBook(Mark mark, @Nullable HandleContext context) {
        if (mark == null) {
            Log.e("AudioBookPlayManager", "startLoadBook failed, mark is null");
            return;
        }
        Log.i("AudioBookPlayManager", "startLoadBook bid=" + mark.getBookId() + ", type=" + mark.getType() + ", isAudio=" + MarkUtils.isCommentMark(mark) + ", isLocal=" + MarkUtils.isHighlightMark(mark));
        // 新流程开始时清除上一个生命周期的 playBlocked 残留
        playBlocked = false;
        // and the last book's chapter list, read as this book's (a chapter not in it as locked) until its own comes
        ttsManager.setChapters(Collections.emptyList());
        // The mark is recorded and listeners are told before any list or book loading starts. true
        // means the audio list only reaches listeners.
        prepareMark(mark, context);
        requestAudioList(mark, true, context);

        // Four outcomes. A local audio mark reports loaded at once, and other local marks load as
        // TXT through ttsManager. A remote audio mark loads through addMark and the EPUB callback,
        // and other remote marks wait for book info.
        if (MarkUtils.isHighlightMark(mark)) {
            if (callback != null) {
                callback.onLocalMarkLoading(mark);
            }
            if (MarkUtils.isAudioMark(mark)) {
                notifyLocalBookLoaded(mark);
            } else {
                loadTxtBook(mark);
            }
        } else {
            if (MarkUtils.isAudioMark(mark)) {
                loadOnlineBook(mark);
            } else {
                // 先 requestBookInfo 获取 bookInfo，再在
                // 1001001 回调中由 finalInterceptor 决策是否继续。
                pendingFlow = context;
                // pendingFlow was just overwritten, so an earlier unanswered request's context no
                // longer reaches the final interceptor.
                requestBookInfo(mark);
            }
        }
    }

    // ==================== 边界入口：Intent 统一入口 ====================
    public HandleContext startFromIntent(Intent intent) {
        // Both entry paths end in executeChain and return the same context after the chain has
        // run.
        return executeChain(HandleContext.fromIntent(intent, this));
    }

    /**
     * 外部业务通过此方法触发播放，内部构建 HandleContext 走责任链。
     */
    public HandleContext startPlayChain(PlayRequest request) {
        return executeChain(HandleContext.fromPlayRequest(request, this));
    }

    // ==================== 协调器：startMark 责任链后半段——选听+加载 ====================
    public void startPreferRealAudioFlow(Mark bookMark, @Nullable HandleContext context) {
        // bookMark must not be null; it is used right away.
        Log.i("AudioBookPlayManager", "startPreferRealAudioFlow bid=" + bookMark.getBookId());
        prepareMark(bookMark, context);
        // Its id becomes the content id that history records and later lookups are keyed on.
        playStateStore.setContentId(bookMark.getId());
        long bookId = bookMark.getBookId();
        List<ItemBase> cache = AudioListCache.getInstance().getAudioList(bookId);
        if (cache != null && !cache.isEmpty()) {
            notifyAudioListLoaded(cache);
            // With a cached list the choice is made synchronously, and the same list also goes to
            // listeners first.
            preferRealAudioChoose(bookMark, cache, context);
        } else {
            AudioPlayHelper.loadAudioData(bookId, MarkUtils.isCommentMark(bookMark), new AudioListCallback() {

                @Override
                public void onSuccess(List<ItemBase> list) {
                    notifyAudioListLoaded(list);
                    preferRealAudioChoose(bookMark, list, context);
                }

                @Override
                public void onFailure(int i, String msg) {
                    Log.e("AudioBookPlayManager", "startPreferRealAudioFlow requestAudioList failed, code: " + i + ", msg: " + msg);
                    // On a network failure the text book loads directly, without trying real
                    // audio.
                    startLoadBook(bookMark, context);
                }
            });
        }
    }

    /**
     * 通过 TTS 播放。
     */
    public void startTtsPlay(Context context, Mark mark, String identifier, int chapterId, boolean autoPlay) {
        // An empty identifier ends here before any chain runs; mark may still be null and is
        // passed along as given.
        if (TextUtils.isEmpty(identifier)) {
            Log.e("AudioBookPlayManager", "startTtsPlay failed, bidOrPath is empty");
            return;
        }
        PlayRequest request = new PlayRequest();
        request.mark = mark;
        request.bookIdOrPath = identifier;
        request.isAudio = false;
        request.chapterId = chapterId;
        request.autoPlay = autoPlay;
        startPlayChain(request);
    }

    public final void recordMark(Mark mark) {
        // The store is updated before the controller switch, so the switch sees the same mark the
        // store now holds.
        playStateStore.updateMark(mark);
        AudioPlayController.getInstance().switchControllerByMark(mark);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Label order does not change matching in a Java switch. The break after default stops it
        // falling into case 200013.
        int what = msg.what;
        Log.i("AudioBookPlayManager", "handleMessage msg = " + what + ", mKeepCurrentPlay=" + keepCurrentPlay + ", mLastPlayBlocked=" + playBlocked);
        switch (what) {
            // Treated as book-info success, as the true passed to onBookInfoResult shows.
            case 1001001: {
                if (callback != null) {
                    callback.onBookInfoResult(true);
                }
                // bookInfo 已返回，对 pending 流程做最终决策，必要时阻断播放。
                HandleContext flow = pendingFlow;
                // Cleared before the decision, so each pending context is judged at most once.
                pendingFlow = null;
                // When there is no pending context, for example from startBook with a null
                // context, the interceptor is skipped and any action runs.
                if (flow != null && finalInterceptor.handle(flow)) {
                    Log.i("AudioBookPlayManager", "onBookInfoLoaded intercepted by final interceptor, block this play");
                    // Stays true until the next startLoadBook or switchChapter, so later song and
                    // chapter lists are reported but not played.
                    playBlocked = true;
                    pendingAction = null; // 被拦截的流程，丢弃旧 pendingAction
                    AudioPlayController.getInstance().exit();
                    break;
                }
                // bookInfo 返回后执行延迟的自定义动作（如 seek）
                Runnable action = pendingAction;
                // Cleared before running so it runs only once. Exceptions are logged so the
                // message handling completes.
                if (action != null) {
                    pendingAction = null;
                    try {
                        action.run();
                    } catch (Exception e) {
                        Log.printErrStackTrace("AudioBookPlayManager", e, null, null);
                    }
                }
                break;
            }
            // Book-info failure path.
            case 1001002: {
                // bookInfo 请求失败也要清理 pending 状态
                pendingFlow = null;
                // The deferred action still runs without book info, so a chapter switch's seek or
                // chapter change still happens.
                Runnable action = pendingAction;
                if (action != null) {
                    pendingAction = null;
                    try {
                        action.run();
                    } catch (Exception e) {
                        Log.printErrStackTrace("AudioBookPlayManager", e, null, null);
                    }
                }
                // 兜底：先捕获当前 mark 的 id，绑定回调中只对这本书生效。
                if (!playStateStore.isAudioBook() && !keepCurrentPlay) {
                    // snap mark 的 id —— 本轮回调只对这本书生效
                    Mark snap = playStateStore.getCurrentMark();
                    // Snapshot compared in the bind callback. For example, snapshot "100" with the
                    // user opening "200" before the bind completes means the callback drops.
                    String snapBid = snap != null ? snap.getId() : "";
                    if (TextUtils.isEmpty(snapBid)) {
                        Log.w("AudioBookPlayManager", "REQUEST_BOOK_INFO_FAILED drop, snap mark empty");
                        if (callback != null) {
                            callback.onBookInfoResult(false);
                        }
                        // This early break skips the later onBookInfoResult(false), so it is still
                        // reported only once.
                        break;
                    }
                    ttsManager.bindService(BaseApplication.getInstance(), new ServiceConnection() {

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            // bind 回调到达前 mark 可能已变，变了就放弃。
                            Mark latest = playStateStore.getCurrentMark();
                            // Also drops if audio playback became current in the meantime.
                            if (latest == null || playStateStore.isAudioBook() || !snapBid.equals(latest.getId())) {
                                Log.w("AudioBookPlayManager", "Tts failed-fallback onServiceConnected but mark changed, drop, snapBid=" + snapBid + ", latestMarkId=" + (latest != null ? latest.getId() : "null") + ", isPlayingAudio=" + playStateStore.isAudioBook());
                                return;
                            }
                            // Runs only when the snapshot still matches the store's current mark.
                            ttsManager.removeMark(latest);
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                        }
                    });
                }
                if (callback != null) {
                    callback.onBookInfoResult(false);
                }
                break;
            }
            default: {
                if (callback != null) {
                    // Includes the 2001 message this class sends after chapter lists.
                    callback.onUnhandledMessage(msg);
                }
            }
            break;
            case 200013: {
                Log.i("AudioBookPlayManager", "song list init success");
                // msg.obj must be a SongInfo array or null, otherwise the cast throws.
                SongInfo[] songs = (SongInfo[]) msg.obj;
                BaseBundle bundle = msg.getData();

                boolean hasSongs = songs != null && songs.length != 0;

                // Listeners still get the list, but no service is bound.
                if (playBlocked) {
                    Log.i("AudioBookPlayManager", "song list init ok skipped, last play blocked by final interceptor");
                    if (callback != null) {
                        callback.onSongListLoaded(songs, hasSongs, keepCurrentPlay);
                    }
                    break;
                }
                // Outside a chapter switch songs always play. During a switch they play only if
                // the audio service has not connected yet, so an existing session is kept.
                boolean shouldPlaySongs = !keepCurrentPlay || !serviceManager.isServiceConnected();
                if (hasSongs && shouldPlaySongs) {
                    Mark curMark = dataModel.getCurrentMark();
                    String bookIdFromMsg = bundle != null ? (String) bundle.get("bundle_key_book_id") : "";
                    // The bundle's book id must equal the data model's current mark id. A stale or
                    // missing id breaks out before the listener is notified.
                    if (curMark == null || TextUtils.isEmpty(bookIdFromMsg) || !bookIdFromMsg.equals(curMark.getId())) {
                        Log.w("AudioBookPlayManager", "SONG_LIST drop stale callback, bid=" + bookIdFromMsg + ", curMarkId=" + (curMark != null ? curMark.getId() : "null"));
                        break;
                    }
                    String bookName = dataModel != null ? dataModel.getBookName() : "";
                    int bookType = dataModel != null ? dataModel.getBookType() : 0;
                    BookInfo info = new BookInfo(bookName, bookType);
                    String bookId = bookIdFromMsg;
                    Log.i("AudioBookPlayManager", "SONG_LIST_INIT_OK → bindService, mKeepCurrentPlay=" + keepCurrentPlay + ", hasInitialized=" + serviceManager.isServiceConnected());
                    // info carries the data model's book name and type into the bind.
                    serviceManager.bindService(BaseApplication.getInstance(), new ServiceConnection() {

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            Log.d("AudioBookPlayManager", "AudioService onServiceConnected for song list, bid=" + bookId);
                            // bind 回调到达前 mark 可能已变，需重新校验。
                            Mark latest = playStateStore.getCurrentMark();
                            // Rechecked against the store's mark, because the user may switch
                            // books before the bind completes.
                            if (latest == null || !bookId.equals(latest.getId())) {
                                Log.w("AudioBookPlayManager", "AudioService onServiceConnected but mark changed, drop, bid=" + bookId + ", latestMarkId=" + (latest != null ? latest.getId() : "null"));
                                return;
                            }
                            // The play mode is set before the songs are queued, and both happen
                            // before the chapter is chosen.
                            serviceManager.setPlayMode(12);
                            serviceManager.playSongs(songs, null);
                            // Non-positive chapters start at 1. For example, a mark built with
                            // chapter 0 plays chapter 1.
                            int chapterId = latest.getCurChapterId();
                            if (chapterId <= 0) {
                                chapterId = 1;
                            }
                            serviceManager.playChapter(chapterId);
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            Log.d("AudioBookPlayManager", "AudioService onServiceDisconnected");
                        }
                    }, info);
                }
                if (callback != null) {
                    callback.onSongListLoaded(songs, hasSongs, keepCurrentPlay);
                }
                break;
            }
            case 200014: {
                Log.i("AudioBookPlayManager", "textbook chapter list init success");
                // Unchecked cast; msg.obj must be a list of OnlineChapter or null.
                List<OnlineChapter> chapters = (List<OnlineChapter>) msg.obj;
                BaseBundle bundle = msg.getData();
                boolean hasChapters = chapters != null && !chapters.isEmpty();
                if (playBlocked) {
                    Log.i("AudioBookPlayManager", "textbook chapter list init ok skipped, last play blocked by final interceptor");
                    if (callback != null) {
                        callback.onChapterListLoaded(chapters, hasChapters, keepCurrentPlay);
                    }
                    // 2001 is still sent while blocked, so it follows every chapter-list message
                    // except a stale drop.
                    handler.sendEmptyMessage(2001);
                    break;
                }
                if (hasChapters) {
                    Mark curMark = dataModel.getCurrentMark();
                    String bookIdFromMsg = bundle != null ? (String) bundle.get("bundle_key_book_id") : "";
                    // Same staleness rule as for song lists. A drop skips both the listener and
                    // the 2001 message.
                    if (curMark == null || TextUtils.isEmpty(bookIdFromMsg) || !bookIdFromMsg.equals(curMark.getId())) {
                        Log.w("AudioBookPlayManager", "CHAPTER_LIST drop stale callback, bid=" + bookIdFromMsg + ", curMarkId=" + (curMark != null ? curMark.getId() : "null"));
                        break;
                    }
                    // Replaces the empty list that startLoadBook set, and is set before binding so
                    // removeMark runs with the new chapters in place.
                    ttsManager.setChapters(chapters);
                    String bookId = bookIdFromMsg;

                    // During a chapter switch the chapters update but the service is not rebound.
                    // switchChapter's pendingAction moves playback instead.
                    if (!keepCurrentPlay) {
                        ttsManager.bindService(BaseApplication.getInstance(), new ServiceConnection() {

                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                // 须重新校验：bind 回调到达前 mark 可能已变，避免在错误的书上调 removeMark。
                                Mark latest = playStateStore.getCurrentMark();
                                if (latest == null || !bookId.equals(latest.getId())) {
                                    Log.w("AudioBookPlayManager", "TtsService onServiceConnected but mark changed, drop, bid=" + bookId + ", latestMarkId=" + (latest != null ? latest.getId() : "null"));
                                    return;
                                }
                                ttsManager.removeMark(latest);
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                            }
                        });
                    }
                }
                if (callback != null) {
                    callback.onChapterListLoaded(chapters, hasChapters, keepCurrentPlay);
                }
                // Handled by this same method's default branch, which forwards it through
                // onUnhandledMessage.
                handler.sendEmptyMessage(2001);
            }
        }
        return false;
    }

    public final Mark buildMark(boolean isAudio, String identifier, int chapterId) {
        long id;
        try {
            // A non-numeric identifier or "0" gives id 0 and a mark parsed from the string; a
            // negative number keeps its id.
            id = Long.parseLong(identifier);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            id = 0;
        }

        // For example, "12345" with isAudio builds a book mark; "12345" without isAudio builds a
        // book-id mark and sets type 2; text that is not a number is passed to
        // createMarkFromString.
        Mark mark = id == 0 ?
                MarkFactory.createMarkFromString(identifier) :
                (isAudio ? MarkFactory.createBookMark(id, "") : MarkFactory.createBookIdMark(id));
        if (id != 0 && !isAudio) {
            mark.setType(2);
        }
        // Applied to every kind of built mark, so callers choose the start chapter here.
        mark.setCurChapterId(chapterId);
        mark.setRead(true);
        Log.i("AudioBookPlayManager", "buildMark, bid=" + mark.getBookId() + ", chapterId=" + mark.getCurChapterId() + ", startPoint=" + mark.getStartPoint());
        return mark;
    }

    // ==================== 选听：选择历史播放音源 ====================
    public final void chooseHistoryAudio(List<ItemBase> list, @Nullable HandleContext context) {
        Log.i("AudioBookPlayManager", "chooseHistoryAudio voiceList=" + (list != null ? list.size() : "null")
                + ", chooseFromHistory=" + chooseFromHistory
                + ", isValidTextBookId=" + playStateStore.isFreeTimeBook()
                + ", textBookIdOrPath=" + playStateStore.getContentId());
        Mark finalMark = null;
        // If either condition fails, finalMark stays null and nothing is loaded.
        if (chooseFromHistory && playStateStore.isFreeTimeBook()) {
            // The value written by syncTextBookMark for this content id.
            String lastPlayAudioId = AudioPrefs.getLastAudioIdForBook(playStateStore.getContentId());
            Log.i("AudioBookPlayManager", "chooseHistoryAudio lastPlayContentId=" + lastPlayAudioId);
            if (list != null && !list.isEmpty()) {
                long lastAudioId = 0;
                // audioId holds the first valid id and lastAudioId the one matching history; the
                // loop stops at the match.
                long audioId = 0;
                for (ItemBase item : list) {
                    if (!(item instanceof AudioItem)) {
                        continue;
                    }
                    long itemId;
                    try {
                        itemId = ((AudioItem) item).getAudio() != null ? Long.parseLong(((AudioItem) item).getAudio().adid) : 0;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        itemId = 0;
                    }
                    if (itemId == 0) {
                        continue;
                    }
                    if (audioId == 0) {
                        audioId = itemId;
                    }
                    // For example, adids "x", "7", "9" with history "9" give audioId 7 and
                    // lastAudioId 9. With history "5" only audioId 7 is found.
                    if (!TextUtils.isEmpty(lastPlayAudioId) && lastPlayAudioId.equals(String.valueOf(itemId))) {
                        lastAudioId = itemId;
                        break;
                    }
                }
                if (lastAudioId != 0) {
                    // Chapter 0 with reuse keeps the saved bookmark's own chapter, because
                    // resolveMark overwrites the chapter only when it is positive.
                    finalMark = resolveMark(true, String.valueOf(lastAudioId), 0, true);
                } else if (audioId != 0) {
                    // No history match: the first valid audio starts fresh at chapter 1.
                    finalMark = resolveMark(true, String.valueOf(audioId), 1, false);
                } else {
                    // With a recorded history entry the text book's saved bookmark is reused;
                    // without one a fresh mark starts at chapter 1.
                    boolean needReset = !TextUtils.isEmpty(lastPlayAudioId);
                    finalMark = resolveMark(false, playStateStore.getContentId(), needReset ? 0 : 1, needReset);
                }
            } else {
                boolean needReset = !TextUtils.isEmpty(lastPlayAudioId);
                // A null or empty list takes the same text fallback, which is how a failed network
                // request still loads something.
                finalMark = resolveMark(false, playStateStore.getContentId(), needReset ? 0 : 1, needReset);
            }
        }

        if (finalMark != null) {
            Log.i("AudioBookPlayManager", "chooseHistoryAudio final mark bid=" + finalMark.getBookId() + ", type=" + finalMark.getType() + ", chapterId=" + finalMark.getCurChapterId());
            startLoadBook(finalMark, context);
        } else {
            Log.e("AudioBookPlayManager", "chooseHistoryAudio mark is null! Flow will be stuck in loading state.");
        }
    }

    /**
     * 释放播放会话：保存断点 → 清空状态 → 停止服务。
     *
     * @see PlayContentManager#clear()、PlayCallback#onReset()
     */
    public void reset() {
        // Cleared first so later list messages are no longer treated as a chapter switch.
        keepCurrentPlay = false;
        boolean wasAudioMode = AudioPlayController.getInstance().getPlayState() == 3;
        if (!wasAudioMode) {
            // Saved before clear, since clear empties the state the save reads. Skipped when the
            // play state equals 3.
            playStateStore.saveMark();
        }
        playStateStore.clear();
        AudioPlayController.getInstance().exit();
        AudioPlayController.getInstance().exit();
        if (callback != null) {
            // Listeners are told only after the controller has exited.
            callback.onReset();
        }
    }

    /**
     * 准备 Mark 状态并通知 onMarkSelected。
     */
    public void prepareMark(@NonNull Mark mark, @Nullable HandleContext context) {
        recordMark(mark);
        // Runs after recordMark so the history record uses the updated store.
        syncTextBookMark(mark);
        if (callback != null) {
            // Listeners hear of the mark before any list or book request starts.
            callback.onMarkSelected(mark);
        }
    }


    public final void ensureDataModel() {
        if (dataModel == null) {
            Log.i("AudioBookPlayManager", "ensureDataModel: auto init with application context");
            // Uses the application context and no VoiceViewModel; skipped if initDataModel2
            // already ran.
            dataModel = new AudioPlayDataModel(BaseApplication.getInstance(), null, handler);
        }
    }

    // ==================== 内部流程 ====================
    public final HandleContext executeChain(HandleContext context) {
        // Ensures a data model exists before the chain, so later book-info requests and list
        // messages have one.
        ensureDataModel();
        Log.i("AudioBookPlayManager", "executeChain start, ctx.mark bid=" + (context != null && context.mark != null ? context.mark.getBookId() : "null") + ", isAudio=" + (context != null && context.mark != null ? MarkUtils.isCommentMark(context.mark) : "?") + ", chooseFromHistory=" + (context != null ? context.chooseFromHistory : "?") + ", preferRealAudio=" + (context != null ? context.preferRealAudio : "?") + ", notInterrupt=" + (context != null ? context.fromPlayerEntry : "?"));
        // A fresh chain is built on every call, in the order mark resolve, same-book resume, start
        // play.
        PlayHandler root = new MarkResolveHandler();
        root.setNext(new SameBookResumeHandler())
                .setNext(new StartPlayHandler());
        root.handle(context);

        // Requires a non-null context. The fields are read only after the whole chain has run, so
        // the chain's flows see the previous values.
        chooseFromHistory = context.chooseFromHistory;
        preferRealAudio = context.preferRealAudio;
        return context;
    }

    /**
     * 统一 Mark 构建/复用逻辑。
     * - reuseLast=true：尝试复用书签中已有的 mark 并更新 chapterId
     * - reuseLast=false（或复用失败）：build 新 mark
     */
    public Mark resolveMark(boolean isAudio, String identifier, int chapterId, boolean reuseLast) {
        // Looks up a saved bookmark by identifier first, whether or not it will be reused.
        Mark mark = getBookmarkMark(identifier);
        Mark lastPlayMark = mark;
        // For example, with reuseLast true and a saved mark at chapter 5, chapterId 0 keeps 5 and
        // chapterId 3 sets 3. With reuseLast false a new mark is built even if one is saved.
        if (lastPlayMark == null || !reuseLast) {
            lastPlayMark = buildMark(isAudio, identifier, chapterId);
        } else if (chapterId > 0) {
            lastPlayMark.setCurChapterId(chapterId);
        }
        return lastPlayMark.clone();
    }

    public boolean isPlayingMark() {
        Mark mark = playStateStore.getCurrentMark();
        if (mark == null) {
            return false;
        } else {
            // The answer comes from the controller for the store's current mark, and is false when
            // there is none.
            return AudioPlayController.getInstance().isMarkPlayable(mark);
        }
    }

    // ==================== 功能特性：章节切换 ====================
    /**
     * 跨章节切换。
     * <p>
     * 此方法具有延迟回调特性（{@code pendingAction}），因为 bookInfo 请求是异步的。
     *
     * @see #handleMessage(Message)
     */
    public void switchChapter(Mark old, Mark newMark, boolean skipSeek, boolean autoPlay, @Nullable HandleContext context) {
        if (old == null || newMark == null) {
            return;
        }
        // true makes later song and chapter messages keep the current session instead of
        // restarting.
        keepCurrentPlay = true;
        // 用户主动切章，新流程独立，清除旧 playBlocked
        playBlocked = false;
        // The new mark is recorded, and its list goes only to listeners, because the content is
        // already decided.
        prepareMark(newMark, context);
        requestAudioList(newMark, true, context);
        // 延迟回调：bookInfo 异步返回后再决策是 seek、章节切换还是无操作
        pendingAction = () -> {
            // For example, old chapter 3 at 1000 and new chapter 3 at 5000 seeks to 5000 unless
            // skipSeek. A new chapter 4 plays chapter 4 directly, unless TTS is current and a
            // start point is set, in which case the mark is reapplied.
            if (old.getCurChapterId() != newMark.getCurChapterId()) {
                if (!playStateStore.isAudioBook() && newMark.getStartPoint() > 0) {
                    // TTS 模式下更新 mark 以跳转到指定位置
                    playStateStore.updateMark(newMark);
                    ttsManager.removeMark(newMark);
                } else {
                    AudioPlayController.getInstance().playChapter(newMark.getCurChapterId());
                }
            } else {
                if (!skipSeek && old.getStartPoint() != newMark.getStartPoint()) {
                    AudioPlayController.getInstance().seekToTime(newMark.getStartPoint());
                }
            }
        };
        // Set after the action, so a final-interceptor block on this context also discards the
        // action.
        pendingFlow = context;
        requestBookInfo(newMark);
        if (callback != null) {
            // Listeners hear of the switch at once, before book info returns.
            callback.onChapterSwitch(old, newMark);
        }
    }

    public final void notifyLocalBookLoaded(Mark bookMark) {
        if (callback != null) {
            // false means local books report not EPUB, and no chapters are loaded here.
            callback.onBookLoaded(bookMark, false);
        }
    }

    public Mark getBookmarkMark(String bookPath) {
        // The second findMark argument is passed as given.
        BookHandleService markBookHandleService = ServiceLocator.getService(BookHandleService.class);
        return markBookHandleService.getBookmarkHandle().findMark(bookPath, true);
    }

    // ==================== 功能特性：播放控制 ====================

    public void clearInterceptor() {
        interceptor = null;
    }

    public void requestAudioListOnly(Mark mark, boolean isContentDetermined) {
        // No context, so no pending flow follows from this request.
        requestAudioList(mark, isContentDetermined, null);
    }

    public void setListener(PlayCallback callback) {
        this.callback = callback;
    }

    public void setInterceptorListener(HandleListener interceptor) {
        this.interceptor = interceptor;
    }

    public void startBook(Mark mark) {
        // Passes no context. If this takes the book-info route, pendingFlow is null and the final
        // interceptor is skipped.
        startLoadBook(mark, null);
    }

    @Nullable
    public AudioPlayDataModel getDataModel() {
        return dataModel;
    }

    public PlayInfo getPlayInfo() {
        return AudioPlayController.getInstance().getPlayInfo();
    }

    // ==================== 工具 ====================
    public void initDataModel2(Context context, VoiceViewModel voiceViewModel) {
        // Replaces any existing model, including one made by ensureDataModel, and wires it to the
        // same handler.
        dataModel = new AudioPlayDataModel(context, voiceViewModel, handler);
    }

    public final void loadTxtBook(Mark bookMark) {
        // The book loads through the TTS controller, and the result comes back in the callback
        // below.
        ttsManager.updateMark(bookMark, new BookInfoCallback() {

            @Override
            public void onLoaded(BookFileSource bookFileSource, QRTxtBook qrTxtBook, Mark updatedMark) {
                if (updatedMark != null) {
                    // Chapter id and name are copied to the store before binding.
                    playStateStore.updateChapter(updatedMark.getCurChapterId(), updatedMark.getChapterName());
                }
                ttsManager.bindService(BaseApplication.getInstance(), new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        Mark curMark = playStateStore.getCurrentMark();
                        // Uses the store's current mark when the service connects, not bookMark.
                        ttsManager.removeMark(curMark);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                });
                if (callback != null) {
                    // Reported right after the bind request, without waiting for the service to
                    // connect.
                    callback.onBookLoaded(bookMark, true);
                }
            }
        });
    }

    // ==================== 核心功能：远端书加载 ====================
    public final void loadOnlineBook(Mark bookMark) {
        // Only the chapters decide the outcome in loadEpubBook; the success flag is passed along
        // with them.
        ttsManager.addMark(bookMark, (book, chapters, volumes, success) -> loadEpubBook(bookMark, book, chapters, volumes, success));
    }

    /**
     * 远端 EPUB 加载完成回调。
     * 成功 → setChapters 并 bindService 再 removeMark；
     * 无论成功与否都会回调 callback。
     */
    private void loadEpubBook(Mark bookMark, QREPubBook epubBook, List<EPubChapter> chapters, List volumeGroups, boolean success) {
        // An empty or null chapter list counts as failure, so no service is bound.
        boolean hasChapters = chapters != null && !chapters.isEmpty();
        Log.d("AudioBookPlayManager", "loadEpubBook result: " + hasChapters);
        if (hasChapters) {
            ttsManager.setChapters(chapters);
            // The connection holds bookMark itself and passes it to removeMark on connect.
            ttsManager.bindService(BaseApplication.getInstance(), new PlayBindConnection(this, bookMark));
        }
        if (callback != null) {
            callback.onBookLoaded(bookMark, hasChapters);
        }
    }
}
