/*
 * Drives one floating audio-player view for one activity: it mirrors AudioPlayController's state
 * on the view, handles the view's click, close and play-toggle events, and reports playback and
 * exposure statistics. attachView must run first; it loads play info, binds the view listener and
 * registers for AudioPlayReceiver events, which release undoes. A Handler runs a self-rescheduling
 * refresh task and a delayed status refresh, and stopRefresh clears everything pending on it.
 * Closing the float stops playback, clears play content and releases every manager through
 * AudioFloatManagerHelper.
 */
package audio.floatwindow;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import app.ad.route.ReaderJumpUtil;
import app.audio.prefs.AudioPrefs;
import app.audio3.AudioPlayController;
import app.audio3.FreeTimeRewardManager;
import app.xmly.AlbumExposureRecord;
import app.xmly.PlayRecord;
import app.elrara.XmlyReporter;
import audio.player2.PlayCallback;
import audiobook.playback.PlayContentManager;
import floatbase.BaseFloatManager;
import floatbase.FloatViewListener;
import media.button.PlayStatusUtils;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.constant.AudioConfig;
import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.audiobook.player.PlayerStatusListener;
import com.qq.reader.audiobook.player.core.PlayerManager;
import com.qq.reader.audiobook.player.floating.view.AudioPlayFloatView;
import com.qq.reader.audiobook.player.model.AudioPlaySyncModel;
import com.qq.reader.audiobook.player.receiver.AudioPlayReceiver;
import com.qq.reader.bookhandle.download.audio.AudioDownloadConfig;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.audio.player.core.MusicChapter;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.qurl.JumpActivityParameter;
import com.tencent.mars.xlog.Log;
import com.ixlefen.readbase.model.Chapter;

public class AudioPlayFloatManager extends BaseFloatManager implements PlayerStatusListener {
    private Activity activity;
    private PlayCallback playListener;
    /**
     * Guards scheduleRefresh against posting twice; refreshPlayInfo resets it before each
     * schedule.
     */
    private boolean refreshScheduled = false;
    private Handler handler;
    /**
     * True after showView or showWithAnimation, false after hide or hideIfVisible;
     * showWithAnimation animates only while it is false.
     */
    private boolean isShowing = false;
    /**
     * Last non-zero current time seen by computeRefreshInterval in states 0, 1 or 6.
     */
    private long lastPlayPosition = 0;
    /**
     * Set by onPlayPause and cleared by onPlayStop, dismiss and a resume from the toggle; in
     * states 2 and 3 it picks resume over start.
     */
    private boolean paused = false;

    /**
     * new Handler() binds to the calling thread's Looper, so construction must happen on a thread
     * that has one; the activity is kept for toasts, strings and opening the reader.
     */
    public AudioPlayFloatManager(Activity currentActivity) {
        if (currentActivity == null) {
            throw new IllegalArgumentException("参数错误,不能为null");
        }
        this.activity = currentActivity;
        this.handler = new Handler();
    }

    /**
     * Clears the first-show preference the first time playback is paused from the float; later
     * calls change nothing.
     */
    private final void disableBackgroundMode() {
        if (AudioPrefs.isFirstShowPlayFloatWindow()) {
            AudioPrefs.setFirstShowPlayFloatWindow(false);
        }
    }

    /**
     * Casts the base class's floatView, so the view set through attachView must be an
     * AudioPlayFloatView.
     */
    public AudioPlayFloatView getFloatView() {
        return this.floatView != null ? (AudioPlayFloatView) floatView : null;
    }

    /**
     * Order matters: floatView is set before refreshPlayInfo and bindFloatViewListener read it
     * through getFloatView, and only then is the manager registered for player events, which
     * release removes.
     */
    public void attachView(AudioPlayFloatView floatView) {
        this.floatView = floatView;
        refreshPlayInfo();
        bindFloatViewListener();
        AudioPlayReceiver.addCallback(this);
    }

    /**
     * Does nothing until the controller is initialized, a view exists and play info is available.
     * Clearing refreshScheduled first means every call posts the refresh task again, one second
     * later.
     */
    public void refreshPlayInfo() {
        if (!AudioPlayController.getInstance().isInitialized() || getFloatView() == null) {
            return;
        }
        PlayInfo playInfo = AudioPlayController.getInstance().getPlayInfo();
        if (playInfo == null) {
            return;
        }
        Log.i("PlayFloatWindowManager", "chapterTime = " + AudioPlayController.getInstance().getDuration() + " currentTime = " + AudioPlayController.getInstance().getCurrentTime());
        getFloatView().setData(playInfo.getOnlineBookId(), playInfo.getBookIdOrPath());
        this.refreshScheduled = false;
        scheduleRefresh(1000L);
    }

    private final void scheduleRefresh(long delayMillis) {
        if (!this.refreshScheduled) {
            this.handler.postDelayed(this.refreshTask, delayMillis);
            this.refreshScheduled = true;
        }
    }

    /**
     * States 0, 1 and 6 give 1000 ms and record a non-zero current time; any other state, or an
     * uninitialized controller, gives 60000 ms.
     */
    private final long computeRefreshInterval() {
        if (AudioPlayController.getInstance().isInitialized()) {
            int playStatus = AudioPlayController.getInstance().getPlayState();
            if (playStatus == 0 || playStatus == 1 || playStatus == 6) {
                long currentTime = AudioPlayController.getInstance().getCurrentTime();
                if (currentTime != 0) {
                    this.lastPlayPosition = currentTime;
                }
                return 1000L;
            }
        }
        return 60000L;
    }

    // Reschedules itself; the interval is shorter while playback is active.
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, computeRefreshInterval());
        }
    };

    /**
     * removeCallbacksAndMessages(null) also drops the pending delayed status refresh and any other
     * runnable on this handler.
     */
    private final void stopRefresh() {
        Log.i("PlayFloatWindowManager", "stopRefreshPlayTime");
        if (this.handler != null) {
            Log.i("PlayFloatWindowManager", "stopRefreshPlayTime removeCallbacksAndMessages");
            this.handler.removeCallbacks(this.refreshTask);
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Every successful show reports an album exposure.
     */
    public void showView() {
        if (getFloatView() != null) {
            getFloatView().show();
            this.isShowing = true;
            reportAlbumExposure();
        }
    }

    private final void refreshPlayStatus() {
        if (getFloatView() != null) {
            getFloatView().updatePlayStatusUI(AudioPlayController.getInstance().getPlayState());
        }
    }

    @Override
    public void onPrepared() {
        Log.i("PlayFloatWindowManager", "onMetaChanged");
        reportPlayProgress();
    }

    /**
     * States 2 and 3 only update the status UI; other states also reload play info and restart the
     * refresh task.
     */
    @Override
    public void onStatusChanged(int status) {
        if (status != 2 && status != 3) {
            refreshPlayInfo();
        }
        if (getFloatView() != null) {
            getFloatView().updatePlayStatusUI(status);
        }
    }

    /**
     * The toast is skipped for an empty message or while the player screen is in front; the view
     * update and refresh stop always run.
     */
    @Override
    public void onPlayError(String message) {
        if (!TextUtils.isEmpty(message) && !isAudioPlayActivityShown()) {
            ToastUtil.showMessage(this.activity, message);
        }
        refreshOnServerError();
        stopRefresh();
    }

    /**
     * Records paused so the next toggle in state 2 or 3 calls resume instead of start.
     */
    @Override
    public void onPlayPause() {
        if (getFloatView() != null) {
            getFloatView().updatePlayStatusUI(AudioPlayController.getInstance().getPlayState());
        }
        stopRefresh();
        this.paused = true;
    }

    @Override
    public void onAuthorizeResult(String str) {
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayResume() {
    }

    @Override
    public void onServiceExit() {
    }

    @Override
    public void onChapterSync() {
    }

    /**
     * refreshPlayInfo schedules a refresh that stopRefresh cancels right after, so only the view
     * update remains; netSwitchEnabled is turned on only when a view exists.
     */
    @Override
    public void onChapterReload() {
        refreshPlayInfo();
        if (getFloatView() != null) {
            getFloatView().updatePlayStatusUI(AudioPlayController.getInstance().getPlayState());
            AudioConfig.netSwitchEnabled = true;
        }
        stopRefresh();
        if (!isAudioPlayActivityShown()) {
            ToastUtil.showToast(this.activity, this.activity.getString(R.string.stringResId_2131887665), 0);
        }
    }

    @Override
    public void onPlayComplete() {
    }

    /**
     * Clears paused so a later toggle starts rather than resumes, and turns netSwitchEnabled off.
     */
    @Override
    public void onPlayStop() {
        this.paused = false;
        AudioConfig.netSwitchEnabled = false;
    }

    /**
     * The toast chosen depends on whether network request interception is enabled; neither shows
     * over the player screen.
     */
    @Override
    public void onAuthorizeDone() {
        refreshPlayInfo();
        if (getFloatView() != null) {
            getFloatView().updatePlayStatusUI(AudioPlayController.getInstance().getPlayState());
            AudioConfig.netSwitchEnabled = true;
        }
        stopRefresh();
        if (NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            if (!isAudioPlayActivityShown()) {
                ToastUtil.showToast(this.activity, this.activity.getString(R.string.stringResId_2131886294), 0);
            }
        } else if (!isAudioPlayActivityShown()) {
            ToastUtil.showToast(this.activity, this.activity.getString(R.string.stringResId_2131887039), 0);
        }
    }

    /**
     * States 5 and 4 are shown on the view as state 2; every other state is shown as is.
     */
    @Override
    public void onNetSwitch() {
        if (getFloatView() != null) {
            Log.i("PlayFloatWindowManager", "onReceive net error");
            int playStatus = AudioPlayController.getInstance().getPlayState();
            Log.i("PlayFloatWindowManager", "onReceive net error playStatus = " + playStatus);
            if (playStatus != 5 && playStatus != 4) {
                getFloatView().updatePlayStatusUI(playStatus);
            } else {
                getFloatView().updatePlayStatusUI(2);
            }
        }
        stopRefresh();
        if (!isAudioPlayActivityShown()) {
            ToastUtil.showToast(this.activity, this.activity.getString(R.string.stringResId_2131886390), 0);
        }
    }

    /**
     * Returns true when free play is supported or free time is left; otherwise it shows a toast,
     * speaks a message through the reward manager and returns false, and callers return before
     * changing playback.
     */
    private final boolean checkPlayPermission() {
        FreeTimeRewardManager freeTimeRewardManager = FreeTimeRewardManager.getInstance();
        if (!freeTimeRewardManager.isSupportFreePlay()) {
            FreeTimeRewardManager freeTimeRewardManager2 = FreeTimeRewardManager.getInstance();
            boolean hasFreeTime = freeTimeRewardManager2.hasFreeTime();
            Log.i("PlayFloatWindowManager", "playOrPause : hasFreeTime = " + hasFreeTime);
            if (!hasFreeTime) {
                ToastUtil.showToast(this.activity, this.activity.getString(R.string.stringResId_2131886322));
                FreeTimeRewardManager freeTimeRewardManager3 = FreeTimeRewardManager.getInstance();
                freeTimeRewardManager3.speak(this.activity.getString(R.string.stringResId_2131886298), null);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Delegates the decision to PlayStatusUtils with the controller's current state;
     * showWithAnimation depends on it.
     */
    public boolean shouldShow() {
        int playStatus = AudioPlayController.getInstance().getPlayState();
        Log.i("PlayFloatWindowManager", "isShouldShow playStatus = " + playStatus);
        return PlayStatusUtils.shouldShowFloat(playStatus);
    }

    /**
     * True when the app's current foreground activity is the audiobook player screen; used to
     * suppress toasts while that screen is in front.
     */
    private final boolean isAudioPlayActivityShown() {
        Activity currentActivity =  BaseApplication.getInstance().getCurrentShowActivity();
        return currentActivity != null && (currentActivity instanceof AudioBookPlayActivity);
    }

    /**
     * Acts only with a view, on Wi-Fi and download mode 0: shows a tip unless the player screen is
     * in front and, if the controller is initialized, stops playback, stops refresh and updates
     * the view.
     */
    @Override
    public void onResume() {
        if (getFloatView() != null) {
            if (NetworkInterceptUtils.isWifiNetwork() && AudioDownloadConfig.downloadMode == 0) {
                if (!isAudioPlayActivityShown()) {
                    ToastUtil.showTip(this.activity, CommonUtility.getStringById(R.string.stringResId_2131887997));
                }
                if (AudioPlayController.getInstance().isInitialized()) {
                    AudioPlayController.getInstance().stop();
                    stopRefresh();
                    getFloatView().updatePlayStatusUI(AudioPlayController.getInstance().getPlayState());
                }
            }
        }
    }

    /**
     * Reads the controller's play position and syncs it through AudioPlaySyncModel.
     */
    private final void saveProgress() {
        long currentPosition = AudioPlayController.getInstance().getPlayPosition();
        AudioPlaySyncModel.getInstance().syncPlayProgress(currentPosition);
    }

    /**
     * Sends a play record holding only the chapter's cp id, with zeros for the rest. Non-music
     * chapters or an empty id send nothing, and a null play info throws inside the try and is only
     * logged.
     */
    public void reportPlayEnd() {
        try {
            PlayInfo playInfo = AudioPlayController.getInstance().getPlayInfo();
            Chapter chapter  = playInfo.relatedChapter;
            if (chapter instanceof MusicChapter) {
                MusicChapter musicChapter = (MusicChapter) chapter;
                if (!TextUtils.isEmpty(musicChapter.getCpAcid())) {
                    XmlyReporter.INSTANCE.reportPlay(new PlayRecord(
                            musicChapter.getCpAcid(),
                            0,
                            0,
                            0L,
                            0));
                }
            }
        } catch (Exception e) {
            Log.printErrStackTrace("PlayFloatWindowManager", e, null, null);
        }
    }

    public void reportPlayProgress() {
        try {
            PlayInfo playInfo = AudioPlayController.getInstance().getPlayInfo();
            Chapter chapter  = playInfo.relatedChapter;
            if (chapter instanceof MusicChapter) {
                MusicChapter musicChapter = (MusicChapter) chapter;
                if (!TextUtils.isEmpty(musicChapter.getCpAcid())) {
                    // Current time is divided by 1000 with int truncation, so 65400 becomes 65.
                    int currentTime = (int) (AudioPlayController.getInstance().getCurrentTime() / 1000);
                    XmlyReporter.INSTANCE.reportPlayStart(musicChapter.getCpAcid(), currentTime);
                }
            }
        } catch (Exception e) {
            Log.printErrStackTrace("PlayFloatWindowManager", e, null, null);
        }
    }

    /**
     * Reports the end, flushes queued reports, then hides and releases.
     */
    @Override
    public void onDestroy() {
        reportPlayEnd();
        reportStop();
        dismiss();
    }

    private final void reportEvent(String action) {
        new StatEvent2.StatEventBuilder("listen_sion").setAction(action).build().report();
    }

    /**
     * The reporter call needs a non-empty getCpAdid, but the album_id statistic is sent on every
     * call, carrying getCpAcid, or "" when play info is null or the chapter is not a music chapter
     * with a non-empty getCpAdid.
     */
    private final void reportAlbumExposure() {
        String cpAcid = "";
        try {
            PlayInfo playInfo = AudioPlayController.getInstance().getPlayInfo();
            Chapter chapter  = playInfo.relatedChapter;
            if (chapter instanceof MusicChapter) {
                MusicChapter musicChapter = (MusicChapter) chapter;
                if (!TextUtils.isEmpty(musicChapter.getCpAdid())) {
                    cpAcid = musicChapter.getCpAcid();
                    XmlyReporter.INSTANCE.reportExposure(new AlbumExposureRecord(
                            musicChapter.getCpAdid(),
                            System.currentTimeMillis(),
                            0.0,
                            3));
                }
            }
        } catch (Exception e) {
            Log.printErrStackTrace("PlayFloatWindowManager", e, null, null);
        }
        new ClassifyStatistics.StatEventBuilder("listen_sion").setItemId("J_025").putParam("album_id", cpAcid).build().report();
    }

    /**
     * Asks the reporter to send everything queued; failures are only logged.
     */
    public void reportStop() {
        try {
            XmlyReporter.INSTANCE.forceReportAll();
        } catch (Exception e) {
            Log.printErrStackTrace("PlayFloatWindowManager", e, null, null);
        }
    }

    private final void refreshOnServerError() {
        if (this.floatView != null) {
            int playStatus = AudioPlayController.getInstance().getPlayState();
            Log.i("PlayFloatWindowManager", "onReceive server error playStatus = " + playStatus);
            getFloatView().updatePlayStatusUI(playStatus);
        }
    }

    /**
     * Looks up the bookmark by the online book id turned into a string, so id 12345 queries
     * "12345"; returns null without play info.
     */
    private final Mark getBookmark() {
        PlayInfo playInfo = AudioPlayController.getInstance().getPlayInfo();
        if (playInfo != null) {
            long onlineBookId = playInfo.getOnlineBookId();
            return ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getBookmarkByBookId("" + onlineBookId);
        }
        return null;
    }

    /**
     * False until the controller is initialized; afterwards true exactly when a bookmark exists
     * for the playing book.
     */
    public boolean hasBookmarkForPlay() {
        if (AudioPlayController.getInstance().isInitialized()) {
            Mark bookmark = getBookmark();
            return bookmark != null;
        }
        return false;
    }

    private final void bindFloatViewListener() {
        getFloatView().setFloatViewListener(new FloatViewListener() {
            // Opens the reader at the current mark, book and chapter with request code 2, passing
            // the listener's error code as the target id when a listener is set.
            @Override 
            public void onFloatClick() {
                PlayInfo playInfo = AudioPlayController.getInstance().getPlayInfo();
                Mark mark = PlayContentManager.getInstance().getCurrentMark();
                JumpActivityParameter jumpActivityParameter = new JumpActivityParameter();
                if (playListener != null) {
                    jumpActivityParameter.setTargetId(playListener.getErrorCode());
                }
                jumpActivityParameter.setRequestCode(2);
                ReaderJumpUtil.openReader(activity, mark, playInfo.getBookIdOrPath(), playInfo.getChapterId(), jumpActivityParameter);
            }

            // Only a tap opens the reader: a page that ends releases its float through this too.
            @Override
            public void onContentClicked() {
                if (!activity.isDestroyed()) {
                    onFloatClick();
                }
            }

            // Teardown order: hide the view, save progress and stop playback, clear play content,
            // tell the listener, report and flush, release all managers through the helper (which
            // also drops the helper singleton), then stop the free-time timer.
            @Override 
            public void onFloatClose() {
                if (getFloatView() != null) {
                    getFloatView().refreshUi();
                    getFloatView().setVisibility(View.GONE);
                }
                stopPlayback();
                PlayContentManager.getInstance().clear();
                if (playListener != null) {
                    playListener.onComplete();
                }
                reportPlayEnd();
                reportStop();
                AudioFloatManagerHelper.getInstance().releaseAll();
                FreeTimeRewardManager.getInstance().stopTimer();
            }

            // Toggle by current state: 0 pauses; 1 and 6 resume; 2 and 3 resume if paused was set,
            // else start; other states only reach the final refreshPlayInfo. A failed permission
            // check returns before anything, including that refresh.
            @Override 
            public void onPlayToggle() {
                int playStatus = AudioPlayController.getInstance().getPlayState();
                if (playStatus != 0) {
                    if (playStatus != 1 && playStatus != 6) {
                        if (playStatus == 2 || playStatus == 3) {
                            Log.i("PlayFloatWindowManager", "startPlay");
                            if (paused) {
                                if (!checkPlayPermission()) {
                                    return;
                                }
                                AudioPlayController.getInstance().resume();
                                paused = false;
                            } else {
                                if (!checkPlayPermission()) {
                                    return;
                                }
                                AudioPlayController.getInstance().start();
                                reportPlayProgress();
                            }
                            // Only state 2 reports a play event and updates the view here; state 3
                            // does neither.
                            if (playStatus == 2) {
                                reportEvent("play");
                                getFloatView().updatePlayStatusUI(playStatus);
                            }
                        }
                    } else {
                        Log.i("PlayFloatWindowManager", "resumePlay");
                        if (!checkPlayPermission()) {
                            return;
                        }
                        AudioPlayController.getInstance().resume();
                        saveProgress();
                        reportEvent("play");
                        reportPlayProgress();
                    }
                } else {
                    Log.i("PlayFloatWindowManager", "pausePlay");
                    if (!checkPlayPermission()) {
                        return;
                    }
                    // Pause and the end report run only while the controller is still playing, but
                    // the refresh stop, the suspend event and the progress save always run on this
                    // path.
                    if (AudioPlayController.getInstance().isPlaying()) {
                        AudioPlayController.getInstance().pause();
                        reportPlayEnd();
                    }
                    stopRefresh();
                    reportEvent("suspend");
                    disableBackgroundMode();
                    saveProgress();
                }
                refreshPlayInfo();
            }
        });
    }

    /**
     * Progress is saved before anything is stopped; PlayerManager is stopped and released only
     * while it is playing, and the controller always exits before this manager releases.
     */
    public void stopPlayback() {
        saveProgress();
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().stop();
            PlayerManager.getInstance().release();
        }
        AudioPlayController.getInstance().exit();
        release();
    }

    /**
     * Unlike hide, also clears paused, refreshes the view and releases, which stops refresh and
     * unregisters from player events.
     */
    public final void dismiss() {
        this.paused = false;
        if (getFloatView() != null) {
            getFloatView().refreshUi();
            getFloatView().setVisibility(View.GONE);
        }
        release();
    }

    /**
     * Undoes attachView's registration and stops refresh; the view is hidden, while floatView
     * itself is not cleared.
     */
    public void release() {
        Log.i("PlayFloatWindowManager", "release");
        stopRefresh();
        AudioPlayReceiver.removeCallback(this);
        hide();
    }

    /**
     * isShowing is cleared even if the view is already gone, so a later showWithAnimation can run;
     * unlike hide, setVisibility is skipped when the view is not visible now.
     */
    public void hideIfVisible() {
        if (getFloatView() != null) {
            this.isShowing = false;
            if (getFloatView().isVisibleNow()) {
                getFloatView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only when not already showing, a view exists and shouldShow agrees; the view slides up
     * from 84 dp below (252 px at 3x density) to its place over 300 ms.
     */
    public void showWithAnimation() {
        if (!this.isShowing && getFloatView() != null && shouldShow()) {
            Log.i("PlayFloatWindowManager", "Show");
            this.isShowing = true;
            getFloatView().setVisibility(View.VISIBLE);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(getFloatView(), "translationY", CommonUtility.dp2px(84.0f), 0.0f);
            translationY.setDuration(300L);
            translationY.start();
        }
    }

    public void hide() {
        Log.i("PlayFloatWindowManager", "hide");
        if (getFloatView() != null) {
            this.isShowing = false;
            getFloatView().setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the status UI 500 ms later; a stopRefresh before then cancels it.
     */
    @Override
    public void refreshPlayStatusDelayed() {
        if (this.handler != null) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    refreshPlayStatus();
                }
            }, 500L);
        }
    }

    @Override
    public void onAttach() {
    }

    public void onActivityPaused() {
    }

    /**
     * Only stores the listener; onFloatClick and onFloatClose read it when they run.
     */
    public void setPlayListener(PlayCallback playCallback) {
        this.playListener = playCallback;
    }
}
