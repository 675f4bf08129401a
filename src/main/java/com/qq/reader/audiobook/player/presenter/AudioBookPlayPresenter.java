/*
 * Drives an audio-book and text-to-speech player page: it turns callbacks from the playback
 * singletons and its own message handler into calls on an AudioPlayerView, and turns user actions
 * back into player commands. Three streams meet here: AudioBookPlayManager's PlayCallback (book,
 * chapter and list loading), the TTS sentence callbacks in playListener, and PlayerStatusListener
 * events. Around them run a self-reposting progress ticker, a shelf countdown, purchase and
 * authorization messages that end in buy dialogs, reward-ad chapter unlocking, and progress sync
 * through AudioPlaySyncModel. The constructor wires the handler, data model and listener.
 * init(intent) and attach(context) then start playback and TTS binding, and release() undoes the
 * bindings and stops the ticker and countdown.
 */
package com.qq.reader.audiobook.player.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import audiobook.playback.AudioBookPlayManager;
import audiobook.playback.HandleContext;
import audiobook.playback.PlayContentManager;

import ads.RewardAdListener;
import app.audio.model.ItemBase;
import app.audio.repo.AudioListCache;
import app.audiobook2.AudioBookStats;
import audioutil.ResourceHelper;
import buycallback.AuthCallback;
import buycallback.BuyInfoCallback;
import app.config.AppPaths;
import bookinfo.CpInfo;
import json.JsonParser;
import app.ad.route.ReaderJumpUtil;
import app.xmly.PlayRecord;
import app.elrara.XmlyReporter;
import app.reader.MarkUtils;
import reader.bookmark.BookmarkNavigator;
import pay.PayOrder;
import app.audio3.AudioPlayController;
import app.audio3.FreeTimeRewardManager;
import app.audio4.AudioPlaybackController;
import app.audio4.AudioPlayerController;
import audioplayer.AudioController;
import audioplayer.TtsController;
import app.audio.prefs.AudioPrefs;
import app.config5.ThreadLocalHolder;
import reader.state.StatusHolder;
import app.ui.toast.ReaderToast;
import app.model.DataItem;
import app.audio.tts.TtsCallback;
import app.audio.tts.TtsCallbackAdapter;
import voice.TtsVoice;
import app.jalteza.JalteZaUtil;
import chaptercache.ChapterBatchCache;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdLogicCallback;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.audiobook.AudioBookService;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.player.AudioPlayerView;
import com.qq.reader.audiobook.player.PlayerDialogs;
import com.qq.reader.audiobook.player.PlayerStatusListener;
import com.qq.reader.audiobook.player.core.PlayerManager;
import com.qq.reader.audiobook.player.core.TimeFormat;
import com.qq.reader.audiobook.player.model.AudioBookPayModel;
import com.qq.reader.audiobook.player.model.AudioPlayDataModel;
import com.qq.reader.audiobook.player.model.AudioPlaySyncModel;
import com.qq.reader.audiobook.player.model.PlayRecColumnBean;
import com.qq.reader.audiobook.player.model.VoiceViewModel;
import com.qq.reader.audiobook.player.receiver.AudioPlayReceiver;
import com.qq.reader.audiobook.tts.TtsPlayer;
import com.qq.reader.audiobook.tts.constants.VoiceInfo;
import com.qq.reader.bookhandle.buy.BuyParamsBean;
import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;
import com.qq.reader.bookhandle.download.audio.BookDownloadTask;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;

import progress.ListenProgress;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.Releasable;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.entity.audio.player.core.MusicChapter;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.entity.audio.player.core.SongInfo;
import com.qq.reader.module.bookshelftask.AddShelfAwardTask;
import com.qq.reader.module.bookshelftask.BookShelfTaskGetTask;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.readbase.model.Chapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements Handler.Callback so that its own WeakHandler and AudioBookPlayManager's unhandled
 * messages both end in handleMessage. handleMessage returns false in every case.
 * PlayerStatusListener brings playback status, authorization and chapter events, and Releasable
 * gives release() for teardown.
 */
public class AudioBookPlayPresenter implements Releasable, Handler.Callback, PlayerStatusListener {

    private static final String TAG = "AudioBookPlayActivity";

    public AudioPlayerView view;
    public Activity activity;
    /**
     * Replaced in the constructor by a WeakHandler built around this presenter, so anything sent
     * through it reaches handleMessage. The sync model and the pay model receive this wrapped
     * handler, not the one passed in.
     */
    public Handler handler;
    public VoiceViewModel voiceViewModel;
    public AudioPlayDataModel dataModel;
    /**
     * Most branches ask this singleton whether the current content is an audio book or a text book
     * read by TTS, and take the current mark and book id from it.
     */
    public final PlayContentManager playerManager = PlayContentManager.getInstance();

    /**
     * The TTS-side controller: attach binds it for text books and registers playListener on it,
     * and notifyBookInfo reads its current and pending sentences.
     */
    public final AudioPlaybackController audioService = TtsController.getInstance();
    /**
     * Used only for the music-chapter reports (stopMusic, reportMusicProgress) and unbound in
     * release.
     */
    public final AudioPlayerController audioController = AudioController.getInstance();

    public AudioBookPayModel purchaseModel;
    public StatusHolder coinInfo;
    /**
     * Set only by markExternalStop. onChapterReload resumes playback when it is set and sends view
     * request 611 when it is not.
     */
    public boolean externalStop = false;
    /**
     * Despite its name, updateProgressUi stores the track duration here, clamped at 0.
     * getLastPlayPosition returns it and setDuration overwrites it.
     */
    public long playPosition;
    public JSONObject bookJson;

    /**
     * The price shown in the last buy dialog, either the book price or the chapter source price.
     * reportChargeSuccess sends it as the price of a completed charge.
     */
    public int chargePrice;
    public int buyFrom;
    /**
     * Restarted by updateStatus on status 0 and cancelled on statuses 1, 2, 3 and 6 and in
     * release. tickRemaining keeps the milliseconds left, so a restart continues where the last
     * countdown stopped.
     */
    public CountDownTimer countDownTimer;
    public long tickRemaining;

    /**
     * Both flags are copied from the HandleContext in init: autoStart from ctx.autoPlay and
     * autoPlay from ctx.chooseFromHistory.
     */
    public boolean autoStart = true;
    /**
     * Milliseconds, 90 s by default. loadTimerConfig may replace it. It is the length of a fresh
     * countdown and the play position at which needConfirmExit turns true.
     */
    public long shelfDeadline = 90000L;
    public boolean autoPlay;
    /**
     * True between onChapterSwitch and the next onReset. While it is true, prepareBookMark does
     * not stop PlayerManager before storing the new mark.
     */
    public boolean switchingBook;
    /**
     * Set when the shelf countdown runs out; isTimerFinished reads it.
     */
    public boolean timerFinished = false;
    /**
     * Refreshed from dataModel.isSpecialBook() on every refreshPlayInfo. stopMusic and
     * reportMusicProgress report to XmlyReporter only while it is true and the content is an audio
     * book.
     */
    public boolean musicEnabled = false;
    /**
     * tickProgress compares each polled status with this one, so updateStatus runs once per status
     * change instead of every 500 ms.
     */
    public int lastPlayStatus;
    /**
     * Keeps scheduleProgressTicker from starting a second repost chain; it is set to true with the
     * first post.
     */
    public boolean progressTickPosted = false;
    public boolean paused = false;
    /**
     * Set by onPlayStateChanged and cleared by onReset; isPrepared returns it.
     */
    public boolean initialized = false;
    /**
     * Set when the manager delivers the audio list and cleared on reset. loadAudioListIfNeeded
     * requests the list only while it is false.
     */
    public boolean audioListLoaded = false;
    public boolean syncing = false;

    /**
     * Book id to bought flag, filled through setBookBuyStatus. A missing entry counts as not
     * bought, so checkBookBuyState asks the view to reload the cover.
     */
    public final Map<Long, Boolean> bookBuyStatus = new HashMap<>();

    /**
     * Reposts itself with the delay that tickProgress returns, which is 500 ms in every path. The
     * chain ends only when stopTicker removes the callback from the handler.
     */
    public final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, tickProgress());
        }
    };

    /**
     * Order matters here: the handler is wrapped before the sync and pay models receive it, the
     * manager builds the data model before it is read, and the timer config is loaded before any
     * countdown can start.
     */
    public AudioBookPlayPresenter(Activity activity, VoiceViewModel voiceModel, Handler handler, AudioPlayerView view) {
        this.view = view;
        this.activity = activity;
        this.handler = handler;
        this.handler = new WeakHandler(this);
        this.voiceViewModel = voiceModel;

        // The manager builds the data model from the activity and voice model. The presenter keeps
        // a reference to the manager's model rather than its own copy.
        AudioBookPlayManager.getInstance().initDataModel2(this.activity, this.voiceViewModel);
        this.dataModel = AudioBookPlayManager.getInstance().getDataModel();

        AudioPlaySyncModel.getInstance().setHandler(this.handler);
        this.purchaseModel = new AudioBookPayModel(this.activity, this.handler);

        JalteZaUtil.INSTANCE.requestVipInfo();

        loadTimerConfig();

        // The manager's callbacks are the main way loaded book data reaches the view. release sets
        // the listener back to null.
        AudioBookPlayManager.getInstance().setListener(new AudioBookPlayManager.PlayCallback() {

            // Runs when a new book starts loading. The flags are cleared so the next load
            // re-requests the audio list and counts as a fresh initialization, and the outgoing
            // book's position is synced before the view's progress is reset.
            @Override
            public void onReset() {
                switchingBook = false;
                initialized = false;
                audioListLoaded = false;
                saveProgress();
                view.startLoadingAnimation();
                view.resetProgress();
            }

            @Override
            public void onBookInfoResult(boolean playing) {
                // The true path fills in the UI for a book that can play; the false path refreshes
                // the info, toasts the authorization failure through onPlayStateChanged, and may
                // show the exit dialog.
                if (playing) {
                    // In the cover channel, a mark without a cover takes the online book's cover
                    // URL, both as cover and as cover path, and is stored back through updateMark.
                    if (ChannelChecker.isCoverChannel() && dataModel != null && dataModel.getOnlineBook() != null) {
                        String cover = dataModel.getOnlineBook().getBookInfo().getCoverUrl();
                        if (!TextUtils.isEmpty(cover)) {
                            Mark mark = playerManager.getCurrentMark();
                            if (mark != null && TextUtils.isEmpty(mark.getBookCover())) {
                                mark.setBookCover(cover);
                                mark.setCoverPath(cover);
                                playerManager.updateMark(mark);
                            }
                        }
                    }

                    refreshPlayInfo();

                    if (dataModel != null && dataModel.getOnlineBook() != null) {
                        // Pay type 2 hides the more button outright; for other types it is shown
                        // only when the book is not free to play.
                        if (dataModel.getOnlineBook().getPayType() == 2) {
                            view.setMoreVisible(false);
                        } else {
                            view.setMoreVisible(!dataModel.isFreeToPlay());
                        }

                        refreshCover();

                        FreeTimeRewardManager.getInstance().setPlayDataModel(dataModel);
                    }

                    Mark mark = playerManager.getCurrentMark();
                    if (mark != null) {
                        // For a comment mark the book detail is fetched so that refreshCategory
                        // can fill the author line and resume free time; other marks resume free
                        // time directly.
                        if (MarkUtils.isCommentMark(mark)) {
                            requestBookAndRefresh(mark.getBookId());
                        } else {
                            view.resumeFreeTime();
                        }
                    }
                } else {
                    refreshPlayInfo();
                    onPlayStateChanged(false);

                    // When background play is not allowed, the exit dialog is shown on the
                    // activity after a failed book-info result.
                    if (!PlayerDialogs.isBackgroundPlayAllowed()) {
                        PlayerDialogs.showExitDialog(activity);
                    }
                }
            }

            @Override
            public void onUnhandledMessage(Message msg) {
                // Messages the manager does not handle itself go through the same switch as this
                // presenter's own handler messages.
                AudioBookPlayPresenter.this.handleMessage(msg);
            }

            @Override
            public void onBookLoaded(Mark mark, boolean success) {
                onPlayStateChanged(success);

                // A locked current chapter asks the view for an ad refresh, with false where
                // updateLockState and onChapterSync pass true.
                if (AudioPlayController.getInstance().isChapterLocked(mark.getCurChapterId())) {
                    view.refreshAd(false);
                }

                FreeTimeRewardManager.getInstance().setPlayDataModel(dataModel);
            }

            @Override
            public void onLocalMarkLoading(Mark mark) {
                refreshPlayInfo();
            }

            @Override
            public void onVoiceListLoaded(List<ItemBase> relatedColumns) {
                voiceViewModel.relatedBooks.setValue(relatedColumns);
            }

            @Override
            public void onChapterListLoaded(List<OnlineChapter> chapters, boolean free, boolean loadingComplete) {
                // onPlayStateChanged toasts an authorization failure when free is false. For a
                // free list the download state and ad are refreshed.
                onPlayStateChanged(free);
                if (free) {
                    view.refreshDownloadState(false);

                    if (dataModel != null && dataModel.getCurrentMark() != null) {
                        int curChapterId = dataModel.getCurrentMark().getCurChapterId();
                        if (isChapterLocked(curChapterId)) {
                            view.refreshAd(false);
                        }
                    }
                }
            }

            @Override
            public void onChapterSwitch(Mark oldMark, Mark newMark) {
                switchingBook = true;
                refreshPlayInfo();
                onPlayStateChanged(true);
            }

            @Override
            public void onAudioListLoaded(List<ItemBase> items) {
                // Marked loaded before the value is published, so a prepareForPlay triggered from
                // an observer does not request the list again.
                audioListLoaded = true;
                Log.i("AudioBookPlayPresenter", "onAudioListLoaded size=" + (items != null ? items.size() : "null"));
                voiceViewModel.recommendColumns.setValue(items);
            }

            @Override
            public void onSongListLoaded(SongInfo[] songInfo, boolean loading, boolean loadingComplete) {
                // The loading flag doubles as the success flag of onPlayStateChanged, so false
                // toasts the authorization failure.
                onPlayStateChanged(loading);

                if (loading) {
                    view.refreshDownloadState(false);

                    // A list that is still incomplete resets the progress bar and starts the
                    // ticker so the UI follows the player while the rest loads.
                    if (!loadingComplete) {
                        view.resetProgress();
                        refreshAll();
                        scheduleUpdates();
                    }

                    if (dataModel != null && dataModel.getCurrentMark() != null) {
                        int curChapterId = dataModel.getCurrentMark().getCurChapterId();
                        if (isChapterLocked(curChapterId)) {
                            view.refreshAd(false);
                        }
                    }
                }
            }

            @Override
            public void onMarkSelected(@NonNull Mark mark) {
                view.onMarkChanged(mark);
            }
        });
    }

    /**
     * Every TTS callback is moved to the UI thread with runOnUiThread before it touches the view.
     * release unregisters this listener from audioService.
     */
    public final TtsCallback playListener = new TtsCallbackAdapter() {

        @Override
        public void onMarkEnd(Mark mark, DataItem item) {
            activity.runOnUiThread(() -> sendSentence(item));
        }

        @Override
        public void onMarkSeek(Mark mark, int state) {
            activity.runOnUiThread(() -> handleTtsState(state));
        }

        @Override
        public void onMarkRange(Mark mark, DataItem newItem, DataItem oldItem) {
            // The highlighted line goes to the view together with the previous one (null when
            // there was none), so the view can move the highlight from one to the other.
            activity.runOnUiThread(() -> sendSentenceChange(newItem, oldItem));
        }

        private void sendSentence(DataItem sentence) {
            if (view != null && sentence != null) {
                view.updateTextPlay(sentence.name, null);
            }
        }

        private void sendSentenceChange(DataItem n, DataItem old) {
            if (view != null && n != null) {
                String b = old != null ? old.name : null;
                view.updateTextPlay(n.name, b);
            }
        }

        // Only TTS states 4 and 5 reach the view, as requests 502 and 503. State 5 first checks
        // the network and toasts if it is unavailable; other states are ignored.
        private void handleTtsState(int state) {
            if (state == 4) {
                if (view != null) {
                    Bundle bundle = new Bundle();
                    view.handleRequest(502, bundle);
                }
            } else if (state == 5) {
                checkNetworkAndToast();

                if (view != null) {
                    Bundle bundle = new Bundle();
                    view.handleRequest(503, bundle);
                }
            }
        }
    };

    /**
     * Reads the view into a local once, so the null check and the call use the same reference.
     */
    private void pushPlayInfo(String newVoiceLine, String oldVoiceLine) {
        AudioPlayerView v = view;
        if (v != null) {
            v.updateTextPlay(newVoiceLine, oldVoiceLine);
        }
    }

    /**
     * The notification cover URL comes from the content type. An audio book uses the audio cover
     * URL with size 11. A text book in the cover channel prefers the mark's stored cover and
     * otherwise, like every other text book, uses the book cover URL for the id.
     */
    public final void refreshCover() {
        long bookId = playerManager.getCurrentBookId();

        String coverUrl;
        if (playerManager.isAudioBook()) {
            coverUrl = CommonUtility.getAudioCoverUrl(bookId, 11);
        } else if (ChannelChecker.isCoverChannel()) {
            Mark mark = playerManager.getCurrentMark();
            if (mark != null && !TextUtils.isEmpty(mark.getBookCover())) {
                coverUrl = mark.getBookCover();
            } else {
                coverUrl = CommonUtility.getBookCoverUrl(bookId);
            }
        } else {
            coverUrl = CommonUtility.getBookCoverUrl(bookId);
        }

        AudioPlayController.getInstance().setSource(coverUrl);
    }

    /**
     * Passed to requestBookDetail as the completion callback, so it runs once the category is
     * available.
     */
    private void refreshCategory() {
        view.setIntroAuthor(getCategory());
        view.resumeFreeTime();
    }

    public final void saveCurrentMark() {
        // Despite its name, it asks the data model to prefetch download info for the current mark;
        // startDownload takes this path for text books.
        Mark mark = dataModel.getCurrentMark();
        dataModel.prefetchDownloadInfo(mark);
    }

    /**
     * Order: the voice choice is remembered first, then the mark is stored (stopping PlayerManager
     * unless a book switch is in progress), and only then is the controller switched to match the
     * mark.
     */
    public final void applyMarkChange(Mark mark) {
        saveVoiceMark(mark);
        prepareBookMark(mark);
        onMarkApplied();
        AudioPlayController.getInstance().switchControllerByMark(mark);
    }

    /**
     * Remembers the last voice used for a text book, keyed by the content id. Nothing is written
     * for a null mark, an empty voice id, an empty or "0" content id, or a voice that is already
     * stored.
     */
    public final void saveVoiceMark(Mark mark) {
        if (mark == null) {
            return;
        }
        if (!playerManager.hasTextBook()) {
            return;
        }

        String voiceId = mark.getId();
        if (TextUtils.isEmpty(voiceId)) {
            return;
        }

        String bookId = playerManager.getContentId();
        if (TextUtils.isEmpty(bookId) || bookId.equals("0")) {
            return;
        }

        if (voiceId.equals(AudioPrefs.getLastAudioIdForBook(bookId))) {
            return;
        }

        AudioPrefs.setLastAudioIdForBook(bookId, voiceId);
    }

    /**
     * Sets the TTS voice in all cases; the return tells the caller whether the content is an audio
     * book.
     */
    public boolean switchVoice(TtsVoice voice) {
        TtsPlayer.getInstance().setVoice(voice.getIdentifier());
        return playerManager.isAudioBook();
    }

    public void playOrPause() {
        // Like the other playback controls, it is gated: when free play is not supported the user
        // must still have free time left, otherwise the free-time dialog is shown and nothing
        // plays.
        if (!FreeTimeRewardManager.getInstance().isSupportFreePlay()) {
            boolean hasFreeTime = FreeTimeRewardManager.getInstance().hasFreeTime();
            Log.i(TAG, "playOrPause : hasFreeTime = " + hasFreeTime);
            if (!hasFreeTime) {
                view.showFreeTimeDialog();
                return;
            }
        }
        // The displayed sentence is cleared before toggling, and the music position is reported
        // after, so the report reflects the new state.
        clearDisplayInfo();
        // The play button's toggle (it skipped forward 15 s, the forward button's step).
        AudioPlayController.getInstance().playOrPause();
        reportMusicProgress();
    }

    public void init(Intent intent) {
        // The manager parses the intent and starts loading. The fields copied below are what the
        // presenter keeps from the parsed context.
        HandleContext ctx = AudioBookPlayManager.getInstance().startFromIntent(intent);
        autoStart = ctx.autoPlay;
        bookJson = ctx.jsonParams;
        autoPlay = ctx.chooseFromHistory;
        setVoiceId(ctx.voice);
        syncRecommend(ctx.fromPush, ctx.mark);

        Mark mark = ctx.mark;
        // For a non-comment mark, its id is published as the related book id so the voice model
        // can load related books.
        if (mark != null && !MarkUtils.isCommentMark(mark)) {
            String columnId = ctx.mark.getId();
            if (!TextUtils.isEmpty(columnId)) {
                this.voiceViewModel.relatedBookId.setValue(columnId);
            }
        }
    }

    public void syncRecommend(boolean fromPush, Mark mark) {
        // A push click is reported only when the open came from a push and carried a mark.
        if (fromPush && mark != null) {
            view.reportPushClick(mark.getBookId());
        }
    }

    public final void notifyBookInfo() {
        // Applies only to TTS content. The current and pending queue items become the new and old
        // lines shown by the view, and nothing is pushed when the current item has no text.
        if (playerManager.isAudioBook()) {
            return;
        }

        DataItem curVoice = audioService.getPlayQueue();
        if (curVoice != null && !TextUtils.isEmpty(curVoice.name)) {
            String curVoiceLine = curVoice.name;
            String nextVoiceLine = null;
            DataItem next = audioService.getPendingQueue();
            if (next != null) {
                nextVoiceLine = next.name;
            }

            String finalNextVoiceLine = nextVoiceLine;
            activity.runOnUiThread(() -> {
                pushPlayInfo(curVoiceLine, finalNextVoiceLine);
            });
        }
    }

    public void saveProgress() {
        // Skipped when the play state is 3. Otherwise the current chapter id, chapter name and
        // player position are handed to the sync model.
        if (AudioPlayController.getInstance().getPlayState() == 3) {
            return;
        }
        Mark mark = playerManager.getCurrentMark();
        if (mark != null) {
            long position = AudioPlayController.getInstance().getPlayPosition();
            Log.i(TAG,
                "syncLastBookPlayProgress curBookId = " + mark.getBookId() + " progress = " + position);
            AudioPlaySyncModel.getInstance().syncAudioBook(mark.getCurChapterId(), mark.getChapterName(), position);
        }
    }

    public void attach(Context context) {
        // Text books bind the TTS service here. The listener is unregistered before it is
        // registered, so repeated attach calls do not stack registrations.
        if (!playerManager.isAudioBook()) {
            audioService.bindService(context, null);
        }
        audioService.unregisterListener(playListener);
        audioService.registerListener(playListener);
        notifyBookInfo();
    }

    public void fastRewind() {
        if (!FreeTimeRewardManager.getInstance().isSupportFreePlay()) {
            boolean hasFreeTime = FreeTimeRewardManager.getInstance().hasFreeTime();
            Log.i(TAG, "fastRollback : hasFreeTime = " + hasFreeTime);
            if (!hasFreeTime) {
                view.showFreeTimeDialog();
                return;
            }
        }
        clearDisplayInfo();
        // Steps back 15 000 ms and clamps at zero. At 10 s the seek goes to 0; at 40 s it goes to
        // 25 s.
        seekToTime(Math.max(AudioPlayController.getInstance().getCurrentTime() - 15 * 1000L, 0L));
        reportMusicProgress();
    }

    public void fastForward() {
        if (!FreeTimeRewardManager.getInstance().isSupportFreePlay()) {
            boolean hasFreeTime = FreeTimeRewardManager.getInstance().hasFreeTime();
            Log.i(TAG, "fastForward : hasFreeTime = " + hasFreeTime);
            if (!hasFreeTime) {
                view.showFreeTimeDialog();
                return;
            }
        }
        clearDisplayInfo();
        // As fastRewind, 15 s ahead.
        seekToTime(AudioPlayController.getInstance().getCurrentTime() + 15 * 1000L);
        reportMusicProgress();
    }

    public boolean playPrevious() {
        if (!FreeTimeRewardManager.getInstance().isSupportFreePlay()) {
            boolean hasFreeTime = FreeTimeRewardManager.getInstance().hasFreeTime();
            Log.i(TAG, "playOrPause : hasFreeTime = " + hasFreeTime);
            if (!hasFreeTime) {
                view.showFreeTimeDialog();
                return false;
            }
        }
        // Sequence: ensure the book is prepared, move the player, report the event, restart the
        // sync start point, reset and refresh the UI, refresh the ad for a locked chapter, and
        // clear the displayed sentence. skipNext runs the same sequence towards the next chapter.
        prepareForPlay();
        AudioPlayController.getInstance().playPrevious();
        reportEvent("event_XF049");
        AudioPlaySyncModel.getInstance().resetStartPoint();
        view.resetProgress();
        refreshAll();
        updateLockState();
        clearDisplayInfo();
        return true;
    }

    public long getBufferedPosition() {
        return AudioPlayController.getInstance().getBufferLength();
    }

    public int getPlaylistSize() {
        return AudioPlayController.getInstance().getChapterCount();
    }

    /**
     * Returns true when network requests are blocked, after toasting a network error. Callers read
     * true as "stop here".
     */
    public boolean checkNetworkAndToast() {
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            ToastUtil.showShortRes(R.string.network_error);
            return true;
        }
        return false;
    }

    public void playOrResume() {
        // Works only while the player reports buffering. Status 1 or 6 pauses and any other status
        // starts, so the call toggles playback. It also sets BookDownloadTask.sourceType to 1.
        if (isPlayerActive()) {
            int status = AudioPlayController.getInstance().getPlayState();
            if (status != 1 && status != 6) {
                AudioPlayController.getInstance().start();
            } else {
                AudioPlayController.getInstance().pause();
            }
            BookDownloadTask.sourceType = 1;
        }
    }

    public void prepareForPlay() {
        // Text books skip all of this. For audio books it checks the buy state, prepares remote
        // playback, fetches a missing category, and loads the audio list once.
        if (!playerManager.isAudioBook()) {
            return;
        }

        Mark mark = playerManager.getCurrentMark();
        checkBookBuyState();
        preparePlayIfRemote(mark);
        loadCategoryIfNeeded(mark);
        loadAudioListIfNeeded(mark);
    }

    public final void checkBookBuyState() {
        long bookId = playerManager.getCurrentBookId();
        // A null entry counts as not bought. Book id 0 never triggers a cover load.
        Boolean bought = bookBuyStatus.get(bookId);
        if (bookId != 0L && (bought == null || !bought)) {
            view.loadCover(false, bookId);
        }
    }

    public final void preparePlayIfRemote(Mark mark) {
        // A mark is prepared through the manager only when the controller does not report local
        // play.
        if (!isLocalOrFreeTime()) {
            AudioBookPlayManager.getInstance().prepareMark(mark, null);
        }
    }

    public final void loadCategoryIfNeeded(Mark mark) {
        // Fetches the category only for a comment mark whose category is still empty, both from
        // the data model and from the intent JSON.
        if (!MarkUtils.isCommentMark(mark)) {
            return;
        }

        if (!TextUtils.isEmpty(getCategory())) {
            return;
        }

        requestBookAndRefresh(mark.getBookId());
    }

    public final void loadAudioListIfNeeded(Mark mark) {
        if (!audioListLoaded) {
            loadAudioList(mark, true);
        }
    }

    public void updateLockState() {
        if (isChapterLocked(getCurrentChapterId())) {
            view.refreshAd(true);
        }
    }

    public void playChapter(Mark mark) {
        // Gated on free time like the other controls, then plays by the mark's current chapter id.
        // Unlike jumpToMark, it does not store the mark.
        Log.i(TAG, "seekToPos");
        if (!FreeTimeRewardManager.getInstance().isSupportFreePlay()) {
            boolean hasFreeTime = FreeTimeRewardManager.getInstance().hasFreeTime();
            Log.i(TAG, "playOrPause : hasFreeTime = " + hasFreeTime);
            if (!hasFreeTime) {
                view.showFreeTimeDialog();
                return;
            }
        }
        AudioPlayController.getInstance().playChapter(mark.getCurChapterId());
    }

    public void jumpToMark(Mark mark) {
        if (mark == null) {
            return;
        }
        prepareForPlay();
        // If the current mark is already on the requested chapter, only prepareForPlay runs.
        // Otherwise playback stops, the mark is applied and played, and the mark is saved with its
        // start point reset to 0.
        Mark cur = playerManager.getCurrentMark();
        if (!(cur != null
            && cur.getCurChapterId() == mark.getCurChapterId())) {
            stopPlaybackStatus();
            clearDisplayInfo();
            applyMarkChange(mark);
            AudioPlayController.getInstance().playChapter(mark.getCurChapterId());
            mark.setStartPoint(0L);
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(mark, true);
        }
    }

    /**
     * Prev/next buttons first, then the play status, so updateStatus sees the view's controls
     * already set.
     */
    public void refreshAll() {
        updatePrevNextStatus();
        refreshStatus();
    }

    public void refreshStatus() {
        updateStatus(getPlayStatus());
    }

    @Override
    public void onPrepared() {
        refreshStatus();

        // The play info and controls are refreshed only when the prepared track carries a related
        // chapter.
        if (getPlayInfo().relatedChapter != null) {
            refreshPlayInfo();
            refreshAll();
        }

        reportMusicProgress();
    }

    /** A batch download of the book's chapters is running. */
    public boolean isDownloading() {
        OnlineChapterHandle handle = dataModel == null ? null : dataModel.getChapterHandle();
        return handle != null && handle.isDownloadCompleted();
    }

    /** A chapter of the playing book was chosen: the synced mark moves to it. */
    public void updateChapter(long bookId, int chapterId) {
        // The synced chapter moves only when the id matches the book of the player's current mark.
        if (bookId == getCurrentBookId()) {
            AudioPlaySyncModel.getInstance().setChapterId(chapterId);
        }
    }

    /** The voice panel was asked for: it opens expanded. */
    public void markVoiceEntryClicked() {
        voiceViewModel.expandedState.setValue(true);
    }

    /** The page loaded the playing book's cover: the player's notification takes the same one. */
    public void onCoverLoaded(long bookId, boolean success) {
        // Reacts only to a successful load of the book that is now playing, so a late cover load
        // for a previous book leaves the notification cover alone.
        if (success && bookId == playerManager.getCurrentBookId()) {
            refreshCover();
        }
    }

    public boolean hasProgress() {
        return playerManager.getCurrentMark() != null;
    }

    /** The place reached in the current book, from its mark's progress text. */
    public ListenProgress getProgressInfo() {
        Mark mark = playerManager.getCurrentMark();
        String place = mark == null ? null : mark.getPercentStr();
        // A missing or empty progress text gives the first argument 1 and a null or empty place; a
        // present text gives 0 and the text.
        return new ListenProgress(TextUtils.isEmpty(place) ? 1 : 0, place);
    }

    public boolean isBookReady() {
        return playerManager.isBookReady();
    }

    /**
     * Buffer and play progress are scaled to 0..10000. A 30 s buffer of 120 s gives 2500, and a
     * buffer equal to the total gives exactly 10000. With 45 000 ms played of 180 000 ms, the bar
     * is at 2500 and the text shows 45 s.
     */
    public void updateProgressUi() {
        long duration = getTotalLength();
        long currentProgress = getBufferedPosition();
        if (duration > 0) {
            if (currentProgress == duration) {
                view.onBufferProgress(2, 10000);
            } else {
                view.onBufferProgress(2, (int) (currentProgress * 10000 / duration));
            }
        } else {
            view.onBufferProgress(2, 0);
        }

        // The duration is stored in the playPosition field and clamped at 0, then shown as the
        // total time in whole seconds.
        playPosition = getDuration();
        if (playPosition < 0) {
            playPosition = 0;
        }

        view.setTotalTime(TimeFormat.formatSeconds(playPosition / 1000));

        long sTime = getPlayPosition();
        // A negative position or a zero duration shows the default time text and an empty play
        // bar; returning here also avoids dividing by a zero duration below.
        if (sTime < 0 || playPosition <= 0) {
            view.setCurrentTime(activity.getString(R.string.player_default_time));
            view.onBufferProgress(1, 0);
            return;
        }

        // While the user drags the bar, neither the time text nor the play bar is touched, so the
        // drag is not overwritten. The shown seconds are clamped to 0..duration.
        if (!view.isProgressTracking()) {
            long seekTime = sTime / 1000;
            seekTime = Math.max(seekTime, 0);
            seekTime = Math.min(seekTime, playPosition / 1000);
            view.setCurrentTime(TimeFormat.formatSeconds(seekTime));
        }

        if (!view.isProgressTracking()) {
            view.onBufferProgress(1, (int) (sTime * 10000 / playPosition));
        }
    }

    public boolean isPlayerActive() {
        // Several controls are gated on this. It is the controller's buffering flag, the same
        // value isBuffering returns.
        return AudioPlayController.getInstance().isBuffering();
    }

    public boolean skipNext() {
        if (!FreeTimeRewardManager.getInstance().isSupportFreePlay()) {
            boolean hasFreeTime = FreeTimeRewardManager.getInstance().hasFreeTime();
            Log.i(TAG, "playOrPause : hasFreeTime = " + hasFreeTime);
            if (!hasFreeTime) {
                view.showFreeTimeDialog();
                return false;
            }
        }
        prepareForPlay();
        AudioPlayController.getInstance().playNextChapter();
        reportEvent("event_XF047");
        AudioPlaySyncModel.getInstance().resetStartPoint();
        view.resetProgress();
        refreshAll();
        updateLockState();
        clearDisplayInfo();
        return true;
    }

    public final void updatePrevNextStatus() {
        // The first chapter has index 1, so pos is zero-based. With 10 chapters, index 1 gives pos
        // 0 and disables prev, and index 10 gives pos 9 and disables next. Nothing changes while
        // the player is not active.
        if (!isPlayerActive()) {
            return;
        }

        int pos = AudioPlayController.getInstance().getChapterIndex() - 1;
        Log.i(TAG, "updatePrevAndNextStatus pos = " + pos);
        Log.i(TAG, "updatePrevAndNextStatus AudioPlayController.getInstance().getChapterCount() = "
            + AudioPlayController.getInstance().getChapterCount());
        if (pos == 0) {
            view.setPrevClickable(false);
        } else {
            view.setPrevClickable(true);
        }

        if (pos == getPlaylistSize() - 1) {
            view.setNextClickable(false);
        } else {
            view.setNextClickable(true);
        }
    }

    public void setAdReward(long rewardVideoPageId, int earnRewardNumber) {
        // The reward page id and the reward count go to AdvLogicManager, as its audio book id and
        // its maximum retry count.
        AdvLogicManager.getInstance().setAudioBookId(rewardVideoPageId);
        AdvLogicManager.getInstance().setMaxRetry(earnRewardNumber);
    }

    public int getCurrentChapterId() {
        // Falls back to chapter 1 when there is no current mark.
        Mark mark = playerManager.getCurrentMark();
        if (mark != null) {
            return mark.getCurChapterId();
        }
        return 1;
    }

    public String getBookName() {
        // Falls back to the intent JSON's bookName when the data model has no name; getBookIntro
        // and getCategory use the same fallback with their own keys.
        String name = dataModel.getBookName();
        if (TextUtils.isEmpty(name)) {
            if (bookJson != null) {
                name = bookJson.optString("bookName");
            }
        }
        return name;
    }

    public String getBookIntro() {
        String intro = dataModel.getIntro();
        if (TextUtils.isEmpty(intro)) {
            if (bookJson != null) {
                intro = bookJson.optString("bookIntro");
            }
        }
        return intro;
    }

    public String getCategory() {
        String category = dataModel.getSubcategoryName();
        if (TextUtils.isEmpty(category)) {
            if (bookJson != null) {
                category = bookJson.optString("category");
            }
        }
        return category;
    }

    public String getBookIdString() {
        // Audio books give their numeric book id. Text books give the value of the current TTS
        // voice, or an empty string when there is none.
        if (playerManager.isAudioBook()) {
            return String.valueOf(playerManager.getCurrentBookId());
        }
        VoiceInfo curTtsVoice = ServiceLocator.getService(AudioBookService.class).getCurTtsVoice();
        if (curTtsVoice != null) {
            return String.valueOf(curTtsVoice.value);
        }
        return "";
    }

    public void resetVoice() {
        // Asks for the TTS voice list with a null voice id, but only when cached recommended
        // audios exist.
        List<ItemBase> list = AudioListCache.getInstance().getRecommendAudios();
        if (list != null && !list.isEmpty()) {
            setVoiceId(null);
        }
    }

    public void reportListenTime() {
        // Forces all pending listen-time reports out. A failure is logged and not rethrown, so
        // onPlayStop goes on to refreshAll.
        try {
            XmlyReporter.INSTANCE.forceReportAll();
        } catch (Exception exc) {
            Log.printErrStackTrace(TAG, exc, null, null);
        }
    }

    public void stopMusic() {
        // For a music chapter of an audio book, a record with zero progress values is sent under
        // the chapter's cp id. Errors are only logged.
        if (playerManager.isAudioBook() && musicEnabled) {
            try {
                Chapter relatedChapter = audioController.getPlayInfo().relatedChapter;
                if (relatedChapter instanceof MusicChapter) {
                    MusicChapter chapter = (MusicChapter) relatedChapter;
                    XmlyReporter.INSTANCE.reportPlay(new PlayRecord(chapter.getCpAcid(), 0, 0, 0L, 0));
                }
            } catch (Exception exc) {
                Log.printErrStackTrace(TAG, exc, null, null);
            }
        }
    }

    public void reportMusicProgress() {
        if (playerManager.isAudioBook() && musicEnabled) {
            try {
                PlayInfo info = audioController.getPlayInfo();
                if (info.relatedChapter instanceof MusicChapter) {
                    // Whole seconds by integer division: 12 750 ms is reported as 12.
                    int seconds = (int) (audioController.getCurrentTime() / 1000L);
                    MusicChapter relatedChapter = (MusicChapter) info.relatedChapter;
                    XmlyReporter.INSTANCE.reportPlayStart(relatedChapter.getCpAcid(), seconds);
                }
            } catch (Exception exc) {
                Log.printErrStackTrace(TAG, exc, null, null);
            }
        }
    }

    @Override
    public void onStatusChanged(int status) {
        refreshStatus();
    }

    /**
     * Posts the ticker, whose first run comes after 100 ms, and also ticks once at once so the UI
     * does not wait for that run.
     */
    public void scheduleUpdates() {
        scheduleProgressTicker();
        tickProgress();
    }

    public final void scheduleProgressTicker() {
        if (!progressTickPosted) {
            handler.postDelayed(progressTicker, 100L);
            progressTickPosted = true;
        }
    }

    /**
     * While the player is not active it only asks to be polled again. Otherwise it refreshes the
     * status on a change and updates the progress views for the current status.
     */
    public final long tickProgress() {
        if (!isPlayerActive()) {
            return 500L;
        }

        int status = getPlayStatus();
        if (lastPlayStatus != status) {
            refreshStatus();
            lastPlayStatus = status;
        }

        switch (status) {
            case 0:
                // Status 0 first applies a seek the view left pending and clears the flag;
                // otherwise it refreshes progress.
                if (view.isSeekPending()) {
                    seekToTime(view.getSeekPosition());
                    view.setSeekPending(false);
                } else {
                    updateProgressUi();
                }
                break;

            case 4:
            case 5: {
                // Statuses 4 and 5 read the duration and time directly. The time and bar change
                // only when both are positive; at 30 s of 120 s the bar is set to 2500.
                long position = AudioPlayController.getInstance().getDuration();
                view.setTotalTime(TimeFormat.formatSeconds(position / 1000L));

                long sTime = AudioPlayController.getInstance().getCurrentTime();
                if (position > 0L && sTime > 0L) {
                    view.setCurrentTime(TimeFormat.formatSeconds(sTime / 1000L));
                    view.onBufferProgress(1, (int) (sTime * 10000L / position));
                }
                break;
            }

            case 1:
            case 2:
            case 6:
                updateProgressUi();
                break;
            default:
                break;
        }

        return 500L;
    }

    public final long getChapterCcid(int chapterIndex) {
        // Returns 0 when there is no online book, book info or chapter at the given index.
        long cCId = 0L;
        if (dataModel != null && dataModel.getOnlineBook() != null
            && dataModel.getOnlineBook().getBookInfo() != null) {
            OnlineChapter chapter = dataModel.getOnlineBook().getBookInfo().getChapter(chapterIndex);
            if (chapter != null) {
                cCId = chapter.getCCId();
            }
        }
        return cCId;
    }

    // From the current chapter on, the first chapter of type 11 that is still locked; else the current one.
    public final int findFirstLockedChapter() {
        int currentChapterId = getCurrentChapterId();
        int bestIndex = -1;
        if (this.dataModel == null || this.dataModel.getOnlineBook() == null) {
            return currentChapterId;
        }
        // Without a chapter list, or when the current id is not in it, the current id is returned.
        // With ids 1..5, current 2 and chapter 4 of type 11 still locked, the result is 4.
        List<OnlineChapter> chapterInfo = this.dataModel.getOnlineBook().getChapterList();
        if (chapterInfo != null && !chapterInfo.isEmpty()) {
            for (int index = 0; index < chapterInfo.size(); index++) {
                if (chapterInfo.get(index).getChapterId() == currentChapterId) {
                    bestIndex = index;
                    break;
                }
            }
            if (bestIndex < 0) {
                return currentChapterId;
            }
            for (int i2 = bestIndex; i2 < chapterInfo.size(); i2++) {
                OnlineChapter chapter = chapterInfo.get(i2);
                if (chapter.getChapterType() == 11 && !chapter.isFreeBookUnLocked()) {
                    return chapter.getChapterId();
                }
            }
            return currentChapterId;
        }
        return currentChapterId;
    }

    public final int getChapterCount() {
        if (this.dataModel.getOnlineBook() != null) {
            List<OnlineChapter> chapterInfoList = this.dataModel.getOnlineBook().getChapterList();
            if (chapterInfoList != null) {
                return chapterInfoList.size();
            }
        }
        return 0;
    }

    /**
     * Fills the reward-unlock request: targetSize goes to height and rewardType to width. The
     * chapter chosen by findFirstLockedChapter goes into show count and its ccid into expire time,
     * and the current book id goes into show time.
     */
    public final AdvLogicManager.AdvParams buildAdvParams(long pid, int targetSize, int rewardType) {
        AdvLogicManager.AdvParams advParams = new AdvLogicManager.AdvParams();
        advParams.setAdvId(pid);
        advParams.setVisible(false);
        advParams.setHeight(targetSize);
        advParams.setPriority(1);
        advParams.setWidth(rewardType);
        advParams.setClosed(false);
        advParams.setType(5);
        advParams.setDuration(0);
        advParams.setLoaded(true);
        advParams.setSortOrder(7);
        int currentChapterId = findFirstLockedChapter();
        advParams.setShowCount(currentChapterId);
        advParams.setExpireTime(getChapterCcid(currentChapterId));
        advParams.setShowTime(getCurrentBookId());
        return advParams;
    }

    public long getCurrentBookId() {
        Mark mark = playerManager.getCurrentMark();
        if (mark != null) {
            return mark.getBookId();
        }
        return 0L;
    }

    public final void unlockChapterByAd(AdvLogicManager.AdvParams advParams,
        String toastMsg, AdLogicCallback<String> callback) {
        // The ad result is JSON. Code 0 resets the chapter download state, refetches the chapter
        // list, then forwards success. Any other code, and any parse failure, goes through
        // onAdLogicError with code -1, which logs and forwards the error to the caller's callback
        // if there is one.
        AdvLogicManager.getInstance().showAdv(advParams, new AdLogicCallback<String>() {
            @Override
            public void onAdLogicError(int code, Exception e) {
                Log.e(TAG, "goUnLockChapter: code = " + code + ", e = " + (e != null ? e.getMessage() : null));
                if (callback != null) {
                    callback.onAdLogicError(code, e);
                }
            }

            @Override
            public void onAdLogicSuccess(String result) {
                Log.d(TAG, "goUnLockChapter onAdLogicSuccess \n " + result);
                try {
                    JSONObject resultJson = new JSONObject(result);
                    int errorCode = resultJson.optInt("code");
                    resultJson.optString("message");
                    if (errorCode == 0) {
                        if (dataModel != null && dataModel.getChapterHandle() != null) {
                            dataModel.getChapterHandle().resetDownloadState();
                            dataModel.getChapterHandle().fetchChapterList(true);
                        }
                        if (callback != null) {
                            callback.onAdLogicSuccess(result);
                        }
                    } else {
                        onAdLogicError(-1, null);
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                    Log.e(TAG, "goUnLockChapter: " + exc.getMessage());
                    onAdLogicError(-1, exc);
                }
            }
        });
    }

    public void watchRewardVideo(AdLogicCallback<String> callback) {
        // The reward ad is requested only while AdvLogicManager does not report scene 91 as
        // expired; otherwise the scene-limit toast is shown.
        if (!AdvLogicManager.getInstance().isAdvExpired(91L)) {
            AdRequestParam adRequestParam = new AdRequestParam(91L, 2, null, null);
            AdManager.getInstance()
                .requestRewardAd(new WeakReference<>(activity), adRequestParam, new RewardAdListener() {

                    @Override
                    public void onClose(boolean isSkip) {
                        Log.d(TAG, "reward video play close");
                    }

                    @Override
                    public void onFail(String message) {
                        Log.d(TAG, "reward video play fail");
                        ToastUtil.showText(activity, ResourceHelper.getString(R.string.activity_load_failed));
                    }

                    @Override
                    public void onPlayComplete() {
                        Log.d(TAG, "reward video play complete");
                    }

                    @Override
                    public void onPlayToReward() {
                        Log.d(TAG, "reward video play reward");
                        // Only reaching the reward point unlocks. The number of chapters from
                        // AudioPrefs becomes the target size of the unlock request. Close, fail
                        // and completion only log, and fail also toasts.
                        int freeBookUnlockNum = AudioPrefs.getFreeBookUnlockNum();
                        AdvLogicManager.AdvParams advParams = buildAdvParams(91L, freeBookUnlockNum, 0);
                        String reward = String.format(CommonUtility.getString(
                            R.string.free_book_reward_num_failed), Integer.valueOf(freeBookUnlockNum));
                        unlockChapterByAd(advParams, reward, callback);
                    }

                    @Override
                    public void onShow() {
                        Log.d(TAG, "reward video show");
                    }
                });
        } else {
            ToastUtil.showShortText(CommonUtility.getString(R.string.ad_sence_limit));
        }
    }

    /**
     * Needs a data model, a current mark and an online book; any missing one returns quietly.
     */
    public final void loadBuyInfo() {
        AudioPlayDataModel model = this.dataModel;
        if (model == null) {
            return;
        }
        Mark mark = model.getCurrentMark();
        if (mark == null) {
            return;
        }
        ChapterBatchBuyInfo batchBuyInfo = this.dataModel.getOnlineBook();
        if (batchBuyInfo == null) {
            return;
        }
        int payType = batchBuyInfo.getPayType();
        // Pay type 3 queries the chapter buy info, and for non-CP books a non-empty list updates
        // the limit-free chapters. Pay type 2, while not everything is bought, checks the purchase
        // without forcing the buy dialog.
        if (payType == 3) {
            purchaseModel.queryChapterBuyInfo(mark.getBookId(), new BuyInfoCallback() {
                @Override
                public void onSuccess(List<Integer> discountReason) {
                    if (dataModel.isCpBook()) {
                        return;
                    }
                    if (discountReason != null && discountReason.size() > 0) {
                        dataModel.updateLimitFreeChapters(discountReason);
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        } else if (payType == 2 && !batchBuyInfo.isAllBought()) {
            checkBookPurchase(mark.getBookId(), false);
        }
    }

    public void retryPlay() {
        // The free-time gate applies here only in the free-time channel, unlike the other
        // controls.
        if (ChannelChecker.isFreeTimeChannel() && !FreeTimeRewardManager.getInstance().isSupportFreePlay()) {
            boolean hasFreeTime = FreeTimeRewardManager.getInstance().hasFreeTime();
            Log.i(TAG, "playOrPause : hasFreeTime = " + hasFreeTime);
            if (!hasFreeTime) {
                view.showFreeTimeDialog();
                return;
            }
        }
        AudioPlayController.getInstance().start();
    }

    public void onTimerFinished() {
        AudioPlayController.getInstance().exit();
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.i(TAG, "msg = " + msg.what);
        // The cases react to manager and model messages by their what codes; anything unknown
        // falls to default and is ignored.
        switch (msg.what) {
            case 10000512: {
                // Also reached through onServiceExit, which sends this code.
                Bundle bundle = new Bundle();
                view.handleRequest(502, bundle);
                break;
            }
            case 1001003:
                loadBuyInfo();
                break;
            case 1001004: {
                PlayRecColumnBean recommendColumnInfo = (PlayRecColumnBean) msg.obj;
                view.onRecommendInfo(true);
                view.onRecommendData(recommendColumnInfo);
                break;
            }
            case 1001005:
                Log.d(TAG, "receiver recommend book info failed");
                view.onRecommendInfo(false);
                break;
            case 1001006: {
                // obj carries the chapter id up to which the download scope is set.
                int notifyChapterId = (int) msg.obj;
                view.setDownloadScope(notifyChapterId);
                view.refreshDownloadState(true);
                break;
            }
            case 1001007:
                view.showUnlockDialog();
                break;
            case 1001008:
                view.onDownloadFailed();
                break;
            case 1001011:
                if (view != null) {
                    view.showWaitDialog();
                }
                break;
            case 1218:
                // Handled only while the view is active. The book is marked paid; a type 1 order
                // reports the charge, and type 10001 goes to download while other types reset the
                // player and play. When the network is reachable and no free chapter is loaded,
                // the newest mark is committed with start point 0.
                if (view.isActive()) {
                    updateProgressUi();
                    view.refreshDownloadState(false);
                    view.setMoreVisible(false);
                    PayOrder payOrder = (PayOrder) msg.obj;
                    if (payOrder != null && payOrder.getType() == 1) {
                        reportChargeSuccess(payOrder);
                    }
                    playerManager.updateMark(dataModel.getCurrentMark().setBookPayed(true));
                    if (!isFreeChapterLoaded() && NetworkInterceptUtils.isNetReqInterceptEnabled()) {
                        Mark syncMark = getNewestMark();
                        if (syncMark != null) {
                            syncMark.setStartPoint(0L);
                            AudioPlaySyncModel.getInstance().commitBook(syncMark);
                        }
                        view.updateAutoBuyState(true);
                    }

                    if (payOrder.getType() == 10001) {
                        onBookPayed();
                        ReaderJumpUtil.jumpToDownload(
                            activity, dataModel.isCpBook(), dataModel.getCurrentMark(), dataModel.getOpenFrom());
                    } else {
                        AudioPlayController.getInstance().reset();
                        playNext();
                    }
                }
                break;
            case 1219:
                if (view.isActive()) {
                    PayOrder payResult = (PayOrder) msg.obj;
                    // Status -2 tries the login and, when that returns false, logs out and shows
                    // request 607 with the not-logged-in tip. Status -6 shows the buy dialog, and
                    // any other status shows 607 with the order subject.
                    int resultCode = payResult.getStatus();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", payResult.getSubject());
                    if (resultCode == -2) {
                        if (!ServiceLocator.getService(LoginService.class).tryLogin(activity, Boolean.TRUE)) {
                            ServiceLocator.getService(LoginService.class).logout();
                            bundle.putString("message", CommonUtility.getString(R.string.login_user_notlogin_tip));
                            view.handleRequest(607, bundle);
                        }
                    } else if (resultCode == -6) {
                        view.showBuyDialog();
                    } else {
                        view.handleRequest(607, bundle);
                    }
                }
                break;
            case 1238:
                if (view.isActive()) {
                    updateProgressUi();
                    // After a chapter purchase the player is reset and playback continues. A local
                    // broadcast with the chapter pay success action tells other screens.
                    AudioPlayController.getInstance().reset();
                    this.playNext();
                    view.refreshDownloadState(false);
                    // The chapters bought are asked for again: the one just bought needs no unlocking.
                    loadBuyInfo();
                    ToastUtil.showRes(activity, R.string.buy_success);
                    if (NetworkInterceptUtils.isNetReqInterceptEnabled() && !isFreeChapterLoaded()) {
                        Mark syncMark = getNewestMark();
                        if (syncMark != null) {
                            syncMark.setStartPoint(0L);
                            AudioPlaySyncModel.getInstance().commitBook(syncMark);
                        }
                        view.updateAutoBuyState(true);
                    }

                    Intent intent = new Intent();
                    intent.setAction("com.qq.reader.chapter.pay.success");
                    LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
                }
                break;
            case 1239:
                if (view.isActive()) {
                    ChapterPayResult payResult = (ChapterPayResult) msg.obj;
                    String result = payResult.getResultStr();
                    ToastUtil.showText(activity, result);
                }
                break;
            case 1248:
                view.refreshDownloadState();
                break;
            case 2001:
                if (ServiceLocator.getService(LoginService.class).isLogin()) {
                    Object param = msg.obj;
                    // The mark is saved only for a logged-in user, and a Mark with book id 0 is
                    // skipped.
                    if (!(param instanceof Mark) || ((Mark) param).getBookId() != 0L) {
                        AudioPlaySyncModel.getInstance().saveMark((Mark) msg.obj);
                    }
                }
                break;
            case 10000506: {
                Log.i(TAG, "auth not permitted");
                // Nothing is done while a dialog is already showing. arg1 is the pay type from
                // fillPlayMessage, and -1 shows request 501 instead of a buy dialog.
                if (view.isDialogShowing()) {
                    break;
                }
                int payType = msg.arg1;
                Bundle bundle1 = new Bundle();
                if (payType == -1) {
                    Log.i(TAG, "show reade failed dialog");
                    view.handleRequest(501, bundle1);
                    break;
                }
                OnlineChapter chapter = (OnlineChapter) msg.obj;
                if (chapter == null) {
                    break;
                }
                bundle1.putInt("pay_type", payType);

                // The authorization JSON arrives in the message data under authorize_result, as
                // onAuthorizeResult stores it.
                Bundle rspData = msg.getData();
                String requestJson = rspData.getString("authorize_result");
                ReadOnlineResult resultBody = JsonParser.fromJson(requestJson, ReadOnlineResult.class);

                int sourcePrice;
                ChapterBatchBuyInfo batchBuyInfo = this.dataModel.getOnlineBook();
                if (batchBuyInfo != null) {
                    int bookType = batchBuyInfo.getPayType();
                    if (bookType == 2) {
                        sourcePrice = batchBuyInfo.getBookInfo().getPrice();
                    } else if (bookType == 3) {
                        if (resultBody != null) {
                            int batPriceTmp = resultBody.getBatchPrice();
                            int orderPriceTmp = resultBody.getOrderPrice();
                            if (batPriceTmp == 0 || orderPriceTmp == 0 || batPriceTmp == orderPriceTmp) {
                                sourcePrice = batPriceTmp;
                            } else {
                                sourcePrice = orderPriceTmp;
                            }
                        } else {
                            sourcePrice = batchBuyInfo.getBookInfo().getBatchPrice();
                        }
                    } else {
                        sourcePrice = 0;
                    }
                    // Discount is a percentage of the source price: discount 80 on 240 gives 192.
                    int discountPrice = batchBuyInfo.getBookInfo().getDiscount() * sourcePrice / 100;
                    bundle1.putInt("pay_chapter_discount_price", discountPrice);
                    bundle1.putString("pay_chapter_discount_reason", batchBuyInfo.getBookInfo().getDiscountReason());
                } else {
                    sourcePrice = 0;
                }

                bundle1.putInt("pay_chapter_source_price", sourcePrice);
                bundle1.putString("pay_chapter_name", chapter.getChapterName());
                bundle1.putInt("key_buy_book_from", 10000);
                showBuyBookDialog(bundle1);
                ThreadLocalHolder.setSource(AppPaths.typeId6);
                break;
            }
            case 21008:
                view.onDownloadFailed();
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * A bundle with pay type 1001 opens the whole-book dialog from the chapter buy info; any other
     * pay type opens the chapter dialog from the bundle's prices. CP type and name are filled only
     * for CP books with author info.
     */
    public final void showBuyBookDialog(Bundle bundle) {
        Log.i(TAG, "showBuyBookDialog");

        CpInfo cpInfo = dataModel.getBookAuthorInfo();
        int cpType = 0;
        String cpName = null;
        if (dataModel.isCpBook() && cpInfo != null) {
            cpType = cpInfo.getCpType();
            cpName = cpInfo.getCpName();
        }

        buyFrom = bundle.getInt("key_buy_book_from");
        OnlineChapterHandle chapterHandle = dataModel.getChapterHandle();
        int buyType = chapterHandle.getChapterBuyInfo().getBookInfo().getBuyType();
        BuyParamsBean buyParamsBean = new BuyParamsBean(buyType);
        if (bundle.getInt("pay_type") == 1001) {
            String bid = "" + dataModel.getCurrentMark().getBookId();
            String bModel = getBookName();
            int discountRate;
            int cpid = chapterHandle.getChapterBuyInfo().getBookInfo().getPrice();
            discountRate = chapterHandle.getChapterBuyInfo().getDiscount();
            chargePrice = cpid;
            String discountMsg = chapterHandle.getChapterBuyInfo().getDiscountMsg();
            int chapNum = chapterHandle.getChapterBuyInfo().getChapterNum();
            String chapName = chapterHandle.getChapterBuyInfo().getBookInfo().getTitle();

            int discountLimit = chapterHandle.getChapterBuyInfo().getBookInfo().getDiscountLimit();
            view.showBuyBookDialog(
                bid, bModel,
                cpid, discountRate, discountMsg, chapNum, chapName,
                buyFrom,
                cpType, cpName, dataModel.isCpBook(),
                getChapterCount(), discountLimit, buyParamsBean);
            reportEvent("event_XF063");
            new StatEventBuilder("listening").setColumn("charge")
                .setAction("downloadChargeAndBuyWindow")
                .build().report();
        } else {
            String book_id = "" + dataModel.getCurrentMark().getBookId();
            int discountLimit = chapterHandle.getChapterBuyInfo().getBookInfo().getDiscountLimit();
            String chapterName = bundle.getString("pay_chapter_name");
            int sourcePrice = bundle.getInt("pay_chapter_source_price");
            chargePrice = sourcePrice;
            int discountPrice = bundle.getInt("pay_chapter_discount_price");
            // Equal prices give 100, which also covers a zero price with a zero discount without
            // dividing. Otherwise 192 of 240 gives 80.
            int discountRate = (discountPrice == sourcePrice) ? 100 : discountPrice * 100 / sourcePrice;
            String discountReason = bundle.getString("pay_chapter_discount_reason");
            this.view.showDradeLioDialog(
                book_id, chapterName,
                sourcePrice, discountRate, discountReason,
                buyFrom, cpType, cpName,
                dataModel.isCpBook(), getChapterCount(),
                discountPrice, dataModel.getCurrentMark(), dataModel.getOnlineBook(),
                discountLimit, buyParamsBean);
            new StatEventBuilder("listening").setColumn("charge")
                .setAction("chargeAndBuy")
                .build().report();
        }
    }

    /**
     * Sent for type 1 pay orders in handleMessage, with the order id and amount, and the price
     * stored by the last buy dialog.
     */
    public final void reportChargeSuccess(PayOrder result) {
        new StatEventBuilder("buydialog").setColumn("charge")
            .setAction("success").setOrderId(result.getOrderId())
            .setAmount(String.valueOf(result.getAmount())).setSource("19").setStatus("0")
            .setPosition("-1").setPrice(String.valueOf(chargePrice)).build().report();
    }

    /**
     * Queues the shelf-award task. Its network callbacks post the toasts through the handler, so
     * they run on the handler's thread.
     */
    public void addToBookshelf() {
        AddShelfAwardTask addShelfAwardTask = new AddShelfAwardTask(
            new NetTaskListener() {
                private void showFailToast() {
                    ReaderToast.makeCharText(BaseApplication.getInstance(),
                        CommonUtility.getString(R.string.task_till_net_error), 1000).show();
                }

                private void showResultToast(int code) {
                    // Code 0 shows the award text with the coin amount from coinInfo, or "100"
                    // when none was fetched; other codes, and a missing code (-1), show the
                    // network error.
                    if (code == 0) {
                        ReaderToast.makeCharText(BaseApplication.getInstance(),
                            CommonUtility.formatString(R.string.task_get_award,
                                coinInfo != null ? coinInfo.getText() : "100"), 3000).show();
                    } else {
                        ReaderToast.makeCharText(BaseApplication.getInstance(),
                            CommonUtility.getString(R.string.task_till_net_error), 1000).show();
                    }
                }

                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {
                    Log.e(TAG,
                        "onConnectionError：AudioBookPlayPresenter getBookShelfTask：" + exc.toString());
                    handler.post(() -> showFailToast());
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String results, long j) {
                    try {
                        int code = new JSONObject(results).optInt("code", -1);
                        handler.post(() -> showResultToast(code));
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }

            });
        TaskScheduler.getInstance().addTask(addShelfAwardTask);
    }

    public StatusHolder getCoinInfo() {
        // Created on first use with status -1, so callers get a holder even before
        // requestBookShelfInfo has answered.
        if (coinInfo == null) {
            coinInfo = new StatusHolder();
            coinInfo.setStatus(-1);
        }
        return coinInfo;
    }

    public void requestBookShelfInfo(String bookId) {
        BookShelfTaskGetTask bookShelfTaskGetTask = new BookShelfTaskGetTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String results, long j) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    int isLogin = jsonObject.optInt("isLogin", 0);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // An empty or missing data object leaves coinInfo as it was. A user who is not
                    // logged in gets the code from ext and status -1; otherwise the task status
                    // and coin text are stored.
                    if (data == null || data.length() == 0) {
                        return;
                    }
                    if (coinInfo == null) {
                        coinInfo = new StatusHolder();
                    }
                    if (isLogin != 1) {
                        coinInfo.setCode(data.optString("ext", "0"));
                        coinInfo.setStatus(-1);
                        return;
                    }
                    coinInfo.setStatus(data.optInt("taskStatus", -1));
                    coinInfo.setText(data.optString("coin", "100"));
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {
                Log.e(TAG,
                    "onConnectionError：AudioBookPlayPresenter getBookShelfTask：" + exc.toString());
            }
        }, bookId);
        TaskScheduler.getInstance().addTask(bookShelfTaskGetTask);
    }

    public long getLastPlayPosition() {
        return playPosition;
    }

    /**
     * Milliseconds from the controller, unlike getLastPlayPosition, which returns the field
     * written by updateProgressUi.
     */
    public long getPlayPosition() {
        return AudioPlayController.getInstance().getCurrentTime();
    }

    public long getDuration() {
        return AudioPlayController.getInstance().getDuration();
    }

    public long getTotalLength() {
        return AudioPlayController.getInstance().getTotalLength();
    }

    public void setDuration(long playPosition2) {
        this.playPosition = playPosition2;
    }

    public int getPlayStatus() {
        return AudioPlayController.getInstance().getPlayState();
    }

    @NonNull
    public PlayInfo getPlayInfo() {
        return AudioPlayController.getInstance().getPlayInfo();
    }

    public Mark getCurrentMark() {
        return dataModel.getCurrentMark();
    }

    public int getPayStatus() {
        // -2 when there is no data model or chapter handle; otherwise the handle's free-book type.
        OnlineChapterHandle handle = null;
        if (this.dataModel != null) {
            handle = this.dataModel.getChapterHandle();
        }
        if (handle == null) {
            return -2;
        }
        return handle.getFreeBookType();
    }

    public boolean isLimitFree() {
        if (this.dataModel == null || this.dataModel.getChapterHandle() == null) {
            return false;
        }
        return this.dataModel.getChapterHandle().getChapterBuyInfo().isLimitedFree();
    }

    public boolean isFreeBook() {
        if (this.dataModel == null || this.dataModel.getChapterHandle() == null) {
            return false;
        }
        return this.dataModel.getChapterHandle().getChapterBuyInfo().isFreeBook();
    }

    /**
     * Changes the data model's current mark in place and returns it: it stamps the operate time,
     * takes the stored name for TTS books, and, when the player's book matches, sets the chapter
     * id, progress text, chapter name and, for non-audio marks, the start point.
     */
    public final Mark getNewestMark() {
        Mark currentMark = dataModel.getCurrentMark();
        if (null == currentMark) {
            return null;
        }
        Log.d(TAG, "getNewestMark bid=" + currentMark.getBookId()
            + " chapterid=" + currentMark.getCurChapterId());
        currentMark.setOperateTime(System.currentTimeMillis());
        if (isCurrentBookTts()) {
            Mark storedMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                .getMark(currentMark.getBookPath(), false);
            if (storedMark != null && !storedMark.getBookName().equals(currentMark.getBookName())) {
                currentMark.setBookName(storedMark.getBookName());
            }
        }

        // The player's mark and the data model's mark are compared by book id, so a mark of
        // another book does not take this book's chapter or position.
        if (getCurrentBookId() == currentMark.getBookId()) {
            currentMark.setCurChapterId(getCurrentChapterId());
            currentMark.setPercentStr(CommonUtility.formatString(R.string.playing_chapter_title, getCurrentChapterId()));

            PlayInfo info = getPlayInfo();
            if (info != null) {
                currentMark.setLastReadChapterName(info.getChapterName());
            }
            if (!MarkUtils.isAudioMark(currentMark)) {
                currentMark.setStartPoint(AudioPlayController.getInstance().getPlayPosition());
            }
        } else {
            Log.e(TAG, "getNewestMark book and play is not the sameBook,do not sync startPoint!");
        }
        Log.d(TAG, "getNewestMark bid=" + currentMark.getBookId() + " start point is + "
            + currentMark.getStartPoint() + " chapterid =" + currentMark.getCurChapterId());
        return currentMark;
    }

    public void syncBook() {
        Log.i(TAG, "doBookSync");
        Mark newestMark = getNewestMark();
        if (newestMark != null) {
            Log.i(TAG, "doBookSync newestMark curChapterId = " + newestMark.getCurChapterId());
            // The mark is built on the calling thread, and only the update is handed to an IO
            // task.
            TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                private static final long serialVersionUID = -6460381624354745139L;

                @Override
                public void run() {
                    AudioPlaySyncModel.getInstance().updateBook(newestMark);
                }
            });
        }
    }

    public boolean isDownloaded() {
        return dataModel.isBookAvailableLocally();
    }

    /** True when every chapter of the book is on the device. */
    public boolean isAllDownloaded() {
        return dataModel.getChapterHandle() != null && dataModel.getChapterHandle().isAllDownloaded();
    }

    public void onDownloadClick() {
        // A blocked network reports the download result and stops. A logged-out user logs in
        // first, and onLoginResult continues with the download only when the result is 1.
        if (checkNetworkAndToast()) {
            AudioBookStats.reportDownloadResult(2, 1);
            return;
        }
        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            view.loginWithNextTask(result -> onLoginResult(result));
            return;
        }
        startDownload();
    }

    public final void startDownload() {
        reportEvent("event_XF040");
        // Audio books go through the purchase check to the download page; text books only prefetch
        // download info for the current mark.
        if (playerManager.isAudioBook()) {
            downloadAudioBook();
        } else {
            saveCurrentMark();
        }
    }

    public void reportEvent(String eventName) {
        // Nothing is reported without a current mark. A positive book id goes in as did, and
        // event_XF063 also records whether the content is an audio book or TTS.
        if (dataModel.getCurrentMark() != null) {
            long id = dataModel.getCurrentMark().getBookId();
            if (id > 0L) {
                Map<String, String> map = new HashMap<>();
                map.put("did", String.valueOf(id));

                if (eventName.equals("event_XF063")) {
                    if (PlayContentManager.getInstance().isAudioBook()) {
                        map.put("ext1", "tingshu");
                    } else {
                        map.put("ext1", "tts");
                    }
                }
                RdmServiceHelper.stat(eventName, map);
            } else {
                RdmServiceHelper.stat(eventName, null);
            }
        }
    }

    public final void downloadAudioBook() {
        ChapterBatchBuyInfo batchBuyInfo = dataModel.getOnlineBook();
        if (batchBuyInfo != null) {
            // A pay-type-2 book not fully bought checks the purchase with the dialog forced.
            // Otherwise the payment is reported and the download page opens; without an online
            // book only the network check runs.
            if (batchBuyInfo.getPayType() == 2 && !batchBuyInfo.isAllBought()) {
                checkBookPurchase(dataModel.getCurrentMark().getBookId(), true);
                return;
            }

            onBookPayed();
            ReaderJumpUtil.jumpToDownload(activity, dataModel.isCpBook(), dataModel.getCurrentMark(), dataModel.getOpenFrom());
        } else {
            checkNetworkAndToast();
        }
    }

    /**
     * Hides the more button, then lets the pay model check the book's audio authorization. Results
     * that touch the UI are posted to the UI thread, and only while the activity is not finishing.
     */
    public final void checkBookPurchase(long bookId, boolean needAlterDialog) {
        view.setMoreVisible(false);
        this.purchaseModel.checkAudioAuth(bookId, new AuthCallback() {
            private void showBuyDialog() {
                Bundle bundle = new Bundle();
                bundle.putInt("pay_type", 1001);
                bundle.putInt("key_buy_book_from", 10001);
                showBuyBookDialog(bundle);
            }

            @Override
            public void onNetworkError() {
                Log.i(TAG, "audio book net err");
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(() -> {
                        showNetError();
                    });
                }
            }

            @Override
            public void onTryListen(ArrayList<Integer> discountReason) {
                Log.i(TAG, "audio book need buy");
                Mark curMark = dataModel.getCurrentMark();
                if (activity != null && !activity.isFinishing()) {
                    if (ServiceLocator.getService(LoginService.class).isLogin()) {
                        // The buy dialog opens for a logged-in user when the caller forced it or
                        // the current chapter is not free, so a free chapter can keep playing
                        // silently.
                        if (needAlterDialog || !dataModel.isChapterFree(curMark.getCurChapterId())) {
                            activity.runOnUiThread(() -> {
                                showBuyDialog();
                            });
                        }
                    }
                }
            }

            @Override
            public void onCheckFailed() {
                Log.i(TAG, "audio book no buy");
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(() -> {
                        showCannotDownload();
                    });
                }
            }

            @Override
            public void onAuthorized() {
                Log.i(TAG, "audio book buyed");
                // An authorized book is marked paid on the mark in every case; the download page
                // opens only when the caller asked for the dialog path.
                playerManager.updateMark(dataModel.getCurrentMark().setBookPayed(true));
                if (needAlterDialog) {
                    onBookPayed();
                    ReaderJumpUtil.jumpToDownload(activity,
                        dataModel.isCpBook(), dataModel.getCurrentMark(), dataModel.getOpenFrom());
                }
            }

            private void showCannotDownload() {
                ToastUtil.showRes(activity, R.string.msg_book_cannot_download);
            }

            private void showNetError() {
                ToastUtil.showRes(activity, R.string.uservip_net_error);
            }
        });
    }

    public void setBookBuyStatus(long bookid, boolean isBuy) {
        bookBuyStatus.put(bookid, isBuy);
    }

    /**
     * Marks the presenter initialized, adds it to AudioPlayReceiver's callbacks, refreshes the
     * controls and starts the ticker. A false argument also toasts the authorization failure.
     */
    public final void onPlayStateChanged(boolean loading) {
        initialized = true;

        registerReceiver();

        refreshAll();
        scheduleUpdates();

        if (!loading) {
            ToastUtil.showRes(activity, R.string.tip_auth_failed);
        }
    }

    public final void updateStatus(int playStatus) {
        Log.i(TAG, "updatePlayStatus playStatus = " + playStatus);
        switch (playStatus) {
            // Status 0 restarts the shelf countdown from the remaining time. The media button
            // updates unless a seek is pending, and with limited free time it does so only when
            // free time remains, then refreshes the free-time views.
            case 0:
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
                startCountdown();
                if (FreeTimeRewardManager.getInstance().isSupportFreePlay()) {
                    if (!view.isSeekPending()) {
                        view.handleMediaButton();
                    }
                } else if (FreeTimeRewardManager.getInstance().hasFreeTime()) {
                    if (!view.isSeekPending()) {
                        view.handleMediaButton();
                    }
                    view.refreshFreeTimeViews();
                }
                break;
            case 1:
            case 2:
            case 3:
            // These statuses stop the countdown, keeping tickRemaining, and pause free time after
            // refreshing the button and progress.
            case 6:
                view.handleMediaButton();
                updateProgressUi();
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
                view.pauseFreeTime();
                break;
            case 4:
            case 5:
                view.handleMediaButton();
                break;
            default:
                if (!view.isSeekPending()) {
                    view.handleMediaButton();
                }
                break;
        }
    }

    public void refreshPlayInfo() {
        Mark mark = dataModel.getCurrentMark();
        // The third view argument is the data model's getSecretKey value. Empty name or author
        // fall back to the intent JSON's bookName and author.
        String author = dataModel.getSecretKey();
        String bookName = mark == null ? "" : mark.getBookShortName();
        String authorStr = mark == null ? "" : mark.getAuthor();
        if (bookJson != null) {
            if (TextUtils.isEmpty(bookName)) {
                bookName = bookJson.optString("bookName");
            }
            if (TextUtils.isEmpty(authorStr)) {
                authorStr = bookJson.optString("author");
            }
        }
        view.updateBookInfo(bookName, authorStr, author);
        musicEnabled = dataModel.isSpecialBook();
    }

    public void seekToTime(long msec) {
        // Nothing happens unless the controller accepts the player's current mark as playable. The
        // free-time gate follows, and the shown sentence is cleared before seeking.
        if (!isMarkPlaying()) {
            return;
        }

        if (!FreeTimeRewardManager.getInstance().isSupportFreePlay()) {
            boolean hasFreeTime = FreeTimeRewardManager.getInstance().hasFreeTime();
            Log.i(TAG, "playOrPause : hasFreeTime = " + hasFreeTime);
            if (!hasFreeTime) {
                view.showFreeTimeDialog();
                return;
            }
        }
        clearDisplayInfo();
        AudioPlayController.getInstance().seekTo(msec);
    }

    public final void clearDisplayInfo() {
        AudioPlayerView v = view;
        if (v != null) {
            v.updateTextPlay("", null);
        }
    }

    public boolean isTtsPlaying() {
        return audioService != null && audioService.isPlaying();
    }

    /**
     * Gated on free time like the others, then prepares and plays the controller's current
     * chapter; handleMessage calls it after a purchase reset.
     */
    public void playNext() {
        if (!FreeTimeRewardManager.getInstance().isSupportFreePlay()) {
            boolean hasFreeTime = FreeTimeRewardManager.getInstance().hasFreeTime();
            Log.i(TAG, "playOrPause : hasFreeTime = " + hasFreeTime);
            if (!hasFreeTime) {
                view.showFreeTimeDialog();
                return;
            }
        }
        prepareForPlay();
        AudioPlayController.getInstance().playCurrent();
    }

    public int getLastChapterId(long bookId) {
        // Reads the stored mark for the book id and falls back to chapter 1 when there is none or
        // its chapter id is 0.
        Mark lastMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
            .getMark(String.valueOf(bookId), true);
        if (lastMark != null && lastMark.getCurChapterId() != 0) {
            return lastMark.getCurChapterId();
        }
        return 1;
    }

    @Override
    public void onPlayComplete() {
    }

    @Override
    public void onPlayStop() {
        // The music stop report and the listen time are flushed before the controls refresh.
        stopMusic();
        reportListenTime();
        refreshAll();
    }

    @Override
    public void onChapterSync() {
        // Shows the ad for a locked chapter and hides it otherwise, so a newly synced chapter
        // never keeps a stale ad.
        if (isChapterLocked(getCurrentChapterId())) {
            view.refreshAd(true);
        } else {
            view.hideAd();
        }
    }

    @Override
    public void onChapterReload() {
        if (!isExternalStop()) {
            view.handleRequest(611, null);
        } else {
            playOrResume();
        }
    }

    @Override
    public void onNetSwitch() {
        checkNetworkAndToast();
    }

    @Override
    public void onServiceExit() {
        // Goes through the handler, so the view request 502 is made from handleMessage on the
        // handler's thread.
        handler.sendEmptyMessage(10000512);
    }

    @Override
    public void release() {
        // The steps share one try, so an exception in any step skips the ones after it; the
        // exception is printed, not rethrown.
        try {
            AudioBookPlayManager.getInstance().setListener(null);
            audioService.unregisterListener(playListener);
            audioService.unbindService(BaseApplication.getInstance());
            audioController.unbindService(BaseApplication.getInstance());
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            AudioPlayReceiver.removeCallback(this);

            stopTicker();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public final void stopTicker() {
        if (progressTicker != null && handler != null) {
            handler.removeCallbacks(progressTicker);
        }
    }

    @Override
    public void onPlayStart() {
        paused = false;
        view.onStartPlay();
        refreshAll();
        scheduleUpdates();
    }

    @Override
    public void onPlayPause() {
        refreshAll();
        paused = true;
    }

    public void setRelatedBookId(String bookid) {
        voiceViewModel.relatedBookId.setValue(bookid);
    }

    public void setSpeed(float speed) {
        AudioPlayController.getInstance().setSpeed(speed);
    }

    public boolean isChapterLocked(int chapterId) {
        return AudioPlayController.getInstance().isChapterLocked(chapterId);
    }

    /**
     * Whether the current chapter must still be unlocked: it is not free, and the account owns
     * neither the book (paid whole) nor the chapter (among the bought ids ChapterBatchCache keeps).
     */
    public boolean needUnlock() {
        Mark mark = getCurrentMark();
        int chapterId = getCurrentChapterId();
        return isChapterLocked(chapterId) && mark != null && !mark.isBookPayed() && !ChapterBatchCache
                .getInstance(BaseApplication.getInstance()).getChapterIds(String.valueOf(mark.getBookId())).contains(chapterId);
    }

    public boolean isPrepared() {
        return initialized;
    }

    public boolean isCurrentBookTts() {
        return !playerManager.isAudioBook();
    }

    /**
     * Despite its name it returns the controller's local-play flag; preparePlayIfRemote prepares a
     * mark only when it is false.
     */
    public boolean isLocalOrFreeTime() {
        return AudioPlayController.getInstance().isLocalPlay();
    }

    public boolean isBuffering() {
        return AudioPlayController.getInstance().isBuffering();
    }

    public boolean isBookFinished() {
        return dataModel.isCurrentBookFinished();
    }

    public boolean isFreeChapterLoaded() {
        return dataModel.isChapterLoaded();
    }

    public boolean isTimerFinished() {
        return timerFinished;
    }

    public boolean isExternalStop() {
        return externalStop;
    }

    public boolean isCurrentMark(Mark mark) {
        if (mark == null) {
            return false;
        }
        // False for null; otherwise the controller decides whether the mark is playable.
        // seekToTime uses this as its guard.
        return AudioPlayController.getInstance().isMarkPlayable(mark);
    }

    public boolean isMarkPlaying() {
        return isCurrentMark(playerManager.getCurrentMark());
    }

    public void resetPlayer() {
        AudioPlayController.getInstance().reset();
    }

    public final void stopPlaybackStatus() {
        AudioPlayController.getInstance().stop();
    }

    public void registerReceiver() {
        AudioPlayReceiver.addCallback(this);
    }

    /**
     * The mark and flag go unchanged to the manager's audio-list request; prepareForPlay passes
     * true.
     */
    public void loadAudioList(Mark mark, boolean z) {
        AudioBookPlayManager.getInstance().requestAudioListOnly(mark, z);
    }

    public void setVoiceId(String voiceId) {
        AudioBookPlayManager.getInstance().requestTtsVoiceList(voiceId);
    }

    public void requestBookAndRefresh(long bookId) {
        // Book id 0 is ignored. Otherwise the detail request runs refreshCategory when it
        // completes.
        if (bookId == 0L) {
            return;
        }
        dataModel.requestBookDetail(bookId, () -> refreshCategory());
    }

    public void reloadBook() {
        Mark mark = playerManager.getCurrentMark();
        if (mark != null) {
            dataModel.requestBookInfoById(mark.getBookId());
        }
    }

    public void addBookmark() {
        // Commits the newest mark through the sync model, when there is one, and then tells the
        // view the auto-buy state is true.
        reportEvent("event_XF039");
        Mark mark = getNewestMark();
        if (mark != null) {
            AudioPlaySyncModel.getInstance().commitBook(mark);
        }
        view.updateAutoBuyState(true);
    }

    public void markExternalStop() {
        externalStop = true;
    }

    public void openText() {
        reportEvent("event_XF037");
        // Audio books open the text by path at chapter 0, position 0, without the mark. TTS books
        // open with the mark at the current chapter and start point. Without a text book, only an
        // error is logged.
        if (playerManager.hasTextBook()) {
            String filePath = playerManager.getContentId();
            if (playerManager.isAudioBook()) {
                BookmarkNavigator.openBookmark(activity, null, filePath, 0, 0L, false);
            } else {
                BookmarkNavigator.openBookmark(activity, playerManager.getCurrentMark(),
                    filePath, getCurrentChapterId(), playerManager.getStartPoint(), true);
            }
        } else {
            Log.e(TAG, "text book no exists for book: " + getCurrentBookId());
        }
    }

    // Pay type 2 (or 1 on full play) asks to buy the book, 3 the chapter; anything else shows the failure dialog.
    public final void fillPlayMessage(Message msg, boolean fullPlay) {
        PlayInfo playInfo = AudioPlayController.getInstance().getPlayInfo();
        // With no play info or online book, msg keeps its obtained defaults, so what stays 0 and
        // handleMessage's switch ignores it.
        if (playInfo == null || dataModel.getOnlineBook() == null) {
            return;
        }

        int payType = dataModel.getOnlineBook().getPayType();
        int msgType = 1001;
        if (payType != 2) {
            if (payType == 3) {
                msgType = 1000;
            } else if (!fullPlay || payType != 1) {
                msgType = -1;
            }
        }

        // Addressed to the 10000506 case of handleMessage. arg1 becomes its pay type and obj the
        // chapter for the dialog. Pay type 1 with fullPlay false gives -1 and the failure dialog.
        msg.what = 10000506;
        msg.arg1 = msgType;
        msg.obj = playInfo.relatedChapter;
    }

    @Override
    public void onAuthorizeResult(String result) {
        // The raw authorization JSON travels in the message data under the key that the 10000506
        // case reads for its prices.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("authorize_result", result);
        msg.setData(bundle);
        fillPlayMessage(msg, true);
        handler.sendMessage(msg);
    }

    @Override
    public void onAuthorizeDone() {
        Message msg = Message.obtain();
        fillPlayMessage(msg, false);
        if (msg != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onPlayError(String result) {
        // A blocked network shows only the network toast; otherwise a non-empty error text is
        // toasted.
        if (checkNetworkAndToast()) {
            return;
        }
        if (!TextUtils.isEmpty(result)) {
            ToastUtil.showText(activity, result);
        }
    }

    public void stopPlayer() {
        if (PlayerManager.getInstance().isRunning()) {
            PlayerManager.getInstance().stop();
        }
    }

    @Override
    public void onPlayResume() {
    }

    public final void onMarkApplied() {
    }

    public final void prepareBookMark(Mark mark) {
        // Outside a book switch, any running PlayerManager playback is stopped before the new mark
        // is stored.
        if (!switchingBook) {
            stopPlayer();
        }
        playerManager.updateMark(mark);
    }

    public final void onBookPayed() {
        AudioBookStats.reportBookPayed();
    }

    private void onLoginResult(int result) {
        // Only result 1 continues with the download that the login interrupted.
        if (result == 1) {
            startDownload();
        }
    }

    public final void startCountdown() {
        // A fresh countdown uses shelfDeadline, and a resumed one the milliseconds left. Paused
        // with 30 000 ms left, the next start runs 30 s. onTick keeps the value current each
        // second.
        countDownTimer = new CountDownTimer((tickRemaining == 0L) ? shelfDeadline : tickRemaining, 1000L) {
            @Override
            public void onTick(long remaining) {
                tickRemaining = remaining;
            }

            @Override
            public void onFinish() {
                timerFinished = true;
            }
        };
        countDownTimer.start();
    }

    public final void loadTimerConfig() {
        try {
            // The config gives seconds, stored as milliseconds. A value of 60 gives 60 000; a
            // config without the key gives 90 000. A failure is logged and keeps the default.
            JSONObject config = ConfigManager.getInstance().getJsonConfig("key_audio_page_task", null);
            if (config != null) {
                shelfDeadline = config.optInt("audio_add_book_shelf_deadline", 90) * 1000L;
            }
        } catch (Exception exc) {
            Log.printErrStackTrace(TAG, exc, null, null);
        }
    }

    // ---- what the player page asks of its book and its user

    public boolean isLoggedIn() {
        return ServiceLocator.getService(LoginService.class).isLogin();
    }

    /** Starts the login when the user is not logged in; true when it did. */
    public boolean requestLogin() {
        // Already logged in returns false without starting anything; otherwise the login screen is
        // started and true is returned.
        if (isLoggedIn()) {
            return false;
        }
        ServiceLocator.getService(LoginService.class).startLogin(activity);
        return true;
    }

    /** Whether the book being played stands on the shelf (a local book's mark under its path). */
    public boolean isInBookshelf() {
        Mark mark = playerManager.getCurrentMark();
        return mark != null && ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                .queryMark(mark.getId()) != null;
    }

    /** Leaving asks first (to keep the book) once it was listened to long enough. */
    public boolean needConfirmExit() {
        // Both sides are milliseconds: with the default 90 000, a player at 95 s asks first and
        // one at 60 s does not.
        return getPlayPosition() >= shelfDeadline;
    }

    public void setBookIdOrPath(String bookIdOrPath) {
        // Sets the content id, the same value saveVoiceMark and openText read back as book id or
        // file path.
        playerManager.setContentId(bookIdOrPath);
    }

    /** The next page of the recommendations under the player. */
    public void loadMoreRecommend() {
        dataModel.requestRecommendColumn(getCurrentBookId(), 0);
    }

    /** The cloud progress is not taken: the sync started for it ends here. */
    public void cancelSync() {
        syncing = false;
    }
}
