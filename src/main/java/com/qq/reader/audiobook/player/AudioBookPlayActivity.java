/*
 * Runs the player screen for audiobooks and text-to-speech books. It builds the views for
 * whichever UI variant ChannelChecker reports (classic, color, lite or compact), hands playback,
 * purchase, download and data work to AudioBookPlayPresenter, and redraws itself when the
 * presenter calls back through the AudioPlayerView methods. The current book lives in the shared
 * PlayContentManager singleton: onCreate runs initViews before initData, and initData's
 * presenter.init leads to onMarkChanged, which rebuilds the cover, ad manager, listeners and panel
 * tabs for each book. Seek-bar fields tie user drags to presenter seeks and hold a deferred seek
 * while the duration is still zero. Pay and unlock callbacks become handler messages that
 * handleMessage passes to the presenter, while free listening time and ads run through
 * FreeTimeRewardManager and AudioExternalAdManager.
 */
package com.qq.reader.audiobook.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import audiobook.playback.FreeTimePlayCheckHandler;
import audiobook.playback.HandleListener;
import audiobook.playback.PlayContentManager;
import audiobook.playback.PlayHandler;
import audiobook.playback.HandleContext;
import audiobook.playback.AudioBookPlayManager;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.coui.appcompat.seekbar.COUISeekBarDeprecate;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.adv.AdLogicCallback;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.detailpage.AudioOnlineChapterFragment;
import com.qq.reader.audiobook.player.adapter.RecommendBookWaterfallAdapter;
import com.qq.reader.audiobook.player.core.PlaybackSpeedHelper;
import com.qq.reader.audiobook.player.core.TimeFormat;
import com.qq.reader.audiobook.player.core.PlayerManager;
import com.qq.reader.audiobook.player.fragment.AudioFreeTimeBottomSheetDialog;
import com.qq.reader.audiobook.player.fragment.AudioRewardVideoUnlockChapterDialog;
import com.qq.reader.audiobook.player.fragment.AudioVoiceListFragment;
import com.qq.reader.audiobook.player.model.PlayRecColumnBean;
import com.qq.reader.audiobook.player.model.RecommendSingleBean;
import com.qq.reader.audiobook.player.model.VoiceViewModel;
import com.qq.reader.audiobook.player.presenter.AudioBookPlayPresenter;
import com.qq.reader.audiobook.player.view.ReaderSeekBar;
import com.qq.reader.audiobook.task.AudioFreeTimeRewardCompleteTask;
import com.qq.reader.audiobook.task.AudioFreeTimeRewardConfigTask;
import com.qq.reader.audiobook.tts.TtsPlayer;
import com.qq.reader.audiobook.view.MultiTextPlayView;
import com.qq.reader.bookhandle.buy.BuyParamsBean;
import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.share.export.ShareService;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoaderUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.ScreenSizeUtils;
import com.qq.reader.common.widget.PagerSlidingTabStrip;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityStateUtils;
import com.qq.reader.core.utils.BitmapUtil;
import com.qq.reader.core.utils.ColorUtil;
import com.qq.reader.core.utils.CommonUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.WebAdViewPager;
import com.qq.reader.privacy.PrivacyListener;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.GradientOverlayImageView;
import com.qq.reader.view.ReaderPhysicSecondarySeekBar;
import com.qq.reader.view.SlipedFragmentStatePagerAdapter;
import com.qq.reader.widget.PullScrollLayout;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.StaggeredGridLayoutManagerWrapper;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.adsdk.constant.AdConstants;
import com.ixlefen.tts.sdk.DownloadStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import audio.ad.AdActionListener;
import audio.ad.AudioExternalAdManager;

import app.settings.SettingsStore;

import app.audiobook2.AudioBookUtils;
import audiohelper.CardFlipAnimator;
import app.audiobook2.ClickGuard;
import audiohelper.PlayerStat;

import books.BookUtils;

import app.dradelio.DradeLioView;
import app.dradelio.DialogView;
import app.dradelio.BuyDialogListener;

import chapterpay.BuyTaskCallback;

import app.audio.repo.AudioListCache;

import app.audio.prefs.AudioPrefs;

import constant.AudioConstants;

import app.ad.route.UrlRouter;
import app.ad.route.ReaderJumpUtil;

import app.login.IntTask;

import app.reader.MarkUtils;

import app.bookmark2.MarkFactory;

import org.json.JSONObject;

import pay.PayOrder;
import pay.PayCallback;

import app.audio3.AudioPlayController;
import app.audio3.FreeTimeRewardManager;

import playstate.PlayStates;

import progress.ListenProgress;

import app.xmly.AlbumExposureRecord;

import app.elrara.XmlyReporter;

import share.ShareDialogParams;

import startup.AudioStartup;

import app.ui.toast.ReaderToast;

import track.ClickTracker;

import listener.TtsCallback;

import com.qq.reader.audiobook.tts.exception.TtsException;

import tts.speak.Result2;
import exception.TTSException;

import voice.TtsVoice;

import app.audio.model.AudioItem;

/**
 * Reached by router path. The activity is its own listener for view clicks, the color/lite seek
 * bar, whole-book and chapter payment results, and ad actions, so each of those callbacks below is
 * an interface method rather than an inner class.
 */
@Route(path = "/audioBookModule/player/mainPage")
public class AudioBookPlayActivity extends ReaderBaseActivity implements AudioPlayerView, View.OnClickListener,
        COUISeekBarDeprecate.OnSeekBarChangeListener, PayCallback, BuyTaskCallback, AdActionListener {
    private static final String TAG = "AudioBookPlayActivity";

    /**
     * Shared singleton holding the current mark and content id. isAudioBook separates recorded
     * audio from TTS playback throughout this class, and onDestroy clears it.
     */
    public final PlayContentManager contentManager = PlayContentManager.getInstance();
    /**
     * Created in onCreate only after the background-play check passes; when that check fails
     * onCreate returns early and this stays null, which is why many paths test it before use.
     */
    public AudioBookPlayPresenter presenter;
    /**
     * Obtained from ViewModelProvider in onCreate and handed to the presenter; the activity itself
     * does not read it.
     */
    public VoiceViewModel voiceViewModel;

    /**
     * Tab list for the voice pager; VoicePagerAdapter reads it directly, and updateTabs clears and
     * refills it with a single voice-list tab.
     */
    public ArrayList<TabInfo> tabInfos = new ArrayList<>();
    /**
     * Tab header views that PlayerTabPagerAdapter.createTabView stores by position, with null
     * filling any gap.
     */
    public ArrayList<View> tabViews = new ArrayList<>();

    // 目录浮层
    public PullScrollLayout directoryLayout;
    /**
     * Chapter-directory adapter; its tab list comes from setTabs in loadChapterTabs, and getCount
     * returns 0 until then.
     */
    public PlayerTabPagerAdapter directoryPagerAdapter;
    public PagerSlidingTabStrip directoryTabs;
    public WebAdViewPager directoryPager;

    // 音色浮层
    public PullScrollLayout detailLayout;
    /**
     * Voice panel adapter; it has no tab list of its own and reads tabInfos from the activity.
     */
    public VoicePagerAdapter voicePagerAdapter;
    public PagerSlidingTabStrip voiceTabs;
    public WebAdViewPager voicePager;

    /**
     * Found only in classic UI. initDirectoryLayout and then initDetailLayout both assign it, and
     * initViews calls them in that order, so the detail panel's arrow is the one kept.
     */
    public ImageView pullArrowView;
    /**
     * Full-screen mask behind the slide-up panels: showDirectory makes it visible and clickable,
     * hideAdView hides it, and a click on it closes whichever panel is open.
     */
    public View adCloseArea;
    /**
     * View that receives the gradient built from the cover colors or read back from
     * AudioListCache.
     */
    public View backgroundView;

    // 封面卡片与简介卡片
    public View coverCard;
    public View introCard;
    /**
     * Whichever card hideCardView last hid for an ad, so showCardView can bring back that same
     * card.
     */
    public View hiddenCard;
    /**
     * Holds view u0, the same view applyBackgroundTint tints; onMarkChanged hides it for default
     * marks and shows it otherwise.
     */
    public View coverShadowView;
    public GradientOverlayImageView coverImage;
    public GradientOverlayImageView introCoverImage;
    public TextView defaultTitleText;
    public TextView introTitleText;
    public TextView introStatusText;
    public TextView introAuthorText;
    public TextView introDescText;
    public TextView introMoreText;
    public View introMoreButton;

    public TextView chapterNameText;
    public MultiTextPlayView textPlayView;
    public View textPlayContainer;
    public View textPlayEntry;

    public View playButton;
    public ImageView playIcon;
    public ImageView loadingIcon;
    public ImageView prevButton;
    public ImageView nextButton;
    public ImageView backwardButton;
    public ImageView forwardButton;

    /**
     * Used in every UI except color and lite, with max progress 10000. Color and lite use
     * physicalSeekBar instead, and each branch tests the same two channel checks to pick one.
     */
    public ReaderSeekBar seekBar;
    /**
     * Color/lite seek bar, max 10000, reporting to this activity through the
     * onStart/onStop/onProgressChanged callbacks.
     */
    public ReaderPhysicSecondarySeekBar physicalSeekBar;
    public TextView currentTimeText;
    public TextView totalTimeText;
    /**
     * Floating label shown above the thumb while the user drags the classic seek bar; the touch
     * listener moves it and hides it on touch-up.
     */
    public TextView progressTimeText;

    public LinearLayout timerLayout;
    public ImageView timerIcon;
    public TextView timerText;
    public LinearLayout autoBuyLayout;
    public ImageView autoBuyIcon;
    public TextView autoBuyText;
    public LinearLayout downloadLayout;
    public ImageView downloadIcon;
    public View downloadProgress;
    public TextView downloadText;
    public LinearLayout speedLayout;
    public ImageView speedIcon;
    public TextView speedText;
    public LinearLayout directoryButton;
    public ImageView directoryIcon;

    public ImageView legacyBackIcon;
    public ImageView legacyShareIcon;
    public ImageView legacyMoreIcon;
    public TextView legacyTitleView;
    public ImageView topBackIcon;
    public ImageView topShareIcon;
    public ImageView topMoreIcon;
    public TextView topTitleView;

    public LinearLayout voiceEntryLayout;
    public LinearLayout textEntryLayout;
    public LottieAnimationView voiceAnimationView;
    public TextView voiceNameText;
    public TextView voiceDescText;
    public TextView textEntryText;

    /**
     * Row showing remaining free listening time as separate hour, minute and second fields, plus a
     * claim button; refreshFreeTimeViews and the tick listener fill it.
     */
    public ConstraintLayout freeTimeContainer;
    public View freeTimeDivider;
    public TextView freeTimeTitle;
    public TextView freeTimeHour;
    public TextView freeTimeMinute;
    public TextView freeTimeSecond;
    public ReaderButton freeTimeButton;
    /**
     * Created lazily in showFreeTimeDialog and kept for the activity's lifetime; other code
     * updates its status text only when it exists.
     */
    public AudioFreeTimeBottomSheetDialog freeTimeDialog;

    public FrameLayout adContainer;
    /**
     * Replaced for every non-default mark in loadAdManager, which destroys the previous one first;
     * onDestroy destroys the last.
     */
    public AudioExternalAdManager adManager;
    /**
     * Tick listener registered with FreeTimeRewardManager. registerListeners removes the old one
     * before adding a new one so only one stays registered, and onDestroy removes it.
     */
    public FreeTimeRewardManager.FreeTimeListener freeTimeTickListener;

    public RecyclerView recommendRecyclerView;
    public RecommendBookWaterfallAdapter recommendAdapter;
    public View recommendLoadingView;
    public View recommendMoreView;
    public View recommendEndView;

    /**
     * Holds whichever purchase dialog was created last, either whole-book or chapter;
     * onActivityResult forwards request 20001 to it.
     */
    public DialogView buyDialog;
    public DialogWrapper timerDialog;
    public DialogWrapper speedDialog;
    public DialogWrapper loginUnlockDialog;
    /**
     * Despite its name this holds the confirm dialog built in showRequestDialog (request 611),
     * created once and reused.
     */
    public DialogWrapper syncDialog = null;
    public BaseDialog popupDialog;
    public ProgressDialog progressDialog;
    public AudioRewardVideoUnlockChapterDialog rewardVideoDialog;

    /**
     * Mark and content id copied in onMarkChanged. onResume uses them to refill PlayContentManager
     * when playback is running but the manager has lost its mark.
     */
    public Mark lastKnownMark;
    public String lastBookIdOrPath;
    /**
     * Voice id from the "voice" extra of a new intent; it is forwarded in the intents built when
     * the user switches voice or picks a recommended item.
     */
    public String voiceId;
    /**
     * Gradient built from a real cover. setBackgroundBitmap reuses it instead of recomputing, and
     * onMarkChanged clears it so each book gets its own colors.
     */
    public Drawable cachedBackground;

    /**
     * True while the user is dragging either seek bar. It gates updateProgressTime and
     * onSeekStopped, and the presenter reads it through isProgressTracking.
     */
    public boolean trackingProgress = false;
    /**
     * Progress at touch start; onSeekStopped compares it with the end progress to report the seek
     * direction, 2 for forward and 1 for backward.
     */
    public int trackStartProgress;
    /**
     * Target position in milliseconds, computed as duration * progress / 10000; the presenter
     * reads it through getSeekPosition.
     */
    public long seekPosition;
    /**
     * Set when a drag ends while the play state is 2 or 3, so the presenter can apply the seek
     * later; it is read and reset through isSeekPending and setSeekPending.
     */
    public boolean seekPending;
    /**
     * Deferred seek request used when a drag ends before the duration is known. onSeekStopped sets
     * it together with pendingProgress and bufferSeekChapterId, onStartPlay consumes it, and
     * resetProgress clears it.
     */
    public boolean startBufferSeek;
    /**
     * Seek-bar progress (0 to 10000) saved for the deferred seek.
     */
    public long pendingProgress;
    /**
     * Chapter id at the time of the deferred seek; onStartPlay applies the seek only if playback
     * is still in this chapter.
     */
    public long bufferSeekChapterId;
    /**
     * Set when claiming a free-time reward paused playback; refreshOnResume then toggles playback
     * back on, restarts the free-time timer and clears the flag.
     */
    public boolean needRefreshOnResume;
    /**
     * Becomes true once a real (non-default) cover has loaded, so a later placeholder load cannot
     * replace that cover's background gradient.
     */
    public boolean coverLoaded;
    /**
     * Set by the reward video callback and reset when the unlock dialog opens. onResume retries
     * playback when it is true, and setResultIntent returns it to the caller.
     */
    public boolean unlockedByRewardVideo;
    /**
     * -2 means not yet known. refreshDownloadState then fills it from presenter.getPayStatus, and
     * setDownloadScope can overwrite it. Values 0, 1 and -1 pick which toast follows a finished
     * download.
     */
    public int lastPlayRequestCode = -2;
    /**
     * Set from the TTS SDK init callback. handleMediaButton skips icon updates for TTS content
     * until the SDK reports its download complete.
     */
    public final AtomicBoolean serviceReady = new AtomicBoolean(false);
    /**
     * Read from the "show_toast" extra in initData; when true, updateBookInfo shows a toast naming
     * the author/CP.
     */
    public boolean showSwitchToast = false;
    /**
     * Both start at -1 and are set in setBackgroundBitmap. bgColorBottom receives the gradient's
     * start color and tints the bottom panels; bgColorTop receives the end color and becomes the
     * cover overlay.
     */
    public int bgColorBottom = -1;
    public int bgColorTop = -1;
    /**
     * Guards switchCard against starting a second flip before the first ends; cardFlipListener
     * clears it.
     */
    public boolean cardFlipping = false;
    /**
     * Set once the timed auto-flip has shown the intro card, so showCardView does not schedule it
     * again; resetCardState clears it for each new mark.
     */
    public boolean cardAutoHidden;
    /**
     * While true, the next recommendation page replaces the list instead of appending to it. It is
     * cleared after the first page and set again when a recommended item is clicked.
     */
    public boolean firstRecommendPage = true;
    public boolean recommendEndShown = false;
    /**
     * Set when onRecommendInfo(false) shows the "more" button. While set, reaching the scroll
     * bottom does not show the end marker; the next appended page clears it.
     */
    public boolean recommendLoadMore = false;

    /**
     * Directory panel listener: OPENED shows the mask and any other status hides it. In classic UI
     * the arrow drawable shows one image when fully closed and another in every other state.
     */
    public final PullScrollLayout.ScrollChangedListener pullListener = new PullScrollLayout.ScrollChangedListener() {
        @Override
        public void onStatusChanged(PullScrollLayout.Status status) {
            if (status.equals(PullScrollLayout.Status.OPENED)) {
                Log.i(TAG, "onScrollFinished OPENED");
                showDirectory();
            } else {
                Log.i(TAG, "onScrollFinished NOT OPENED");
                hideAdView();
            }
            if (ChannelChecker.isClassicUi() && pullArrowView != null) {
                if (status.equals(PullScrollLayout.Status.CLOSED)) {
                    pullArrowView.setBackgroundResource(R.drawable.n);
                } else {
                    pullArrowView.setBackgroundResource(R.drawable.o);
                }
            }
        }

        @Override
        public void onProgressChanged(float offset) {
        }

        @Override
        public void onOffsetChanged(int height) {
        }
    };

    /**
     * Detail/voice panel listener. Besides toggling the mask like pullListener, it resets the
     * panel background alpha to 0 on every status change.
     */
    public final PullScrollLayout.ScrollChangedListener pullListenerAlt = new PullScrollLayout.ScrollChangedListener() {
        @Override
        public void onStatusChanged(PullScrollLayout.Status status) {
            if (status.equals(PullScrollLayout.Status.OPENED)) {
                Log.i(TAG, "onScrollFinished OPENED");
                showDirectory();
            } else {
                Log.i(TAG, "onScrollFinished NOT OPENED");
                hideAdView();
            }
            // mutate() gives this view its own drawable state, so the alpha change does not reach
            // other views sharing the same drawable.
            if (detailLayout != null) {
                detailLayout.getBackground().mutate().setAlpha(0);
            }
        }

        @Override
        public void onProgressChanged(float offset) {
        }

        @Override
        public void onOffsetChanged(int height) {
        }
    };

    /**
     * Clears cardFlipping when a flip animation ends, allowing the next switchCard.
     */
    public final AnimatorListenerAdapter cardFlipListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            cardFlipping = false;
        }
    };

    /**
     * Posted 5000 ms after a non-default mark loads or a hidden cover card returns. It flips to
     * the intro card and marks the auto-hide as used.
     */
    public final Runnable hideCardRunnable = new Runnable() {
        @Override
        public void run() {
            cardAutoHidden = true;
            switchCard(true);
        }
    };

    /**
     * Receives the speed picked in the speed dialog and forwards it to onSpeedSelected.
     */
    public PlaybackSpeedHelper.SpeedSelectListener speedListener = speed -> onSpeedSelected(speed);

    /**
     * Sleep-timer listener handed to the clock dialog and to PlayerManager. Each state change also
     * closes the timer dialog.
     */
    public PlayerManager.TimerListener freeTimeListener = new PlayerManager.TimerListener() {
        @Override
        public void onCancel() {
            // Color and lite UI reset the label text to the default string. Classic UI hides the
            // label and restores the idle icon. Compact UI changes nothing here.
            if (!ChannelChecker.isColorUi() && !ChannelChecker.isLiteUi()) {
                if (ChannelChecker.isClassicUi()) {
                    timerText.setVisibility(View.GONE);
                    timerIcon.setImageResource(R.drawable.F);
                }
            } else {
                timerText.setText(getResources().getString(R.string.K));
            }
            dismissTimerDialog();
        }

        @Override
        public void onFinish() {
            if (!ChannelChecker.isColorUi() && !ChannelChecker.isLiteUi()) {
                if (ChannelChecker.isClassicUi()) {
                    timerText.setVisibility(View.GONE);
                    timerIcon.setImageResource(R.drawable.F);
                }
            } else {
                timerText.setText(getResources().getString(R.string.K));
            }
            // Only the finish path tells the presenter; a cancel just resets the label.
            if (presenter != null) {
                presenter.onTimerFinished();
            }
            dismissTimerDialog();
        }

        // Classic UI shows the countdown label and swaps to the running icon; other UIs only close
        // the dialog.
        @Override
        public void onStart() {
            if (ChannelChecker.isClassicUi()) {
                timerText.setVisibility(View.VISIBLE);
                timerIcon.setImageResource(R.drawable.i);
            }
            dismissTimerDialog();
        }

        @Override
        public void onTimeChanged(String timeText) {
            timerText.setText(timeText);
        }
    };

    /**
     * Posted by showAdView with the ad's countdown and removed when a new ad replaces it or the
     * activity is destroyed.
     */
    public Runnable hideAdRunnable = new Runnable() {
        @Override
        public void run() {
            hideAd();
        }
    };

    /**
     * Observes the whole process lifecycle, not just this activity: going to background removes
     * any ad, and returning to foreground reloads one only when the current chapter is locked.
     */
    public LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onBackground() {
            Log.i(TAG, "应用退到后台");
            hideAd();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onForeground() {
            Log.i(TAG, "应用回到前台");
            // Runs on every process start after registration; it reads the presenter without a
            // null check.
            if (presenter.isChapterLocked(presenter.getCurrentChapterId())) {
                refreshAd(false);
            }
        }
    };

    /**
     * Local broadcast receiver registered in onCreate and unregistered in onDestroy. Success and
     * failure both trigger the same non-hiding refresh, so the button leaves the "downloading"
     * look either way.
     */
    public final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // The action strings must match the ones added to the IntentFilter in onCreate,
                // including their spelling.
                if ("com.qq.reader.chapter.DownloadSucess".equalsIgnoreCase(action)
                        || "com.qq.reader.chapter.DownloadFailed".equalsIgnoreCase(action)) {
                    refreshDownloadState(false);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    /**
     * Persists the new auto-pay switch and reports one event for on and a different one for off.
     */
    private void handleAutoPay(Mark mark, boolean enable) {
        saveAutoPay(mark, enable);
        if (enable) {
            presenter.reportEvent("event_XF043");
        } else {
            presenter.reportEvent("event_XF044");
        }
    }

    /**
     * Positive button of the request-611 dialog: clears the presenter's display info and marks
     * playback as stopped from outside.
     */
    private void onDeleteConfirm(DialogInterface dialog, int which) {
        presenter.clearDisplayInfo();
        presenter.markExternalStop();
    }

    private void closeDetailLayout(View v) {
        PullScrollLayout layout = detailLayout;
        if (layout != null) {
            layout.close();
        }
    }

    /**
     * Positive button of the cloud-sync dialog (605): jumps to the synced chapter and offset.
     */
    private void onChapterSelectedConfirm(int chapterId, int offset, DialogInterface dialog, int which) {
        if (presenter.getCurrentMark() != null) {
            // Works on a clone so the presenter's current mark is not changed before jumpToMark
            // takes the new position.
            Mark tmpMark = presenter.getCurrentMark().clone();
            if (tmpMark != null) {
                tmpMark.setCurChapterId(chapterId);
                tmpMark.setStartPoint(offset);
                presenter.jumpToMark(tmpMark);
            }
        }
        Log.d(TAG, "TYPE_ONLINE  chapter id = " + chapterId + " /  offset = " + offset);
    }

    /**
     * Positive button of dialog 801: opens the home screen and then closes the player.
     */
    private void onExitConfirm(DialogInterface dialog, int which) {
        ReaderJumpUtil.jumpToHome(this, null);
        finish();
    }

    private void closeDirectory(View v) {
        PullScrollLayout layout = directoryLayout;
        if (layout != null) {
            layout.close();
        }
    }

    /**
     * Each open panel is closed only if isRapidClick lets the tap through, so a quick double tap
     * on the mask is ignored.
     */
    private void onMaskClick(View v) {
        if (directoryLayout != null && directoryLayout.getVisibility() == View.VISIBLE
                && !AudioBookUtils.isRapidClick()) {
            directoryLayout.close();
        }
        if (detailLayout != null && detailLayout.getVisibility() == View.VISIBLE && !AudioBookUtils.isRapidClick()) {
            detailLayout.close();
        }
    }

    private void closeDetail(View v) {
        PullScrollLayout layout = detailLayout;
        if (layout != null) {
            layout.close();
        }
    }

    /**
     * Scroll handler of the outer NestedScrollView, which drives recommendation paging and the
     * back-to-top button.
     */
    private void onRecommendScroll(ImageView toTopIcon, NestedScrollView scrollView, int scrollX, int scrollY,
            int oldScrollX, int oldScrollY) {
        // Bottom is reached when scrollY equals content height minus viewport height; for example
        // a 3000 px child in a 2000 px view reaches bottom at scrollY 1000.
        int maxScrollY = scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight();
        if (scrollY == maxScrollY) {
            // With 20 or fewer items loaded, reaching bottom shows the loader and requests another
            // page; with more, only the end marker appears, unless the "more" button is already
            // showing.
            if (recommendAdapter.getData().size() <= 20) {
                recommendLoadingView.setVisibility(View.VISIBLE);
                recommendEndShown = true;
                presenter.loadMoreRecommend();
            } else if (!recommendLoadMore) {
                recommendEndView.setVisibility(View.VISIBLE);
            }
        }
        // 滚动超过一屏后显示回到顶部按钮
        int visibility = scrollY <= ScreenSizeUtils.getScreenHeight(this) ? View.GONE : View.VISIBLE;
        if (toTopIcon.getVisibility() != visibility) {
            toTopIcon.setVisibility(visibility);
            if (toTopIcon.getVisibility() == View.VISIBLE) {
                new ExposureEvent.Builder("audiobook_player").setArea("button").setDataType("returntop").build()
                        .report();
            }
        }
    }

    /**
     * Applies the new speed, then writes the speed label as the float's text plus a unit string;
     * String.valueOf(1.5f) gives "1.5".
     */
    private void onSpeedSelected(float speed) {
        presenter.setSpeed(speed);
        String speedValue = String.valueOf(speed).replace("f", "") + getResources().getString(R.string.R);
        speedText.setText(speedValue);
        speedDialog.dismiss();
    }

    /**
     * Positive button of the exit prompt: saves progress, reports, adds the book to the shelf and
     * closes.
     */
    private void onPlayerExitConfirm(DialogInterface dialog, int which) {
        presenter.saveProgress();
        presenter.reportEvent("event_XF057");
        presenter.addToBookshelf();
        finish();
    }

    /**
     * Negative button of the exit prompt: closes without saving progress or adding to the shelf.
     */
    private void onExitCancel(DialogInterface dialog, int which) {
        presenter.reportEvent("event_XF058");
        finish();
    }

    /**
     * Called once the presenter has book info. For audio it shows the formatted book name under
     * the voice entry; for TTS it shows the current voice's name. It then refreshes the download,
     * chapter, intro and bottom views and reattaches the sleep timer listener.
     */
    @Override
    public void updateBookInfo(String authorCp, String bookName, String stlCpId) {
        if (contentManager.isAudioBook()) {
            String cpBookName = String.format(getString(R.string.j), bookName);
            // Only this one CP id gets the source suffix; an empty or different id leaves the
            // plain formatted name.
            String text = !TextUtils.isEmpty(stlCpId) && stlCpId.equals("2000000804")
                    ? cpBookName + " | 来源：喜马拉雅APP" : cpBookName;
            voiceNameText.setText(text);
        } else {
            TtsVoice currentVoice = TtsPlayer.getInstance().getCurrentVoiceItem();
            if (currentVoice != null) {
                voiceNameText.setText(currentVoice.getName());
            }
        }
        // The toast fires only when the opening intent asked for it with "show_toast".
        if (showSwitchToast) {
            ToastUtil.show(String.format(getString(R.string.V0), authorCp));
        }
        // Chapter id 1 is treated as the first chapter, so "previous" is disabled there.
        if (presenter.getCurrentChapterId() == 1) {
            setPrevClickable(false);
        }
        if (!TextUtils.isEmpty(authorCp)) {
            if (ChannelChecker.isClassicUi()) {
                legacyTitleView.setText("");
            } else if (ChannelChecker.isColorUi() || ChannelChecker.isLiteUi() || ChannelChecker.isCompactUi()) {
                topTitleView.setText("");
            }
        }
        // Local books have nothing to download or buy, so the download item and intro details are
        // hidden and the auto-buy item is drawn in its added state.
        if (contentManager.isLocalBook()) {
            if (downloadLayout != null) {
                downloadLayout.setVisibility(View.GONE);
                introMoreText.setVisibility(View.GONE);
                introAuthorText.setVisibility(View.GONE);
                introStatusText.setVisibility(View.GONE);
                updateAutoBuyState(true);
            }
        }
        refreshDownloadState(false);
        updateChapterName(presenter.getPlayInfo());
        updateIntroViews();
        // Lite UI loads the book cover by the mark's id; ids of 0 or below are skipped.
        if (ChannelChecker.isLiteUi()) {
            Mark mark = contentManager.getCurrentMark();
            if (mark != null && mark.getBookId() > 0L) {
                loadCover(false, mark.getBookId());
            }
        }
        updateBottomViews();
        resumeFreeTimeListener();
    }

    /**
     * Shows a cancelable spinner only when none is already showing. Outside taps are ignored, but
     * back can still cancel it through dismissLoadingOnBack.
     */
    @Override
    public void showWaitDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, "", CommonUtility.getStringById(R.string.h0), true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Debounces control taps with a 1500 ms window on API 23 and 250 ms on every other level; true
     * means the tap should be dropped.
     */
    public final boolean isClickTooFast() {
        if (Build.VERSION.SDK_INT == 23) {
            if (AudioBookUtils.isThrottled(1500L)) {
                return true;
            }
        } else if (AudioBookUtils.isThrottled(250L)) {
            return true;
        }
        return false;
    }

    /**
     * Classic and compact seek bars draw their own time text; color and lite have separate labels.
     */
    @Override
    public void setTotalTime(String totalTime) {
        if (!ChannelChecker.isColorUi() && !ChannelChecker.isLiteUi()) {
            seekBar.setTotalTime(totalTime);
        } else {
            totalTimeText.setText(totalTime);
        }
    }

    /**
     * Used when layout c0 exists. It pads the top bar down by the status bar height and grows its
     * height to match; for example a status bar of 72 px plus a 112 px dimen gives 184 px.
     */
    public void adjustStatusBar() {
        View statusBarView = (RelativeLayout) findViewById(R.id.c0);
        if (statusBarView == null) {
            return;
        }
        statusBarView.setVisibility(View.VISIBLE);
        RelativeLayout topBarContainer = findViewById(R.id.f0);
        // Replaces the layout params with fresh ConstraintLayout params, so any constraints set in
        // XML on this bar are dropped.
        topBarContainer.setPadding(0, AppConstant.statusBarHeight, 0, 0);
        int height = AppConstant.statusBarHeight + (int) getResources().getDimension(R.dimen.e);
        topBarContainer.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        topBarContainer.requestLayout();
    }

    /**
     * Color/lite drag start: records the starting progress for the seek-direction report.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        trackingProgress = true;
        trackStartProgress = seekBar.getProgress();
        Log.d(TAG, "onStartTrackingTouch chapterId = " + getCurrentChapterId());
    }

    /**
     * Back handling: when the book is not on the shelf, the network is up and the presenter asks
     * for it, request 304 opens the exit prompt; otherwise the page closes directly.
     */
    public final void handleBack() {
        if (!presenter.isInBookshelf() && NetworkInterceptUtils.isNetworkAvailable() && presenter.needConfirmExit()) {
            handleRequest(304, null);
            presenter.reportEvent("event_XF056");
        } else {
            finish();
        }
    }

    /**
     * Redraws the download item. With autoHide false, an active download shows the spinner and
     * stops there. Otherwise the item is disabled and dimmed to 0.3 alpha when everything is
     * downloaded. With autoHide true the book is also added to the shelf and a toast reports the
     * scope that was downloaded.
     */
    @Override
    public void refreshDownloadState(boolean autoHide) {
        // The autoHide true path skips the downloading check.
        if (!autoHide) {
            if (presenter != null && presenter.isDownloading()) {
                showDownloadingState();
                return;
            }
        }
        downloadProgress.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.VISIBLE);
        boolean downloadedChapter = presenter.isAllDownloaded();
        downloadLayout.setEnabled(!downloadedChapter);
        downloadIcon.setImageResource(downloadedChapter ? R.drawable.C : R.drawable.G);
        downloadText.setText(downloadedChapter ? R.string.J : R.string.I);
        downloadText.setTextColor(-1);
        downloadText.setAlpha(downloadedChapter ? 0.3f : 1f);
        // autoHide true means a download has just finished, so the book goes on the shelf.
        if (autoHide) {
            presenter.addToBookshelf();
        }
        // The pay status is fetched only the first time; after that the saved value or
        // setDownloadScope's value is used.
        if (lastPlayRequestCode == -2) {
            lastPlayRequestCode = presenter.getPayStatus();
        }
        // Scope 0 means the whole book, 1 means free plus purchased chapters, -1 means free
        // chapters only; each toast and label change happens only when autoHide is true.
        if (lastPlayRequestCode == 0) {
            if (autoHide) {
                ToastUtil.show("已下载全本章节");
            }
        } else if (lastPlayRequestCode == 1) {
            if (autoHide) {
                downloadText.setText("下载");
                ToastUtil.show("已下载全部免费/已购章节");
            }
        } else if (lastPlayRequestCode == -1 && autoHide) {
            downloadText.setText("下载");
            ToastUtil.show("已下载全部免费章节");
        }
    }

    /**
     * Called from finish, so the caller always receives the current mark, whether to enter listen
     * mode (true for TTS content) and the reward-video unlock flag.
     */
    public final void setResultIntent() {
        Intent resultIntent = new Intent();
        boolean enterListenMode = !contentManager.isAudioBook();
        Mark mark = contentManager.getCurrentMark();
        resultIntent.putExtra("enterAlmeNiaMode", enterListenMode);
        resultIntent.putExtra("unlockChapterByRewardVideo", unlockedByRewardVideo);
        resultIntent.putExtra("com.qq.reader.mark", mark);
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Sets the author text only when the intro card exists, which is in color and lite UI.
     */
    @Override
    public void setIntroAuthor(String author) {
        if (introAuthorText != null) {
            introAuthorText.setText(author);
        }
    }

    public final void dismissTimerDialog() {
        if (timerDialog != null) {
            timerDialog.dismiss();
        }
    }

    /**
     * Clears the time labels (color/lite), the presenter's duration, both progress tracks and any
     * deferred seek, so nothing from the last chapter carries over.
     */
    @Override
    public void resetProgress() {
        if (ChannelChecker.isColorUi() || ChannelChecker.isLiteUi()) {
            currentTimeText.setText(R.string.P);
            totalTimeText.setText(R.string.P);
        }
        presenter.setDuration(0L);
        if (!ChannelChecker.isColorUi() && !ChannelChecker.isLiteUi()) {
            seekBar.setProgress(0);
            seekBar.setCacheProgress(0);
        } else {
            physicalSeekBar.setProgress(0);
            physicalSeekBar.setSecondaryProgress(0);
        }
        startBufferSeek = false;
        pendingProgress = 0L;
        bufferSeekChapterId = 0L;
    }

    /**
     * extra1 is the type of the content playing now; extra2 is the clicked book's type, where
     * bookType 1 reports "tts" and anything else "tingshu".
     */
    public final void reportRecommendClick(RecommendSingleBean bean, int position) {
        String type = PlayContentManager.getInstance().isAudioBook() ? "tingshu" : "tts";
        new ClickEvent.Builder("audiobook_player").setArea("waterflow").setDataType("recommend").setIndex(position)
                .setDataId(bean.getBid()).setColumnId(bean.getNodeId()).setExtra1(type)
                .setExtra2(bean.getBookType() == 1 ? "tts" : "tingshu")
                .build().report();
    }

    /**
     * Uses the numeric bid extra when it is non-zero and falls back to the string bid/path extra,
     * which may be null if neither extra is present.
     */
    public final String getBookIdOrPath() {
        return getIntent().getLongExtra("com.qq.reader.mark.bid", 0L) == 0L
                ? getIntent().getStringExtra("com.qq.reader.mark.bidOrPath")
                : String.valueOf(getIntent().getLongExtra("com.qq.reader.mark.bid", 0L));
    }

    /**
     * Reports recommendation exposure. For the one fixed CP id it also adds the album id and sends
     * a record to XmlyReporter.
     */
    public final void reportSimilarHot(RecommendSingleBean bean) {
        // The CP id is compared as text, so the check works whatever number type getCpid returns.
        boolean isXmlyAlbum = "2000000804".equals(String.valueOf(bean.getCpid()));
        new ExposureEvent.Builder("listening").setArea("similarHot").setDataType("adid").setDataId(bean.getAdid())
                .addParam("album_id", isXmlyAlbum ? bean.getCpadid() : "").build().report();
        if (isXmlyAlbum) {
            XmlyReporter.INSTANCE.reportExposure(new AlbumExposureRecord(bean.getCpadid(), System.currentTimeMillis(), 0.0, 3));
        }
    }

    /**
     * Chooses between two resource strings from the finished flag; updateIntroViews shows the
     * result in the intro status label.
     */
    public final CharSequence getPlayButtonText(boolean isFinished) {
        return isFinished ? getResources().getText(R.string.k) : getResources().getText(R.string.l);
    }

    /**
     * Resumes after a reward-ad pause: playOrPause toggles playback back on and the free-time
     * timer restarts, once per flag set.
     */
    public void refreshOnResume() {
        if (needRefreshOnResume) {
            if (presenter != null) {
                presenter.playOrPause();
                resumeFreeTime();
                needRefreshOnResume = false;
            }
        }
    }

    /**
     * Shows the existing purchase dialog again; does nothing if none has been built or the
     * activity is finishing.
     */
    @Override
    public void showBuyDialog() {
        if (ActivityStateUtils.isActivityInvalid(this)) {
            return;
        }
        if (buyDialog != null) {
            buyDialog.show();
        }
    }

    /**
     * Switches playback to another audio item by building a new intent for that book and running
     * initData again, as if the screen had been opened for it.
     */
    public void onRecommendSelected(AudioItem item) {
        if (item == null) {
            return;
        }
        if (detailLayout != null) {
            detailLayout.close();
            detailLayout.getBackground().mutate().setAlpha(0);
        }
        hideAdView();
        hideAdBannerView();
        PlayerStat.reportVoiceSwitch(presenter.getBookIdString(), item.getAudio().adid);
        voiceNameText.setText(item.getAudio().anchorName);
        // The item's adid must be decimal digits, since Long.parseLong throws on anything else.
        long nextBookId = Long.parseLong(item.getAudio().adid);
        Intent intent = new Intent();
        intent.putExtra("com.qq.reader.mark.bid", nextBookId);
        intent.putExtra("book_chapterid", presenter.getLastChapterId(nextBookId));
        intent.putExtra("AutoPlay", true);
        intent.putExtra("isAudio", true);
        intent.putExtra("chooseFromHistory", false);
        intent.putExtra("voice", voiceId);
        setIntent(intent);
        initData();
    }

    /**
     * Removes the ad and its container, then brings back the card that showAdView hid.
     */
    @Override
    public void hideAd() {
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
        showCardView();
    }

    @Override
    public void setPrevClickable(boolean clickable) {
        prevButton.setClickable(clickable);
        prevButton.setEnabled(clickable);
    }

    /**
     * Turns seek-bar progress (0 to 10000) into a time string. For example, a 600000 ms duration
     * at progress 5000 gives 600000 * 5000 / 10000 / 1000 = 300 seconds.
     */
    public final String formatTime(int progress) {
        if (presenter.getDuration() <= 0L && progress <= 0) {
            return "00:00";
        }
        // "00:00" is returned only when both values are 0 or below; a zero duration with positive
        // progress still computes 0 seconds.
        return TimeFormat.formatSeconds(presenter.getDuration() * progress / 10000L / 1000L);
    }

    /**
     * Closes the directory panel before playing the chapter chosen there.
     */
    public void onChapterSelected(int position, Mark mark) {
        if (directoryLayout != null) {
            directoryLayout.close();
        }
        presenter.playChapter(mark);
    }

    /**
     * Builds and shows a new whole-book purchase dialog only when no purchase dialog is on screen;
     * position 3 and source tag the purchase for the buy flow.
     */
    @Override
    public void showBuyBookDialog(String bookId, String bookName, int bookPrice, int bookDisPrice,
            String discountEndTime, int readCoin, String msgUrl, int needPayMoney, int saleType, String authorTicket,
            boolean isAudio, int prePay, int payTotalType, BuyParamsBean buyParams) {
        if (!ActivityStateUtils.isActivityInvalid(this)) {
            // A dialog that is already showing is kept as it is, so repeated calls do not stack
            // dialogs.
            if (buyDialog == null || !buyDialog.getDialog().isShowing()) {
                buyDialog = ServiceLocator.getService(BookHandleService.class)
                        .getBuyBookDialog(this, mHandler, bookId, bookName, bookPrice, bookDisPrice, discountEndTime,
                                readCoin, msgUrl, null, needPayMoney, saleType, authorTicket, isAudio,
                                contentManager.isAudioBook(), prePay, payTotalType, buyParams);
                buyDialog.setSource("audiobook_player");
                buyDialog.setPosition(3);
                buyDialog.show();
                buyDialog.setListener(new BuyDialogListener() {
                    @Override
                    public void onAutoPayChanged(boolean downloadAfterBuy) {
                        new ClickEvent.Builder("listening").setDataType("charge")
                                .setArea("downloadChargeAndBuyWindow").build().report();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }

    /**
     * Syncs the play button with the shared controller state after a media-button event; the book
     * must be ready, and for TTS the SDK must also be ready.
     */
    @Override
    public void handleMediaButton() {
        boolean isTts = !contentManager.isAudioBook();
        // For audio content serviceReady is not checked at all.
        if (presenter.isBookReady() && (!isTts || serviceReady.get())) {
            int playState = AudioPlayController.getInstance().getPlayState();
            if (PlayStates.isPlaying(playState)) {
                startPlayAnimation();
            } else if (PlayStates.isLoading(playState)) {
                startLoadingAnimation();
            } else if (PlayStates.isPaused(playState)) {
                pausePlayAnimation();
            }
        }
    }

    /**
     * Base stats map with the audio type; callers add their own keys to the returned map.
     */
    public final HashMap<String, String> buildReportParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("audio_type", getAudioType());
        return params;
    }

    /**
     * Audio books use the audio cover API with argument 5. Lite TTS uses the current mark's book
     * cover at 600, or "" when there is no mark. Other UIs use BookUtils.
     */
    public final String getCoverUrl(long bookId) {
        String coverUrl;
        if (contentManager.isAudioBook()) {
            coverUrl = CommonUtility.getAudioCoverUrl(bookId, 5);
        } else if (ChannelChecker.isLiteUi()) {
            Mark mark = contentManager.getCurrentMark();
            coverUrl = mark != null ? CommonUtility.getBookCoverUrl(mark.getBookId(), 600) : "";
        } else {
            coverUrl = BookUtils.getCoverUrl(bookId);
        }
        return coverUrl;
    }

    /**
     * Switches the TTS voice. The panel closes and the text-play banner is shown. Only when
     * switchVoice reports a change and the current book id is non-zero is the screen
     * re-initialised with a fresh TTS intent.
     */
    public void onTtsVoiceSelected(TtsVoice voice, String data) {
        if (voice == null) {
            return;
        }
        if (detailLayout != null) {
            detailLayout.close();
            detailLayout.getBackground().mutate().setAlpha(0);
        }
        voiceNameText.setText(voice.getName());
        hideAdView();
        showAdBannerView();
        // A false result from switchVoice leaves playback unchanged, but the voice name label has
        // already been updated.
        if (presenter.switchVoice(voice)) {
            long nextBookId = contentManager.getCurrentBookId();
            if (nextBookId == 0L) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("com.qq.reader.mark.bid", nextBookId);
            intent.putExtra("book_chapterid", presenter.getLastChapterId(nextBookId));
            intent.putExtra("AutoPlay", true);
            intent.putExtra("isAudio", false);
            intent.putExtra("chooseFromHistory", false);
            intent.putExtra("voice", voiceId);
            setIntent(intent);
            initData();
        }
    }

    /**
     * Remaining time of the current item in mm:ss form: total length minus position, converted
     * from ms to seconds; "00:00" when not prepared or nothing remains.
     */
    public final String getRemainingTime() {
        if (presenter.isPrepared()) {
            long position = presenter.getPlayPosition();
            long remainingTime = presenter.getTotalLength() - position;
            if (remainingTime > 0L) {
                return TimeFormat.formatSeconds(remainingTime / 1000L);
            }
        }
        return "00:00";
    }

    /**
     * Updates time text during a drag only when the duration is known. Classic UI shows
     * "current/total" in the floating label and the seek bar; color/lite update the current-time
     * label; compact shows nothing.
     */
    public final void updateProgressTime(int progress) {
        if (presenter.getDuration() > 0L && trackingProgress) {
            if (!ChannelChecker.isColorUi() && !ChannelChecker.isLiteUi()) {
                if (ChannelChecker.isClassicUi()) {
                    String totalDurationString = TimeFormat.formatSeconds(presenter.getDuration() / 1000L);
                    String progressTime = formatTime(progress);
                    String progressString = progressTime + "/" + totalDurationString;
                    progressTimeText.setText(progressString);
                    seekBar.setTotalTime(totalDurationString);
                    seekBar.setCurrentTime(progressTime);
                }
            } else {
                currentTimeText.setText(formatTime(progress));
            }
        }
    }

    /**
     * Cancels any pending auto-flip, then hides whichever card is visible (intro if visible, else
     * cover) and remembers it for showCardView.
     */
    public final void hideCardView() {
        if (introCard != null) {
            introCard.removeCallbacks(hideCardRunnable);
        }
        if (introCard != null && introCard.getVisibility() == View.VISIBLE) {
            hiddenCard = introCard;
        } else {
            hiddenCard = coverCard;
        }
        if (hiddenCard != null) {
            hiddenCard.setVisibility(View.GONE);
        }
    }

    /**
     * Closes only popupDialog; the other dialogs held in fields are not touched here.
     */
    public final void dismissDialogs() {
        BaseDialog dialog = popupDialog;
        if (dialog != null && dialog.isShowing()) {
            popupDialog.dismiss();
        }
    }

    /**
     * Restores the card hidden for an ad; does nothing if no ad ever hid a card.
     */
    public final void showCardView() {
        if (hiddenCard == null) {
            return;
        }
        // The intro card starts at scaleX 0 for the flip, so scale is reset to 1 for it to be
        // visible again.
        hiddenCard.setScaleX(1f);
        hiddenCard.setVisibility(View.VISIBLE);
        // Only the cover card, and only before the first auto-flip, gets the 5 s timer again.
        if (hiddenCard == coverCard && !cardAutoHidden) {
            if (introCard != null) {
                introCard.postDelayed(hideCardRunnable, 5000L);
            }
        }
    }

    /**
     * Hides and disables the panel mask; the name refers to the mask, not the ad container.
     */
    public final void hideAdView() {
        if (adCloseArea != null) {
            adCloseArea.setVisibility(View.GONE);
            adCloseArea.setClickable(false);
        }
    }

    /**
     * Audio marks keep auto-pay on the mark and save it through the content manager; every other
     * mark type writes the global switch as 1 or 0.
     */
    public final void saveAutoPay(Mark mark, boolean autoPay) {
        if (mark == null) {
            return;
        }
        if (MarkUtils.isAudioMark(mark)) {
            mark.setAutoPay(autoPay);
            contentManager.updateMark(mark);
        } else {
            SettingsStore.UserConfig.setGlobalAutoBuySwitcher(autoPay ? 1 : 0);
        }
    }

    /**
     * Hides the text-play strip and pins the cover container's top and bottom to the parent, which
     * centres it vertically.
     */
    public final void hideAdBannerView() {
        if (textPlayContainer != null) {
            textPlayContainer.setVisibility(View.GONE);
        }
        View coverContainer = (FrameLayout) findViewById(R.id.j0);
        if (coverContainer != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) coverContainer.getLayoutParams();
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            coverContainer.setLayoutParams(params);
        }
    }

    /**
     * Schedules the 5 s cover-to-intro flip; removeCallbacks elsewhere cancels it.
     */
    public final void startAutoHideTimer() {
        if (introCard != null) {
            introCard.postDelayed(hideCardRunnable, 5000L);
        }
    }

    @Override
    public void setCurrentTime(String currentTime) {
        if (!ChannelChecker.isColorUi() && !ChannelChecker.isLiteUi()) {
            seekBar.setCurrentTime(currentTime);
        } else {
            currentTimeText.setText(currentTime);
        }
    }

    @Override
    public void setNextClickable(boolean clickable) {
        nextButton.setClickable(clickable);
        nextButton.setEnabled(clickable);
        Log.d(TAG, "setNextClickable: " + clickable);
    }

    /**
     * Replaces the ad manager for the given mark's book, destroying the previous one first; mark
     * must not be null. The WeakHandler lets the manager post back to this activity.
     */
    public final void loadAdManager(Mark mark) {
        if (adManager != null) {
            adManager.onDestroy();
        }
        adManager = new AudioExternalAdManager(this, String.valueOf(mark.getBookId()), this);
        // The manager receives its own WeakHandler, separate from mHandler.
        adManager.muiListener = new WeakHandler(this);
    }

    /**
     * Tints the cover overlay and shadow view with the colors chosen in setBackgroundBitmap;
     * before that both colors are -1.
     */
    public final void applyBackgroundTint() {
        if (coverImage != null) {
            coverImage.setOverlayColor(bgColorTop);
        }
        View bg = findViewById(R.id.u0);
        if (bg != null) {
            Drawable bgDrawable = DrawableCompat.wrap(bg.getBackground());
            DrawableCompat.setTint(bgDrawable, bgColorBottom);
            bg.setBackground(bgDrawable);
        }
    }

    /**
     * Reports success, then hands the result to the presenter as message 1238 through mHandler and
     * handleMessage.
     */
    @Override
    public void onUnlockSuccess(ChapterPayResult result) {
        new ExposureEvent.Builder("audiobook_player").setArea("success").setDataId(result.getBookId())
                .setDataType("buy").setExtra1(contentManager.isAudioBook() ? "tingshu" : "tts").setExtra2("2")
                .build().report();
        Log.i(TAG, "购买单章成功");
        Message msg = Message.obtain();
        msg.what = 1238;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    /**
     * Color and lite UI have the flip cards; every UI has the chapter name label, which starts
     * empty.
     */
    public final void initTopViews() {
        if (ChannelChecker.isColorUi() || ChannelChecker.isLiteUi()) {
            coverCard = findViewById(R.id.f1);
            coverImage = findViewById(R.id.F0);
            coverShadowView = findViewById(R.id.u0);
            coverCard.setOnClickListener(this);
            defaultTitleText = findViewById(R.id.o2);
            introCard = findViewById(R.id.i1);
            introTitleText = findViewById(R.id.C2);
            introStatusText = findViewById(R.id.D2);
            introAuthorText = findViewById(R.id.t2);
            introDescText = findViewById(R.id.v2);
            introMoreText = findViewById(R.id.Y2);
            introCoverImage = findViewById(R.id.G0);
            introMoreButton = findViewById(R.id.v1);
            introCard.setOnClickListener(this);
            introMoreButton.setOnClickListener(this);
            coverImage.setImageResource(getCoverPlaceholder());
            introCoverImage.setImageResource(getCoverPlaceholder());
            // The intro card starts collapsed horizontally so the flip can grow it from zero
            // width.
            introCard.setScaleX(0f);
        }
        chapterNameText = findViewById(R.id.E2);
        chapterNameText.setText("");
    }

    /**
     * Local books keep untinted bottom panels and intro cover.
     */
    public final void applyTintToBottom() {
        if (contentManager.isLocalBook()) {
            return;
        }
        if (introCoverImage != null) {
            introCoverImage.setOverlayColor(bgColorTop);
        }
        View bg = findViewById(R.id.v0);
        if (bg != null) {
            Drawable bgDrawable = DrawableCompat.wrap(bg.getBackground());
            DrawableCompat.setTint(bgDrawable, bgColorBottom);
            bg.setBackground(bgDrawable);
        }
    }

    /**
     * Routes presenter requests by code: 304 exit prompt, 607 sync message, 611 confirm dialog,
     * 501 and 502 login unlock, 503 reward video unlock; other codes do nothing.
     */
    @Override
    public void handleRequest(int flag, Bundle extra) {
        switch (flag) {
            case 304:
                handleExit();
                break;
            case 607:
                showSyncDialog(extra);
                break;
            case 611:
                showRequestDialog();
                break;
            case 501:
            case 502:
                showLoginUnlockDialog();
                break;
            case 503:
                showRewardVideoDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Each menu item reuses the child ids Z2 for its label and K0 for its icon, so lookups are
     * made inside the item rather than on the activity. The call order also sets up the timer
     * item, navigation bar and speed item.
     */
    public final void initDownloadViews() {
        initCacheViews();
        adjustNavigationBar();
        downloadLayout = findViewById(R.id.h1);
        downloadLayout.setOnClickListener(this);
        downloadText = downloadLayout.findViewById(R.id.Z2);
        downloadText.setText(getResources().getString(R.string.I));
        downloadIcon = downloadLayout.findViewById(R.id.K0);
        downloadProgress = downloadLayout.findViewById(R.id.p0);
        downloadIcon.setImageResource(R.drawable.G);
        initSpeedView();
        autoBuyLayout = findViewById(R.id.d1);
        autoBuyLayout.setOnClickListener(this);
        autoBuyText = autoBuyLayout.findViewById(R.id.Z2);
        autoBuyText.setText(getResources().getString(R.string.G));
        autoBuyIcon = autoBuyLayout.findViewById(R.id.K0);
        autoBuyIcon.setImageResource(R.drawable.y);
        directoryButton = findViewById(R.id.g1);
        directoryButton.setOnClickListener(this);
        if (ChannelChecker.isColorUi() || ChannelChecker.isLiteUi()) {
            TextView text = directoryButton.findViewById(R.id.Z2);
            text.setText(getResources().getString(R.string.M));
            directoryIcon = directoryButton.findViewById(R.id.K0);
            directoryIcon.setImageResource(R.drawable.m);
        }
    }

    /**
     * Builds the page gradient from a cover bitmap, then tints the cover overlay and bottom panels
     * with the same colors.
     */
    public final void setBackgroundBitmap(boolean isDefaultCover, @NonNull Bitmap coverBitmap) {
        if (cachedBackground != null) {
            backgroundView.setBackground(cachedBackground);
            applyBackgroundTint();
            applyTintToBottom();
            return;
        }
        // Both gradient stops are blends of the cover's dominant color with -1 (opaque white),
        // using different blend arguments.
        int dominantColor = BitmapUtil.getDominantColor(coverBitmap);
        int startColor = ColorUtil.blend(dominantColor, -1, 70, 20);
        int endColor = ColorUtil.blend(dominantColor, -1, 40, 50);
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{startColor, endColor});
        // A placeholder cover's colors are saved in AudioListCache so loadCover(true) can reuse
        // them without decoding. A real cover's gradient is cached on the activity instead.
        if (isDefaultCover) {
            AudioListCache.getInstance().setRange(new int[]{startColor, endColor});
        } else {
            cachedBackground = background;
        }
        bgColorBottom = startColor;
        bgColorTop = endColor;
        backgroundView.setBackground(background);
        applyBackgroundTint();
        applyTintToBottom();
    }

    /**
     * Sets up the chapter directory as a hidden pull-up panel with one pager.
     */
    public final void initDirectoryLayout() {
        directoryLayout = findViewById(R.id.r0);
        View closeBtn = findViewById(R.id.D1);
        if (directoryLayout != null && closeBtn != null) {
            directoryLayout.setVisibility(View.GONE);
            directoryLayout.setMinOffset(0);
            // The panel opens to 70% of screen height, for example 1680 px on a 2400 px screen,
            // and can be dragged 50 dp past closed to exit.
            directoryLayout.setMaxOffset((int) (DisplayUtils.getScreenHeight(this) * 0.7));
            directoryLayout.setExitOffset(-DisplayUtils.dpToPx(this, 50f));
            directoryLayout.setIsSupportExit(true);
            directoryLayout.setToOpen();
            directoryLayout.setOnScrollChangedListener(pullListener);

            PagerSlidingTabStrip tabs = findViewById(R.id.d0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabs.getLayoutParams();
            params.gravity = Gravity.LEFT;
            directoryTabs = tabs;

            directoryPager = findViewById(R.id.e0);
            directoryPagerAdapter = new PlayerTabPagerAdapter();
            directoryPager.setOffscreenPageLimit(2);
            directoryPager.setAdapter(directoryPagerAdapter);
            directoryTabs.setViewPager(directoryPager);

            if (ChannelChecker.isClassicUi()) {
                pullArrowView = directoryLayout.findViewById(R.id.s0);
            }
            closeBtn.setOnClickListener(this::closeDirectory);
        }
    }

    /**
     * Shares the current book when the activity is valid, the network is up and the tap is not a
     * double click.
     */
    public final void shareBook() {
        if (!checkNotReady() && !checkNetwork() && !ClickGuard.isDoubleClick()) {
            if (presenter != null && presenter.getCurrentMark() != null) {
                presenter.reportEvent("event_XF038");
                String intro = presenter.getBookIntro();
                // All whitespace is removed from the intro before sharing; an empty or null intro
                // passes through unchanged.
                String desc = !TextUtils.isEmpty(intro) ? intro.replaceAll("\\s", "") : intro;
                ShareDialogParams params = new ShareDialogParams.ShareInfoBuilder()
                        .setBookId(presenter.getCurrentMark().getId())
                        .setTitle(presenter.getBookName())
                        .setSummary(desc)
                        .setAudio(true)
                        .setShareType(14)
                        .build();
                ServiceLocator.getService(ShareService.class).showShareDialog(this, params);
            }
        }
    }

    /**
     * Rebuilds the directory with one chapter-list tab whose arguments carry the mark, book id,
     * listening flag and content type.
     */
    public void loadChapterTabs(Mark mark) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("com.qq.reader.mark", mark);
        args.put("bid", mark.getId());
        args.put("isListening", getIntent().getBooleanExtra("listenStatus", false));
        args.put("isPlayPage", Boolean.TRUE);
        args.put("isAudio", contentManager.isAudioBook());
        ArrayList<TabInfo> tabs = new ArrayList<>();
        tabs.add(0, new TabInfo(AudioOnlineChapterFragment.class, null, CommonUtility.getStringById(R.string.p0), args));
        if (!ChannelChecker.isClassicUi()) {
            directoryTabs.setBoldTitle(true);
            directoryTabs.setTabInfos(tabs, 2);
        }
        if (!tabs.isEmpty()) {
            directoryTabs.setLineRightAndLeftPadding(10, 10);
        }
        directoryPagerAdapter.setTabs(tabs);
        directoryPagerAdapter.notifyDataSetChanged();
        if (directoryLayout != null) {
            directoryLayout.getBackground().mutate().setAlpha(0);
        }
    }

    /**
     * Shows a loaded ad in place of the card, replacing any earlier ad and its pending hide timer.
     */
    public final void showAdView(LinearLayout adView) {
        adContainer.removeCallbacks(hideAdRunnable);
        adContainer.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        adContainer.addView(adView, params);
        adContainer.setVisibility(View.VISIBLE);
        hideCardView();
        AdBusinessRule rule = adManager.getBusinessRule(82L);
        // The hide delay comes from ad rule 82 in seconds, for example 8 becomes 8000 ms, or 5000
        // ms when the rule is missing or not positive.
        long hideTime = rule != null && rule.getAdCountDownTime() > 0L ? rule.getAdCountDownTime() * 1000L : 5000L;
        adContainer.postDelayed(hideAdRunnable, hideTime);
        adManager.refreshLayout(adView);
    }

    /**
     * Classic and color UI follow the flag; lite UI always hides the top "more" icon.
     */
    @Override
    public void setMoreVisible(boolean visible) {
        Log.i(TAG, "setMoreLayoutVisibility show:" + visible);
        if (ChannelChecker.isClassicUi()) {
            if (legacyMoreIcon != null) {
                legacyMoreIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } else if (ChannelChecker.isLiteUi()) {
            if (topMoreIcon != null) {
                topMoreIcon.setVisibility(View.GONE);
            }
        } else if (ChannelChecker.isColorUi()) {
            if (topMoreIcon != null) {
                topMoreIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Starts the spinner only if it is not already running, so repeated loading callbacks do not
     * restart it; the voice animation pauses either way.
     */
    @Override
    public void startLoadingAnimation() {
        if (loadingIcon.getAnimation() == null || !loadingIcon.getAnimation().hasStarted()) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.a);
            animation.setInterpolator(new LinearInterpolator());
            loadingIcon.startAnimation(animation);
            loadingIcon.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
        }
        if (voiceAnimationView != null) {
            voiceAnimationView.pauseAnimation();
        }
    }

    public final void initCacheViews() {
        timerLayout = findViewById(R.id.e1);
        timerLayout.setOnClickListener(this);
        timerIcon = timerLayout.findViewById(R.id.K0);
        timerText = timerLayout.findViewById(R.id.Z2);
        timerText.setText(getResources().getString(R.string.K));
        timerIcon.setImageResource(R.drawable.F);
    }

    /**
     * Shows the save-progress exit prompt when the presenter has progress; otherwise, or when the
     * activity is invalid, it just finishes.
     */
    public final void handleExit() {
        if (!ActivityStateUtils.isActivityInvalid(this) && presenter.hasProgress()) {
            ListenProgress progress = presenter.getProgressInfo();
            // Only progress type 0 puts its value into the message; other types show the title
            // alone.
            String message = progress.getType() == 0
                    ? CommonUtility.getFormattedString(R.string.Y, progress.getValue()) : null;
            DialogWrapper dialog = new AlertDialogWrapper.Builder(this).setTitle2(R.string.Z).setMessage2(message)
                    .create2();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.f0),
                    this::onPlayerExitConfirm);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.V), this::onExitCancel);
            dialog.show();
            return;
        }
        finish();
    }

    /**
     * Starts the presenter from the current intent. The intent must carry a numeric bid, a
     * bid/path string or a mark, otherwise only a log is written. The saved playback speed is
     * applied again each time.
     */
    public final void initData() {
        Log.i(TAG, "initData");
        Intent intent = getIntent();
        if (intent != null && (intent.hasExtra("com.qq.reader.mark.bid")
                || intent.hasExtra("com.qq.reader.mark.bidOrPath") || intent.hasExtra("com.qq.reader.mark"))) {
            showSwitchToast = intent.getBooleanExtra("show_toast", false);
            presenter.init(intent);
            updateAutoBuyState(presenter.isInBookshelf());
            float speed = AudioPrefs.getPlaySpeed();
            presenter.setSpeed(speed);
            return;
        }
        Log.i(TAG, "intent 数据异常");
    }

    /**
     * Opens the auto-pay sheet for logged-in users; otherwise asks the presenter to start login.
     */
    public final void handleLoginCheck() {
        if (presenter.isLoggedIn()) {
            showAutoPayDialog();
        } else {
            presenter.requestLogin();
        }
    }

    /**
     * Loads and shows a banner ad for the current content. Local and free-time content skip it,
     * and hideAd runs when ads are switched off globally.
     */
    @Override
    public void refreshAd(boolean force) {
        if (presenter.isLocalOrFreeTime()) {
            return;
        }
        Log.d(TAG, "refreshAd");
        if (AdvLogicManager.getInstance().isShowAllAdv()) {
            // A forced refresh is dropped while the window lacks focus.
            if (force && !hasWindowFocus()) {
                Log.e(TAG, "refreshAd skip! hasWindowFocus false!");
                return;
            }
            if (adManager == null) {
                Log.e(TAG, "refreshAd skip! mAudioExternalAdManager = null");
                return;
            }
            // Ad id 82 is used for recorded audio and 90 for TTS.
            long adId = contentManager.isAudioBook() ? 82L : 90L;
            adManager.loadAd(adId, new AudioExternalAdManager.AdReadyListener() {
                @Override
                public void onAdLoaded(long id, LinearLayout adView) {
                    if (adView != null) {
                        showAdView(adView);
                    } else {
                        hideAd();
                    }
                }
            });
        } else {
            hideAd();
        }
    }

    /**
     * Wires this page into the shared free-time machinery; onMarkChanged calls it for each
     * non-default book.
     */
    public final void registerListeners() {
        if (adManager != null) {
            FreeTimeRewardManager.getInstance().setAdPositionManager(adManager);
        }
        // When the playback chain is stopped by the free-time check handler, the user is shown the
        // free-time dialog.
        AudioBookPlayManager.getInstance().setInterceptorListener(new HandleListener() {
            @Override
            public void onIntercept(HandleContext request, PlayHandler handler) {
                if (handler instanceof FreeTimePlayCheckHandler && presenter != null) {
                    showFreeTimeDialog();
                }
            }
        });
        // Removing the old listener first keeps repeated calls from leaving stale listeners that
        // would update this page twice.
        if (freeTimeTickListener != null) {
            FreeTimeRewardManager.getInstance().removeListener(freeTimeTickListener);
        }
        freeTimeTickListener = new FreeTimeRewardManager.FreeTimeListener() {
            @Override
            public void onReset() {
                loadFreeTimeConfig();
            }

            @Override
            public void onFinish() {
                // Both callbacks post to mHandler before touching views.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshFreeTimeViews();
                        if (freeTimeDialog != null) {
                            freeTimeDialog.setStatusText("00:00:00");
                        }
                    }
                });
            }

            @Override
            public void onTick(int hour, int minute, int second, String formatted) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        freeTimeHour.setText(String.format("%02d", Integer.valueOf(hour)));
                        freeTimeMinute.setText(String.format("%02d", Integer.valueOf(minute)));
                        freeTimeSecond.setText(String.format("%02d", Integer.valueOf(second)));
                        if (freeTimeDialog != null) {
                            freeTimeDialog.setStatusText(formatted);
                        }
                    }
                });
            }
        };
        FreeTimeRewardManager.getInstance().addListener(freeTimeTickListener);
    }

    /**
     * Reads the current auto-pay value from the mark for audio marks or from the global switch for
     * others, and shows a switch sheet that saves the new value through handleAutoPay.
     */
    public final void showAutoPayDialog() {
        if (!checkNotReady() && !checkNetwork()) {
            Mark mark = presenter.getCurrentMark();
            if (mark != null) {
                presenter.reportEvent("event_XF042");
                // Global switch value 1 means on; any other value reads as off.
                boolean autoPay = MarkUtils.isAudioMark(mark) ? mark.getAutoPay() : SettingsStore.UserConfig.getGlobalAutoBuySwitcher() == 1;
                PlayerDialogs.showSwitchSheet(this, mHandler, autoPay, enable -> handleAutoPay(mark, enable));
            }
        }
    }

    /**
     * The mask starts hidden and closes open panels when tapped.
     */
    public final void initMaskView() {
        adCloseArea = findViewById(R.id.k);
        adCloseArea.setVisibility(View.GONE);
        adCloseArea.setOnClickListener(this::onMaskClick);
    }

    /**
     * Opens the sleep-timer dialog, despite the name. When free play is not supported and no free
     * time is left, the free-time dialog is shown instead.
     */
    public final void togglePlay() {
        if (!ActivityStateUtils.isActivityInvalid(this) && presenter.getCurrentMark() != null) {
            // The free-time gate applies only when FreeTimeRewardManager does not allow free play.
            if (!FreeTimeRewardManager.getInstance().isSupportFreePlay()) {
                boolean hasFreeTime = FreeTimeRewardManager.getInstance().hasFreeTime();
                Log.i(TAG, "playOrPause : hasFreeTime = " + hasFreeTime);
                if (!hasFreeTime) {
                    showFreeTimeDialog();
                    return;
                }
            }
            // The dialog is built once per activity with the first book's id and reused
            // afterwards.
            if (timerDialog == null) {
                timerDialog = PlayerDialogs.createClockDialog(this, presenter.getCurrentMark().getBookId(),
                        freeTimeListener);
            }
            timerDialog.show();
            PlayerStat.reportTimerDialogShow();
        }
    }

    /**
     * Applies a seek that was deferred because the duration was 0 when the drag ended.
     */
    @Override
    public void onStartPlay() {
        Log.d(TAG, "onStartPlay ");
        if (startBufferSeek) {
            Log.i(TAG, "startPlayBufferSeek so try seek progress bar progress=" + pendingProgress);
            if (presenter.isPrepared()) {
                int playerState = presenter.getPlayStatus();
                long newDuration = presenter.getTotalLength();
                // The new duration is saved to the presenter first so later progress math uses it.
                if (newDuration > 0L) {
                    presenter.setDuration(newDuration);
                }
                long currentChapterId = getCurrentChapterId();
                if (newDuration > 0L) {
                    long progress = pendingProgress;
                    // For example, a 1200000 ms duration and saved progress 2500 seek to 300000
                    // ms, but only if the chapter has not changed since the drag.
                    if (progress > 0L && currentChapterId == bufferSeekChapterId) {
                        seekPosition = newDuration * progress / 10000L;
                        presenter.seekToTime(seekPosition);
                        Log.i(TAG, "startPlayBufferSeek playState = " + playerState + ",progress="
                                + pendingProgress + ", mSeekPosition=" + seekPosition
                                + ",mProgressTracking = " + trackingProgress);
                    }
                }
            }
            // The deferred seek is dropped after one attempt whether or not it ran.
            startBufferSeek = false;
            pendingProgress = 0L;
        }
    }

    /**
     * Finds the playback controls and routes their clicks to onClick.
     */
    public final void initControlViews() {
        playButton = (FrameLayout) findViewById(R.id.x0);
        playButton.setOnClickListener(this);
        playIcon = findViewById(R.id.O0);
        // On API 29 and above, color and lite UI stop the system's forced dark mode from
        // recoloring the play icon.
        if ((ChannelChecker.isColorUi() || ChannelChecker.isLiteUi()) && Build.VERSION.SDK_INT >= 29) {
            playIcon.setForceDarkAllowed(false);
        }
        loadingIcon = findViewById(R.id.M0);
        prevButton = findViewById(R.id.P0);
        prevButton.setOnClickListener(this);
        nextButton = findViewById(R.id.N0);
        nextButton.setOnClickListener(this);
        backwardButton = findViewById(R.id.R0);
        backwardButton.setOnClickListener(this);
        forwardButton = findViewById(R.id.J0);
        forwardButton.setOnClickListener(this);
    }

    /**
     * Returns the cards and ad area to their starting state for a new book: cover visible, intro
     * collapsed and hidden, auto-flip cancelled, ad removed.
     */
    public final void resetCardState() {
        cardAutoHidden = false;
        if (coverCard != null) {
            coverCard.setScaleX(1f);
            coverCard.setVisibility(View.VISIBLE);
        }
        if (introCard != null) {
            introCard.setScaleX(0f);
            introCard.setVisibility(View.INVISIBLE);
            introCard.removeCallbacks(hideCardRunnable);
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Speed control is shown only on API 23 and above; older devices get the item hidden with no
     * click listener.
     */
    public final void initSpeedView() {
        LinearLayout layout = findViewById(R.id.l1);
        speedLayout = layout;
        if (Build.VERSION.SDK_INT >= 23) {
            layout.setOnClickListener(this);
            speedText = speedLayout.findViewById(R.id.Z2);
            String currentSpeed = String.valueOf(AudioPrefs.getPlaySpeed()).replace("f", "")
                    + getResources().getString(R.string.R);
            speedText.setText(currentSpeed);
            speedIcon = speedLayout.findViewById(R.id.K0);
            speedIcon.setImageResource(R.drawable.B);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the login-to-unlock dialog, built once and reused; does nothing if it is already
     * showing or the activity is invalid.
     */
    public final void showLoginUnlockDialog() {
        if (ActivityStateUtils.isActivityInvalid(this)) {
            return;
        }
        if (loginUnlockDialog == null || !loginUnlockDialog.isShowing()) {
            if (loginUnlockDialog == null) {
                loginUnlockDialog = new AlertDialogWrapper.Builder(this)
                        .setTitleText("登录解锁收听")
                        .setMessage2(CommonUtility.getStringById(R.string.F0))
                        .setPositiveButtonText("立即登录", new DialogInterface.OnClickListener() {
                            // Login result code 1 retries playback after 500 ms; any result closes
                            // popupDialog.
                            private void onLoginResult(int code) {
                                if (code == 1) {
                                    mHandler.postDelayed(() -> retryAfterLogin(), 500L);
                                }
                                dismissDialogs();
                            }

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // extra2 tells the choices apart in stats: 3 for login, 1 for the
                                // cancel button, 2 for dismissal.
                                loginWithNextTask(code -> onLoginResult(code));
                                new ClickEvent.Builder("audiobook_player")
                                        .setDataId(getBookIdOrPath())
                                        .setDataType("loginunlock")
                                        .setArea("pop")
                                        .setExtra1(String.valueOf(getCurrentChapterId()))
                                        .setExtra2("3")
                                        .build().report();
                            }

                            private void retryAfterLogin() {
                                presenter.retryPlay();
                            }
                        }).setNegativeButtonText("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissDialogs();
                                dialog.dismiss();
                                new ClickEvent.Builder("audiobook_player")
                                        .setDataId(getBookIdOrPath())
                                        .setDataType("loginunlock")
                                        .setArea("pop")
                                        .setExtra1(String.valueOf(getCurrentChapterId()))
                                        .setExtra2("1")
                                        .build().report();
                            }
                        }).setOnCancelListener2(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                new ClickEvent.Builder("audiobook_player")
                                        .setDataId(getBookIdOrPath())
                                        .setDataType("loginunlock")
                                        .setArea("pop")
                                        .setExtra1(String.valueOf(getCurrentChapterId()))
                                        .setExtra2("2")
                                        .build().report();
                            }
                        }).create2();
                loginUnlockDialog.setCanceledOnTouchOutside(true);
            }
            // Each actual show is reported as an exposure, so a dialog already on screen is not
            // counted twice.
            if (loginUnlockDialog != null && !loginUnlockDialog.isShowing()) {
                loginUnlockDialog.show();
                new ExposureEvent.Builder("audiobook_player")
                        .setDataId(getBookIdOrPath())
                        .setDataType("loginunlock")
                        .setArea("pop")
                        .setExtra1(String.valueOf(getCurrentChapterId()))
                        .build().report();
            }
        }
    }

    /**
     * Builds managed dialogs by id: 605 offers a jump to a cloud-synced chapter and offset, 801 is
     * a non-cancelable exit prompt.
     */
    @Override
    public Dialog createDialog(int id, Bundle bundle) {
        DialogWrapper dialogWrapper;
        switch (id) {
            case 605:
                Log.i(TAG, "cloud download");
                dialogWrapper = new AlertDialogWrapper.Builder(this).setTitleText("同步").create2();
                dialogWrapper.setCanceledOnTouchOutside(true);
                // The synced chapter and offset are read from the bundle now and captured for the
                // positive button.
                final int chapterId = bundle.getInt("CLOUD_SYN_TASK_RESULT_CHAPTERID");
                final int offset = bundle.getInt("CLOUD_SYN_TASK_RESULT_OFFSET");
                dialogWrapper.setMessage(bundle.getString("message"));
                dialogWrapper.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.d),
                        (dialog, which) -> onChapterSelectedConfirm(chapterId, offset, dialog, which));
                dialogWrapper.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.c),
                        (dialog, which) -> onCloudSyncCancel(dialog, which));
                break;
            case 801:
                dialogWrapper = new AlertDialogWrapper.Builder(this)
                        .setTitleText(AudioBookUtils.getResString(R.string.N0))
                        .setMessage2(AudioBookUtils.getResString(R.string.G0))
                        .setPositiveButtonText(AudioBookUtils.getResString(R.string.w0), this::onExitConfirm)
                        .create2();
                dialogWrapper.setButton(DialogInterface.BUTTON_NEGATIVE, AudioBookUtils.getResString(R.string.t0),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                // Dialog 801 cannot be closed by outside taps or cancel, and onKeyDismiss consumes
                // back and search, so only its buttons close it.
                dialogWrapper.setCanceledOnTouchOutside(false);
                dialogWrapper.setCancelable(false);
                dialogWrapper.setOnKeyListener((dialog, keyCode, event) -> onKeyDismiss(dialog, keyCode, event));
                break;
            default:
                dialogWrapper = null;
                break;
        }
        return dialogWrapper.getDialog();
    }

    /**
     * Hands the failed chapter purchase to the presenter as message 1239.
     */
    @Override
    public void onUnlockFailure(ChapterPayResult result) {
        Log.i(TAG, "购买单章失败");
        Message msg = Message.obtain();
        msg.what = 1239;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    /**
     * Classic UI wires the old title-bar icons; other UIs pad the new header below the status bar
     * and wire its back, share and more icons, with an extra top-bar stat for each.
     */
    public final void initStatusViews() {
        if (!ChannelChecker.isColorUi() && !ChannelChecker.isLiteUi() && !ChannelChecker.isCompactUi()) {
            if (legacyBackIcon != null) {
                legacyBackIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBack();
                    }
                });
            }
            if (legacyShareIcon != null) {
                legacyShareIcon.setVisibility(View.VISIBLE);
                legacyShareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareBook();
                    }
                });
            }
            if (legacyMoreIcon != null) {
                legacyMoreIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleLoginCheck();
                    }
                });
            }
        } else {
            // Header height is the status bar height plus a base-ui dimen, the same pattern
            // adjustStatusBar uses for its bar.
            RelativeLayout statusHeader = findViewById(R.id.c1);
            if (statusHeader != null) {
                statusHeader.setPadding(0, AppConstant.statusBarHeight, 0, 0);
                int height = AppConstant.statusBarHeight
                        + (int) getResources().getDimension(com.qq.reader.baseui.R.dimen.l0);
                statusHeader.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        height));
                statusHeader.requestLayout();
            }
            topBackIcon = findViewById(R.id.y);
            topShareIcon = findViewById(R.id.B);
            topTitleView = findViewById(R.id.z);
            topMoreIcon = findViewById(R.id.A);
            if (ChannelChecker.isLiteUi()) {
                if (topMoreIcon != null) {
                    topMoreIcon.setVisibility(View.GONE);
                }
            }
            topBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerStat.reportTopBarClick(1);
                    handleBack();
                }
            });
            topShareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerStat.reportTopBarClick(2);
                    shareBook();
                }
            });
            topMoreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerStat.reportTopBarClick(3);
                    handleLoginCheck();
                }
            });
        }
    }

    /**
     * Shows the panel mask and makes it clickable; it does not open the directory itself.
     */
    public final void showDirectory() {
        if (adCloseArea != null) {
            adCloseArea.setVisibility(View.VISIBLE);
            adCloseArea.setClickable(true);
        }
    }

    /**
     * The text-play strip starts in single-line mode with up to 8 lines allowed for multi-line
     * mode.
     */
    public final void initTextPlayView() {
        textPlayView = findViewById(R.id.H1);
        textPlayContainer = findViewById(R.id.i0);
        textPlayEntry = findViewById(R.id.w0);
        textPlayView.setMultiLineMaxCount(8);
        textPlayView.setDisplayMode(MultiTextPlayView.DisplayMode.SINGLE_LINE);
        textPlayEntry.setOnClickListener(this);
    }

    /**
     * Builds the request-611 confirm dialog on first use and shows it.
     */
    public final void showRequestDialog() {
        if (ActivityStateUtils.isActivityInvalid(this)) {
            return;
        }
        if (syncDialog == null) {
            syncDialog = new AlertDialogWrapper.Builder(this).setTitle2(R.string.o0).setMessageRes(R.string.O).create2();
            syncDialog.setCanceledOnTouchOutside(true);
            syncDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.e),
                    this::onDeleteConfirm);
            syncDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.c),
                    this::onDeleteCancel);
        }
        syncDialog.show();
    }

    /**
     * Color/lite drag end: applies the seek through onSeekStopped, then clears the tracking flag.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "onStopTrackingTouch chapterId = " + getCurrentChapterId());
        onSeekStopped();
        trackingProgress = false;
    }

    /**
     * Classic UI title bar: background color, title, and back, share and more icons.
     */
    public final void initTopTabs() {
        findViewById(R.id.c0).setBackgroundColor(CommonUtility.getColor(R.color.s));
        legacyTitleView = findViewById(R.id.R1);
        legacyTitleView.setVisibility(View.VISIBLE);
        legacyBackIcon = findViewById(R.id.O1);
        legacyBackIcon.setVisibility(View.VISIBLE);
        legacyBackIcon.setImageDrawable(getResources().getDrawable(R.drawable.u));
        legacyShareIcon = findViewById(R.id.P1);
        legacyShareIcon.setImageDrawable(getResources().getDrawable(R.drawable.v));
        legacyMoreIcon = findViewById(R.id.Q1);
        legacyMoreIcon.setVisibility(View.VISIBLE);
        legacyMoreIcon.setImageDrawable(getResources().getDrawable(R.drawable.J));
    }

    /**
     * Stops the spinner, shows the playing icon and starts the looping voice animation.
     */
    public void startPlayAnimation() {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.drawable.H);
        if (voiceAnimationView != null) {
            voiceAnimationView.playAnimation();
        }
    }

    /**
     * The result is set before super.finish because an activity's result must be in place before
     * it finishes; a custom exit animation follows.
     */
    @Override
    public void finish() {
        setResultIntent();
        super.finish();
        overridePendingTransition(0, R.anim.d);
    }

    /**
     * Rebuilds the page for a new current mark: stats, cards, cover, ad manager and shared
     * listeners, directory and voice tabs, shelf info and the text-play banner.
     */
    @Override
    public void onMarkChanged(@NonNull Mark mark) {
        lastKnownMark = mark;
        lastBookIdOrPath = contentManager.getContentId();
        CommonUtils.handleReadGuideInfo(this);
        reportPlayStart();
        resetCardState();
        // Clearing the cached gradient makes setBackgroundBitmap build one from the new book's
        // cover.
        cachedBackground = null;
        // Default marks show a title on the placeholder cover, hide share and more, and get no
        // cover load, ad manager or auto-flip.
        if (MarkUtils.isDefaultMark(mark)) {
            defaultTitleText.setVisibility(View.VISIBLE);
            defaultTitleText.setText(presenter.getBookName());
            coverImage.setImageResource(getCoverPlaceholder());
            introCoverImage.setImageResource(getCoverPlaceholder());
            if (coverShadowView != null) {
                coverShadowView.setVisibility(View.GONE);
            }
            if (topShareIcon != null) {
                topShareIcon.setVisibility(View.GONE);
            }
            if (topMoreIcon != null) {
                topMoreIcon.setVisibility(View.GONE);
            }
            PlayerStat.reportCoverType("default");
        } else {
            defaultTitleText.setVisibility(View.GONE);
            if (coverShadowView != null) {
                coverShadowView.setVisibility(View.VISIBLE);
            }
            if (topShareIcon != null) {
                topShareIcon.setVisibility(View.VISIBLE);
            }
            loadCover(false, mark.getBookId());
            startAutoHideTimer();
            // A new ad manager is created for each non-default book, and registerListeners passes
            // it to FreeTimeRewardManager.
            loadAdManager(mark);
            registerListeners();
        }
        // As in updateBookInfo, chapter id 1 disables "previous".
        if (mark.getCurChapterId() == 1) {
            setPrevClickable(false);
        }
        loadChapterTabs(mark);
        updateTabs(mark);
        if (presenter.getCurrentMark() != null) {
            presenter.requestBookShelfInfo(String.valueOf(presenter.getCurrentMark().getBookId()));
        }
        // The presenter is told the mark's book and chapter after the panels are rebuilt.
        presenter.updateChapter(mark.getBookId(), mark.getCurChapterId());
        // Audio marks hide the text-play strip; every other mark shows it.
        if (MarkUtils.isAudioMark(mark)) {
            hideAdBannerView();
        } else {
            showAdBannerView();
        }
    }

    /**
     * Free-time reward dialog, built once. Claiming a stage needs the network, pauses playback if
     * it is running, asks the ad manager for the reward ad and reports the click.
     */
    @Override
    public void showFreeTimeDialog() {
        if (freeTimeDialog == null) {
            freeTimeDialog = new AudioFreeTimeBottomSheetDialog(this);
            freeTimeDialog.setBookId(getBookIdOrPath());
            freeTimeDialog.setAudioType(getAudioType());
            freeTimeDialog.setRewardListener(new AudioFreeTimeBottomSheetDialog.OnRewardClaimListener() {
                @Override
                public void onRewardClaimed(int stage, int rewardTime) {
                    if (!NetworkInterceptUtils.isNetworkAvailable()) {
                        ToastUtil.showWithContext(AudioBookPlayActivity.this, "网络异常，请重试");
                        return;
                    }
                    // needRefreshOnResume lets refreshOnResume restart playback after the reward
                    // ad.
                    if (AudioPlayController.getInstance().isPlaying() && presenter != null) {
                        presenter.playOrPause();
                        needRefreshOnResume = true;
                    }
                    if (adManager != null) {
                        adManager.showRewardAd(stage, rewardTime);
                    }
                    HashMap<String, String> params = buildReportParams();
                    params.put("stage_time", String.valueOf(rewardTime));
                    new ClickEvent.Builder("audiobook_player").setArea("pop").setDataType("halfscreen")
                            .setDataId(getBookIdOrPath()).setExtra1("1").setExtra2(String.valueOf(stage))
                            .setExtras(params).build().report();
                }
            });
        }
        // Each time the dialog opens it gets fresh remaining time and the current night-mode
        // state.
        if (!freeTimeDialog.isShowing()) {
            freeTimeDialog.setStatusText(FreeTimeRewardManager.getInstance().getRemainingTimeText());
            freeTimeDialog.setCustomDarkMode(NightModeUtils.isNightMode(this));
            freeTimeDialog.show();
            new ExposureEvent.Builder("audiobook_player").setArea("pop").setDataType("halfscreen")
                    .setDataId(getBookIdOrPath()).setExtras(buildReportParams()).build().report();
        }
    }

    /**
     * Shows a one-button dialog with the message from the bundle; the bundle must not be null.
     */
    public final void showSyncDialog(Bundle bundle) {
        if (ActivityStateUtils.isActivityInvalid(this)) {
            return;
        }
        DialogWrapper exitDialog = new AlertDialogWrapper.Builder(this).setTitle2(R.string.x0).create2();
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setMessage(bundle.getString("message"));
        exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.e),
                (dialog, which) -> onSyncConfirm(dialog, which));
        exitDialog.show();
    }

    /**
     * After a free-ad reward, playback restarts and, when the reward's duration is positive, an
     * ad-free period starts with a toast.
     */
    @Override
    public void onAdRewardClaimed(long bookId) {
        PlayerStat.reportFreeAdState(bookId, 1);
        AudioPlayController.getInstance().start();
        // Duration is in ms; for example 1800000 rounds to "30" minutes in the message.
        long duration = AdConstants.getFreeAdDuration();
        if (duration <= 0L) {
            return;
        }
        String msg = "成功开启" + Math.round(duration / 60000.0F) + "分钟无广告收听";
        Mark mark = contentManager.getCurrentMark();
        if (mark != null) {
            startFreeAd(bookId, String.valueOf(mark.getBookId()), getCurrentChapterId(), duration, msg, true);
        }
    }

    /** Starts the client's ad-free time (type 1) of the given ms for this page and tells the user. */
    public void startFreeAd(long bookId, String markBookId, int chapterId, long duration, String msg, boolean showMsg) {
        // Type 1 is the ad-state type passed for this client-side ad-free period; onStartFreeAd
        // then removes the visible ad.
        AdvLogicManager.getInstance().updateAdvState(duration, 1);
        onStartFreeAd();
        if (showMsg && !TextUtils.isEmpty(msg)) {
            ReaderToast.makeCharText(this, msg, 0).show();
        }
    }

    /**
     * Builds every view once in onCreate. Order matters: backgroundView must be found before
     * loadCover(true) paints into it, and the seek bar chosen here decides which progress
     * callbacks fire.
     */
    public final void initViews() {
        if (ChannelChecker.isClassicUi()) {
            initTopTabs();
        }
        // Runs before the views below are fetched; it only changes padding and the cover's layout
        // params.
        adjustLayoutForScreen();
        backgroundView = findViewById(R.id.g0);
        initTopViews();
        initTextPlayView();
        initControlViews();
        initDownloadViews();
        initMaskView();
        initPlayerViews();
        initStatusViews();
        if (ChannelChecker.isColorUi() || ChannelChecker.isLiteUi()) {
            currentTimeText = findViewById(R.id.b3);
            totalTimeText = findViewById(R.id.c3);
        }
        if (!ChannelChecker.isColorUi() && !ChannelChecker.isLiteUi()) {
            seekBar = findViewById(R.id.h2);
            progressTimeText = findViewById(R.id.r3);
            // Reused by the touch listener to read the seek bar's screen position without
            // allocating on each touch.
            int[] location = new int[2];
            // Progress uses 0 to 10000 so the seek math divides by 10000 to get a fraction of the
            // duration.
            seekBar.setMaxProgress(10000);
            seekBar.setTouchProgressListener(new ReaderSeekBar.TouchProgressListener() {
                @Override
                public void onTouchUp() {
                    onSeekStopped();
                    progressTimeText.setVisibility(View.GONE);
                    trackingProgress = false;
                }

                @Override
                public void onTouchDown(int currentX) {
                    trackingProgress = true;
                    progressTimeText.setVisibility(View.VISIBLE);
                    progressTimeText.setText(seekBar.getTimeText());
                    seekBar.getLocationOnScreen(location);
                    // The floating time label sits 40 dp above the seek bar and 13 dp right of the
                    // finger.
                    progressTimeText.setY(location[1] - DisplayUtils.dpToPx(AudioBookPlayActivity.this, 40f));
                    progressTimeText.setX(currentX + DisplayUtils.dpToPx(AudioBookPlayActivity.this, 13f));
                }

                @Override
                public void onTouchMove(int progress, int currentX) {
                    updateProgressTime(progress);
                    progressTimeText.setX(currentX + DisplayUtils.dpToPx(AudioBookPlayActivity.this, 13f));
                }
            });
        } else {
            // Color/lite use the same view id with a different seek bar type.
            physicalSeekBar = findViewById(R.id.h2);
            physicalSeekBar.setOnSeekBarChangeListener(this);
            physicalSeekBar.setMax(10000);
        }
        adContainer = findViewById(R.id.r);
        initDirectoryLayout();
        initDetailLayout();
        initRecommendList();
        // The placeholder cover is loaded first so the background shows cached or placeholder
        // colors before any book is known.
        loadCover(true, 0L);
        freeTimeContainer = findViewById(R.id.T);
        freeTimeContainer.setOnClickListener(this);
        freeTimeDivider = findViewById(R.id.y1);
        freeTimeTitle = findViewById(R.id.Q2);
        freeTimeHour = findViewById(R.id.g3);
        freeTimeMinute = findViewById(R.id.h3);
        freeTimeSecond = findViewById(R.id.i3);
        freeTimeButton = findViewById(R.id.O);
        freeTimeButton.setOnClickListener(this);
    }

    /**
     * Speed dialog built once and reused; each show is reported.
     */
    public final void showSpeedDialog() {
        if (ActivityStateUtils.isActivityInvalid(this)) {
            return;
        }
        if (speedDialog == null) {
            speedDialog = PlayerDialogs.createPlaySpeedDialog(this, speedListener);
        }
        speedDialog.show();
        PlayerStat.reportSpeedDialogShow();
    }

    /**
     * Reports a click from push 104 with the book id as data.
     */
    @Override
    public void reportPushClick(long bookId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("push_id", "104");
        new ClickEvent.Builder("push").setDataId(String.valueOf(bookId)).setArea("message").setExtras(params)
                .setExtra1("0").build().report();
    }

    /**
     * Shows or hides the free-time row. It is hidden when free play is supported; otherwise it
     * shows either the remaining time or the used-up title and reports an exposure.
     */
    @Override
    public void refreshFreeTimeViews() {
        // Free-play support hides the row entirely and skips the exposure report.
        if (FreeTimeRewardManager.getInstance().isSupportFreePlay()) {
            freeTimeContainer.setVisibility(View.GONE);
            return;
        }
        freeTimeContainer.setVisibility(View.VISIBLE);
        if (FreeTimeRewardManager.getInstance().hasFreeTime()) {
            freeTimeTitle.setText("剩余听书时长");
            freeTimeDivider.setVisibility(View.VISIBLE);
            int seconds = FreeTimeRewardManager.getInstance().getFreeTime();
            if (seconds > 0) {
                // For example, 3725 seconds splits into 1 hour, 2 minutes and 5 seconds and is
                // written as "01:02:05".
                int hours = seconds / 3600;
                int minutes = seconds % 3600 / 60;
                int secs = seconds % 60;
                freeTimeHour.setText(String.format("%02d", Integer.valueOf(hours)));
                freeTimeMinute.setText(String.format("%02d", Integer.valueOf(minutes)));
                freeTimeSecond.setText(String.format("%02d", Integer.valueOf(secs)));
                String formatted = String.format("%02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes),
                        Integer.valueOf(secs));
                if (freeTimeDialog != null) {
                    freeTimeDialog.setStatusText(formatted);
                }
            }
        } else {
            freeTimeTitle.setText("今日听书时长已用完");
            freeTimeDivider.setVisibility(View.GONE);
        }
        new ExposureEvent.Builder("audiobook_player").setArea("button").setDataType("timer")
                .setDataId(getBookIdOrPath()).setExtras(buildReportParams()).build().report();
    }

    /**
     * Finds the voice and text entries, wires their clicks, and sets their labels for the current
     * content type.
     */
    public final void initPlayerViews() {
        voiceEntryLayout = findViewById(R.id.A1);
        textEntryLayout = findViewById(R.id.x1);
        voiceAnimationView = findViewById(R.id.E1);
        voiceNameText = findViewById(R.id.u3);
        voiceDescText = findViewById(R.id.W2);
        textEntryText = findViewById(R.id.e3);
        // A repeat count of -1 makes the Lottie animation loop until it is paused.
        voiceAnimationView.setRepeatCount(-1);
        voiceEntryLayout.setOnClickListener(this);
        textEntryLayout.setOnClickListener(this);
        updateBottomViews();
    }

    /**
     * Stops the spinner, shows the paused icon and pauses the voice animation.
     */
    public void pausePlayAnimation() {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.drawable.I);
        if (voiceAnimationView != null) {
            voiceAnimationView.pauseAnimation();
        }
    }

    /**
     * Stores the task to run after login in the base class field, then starts login; the privacy
     * callbacks do nothing here.
     */
    @Override
    public void loginWithNextTask(IntTask nextTask) {
        this.mLoginNextTask = nextTask;
        startLogin(new PrivacyListener() {
            @Override
            public void onAgree() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Sets up the voice/detail pull-up panel with the same offsets as the directory, plus the
     * added close label.
     */
    public final void initDetailLayout() {
        detailLayout = findViewById(R.id.n1);
        View closeBtn = findViewById(R.id.q1);
        if (detailLayout != null && closeBtn != null) {
            detailLayout.setVisibility(View.GONE);
            detailLayout.setMinOffset(0);
            detailLayout.setMaxOffset((int) (DisplayUtils.getScreenHeight(this) * 0.7));
            detailLayout.setExitOffset(-DisplayUtils.dpToPx(this, 50f));
            detailLayout.setIsSupportExit(true);
            detailLayout.setToOpen();
            detailLayout.setOnScrollChangedListener(pullListenerAlt);

            voiceTabs = findViewById(R.id.E3);
            voicePager = findViewById(R.id.F3);
            if (tabInfos != null && !tabInfos.isEmpty()) {
                voiceTabs.setLineRightAndLeftPadding(10, 10);
            }
            voicePagerAdapter = new VoicePagerAdapter();
            voicePager.setOffscreenPageLimit(2);
            voicePager.setAdapter(voicePagerAdapter);
            voiceTabs.setViewPager(voicePager);
            if (ChannelChecker.isClassicUi()) {
                pullArrowView = detailLayout.findViewById(R.id.m1);
            }
            initAdLayout();
            closeBtn.setOnClickListener(this::closeDetail);
        }
    }

    /**
     * Reward-video unlock dialog, built once. Unlocking needs the network, stops the player if
     * active and starts the video; the result only sets unlockedByRewardVideo, and onResume acts
     * on it.
     */
    public final void showRewardVideoDialog() {
        if (rewardVideoDialog == null) {
            rewardVideoDialog = new AudioRewardVideoUnlockChapterDialog(this);
            rewardVideoDialog.setCanceledOnTouchOutside(true);
            rewardVideoDialog.setUnlockListener(new AudioRewardVideoUnlockChapterDialog.UnlockListener() {
                @Override
                public void onClose() {
                    new ClickEvent.Builder("audiobook_player").setDataId(getBookIdOrPath()).setDataType("videounlock")
                            .setArea("pop").setExtra1(String.valueOf(getCurrentChapterId())).setExtra2("1").build()
                            .report();
                }

                @Override
                public void onUnlock() {
                    if (!NetworkInterceptUtils.isNetworkAvailable()) {
                        ToastUtil.showWithContext(AudioBookPlayActivity.this, "网络异常，请重试");
                        return;
                    }
                    // The player is stopped before the video so the two do not play at once.
                    if (presenter.isPlayerActive()) {
                        presenter.stopPlayer();
                    }
                    presenter.watchRewardVideo(new AdLogicCallback<String>() {
                        @Override
                        public void onAdLogicError(int code, Exception e) {
                            unlockedByRewardVideo = false;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showWithContext(AudioBookPlayActivity.this, "观看激励视频失败");
                                }
                            });
                        }

                        @Override
                        public void onAdLogicSuccess(String result) {
                            unlockedByRewardVideo = true;
                        }
                    });
                    new ClickEvent.Builder("audiobook_player").setDataId(getBookIdOrPath()).setDataType("videounlock")
                            .setArea("pop").setExtra1(String.valueOf(getCurrentChapterId())).setExtra2("3").build()
                            .report();
                }
            });
            rewardVideoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    new ClickEvent.Builder("audiobook_player").setDataId(getBookIdOrPath()).setDataType("videounlock")
                            .setArea("pop").setExtra1(String.valueOf(getCurrentChapterId())).setExtra2("2").build()
                            .report();
                }
            });
        }
        // Opening the dialog resets the unlock flag, so only a success after this point counts.
        if (!rewardVideoDialog.isShowing()) {
            rewardVideoDialog.show();
            unlockedByRewardVideo = false;
            new ExposureEvent.Builder("audiobook_player").setDataId(getBookIdOrPath()).setDataType("videounlock")
                    .setArea("pop").setExtra1(String.valueOf(getCurrentChapterId())).build().report();
        }
    }

    /**
     * Type 1 updates the played track and type 2 the buffered track of whichever seek bar the UI
     * uses.
     */
    @Override
    public void onBufferProgress(int type, int progress) {
        // type 1 为播放进度，2 为缓冲进度
        if (type == 1) {
            if (!ChannelChecker.isColorUi() && !ChannelChecker.isLiteUi()) {
                seekBar.setProgress(progress);
                // In classic and compact UI, while stop-after-chapter is on, the timer label shows
                // the time left in the chapter.
                if (PlayerManager.getInstance().isStopAfterChapter()) {
                    timerText.setVisibility(View.VISIBLE);
                    timerText.setText(getRemainingTime());
                }
            } else {
                physicalSeekBar.setProgress(progress);
            }
        } else if (type == 2) {
            if (!ChannelChecker.isColorUi() && !ChannelChecker.isLiteUi()) {
                seekBar.setCacheProgress(progress);
                if (PlayerManager.getInstance().isStopAfterChapter()) {
                    timerText.setVisibility(View.VISIBLE);
                    timerText.setText(getRemainingTime());
                }
            } else {
                physicalSeekBar.setSecondaryProgress(progress);
            }
        }
    }

    /**
     * Disables the download item and swaps its icon for the spinner until refreshDownloadState or
     * onDownloadFailed restores it.
     */
    @Override
    public void showDownloadingState() {
        downloadLayout.setEnabled(false);
        downloadIcon.setVisibility(View.GONE);
        downloadProgress.setVisibility(View.VISIBLE);
        downloadText.setText("下载中");
    }

    /**
     * Refills tabInfos with a single voice-list tab and refreshes the voice pager; the panel
     * background is cleared as in loadChapterTabs.
     */
    public void updateTabs(Mark mark) {
        HashMap<String, Object> args = new HashMap<>();
        tabInfos.clear();
        tabInfos.add(0, new TabInfo(AudioVoiceListFragment.class, null, CommonUtility.getStringById(R.string.X0), args));
        if (!ChannelChecker.isClassicUi()) {
            voiceTabs.setBoldTitle(true);
            voiceTabs.setTabInfos(tabInfos, 2);
        }
        voicePagerAdapter.notifyDataSetChanged();
        if (detailLayout != null) {
            detailLayout.getBackground().mutate().setAlpha(0);
        }
    }

    /**
     * Shows the text-play strip and puts the cover container's bottom above it.
     */
    public final void showAdBannerView() {
        if (textPlayContainer != null) {
            textPlayContainer.setVisibility(View.VISIBLE);
        }
        View coverContainer = (FrameLayout) findViewById(R.id.j0);
        if (coverContainer != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) coverContainer.getLayoutParams();
            // i0 is the text-play container's id, so the cover ends where the strip begins.
            params.bottomToTop = R.id.i0;
            coverContainer.setLayoutParams(params);
        }
    }

    /**
     * Sets up the two-column recommendation list inside the outer scroll view; lite UI hides the
     * whole section instead.
     */
    public final void initRecommendList() {
        if (ChannelChecker.isLiteUi()) {
            View recommendScroll = findViewById(R.id.X1);
            if (recommendScroll != null) {
                recommendScroll.setVisibility(View.GONE);
            }
            return;
        }
        ImageView toTopIcon = findViewById(R.id.T0);
        View recommendScroll = (FrameLayout) findViewById(R.id.X1);
        recommendLoadingView = recommendScroll.findViewById(R.id.j1);
        recommendMoreView = recommendScroll.findViewById(R.id.D3);
        recommendEndView = recommendScroll.findViewById(R.id.C3);
        recommendLoadingView.setVisibility(View.GONE);
        recommendMoreView.setVisibility(View.GONE);
        recommendEndView.setVisibility(View.GONE);
        recommendRecyclerView = recommendScroll.findViewById(R.id.e2);
        if (recommendRecyclerView == null) {
            Log.e(TAG, "initWaterfallRecyclerView: rv_recommend_books not found");
            return;
        }
        StaggeredGridLayoutManagerWrapper layoutManager = new StaggeredGridLayoutManagerWrapper(2, 1);
        recommendRecyclerView.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendBookWaterfallAdapter();
        // Nested scrolling is off so the outer NestedScrollView does the scrolling, which is where
        // the bottom check and back-to-top logic live.
        recommendRecyclerView.setNestedScrollingEnabled(false);
        recommendRecyclerView.setHasFixedSize(false);
        recommendRecyclerView.setAdapter(recommendAdapter);
        NestedScrollView scroll = findViewById(R.id.F1);
        scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX,
                oldScrollY) -> onRecommendScroll(toTopIcon, v, scrollX, scrollY, oldScrollX, oldScrollY));
        toTopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll.smoothScrollTo(0, 0);
                new ClickEvent.Builder("audiobook_player").setArea("button").setDataType("returntop").build().report();
            }
        });
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e(TAG, "recommend book click position=" + position);
                if (AudioBookUtils.isRapidClick()) {
                    return;
                }
                RecommendSingleBean item = (RecommendSingleBean) adapter.getItem(position);
                if (item != null) {
                    // A click makes the next recommendation response replace the list, scrolls to
                    // the top and opens the item through the router when its link is routable.
                    firstRecommendPage = true;
                    reportSimilarHot(item);
                    reportRecommendClick(item, position);
                    if (UrlRouter.canRoute(item.getDpUrl())) {
                        UrlRouter.route(AudioBookPlayActivity.this, item.getDpUrl(), JumpParamsBuilder.buildRecommendParams(item));
                    }
                    scroll.smoothScrollTo(0, 0);
                }
            }
        });
        // The "more" button starts another page load and shows the loader in its place.
        recommendMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendMoreView.setVisibility(View.GONE);
                recommendLoadingView.setVisibility(View.VISIBLE);
                recommendEndShown = true;
                presenter.loadMoreRecommend();
            }
        });
    }

    /**
     * When the sleep timer is already running, reattaches this page's listener so the label keeps
     * updating; classic UI also shows the label.
     */
    public final void resumeFreeTimeListener() {
        if (PlayerManager.getInstance().isRunning()) {
            PlayerManager.getInstance().setListener(freeTimeListener);
            if (ChannelChecker.isClassicUi()) {
                timerText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * After the base login handling, closes popupDialog.
     */
    @Override
    public void goLoginSuccess() {
        super.goLoginSuccess();
        dismissDialogs();
    }

    /**
     * Returns true when there is no network, after a toast; callers go on only when it returns
     * false.
     */
    public final boolean checkNetwork() {
        if (!NetworkInterceptUtils.isNetworkAvailable()) {
            ReaderToast.makeTextRes(this, R.string.I0, 0).show();
            return true;
        }
        return false;
    }

    /**
     * Sends the page-open exposures; download state 1 means not fully downloaded, 2 fully
     * downloaded, and shelf state 2 means on the shelf, 1 not.
     */
    public final void reportPlayStart() {
        PlayerStat.reportTimerExposure();
        PlayerStat.reportSpeedExposure();
        PlayerStat.reportDownloadExposure();
        PlayerStat.reportDirectoryExposure();
        PlayerStat.reportShelfExposure();
        int playCont = presenter.isInBookshelf() ? 2 : 1;
        PlayerStat.reportPlayState(!presenter.isAllDownloaded() ? 1 : 2, playCont);
        String bookId = presenter.getBookIdString();
        if (contentManager.isAudioBook()) {
            PlayerStat.reportAudioPageShow(bookId);
        } else {
            PlayerStat.reportTtsPageShow(bookId);
        }
        PlayerStat.reportPageShow(bookId);
    }

    /**
     * Back first cancels a showing wait spinner; true tells the caller the back press is handled.
     */
    @Override
    public boolean dismissLoadingOnBack() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            return true;
        }
        return false;
    }

    /**
     * Applies a finished drag. It computes the target ms from progress, then seeks now, marks the
     * seek pending, or defers it until the duration is known.
     */
    public final void onSeekStopped() {
        if (presenter.isPrepared()) {
            if (trackingProgress) {
                int progress;
                if (!ChannelChecker.isColorUi() && !ChannelChecker.isLiteUi()) {
                    progress = seekBar.getProgress();
                } else {
                    progress = physicalSeekBar.getProgress();
                }
                long totalDuration = presenter.getDuration();
                long progressValue = progress;
                // For example, a 900000 ms duration at progress 4000 gives 360000 ms.
                seekPosition = totalDuration * progressValue / 10000L;
                int playState = presenter.getPlayStatus();
                Log.i(TAG, "onStopTrackingTouch playState = " + playState + ",progress=" + progress
                        + ", mSeekPosition=" + seekPosition);
                // States 2 and 3 leave the seek pending for the presenter instead of seeking now.
                if (playState != 2 && playState != 3) {
                    // With zero duration in state 4 or 5 and forward progress, the seek is saved
                    // for onStartPlay.
                    if (presenter.getDuration() <= 0L && (playState == 4 || playState == 5) && progress > 0) {
                        Log.e(TAG, "onStopTrackingTouch progress >0   but duration is 0,startPlay should  seek");
                        startBufferSeek = true;
                        pendingProgress = progressValue;
                        bufferSeekChapterId = getCurrentChapterId();
                    } else {
                        PlayerStat.reportSeek(trackStartProgress < progress ? 2 : 1);
                        presenter.seekToTime(seekPosition);
                    }
                } else {
                    // isSeekPending exposes this to the presenter, which resets it through
                    // setSeekPending.
                    seekPending = true;
                }
            }
            // The presenter redraws progress even when no drag was in progress.
            presenter.updateProgressUi();
        }
        trackingProgress = false;
    }

    /**
     * Adapts the layout to screen width, and also closes the speed dialog so it is not left sized
     * for the old layout.
     */
    public final void adjustLayoutForScreen() {
        if (speedDialog != null && speedDialog.isShowing()) {
            speedDialog.dismiss();
        }
        View rootView = findViewById(R.id.h0);
        findViewById(R.id.f1);
        findViewById(R.id.F0);
        View coverContainer = (FrameLayout) findViewById(R.id.j0);
        ScreenModeUtils.adaptPadding(rootView);
        ScreenModeUtils.adaptPadding(findViewById(R.id.X1));
        int defaultPadding = CommonUtility.dip2px(12f);
        // Bottom padding is 40 dp on wide screens and 12 dp otherwise.
        int paddingBottom = ScreenModeUtils.isWideScreen(this) ? CommonUtility.dip2px(40f) : defaultPadding;
        rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(),
                paddingBottom);
        if (coverContainer.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) coverContainer.getLayoutParams();
            if (!ScreenModeUtils.isWideScreen(this)) {
                // Narrow screens keep the cover at a 2:3 ratio; wide screens remove the ratio
                // constraint.
                params.dimensionRatio = "w,2:3";
            } else {
                params.dimensionRatio = null;
            }
            coverContainer.setLayoutParams(params);
        }
    }

    /**
     * Request 20001 results go to the current purchase dialog so it can finish its flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20001) {
            if (buyDialog != null) {
                buyDialog.onActivityResult(resultCode, data, true);
            }
        }
    }

    /**
     * Single click dispatcher for every control that registered this activity as its listener;
     * branches are matched by view identity.
     */
    @Override
    public void onClick(View v) {
        if (v == playButton) {
            if (isClickTooFast()) {
                return;
            }
            // Stat 3 is reported when tapping to play and 4 when tapping to pause.
            PlayerStat.reportControlClick(!AudioPlayController.getInstance().isPlaying() ? 3 : 4);
            if (!checkNotReady()) {
                presenter.playOrPause();
            }
        } else if (v == prevButton) {
            if (isClickTooFast()) {
                return;
            }
            PlayerStat.reportControlClick(2);
            if (!checkNotReady()) {
                presenter.playPrevious();
            }
        } else if (v == nextButton) {
            if (isClickTooFast()) {
                return;
            }
            PlayerStat.reportControlClick(5);
            if (!checkNotReady()) {
                presenter.playNext();
            }
        } else if (v == timerLayout) {
            PlayerStat.reportMenuClick(1);
            if (!checkNotReady()) {
                presenter.reportEvent("event_XF050");
                if (presenter.isLoggedIn()) {
                    togglePlay();
                } else {
                    presenter.requestLogin();
                }
            }
        } else if (v == directoryButton) {
            Log.i(TAG, "onClick directory");
            PlayerStat.reportMenuClick(5);
            if (!checkNotReady()) {
                if (directoryLayout != null) {
                    directoryLayout.setVisibility(View.VISIBLE);
                    directoryLayout.setToOpen();
                }
                if (directoryPagerAdapter != null) {
                    directoryPagerAdapter.notifyDataSetChanged();
                }
                showDirectory();
            }
        } else if (v == downloadLayout) {
            if (isClickTooFast()) {
                return;
            }
            PlayerStat.reportMenuClick(2);
            if (presenter.isAllDownloaded()) {
                new ExposureEvent.Builder("reading").setArea("result").setDataType("download").build().report();
                PlayerStat.reportDownloadedClick(1);
            } else {
                presenter.startDownload();
            }
            ClickTracker.track(AudioConstants.SCENE_DOWNLOAD);
        } else if (v == autoBuyLayout) {
            // Book already on the shelf: only a toast. Offline: reports and asks for login. Online
            // and logged in: adds to the shelf and updates the item. Online but logged out:
            // nothing happens.
            if (presenter.isInBookshelf()) {
                ToastUtil.show(getString(R.string.g));
            } else if (!NetworkInterceptUtils.isNetworkAvailable()) {
                PlayerStat.reportAutoBuyClick(2, 2);
                presenter.requestLogin();
            } else if (presenter.isLoggedIn()) {
                PlayerStat.reportMenuClick(4);
                presenter.addToBookshelf();
                updateAutoBuyState(true);
                ToastUtil.show(getString(R.string.g0));
                PlayerStat.reportAutoBuyClick(1, 0);
            }
        } else if (v == forwardButton) {
            PlayerStat.reportControlClick(6);
            if (!checkNotReady()) {
                presenter.fastForward();
            }
        } else if (v == backwardButton) {
            PlayerStat.reportControlClick(1);
            if (!checkNotReady()) {
                presenter.fastRewind();
            }
        } else if (v == speedLayout) {
            PlayerStat.reportMenuClick(3);
            if (!checkNotReady()) {
                showSpeedDialog();
            }
        } else if (v == coverCard) {
            PlayerStat.reportCardFlip(contentManager.isLocalBook() ? "default" : "nodefault");
            switchCard(true);
        } else if (v == introCard) {
            switchCard(false);
        } else if (v == introMoreButton) {
            showIntroDialog();
        } else if (v == voiceEntryLayout) {
            PlayerStat.reportVoiceEntryClick(presenter.getBookIdString());
            if (contentManager.isAudioBook() && presenter.requestLogin()) {
                return;
            }
            presenter.markVoiceEntryClicked();
            presenter.resetVoice();
            if (!checkNotReady()) {
                if (detailLayout != null) {
                    detailLayout.setVisibility(View.VISIBLE);
                    detailLayout.setToOpen();
                }
                showDirectory();
            }
        } else if (v != textEntryLayout && v != textPlayEntry) {
            // Any view that is not a text entry reaches here; only the free-time row and button
            // act.
            if (v == freeTimeContainer || v == freeTimeButton) {
                showFreeTimeDialog();
                new ClickEvent.Builder("audiobook_player").setArea("button").setDataType("timer")
                        .setDataId(getBookIdOrPath()).setExtras(buildReportParams()).build().report();
            }
        } else {
            // The text-play strip and the text entry report different stats, and the entry reports
            // separately for audio and TTS.
            if (v == textPlayEntry) {
                PlayerStat.reportTextEntryClick();
            } else if (contentManager.isAudioBook()) {
                PlayerStat.reportAudioTextClick();
            } else {
                PlayerStat.reportTtsTextClick();
            }
            // For audio, requestLogin returning true stops the text from opening.
            if (contentManager.isAudioBook() && presenter.requestLogin()) {
                return;
            }
            presenter.openText();
        }
    }

    /**
     * Only foldable devices rerun the layout adaptation on configuration changes.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!ScreenModeUtils.isFoldable()) {
            return;
        }
        adjustLayoutForScreen();
    }

    /**
     * Sets up the screen, presenter and views, then starts data loading from the intent.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        Log.i(TAG, "onCreate");
        // When background play is not allowed, only the exit dialog is shown and nothing else is
        // initialised, so presenter, views and the receiver stay unset.
        if (!PlayerDialogs.isBackgroundPlayAllowed()) {
            PlayerDialogs.showExitDialog(this);
            return;
        }
        initTtsListener();
        voiceViewModel = new ViewModelProvider(this).get(VoiceViewModel.class);
        // mHandler is created before the presenter because the presenter receives it.
        mHandler = new WeakHandler(this);
        presenter = new AudioBookPlayPresenter(this, voiceViewModel, mHandler, this);
        Intent intent = getIntent();
        // Saved state is merged into the intent, so initData sees the saved mark and ids just like
        // a fresh launch.
        if (savedInstanceState != null && intent != null) {
            intent.putExtras(savedInstanceState);
        }
        initViews();
        initData();
        // Registers the process-wide observer, which onDestroy removes.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
        AudioStartup.run();
        IntentFilter downloadFilter = new IntentFilter("com.qq.reader.chapter.DownloadSucess");
        downloadFilter.addAction("com.qq.reader.chapter.DownloadFailed");
        // Both download actions go to the same receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, downloadFilter);
    }

    /**
     * Releases shared singletons and listeners that would otherwise keep calling into this
     * destroyed page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Drops all queued handler work so posted runnables do not touch released views.
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        PlaybackSpeedHelper.INSTANCE.reset();
        PlayerManager.getInstance().setListener(null);
        PlayerManager.getInstance().release();
        contentManager.clear();
        if (physicalSeekBar != null) {
            physicalSeekBar.recycle();
        }
        if (presenter != null) {
            presenter.release();
        }
        if (adManager != null) {
            adManager.onDestroy();
        }
        if (adContainer != null) {
            adContainer.removeCallbacks(hideAdRunnable);
        }
        if (freeTimeTickListener != null) {
            FreeTimeRewardManager.getInstance().removeListener(freeTimeTickListener);
        }
        AudioBookPlayManager.getInstance().clearInterceptor();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
    }

    /**
     * Handles a new open request while the page exists, either updating the current chapter or
     * re-initialising for a different book.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents whose action equals the bookmark handle's text are ignored entirely.
        if (intent != null && ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().toString()
                .equals(intent.getAction())) {
            return;
        }
        setIntent(intent);
        Mark lastPlayingMark = contentManager.getCurrentMark();
        // Play state 3 counts as playing here; while playing, or when logged out or without a
        // current mark, the page always re-initialises.
        boolean isPlaying = AudioPlayController.getInstance().getPlayState() == 3;
        if (lastPlayingMark != null && presenter.isLoggedIn() && intent != null && !isPlaying) {
            Mark newAudioBookMark = (Mark) intent.getParcelableExtra("com.qq.reader.mark");
            long startPoint = newAudioBookMark != null ? newAudioBookMark.getStartPoint()
                    : lastPlayingMark.getStartPoint();
            long lastBookId = lastPlayingMark.getBookId();
            int lastChapterId = lastPlayingMark.getCurChapterId();
            long newBookId = intent.getLongExtra("com.qq.reader.mark.bid", 0L);
            int newChapterId = intent.getIntExtra("book_chapterid", 1);
            voiceId = intent.getStringExtra("voice");
            // Re-initialises when the new id is valid and differs from the last book, or when the
            // start point changed; for example a start point of 0 against a saved 1200
            // re-initialises even for the same book.
            if (BookUtils.isValidBookId(newBookId) && newBookId != lastBookId
                    || lastPlayingMark.getStartPoint() != startPoint) {
                initData();
            } else {
                // Same book but another chapter plays that chapter from its start.
                if (lastChapterId != newChapterId) {
                    Mark newMark = MarkFactory.createBookIdMark(newBookId);
                    if (contentManager.isAudioBook()) {
                        // Type 4 is set on the mark for audiobook content.
                        newMark.setType(4);
                    }
                    newMark.setCurChapterId(newChapterId).setStartPoint(0L);
                    presenter.playChapter(newMark);
                }
                presenter.updateChapter(newBookId, newChapterId);
            }
            // A push-opened intent also reports the push click.
            if (intent.getBooleanExtra("from_push_click", false)) {
                reportPushClick(newBookId);
            }
        } else {
            initData();
        }
    }

    /**
     * Asks the presenter to sync the book every time the page pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause doBookSync");
        if (presenter != null) {
            presenter.syncBook();
        }
    }

    /**
     * Hands the failed whole-book order to the presenter as message 1219.
     */
    @Override
    public void onPayFailed(PayOrder result) {
        Log.i(TAG, "购买整本失败");
        Message msg = Message.obtain();
        msg.what = 1219;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    /**
     * Message 1248 carries no order; it only tells the presenter a purchase has started.
     */
    @Override
    public void onPayStart() {
        Log.e(TAG, "开始购买");
        Message msg = Message.obtain();
        msg.what = 1248;
        mHandler.sendMessage(msg);
    }

    /**
     * Reports success with extra2 "1" for a whole book, then passes the order as message 1218.
     */
    @Override
    public void onPaySuccess(PayOrder result) {
        new ExposureEvent.Builder("audiobook_player").setArea("success").setDataId(presenter.getBookIdString())
                .setDataType("buy").setExtra1(contentManager.isAudioBook() ? "tingshu" : "tts").setExtra2("1")
                .build().report();
        Log.e(TAG, "购买整本成功");
        Message msg = Message.obtain();
        msg.what = 1218;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    /**
     * Reattaches the presenter, restores lost content state, handles auto-play and unlock results,
     * and refreshes the download item.
     */
    @Override
    public void onResume() {
        super.onResume();
        int immerseMode = getImmerseMode();
        // Immersive mode is applied when getImmerseMode returns 0, which is in color, lite and
        // compact UI.
        if (immerseMode == 0) {
            ScreenModeUtils.setImmersive(this, true);
        }
        if (presenter != null) {
            presenter.attach(this);
            presenter.reportEvent("event_XF036");
            updateAutoBuyState(presenter.isInBookshelf());
        }
        if (presenter != null) {
            boolean isPlaying = AudioPlayController.getInstance().getPlayState() == 3;
            boolean noMark = contentManager.getCurrentMark() == null;
            // 页面被系统回收后，用最后记录的 mark 恢复播放内容
            if (isPlaying && noMark && lastKnownMark != null) {
                Log.i(TAG, "onResume restore curMark by mLastKnownPlayingMark: " + lastKnownMark);
                contentManager.updateMark(lastKnownMark);
                AudioPlayController.getInstance().switchControllerByMark(lastKnownMark);
                if (!TextUtils.isEmpty(lastBookIdOrPath)) {
                    Log.i(TAG, "onResume restore textBookIdOrPath: " + lastBookIdOrPath);
                    contentManager.setContentId(lastBookIdOrPath);
                    presenter.setBookIdOrPath(lastBookIdOrPath);
                }
            }
        }
        // A lock-screen launch with play type "1" is reported as an outside click.
        if (getIntent() != null) {
            boolean isAutoPlay = getIntent().getBooleanExtra("AutoPlay", false);
            if (getIntent().getBooleanExtra("fromService", false)
                    && Objects.equals(getIntent().getStringExtra("playType"), "1")) {
                new ClickEvent.Builder("BookOutside").setDataId(getBookIdOrPath()).setDataType("lockscreen")
                        .setArea("button").setExtra1("1").setExtras(buildReportParams()).build().report();
            }
            if (isAutoPlay) {
                // Cleared before playing, so the AutoPlay flag fires once per intent rather than
                // on every resume. A paused player goes on; a book being opened is started by its
                // chapter list reply, after the book info and the final interceptor.
                getIntent().putExtra("AutoPlay", false);
                if (!AudioPlayController.getInstance().isPlaying()) {
                    AudioPlayController.getInstance().resume();
                }
            }
        }
        Log.i(TAG, "onResume");
        if (getReaderActionBar() != null) {
            getReaderActionBar().hide();
        }
        ScreenModeUtils.applyNavigationBar(this);
        adjustStatusBar();
        dismissDialogs();
        AudioPlayController.getInstance().setPlayScene(AudioConstants.SCENE_PLAYER);
        // Redraws the download item in case a download finished or started while the page was
        // hidden.
        if (presenter != null && downloadLayout != null) {
            if (presenter.isDownloading()) {
                showDownloadingState();
            } else {
                refreshDownloadState(false);
            }
        }
        // A successful reward video retries playback once and closes the unlock dialog; otherwise,
        // if the chapter still needs unlocking, the unlock dialog is shown again.
        if (unlockedByRewardVideo) {
            if (presenter != null) {
                presenter.retryPlay();
            }
            unlockedByRewardVideo = false;
            if (rewardVideoDialog != null && rewardVideoDialog.isShowing()) {
                rewardVideoDialog.dismiss();
            }
        } else if (presenter != null && presenter.needUnlock()) {
            showUnlockDialog();
        }
    }

    /**
     * Saves the mark, chapter and content id under the intent keys that initData checks, so
     * onCreate can merge them back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("com.qq.reader.mark", contentManager.getCurrentMark());
        outState.putInt("book_chapterid", getCurrentChapterId());
        outState.putString("com.qq.reader.mark.bidOrPath", contentManager.getContentId());
    }

    /**
     * An ad-free period removes any ad on screen.
     */
    @Override
    public void onStartFreeAd() {
        super.onStartFreeAd();
        hideAd();
    }

    /**
     * Logged-in users get the reward-video unlock; others are asked to log in first.
     */
    @Override
    public void showUnlockDialog() {
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            showRewardVideoDialog();
        } else {
            showLoginUnlockDialog();
        }
    }

    /**
     * On the one model ScreenModeUtils names, with a navigation bar present, the bottom bar height
     * is set to 16 dp.
     */
    public final void adjustNavigationBar() {
        int bottomBarId = R.id.B3;
        if (findViewById(bottomBarId) == null) {
            return;
        }
        View bottomBar = findViewById(bottomBarId);
        // The model match uses equals on the special model string against Build.MODEL.
        if (ScreenModeUtils.getSpecialModel().equals(Build.MODEL) && bottomBar.getLayoutParams() != null
                && AppConstant.navigationBarHeight > 0) {
            bottomBar.getLayoutParams().height = CommonUtility.dip2px(16f);
        }
    }

    /**
     * Re-enables the download item and picks the toast by connectivity.
     */
    @Override
    public void onDownloadFailed() {
        downloadLayout.setEnabled(true);
        downloadIcon.setVisibility(View.VISIBLE);
        downloadProgress.setVisibility(View.GONE);
        downloadText.setText("下载");
        // Offline failures tell the user the download will continue when the network returns.
        if (NetworkInterceptUtils.isNetworkAvailable()) {
            showToast("下载失败，请稍后再试");
        } else {
            showToast("网络异常，下载已暂停，网络恢复后将自动继续");
        }
    }

    /**
     * Flips between the cover and intro cards: true shows the intro, false shows the cover. Local
     * books never flip, and a flip already running blocks a new one.
     */
    public final void switchCard(boolean showIntro) {
        if (contentManager.isLocalBook()) {
            return;
        }
        // A manual flip cancels the pending auto-flip.
        introCard.removeCallbacks(hideCardRunnable);
        if (introCard != null && coverCard != null) {
            if (cardFlipping) {
                Log.d(TAG, "book card is already flipping");
                return;
            }
            cardFlipping = true;
            // The card being revealed is set invisible or gone before CardFlipAnimator starts.
            if (showIntro) {
                introCard.setVisibility(View.INVISIBLE);
                CardFlipAnimator.flip(coverCard, introCard, cardFlipListener);
            } else {
                coverCard.setVisibility(View.GONE);
                CardFlipAnimator.flip(introCard, coverCard, cardFlipListener);
            }
            return;
        }
        Log.d(TAG, "switchDisplayCard failed, intro card or cover card is not found.");
    }

    /**
     * Loads either the placeholder or a book's cover into both cover views and derives the page
     * gradient from it.
     */
    @Override
    public void loadCover(boolean defaultCover, long bookId) {
        if (defaultCover) {
            int topColor = AudioListCache.getInstance().getStartIndex();
            int bottomColor = AudioListCache.getInstance().getEndIndex();
            // Placeholder colors cached by an earlier setBackgroundBitmap are used directly; two
            // zero values mean nothing is cached, so the image loads instead.
            if (topColor != 0 && bottomColor != 0) {
                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{topColor, bottomColor});
                backgroundView.setBackground(background);
                applyBackgroundTint();
                applyTintToBottom();
                return;
            }
        }
        RequestListener<Bitmap> listener = new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                    DataSource dataSource, boolean isFirstResource) {
                // Results are ignored once the activity is finishing or destroyed, or when the
                // bitmap is already recycled.
                if (!isDestroyed() && !isFinishing() && resource != null && !resource.isRecycled()) {
                    if (!defaultCover) {
                        presenter.onCoverLoaded(bookId, true);
                    }
                    if (coverImage != null) {
                        coverImage.setImageBitmap(resource);
                    }
                    if (introCoverImage != null) {
                        introCoverImage.setImageBitmap(resource);
                    }
                    // After a real cover has loaded, a placeholder result no longer replaces the
                    // gradient.
                    if (defaultCover && coverLoaded) {
                        return false;
                    }
                    if (!defaultCover) {
                        coverLoaded = true;
                    }
                    setBackgroundBitmap(defaultCover, resource);
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                    boolean isFirstResource) {
                if (!isDestroyed() && !isFinishing()) {
                    if (!defaultCover) {
                        presenter.onCoverLoaded(bookId, false);
                    }
                    if (coverImage != null) {
                        coverImage.setImageResource(getCoverPlaceholder());
                    }
                    if (introCoverImage != null) {
                        introCoverImage.setImageResource(getCoverPlaceholder());
                    }
                }
                return false;
            }
        };
        // The placeholder loads from a drawable resource; a real cover loads from getCoverUrl and
        // reports the cover type.
        if (defaultCover) {
            ImageLoaderUtils.loadResource(this, getCoverPlaceholder(), ImageLoader2.getDefaultOptions(), listener);
        } else {
            PlayerStat.reportCoverType("nodefault");
            ImageLoaderUtils.loadUrl(this, getCoverUrl(bookId), ImageLoader2.getDefaultOptions(), listener);
        }
    }

    /**
     * Pauses playback while the ad shows and reports it with the starting chapter id.
     */
    @Override
    public void onAdShown(long startChapterId) {
        AudioPlayController.getInstance().pause();
        PlayerStat.reportDownloadStart(startChapterId, 1);
    }

    /**
     * Updates the chapter label only when the name actually changed.
     */
    public final void updateChapterName(PlayInfo info) {
        if (info != null && !TextUtils.equals(chapterNameText.getText(), info.getChapterName())) {
            chapterNameText.setText(info.getChapterName());
        }
    }

    /**
     * Builds the chapter purchase dialog when no purchase dialog is showing, with the given pay
     * position and batch info. Auto-buy changes are saved to the current mark.
     */
    @Override
    public void showDradeLioDialog(String bookId, String bookName, int bookPrice, int bookDisPrice,
            String discountEndTime, int readCoin, int needPayMoney, String msgUrl, boolean autoBuy, int supportBubble,
            int payAction, Mark mark, ChapterBatchBuyInfo batchBuyInfo, int payTotalType, BuyParamsBean buyParams) {
        if (!ActivityStateUtils.isActivityInvalid(this)) {
            // Same rule as the whole-book dialog: a showing dialog is not replaced.
            if (buyDialog == null || !buyDialog.getDialog().isShowing()) {
                buyDialog = ServiceLocator.getService(BookHandleService.class)
                        .getBuyBookChapterDialog(this, mHandler, bookId, bookName, bookPrice, bookDisPrice,
                                discountEndTime, 0, null, null, readCoin, needPayMoney, msgUrl, autoBuy,
                                PlayContentManager.getInstance().isAudioBook(), supportBubble, payTotalType, buyParams);
                ((DradeLioView) buyDialog).setPosition(payAction);
                ((DradeLioView) buyDialog).setDradeLioInfo(mark, batchBuyInfo);
                // The dismiss listener goes to onBuyDialogDismiss, which does nothing.
                buyDialog.getDialog().setOnDismissListener(dialog -> onBuyDialogDismiss(dialog));
                ((DradeLioView) buyDialog).setListener(new BuyDialogListener() {
                    @Override
                    public void onAutoPayChanged(boolean isAutoBuy) {
                        new ClickEvent.Builder("listening").setDataType("charge").setArea("chargeAndBuy").build()
                                .report();
                        Mark currentMark = contentManager.getCurrentMark();
                        saveAutoPay(currentMark, isAutoBuy);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // The event is reported just before the dialog is shown.
                presenter.reportEvent("event_XF063");
                buyDialog.show();
            }
        }
    }

    /**
     * Fills the intro card from the presenter; the author line shows the category.
     */
    public final void updateIntroViews() {
        if (introTitleText != null) {
            introTitleText.setText(presenter.getBookName());
        }
        if (introStatusText != null) {
            introStatusText.setText(getPlayButtonText(presenter.isBookFinished()));
        }
        if (introAuthorText != null) {
            introAuthorText.setText(presenter.getCategory());
        }
        if (introDescText != null) {
            introDescText.setText(presenter.getBookIntro());
            // The "more" label appears only when the description is cut short on screen.
            if (AudioBookUtils.isTextEllipsized(introDescText)) {
                introMoreText.setVisibility(View.VISIBLE);
            } else {
                introMoreText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the recommendation list: the first page replaces the data and reports a column
     * exposure, later pages append and hide the loader.
     */
    @Override
    public void onRecommendData(PlayRecColumnBean recColumnBean) {
        if (ChannelChecker.isClassicUi()) {
            TextView recommendTitle = findViewById(R.id.n3);
            recommendTitle.setText(CommonUtility.getStringById(R.string.Q));
        }
        ChannelChecker.isClassicUi();
        if (recColumnBean != null && recColumnBean.getAudioRec() != null) {
            List<RecommendSingleBean> recommendList = recColumnBean.getAudioRec();
            // firstRecommendPage starts true and returns to true after a click, so the next page
            // after a click starts a fresh list.
            if (firstRecommendPage) {
                Log.e(TAG, "showRecommendBook: first page load");
                firstRecommendPage = false;
                recommendEndView.setVisibility(View.GONE);
                recommendAdapter.setNewData(recommendList);
                if (recommendList != null && !recommendList.isEmpty()) {
                    String nodeId = recommendList.get(0).getNodeId();
                    new ExposureEvent.Builder("audiobook_player").setArea("column").setDataType("recommend")
                            .setColumnId(nodeId).setExtra1(contentManager.isAudioBook() ? "tingshu" : "tts")
                            .setExtra2(recommendList.get(0).getBookType() == 1 ? "tts" : "tingshu")
                            .build().report();
                }
            } else {
                // Appending a page clears the more-button state so reaching bottom can show the
                // end marker again.
                recommendLoadMore = false;
                recommendLoadingView.setVisibility(View.GONE);
                recommendAdapter.addData(recommendList);
            }
            return;
        }
        Log.d(TAG, "showRecommendBook: no data");
    }

    /**
     * false after the adapter exists means paging is over: the "more" button shows and the method
     * returns. Otherwise the section is shown for true and hidden for false.
     */
    @Override
    public void onRecommendInfo(boolean show) {
        Log.d(TAG, "recommend book info isShow=" + show);
        BaseQuickAdapter adapter = recommendAdapter;
        // The early return leaves the whole section visible; only the list's paging changes.
        if (adapter != null && !show) {
            adapter.loadMoreEnd();
            recommendLoadingView.setVisibility(View.GONE);
            recommendMoreView.setVisibility(View.VISIBLE);
            recommendLoadMore = true;
            return;
        }
        View recommendList = findViewById(R.id.X1);
        if (show) {
            recommendList.setVisibility(View.VISIBLE);
        } else {
            recommendList.setVisibility(View.GONE);
        }
    }

    /**
     * Audio books show the text entry only when a text edition exists; TTS always shows it. Each
     * type gets its own labels.
     */
    public final void updateBottomViews() {
        if (contentManager.isAudioBook()) {
            if (contentManager.hasTextBook()) {
                textEntryLayout.setVisibility(View.VISIBLE);
                textEntryText.setText(getResources().getText(R.string.W0));
            } else {
                textEntryLayout.setVisibility(View.GONE);
            }
            voiceDescText.setText(getResources().getText(R.string.i));
        } else {
            textEntryLayout.setVisibility(View.VISIBLE);
            textEntryText.setText(getResources().getText(R.string.y0));
            voiceDescText.setText(getResources().getText(R.string.b0));
        }
    }

    @Override
    public void onPayResult(ChapterPayResult result) {
        Bundle bundle = new Bundle();
        bundle.putString("message", result.getResultStr());
        bundle.putSerializable("com.qq.reader.pay.ChapterPayResult", result);
    }

    /**
     * Reports the ad request as state 2 and restarts playback.
     */
    @Override
    public void onAdRequested(long bookId) {
        PlayerStat.reportFreeAdState(bookId, 2);
        AudioPlayController.getInstance().start();
    }

    /**
     * Draws the add-to-shelf item: once added it is disabled with the added icon and text and a
     * fixed dimmed color; otherwise -1 (opaque white) text.
     */
    @Override
    public void updateAutoBuyState(boolean added) {
        autoBuyIcon.setEnabled(!added);
        int iconResId = added ? R.drawable.x : R.drawable.y;
        autoBuyIcon.setImageResource(iconResId);
        autoBuyText.setText(added ? R.string.H : R.string.G);
        if (added) {
            autoBuyText.setTextColor(1308622847);
        } else {
            autoBuyText.setTextColor(-1);
        }
        autoBuyText.setEnabled(!added);
    }

    /**
     * Adds a close label to the detail panel and keeps it level with the voice tab strip.
     */
    public final void initAdLayout() {
        if (voiceTabs != null && detailLayout != null) {
            TextView textView = new TextView(this);
            textView.setText(R.string.l0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            textView.setTextColor(getResources().getColor(R.color.b));
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            textView.setGravity(Gravity.CENTER);
            int height = getResources().getDimensionPixelSize(R.dimen.e);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this, 56f), height);
            layoutParams.leftMargin = DisplayUtils.dpToPx(this, 4f);
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(this::closeDetailLayout);
            detailLayout.addView(textView);
            // 让关闭按钮与标签栏保持同一高度
            voiceTabs.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom) {
                    View target = voiceTabs;
                    int offset = 0;
                    // Sums the tops of each view from the tab strip up to the panel, giving the
                    // strip's offset inside the panel; the label is updated only when that offset
                    // changes.
                    for (; target != null && target != detailLayout; target = (View) target.getParent()) {
                        offset += target.getTop();
                    }
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                    if (params.topMargin != offset) {
                        params.topMargin = offset;
                        textView.setLayoutParams(params);
                    }
                }
            });
        }
    }

    /**
     * Persistable-bundle variant; writes the same keys as the single-bundle version.
     */
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putParcelable("com.qq.reader.mark", contentManager.getCurrentMark());
        outState.putInt("book_chapterid", getCurrentChapterId());
        outState.putString("com.qq.reader.mark.bidOrPath", contentManager.getContentId());
    }

    public static void onBuyDialogDismiss(DialogInterface dialog) {
    }

    private void onDeleteCancel(DialogInterface dialog, int which) {
        presenter.cancelSync();
    }

    public static void onSyncConfirm(DialogInterface dialog, int which) {
    }

    /**
     * Returns true for search and back, which consumes them so dialog 801 stays open.
     */
    public static boolean onKeyDismiss(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
    }

    public static void onCloudSyncCancel(DialogInterface dialog, int which) {
    }

    public final String getAudioType() {
        return contentManager.isAudioBook() ? "tingshu" : "tts";
    }

    /**
     * Reads through the presenter, so this must not run before onCreate has created it.
     */
    public final int getCurrentChapterId() {
        return presenter.getCurrentChapterId();
    }

    public final int getCoverPlaceholder() {
        return R.drawable.l;
    }

    /**
     * Sends a stage-claim request. On code 0 with data it stores the new config, reloads the
     * manager and refreshes the dialog and row on the main thread; any other reply, a parse error
     * or a connection error shows a retry toast.
     */
    public void claimFreeTimeReward(int stage, int rewardTime) {
        TaskScheduler.getInstance().addTask(new AudioFreeTimeRewardCompleteTask(stage,
                new NetTaskListener() {
                    @Override
                    public void onConnectionError(ReaderProtocolTask task, Exception e) {
                        Log.e(TAG, "onConnectionError ", e.toString());
                        e.printStackTrace();
                        showClaimError();
                    }

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                        try {
                            Log.d("AudioFreeTimeRewardCompleteTask", "str: " + str);
                            JSONObject response = new JSONObject(str);
                            // A missing code counts as -1, which is treated as failure.
                            if (response.optInt("code", -1) == 0) {
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    AudioPrefs.setFreeTimeRewardConfig(data.toString());
                                    FreeTimeRewardManager.getInstance().loadConfig();
                                    FreeTimeRewardManager.getInstance().loadAndInit();
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The stage reward is granted here only while the
                                            // timer is not running.
                                            if (!FreeTimeRewardManager.getInstance().timerRunning) {
                                                FreeTimeRewardManager.getInstance().grantStageReward(stage);
                                            }
                                            freeTimeDialog.setStatusText(
                                                    FreeTimeRewardManager.getInstance().getRemainingTimeText());
                                            freeTimeDialog.refresh();
                                            refreshFreeTimeViews();
                                        }
                                    });
                                    new StatEvent.Builder("result", "audiobook_player").setDataType("halfscreen")
                                            .setArea("pop").setExtra1(String.valueOf(stage))
                                            .setExtra2(String.valueOf(rewardTime)).setExtras(buildReportParams())
                                            .build().report();
                                } else {
                                    showClaimError();
                                }
                            } else {
                                showClaimError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showClaimError();
                        }
                    }

                    public final void showClaimError() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showWithContext(AudioBookPlayActivity.this, "时长领取异常，请重试");
                            }
                        });
                    }
                }));
    }

    /**
     * Shows the full book intro in a text dialog.
     */
    public final void showIntroDialog() {
        PlayerDialogs.showTextDialog(this, presenter.getBookIntro());
    }

    @Override
    public long getSeekPosition() {
        return seekPosition;
    }

    @Override
    public boolean isSeekPending() {
        return seekPending;
    }

    @Override
    public void updateTextPlay(String currentText, String nextText) {
        textPlayView.setTextWithAnimation(currentText, nextText);
    }

    /**
     * Fetches the free-time config, stores it and the reward switch, and reloads the manager. The
     * dialog and row refresh only if the dialog exists; errors are ignored.
     */
    public final void loadFreeTimeConfig() {
        TaskScheduler.getInstance().addTask(new AudioFreeTimeRewardConfigTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                try {
                    Log.d("AudioFreeTimeRewardManager", "AudioFreeTimeRewardConfigTask str = " + str);
                    JSONObject response = new JSONObject(str);
                    if (response.optInt("code", -1) == 0) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            AudioPrefs.setFreeTimeRewardConfig(data.toString());
                            // The switch is stored from "rewardSwitcher", which reads as false
                            // when the key is missing.
                            AudioPrefs.setFreeTimeRewardSwitch(data.optBoolean("rewardSwitcher"));
                            FreeTimeRewardManager.getInstance().loadConfig();
                            FreeTimeRewardManager.getInstance().loadAndInit();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (freeTimeDialog != null) {
                                        freeTimeDialog.setStatusText(
                                                FreeTimeRewardManager.getInstance().getRemainingTimeText());
                                        freeTimeDialog.refresh();
                                        refreshFreeTimeViews();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
            }
        }));
    }

    @Override
    public boolean isDialogShowing() {
        return isFragmentDialogShowing();
    }

    @Override
    public void pauseFreeTime() {
        FreeTimeRewardManager.getInstance().stopTimer();
    }

    /**
     * Starts the TTS SDK and keeps serviceReady matching whether its download reports complete.
     */
    public final void initTtsListener() {
        TtsPlayer.getInstance().initSdk(new TtsCallback<DownloadStatus>() {
            @Override
            public void onResult(@NonNull Result2<DownloadStatus, TTSException> result) {
                if (result.getData().getComplete()) {
                    serviceReady.set(true);
                } else {
                    serviceReady.set(false);
                }
            }

            @Override
            public void onProgress(long current, long total) {
            }
        });
    }

    /**
     * Returns 1 for classic UI and 0 for color, lite and compact; onResume turns on immersive mode
     * for 0.
     */
    @Override
    public int getImmerseMode() {
        if (!ChannelChecker.isColorUi() && !ChannelChecker.isLiteUi() && !ChannelChecker.isCompactUi()) {
            return 1;
        }
        return 0;
    }

    /**
     * Every message goes to the presenter, including the pay and unlock codes sent above; false
     * leaves it unconsumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        presenter.handleMessage(msg);
        return false;
    }

    /**
     * Saves the download scope that refreshDownloadState uses to pick its toast.
     */
    @Override
    public void setDownloadScope(int type) {
        lastPlayRequestCode = type;
    }

    /**
     * True means the action should be skipped: the activity is invalid or the presenter was never
     * created.
     */
    public final boolean checkNotReady() {
        return ActivityStateUtils.isActivityInvalid(this) || presenter == null;
    }

    /**
     * Fires for every progress change, but updateProgressTime acts only during a drag.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateProgressTime(progress);
    }

    @Override
    public void onBackEvent() {
        handleBack();
    }

    @Override
    public boolean onFreeAdEnd() {
        return super.onFreeAdEnd();
    }

    @Override
    public boolean supportFreeAdActivity() {
        return true;
    }

    @Override
    public void onAdClosed() {
        hideAd();
    }

    /**
     * Restarts the shared free-time countdown; pauseFreeTime stops it.
     */
    @Override
    public void resumeFreeTime() {
        FreeTimeRewardManager.getInstance().startTimer();
    }

    @Override
    public void setSeekPending(boolean pending) {
        seekPending = pending;
    }

    @Override
    public boolean isProgressTracking() {
        return trackingProgress;
    }

    /**
     * Voice panel pager: fragments are built by reflection from tabInfos, and POSITION_NONE makes
     * every notifyDataSetChanged rebuild them.
     */
    public class VoicePagerAdapter extends SlipedFragmentStatePagerAdapter
            implements PagerSlidingTabStrip.CustomTabProvider {

        public VoicePagerAdapter() {
            super(AudioBookPlayActivity.this.getSupportFragmentManager());
        }

        /**
         * Creates the fragment for a tab, passes its arguments and marks it current when it is the
         * pager's selected page. Returns null for a null tab or a failed creation.
         */
        public final BaseFragment createFragment(int position) {
            BaseFragment fragment = null;
            TabInfo info = tabInfos.get(position);
            if (info != null) {
                Class cls = info.cls;
                try {
                    // newInstance needs a public no-argument constructor on the tab's class.
                    fragment = (BaseFragment) cls.newInstance();
                    fragment.setHashArguments(info.args);
                    Log.d("devStat", getClass().getSimpleName() + " " + (voicePager.getCurrentItem() == position));
                    if (voicePager.getCurrentItem() == position) {
                        fragment.setIsCurrentPage(true);
                    }
                } catch (InstantiationException | IllegalAccessException e) {
                    Log.printErrStackTrace("VoiceViewPagerAdapter", e, null, null);
                    e.printStackTrace();
                }
                return fragment;
            }
            return null;
        }

        @Override
        public View getCustomTabView(int position) {
            return null;
        }

        @Override
        public int getCount() {
            ArrayList<TabInfo> tabs = tabInfos;
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and recreate pages whenever the tab list is
            // refreshed.
            return POSITION_NONE;
        }

        @Override
        public BaseFragment getItem(int position) {
            return createFragment(position);
        }
    }

    /**
     * Directory pager adapter: same reflective fragment creation as the voice adapter, plus custom
     * tab headers.
     */
    public class PlayerTabPagerAdapter extends SlipedFragmentStatePagerAdapter
            implements PagerSlidingTabStrip.CustomTabProvider {
        /**
         * Set by loadChapterTabs; null until then, which makes getCount return 0.
         */
        public ArrayList<TabInfo> tabs;

        public PlayerTabPagerAdapter() {
            super(AudioBookPlayActivity.this.getSupportFragmentManager());
        }

        /**
         * Inflates a header for the tab and stores it in tabViews at its position.
         */
        public View createTabView(int position) {
            TabInfo tabInfo = tabs.get(position);
            View layout = getLayoutInflater().inflate(R.layout.A, null);
            ((TextView) layout.findViewById(R.id.j2)).setText(tabInfo.title);
            if (tabViews.size() > position) {
                tabViews.set(position, layout);
            } else {
                // The list grows with nulls up to the position; for example an empty list and
                // position 2 adds three entries before index 2 is set.
                while (tabViews.size() <= position) {
                    tabViews.add(null);
                }
                tabViews.set(position, layout);
            }
            return layout;
        }

        public final BaseFragment createFragment(int position) {
            BaseFragment fragment = null;
            TabInfo info = tabs.get(position);
            if (info != null) {
                Class cls = info.cls;
                try {
                    fragment = (BaseFragment) cls.newInstance();
                    fragment.setHashArguments(info.args);
                    Log.d("devStat", getClass().getSimpleName() + " " + (directoryPager.getCurrentItem() == position));
                    if (directoryPager.getCurrentItem() == position) {
                        fragment.setIsCurrentPage(true);
                    }
                } catch (InstantiationException | IllegalAccessException e) {
                    Log.printErrStackTrace("SlidViewPagerAdapter", e, null, null);
                    e.printStackTrace();
                }
                return fragment;
            }
            return null;
        }

        @Override
        public View getCustomTabView(int position) {
            return createTabView(position);
        }

        @Override
        public int getCount() {
            ArrayList<TabInfo> tabList = tabs;
            return tabList == null ? 0 : tabList.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public BaseFragment getItem(int position) {
            return createFragment(position);
        }

        public void setTabs(ArrayList<TabInfo> tabs) {
            this.tabs = tabs;
        }
    }
}
