package com.qq.reader.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.common.inkscreen.InkScreenManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.PayRecordUtil;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.model.book.entity.book.QRUmdBook;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.PageEventListener;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.PayReporter;
import com.qq.reader.module.readpage.ReadPageFlipState;
import com.qq.reader.module.readpage.ReadPageGuide;
import com.qq.reader.module.readpage.ReadTimeReporter;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.utils.ReadLogTool;
import com.qq.reader.talmero.utils.ReaderScreenUtil;
import com.qq.reader.talmero.view.FlipLayout;
import com.qq.reader.talmero.view.PageHeader;
import com.qq.reader.view.NoteListDialog;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.view.ReadPageLoadingView;
import com.qq.reader.view.ReadPageTopDialog;
import com.qq.reader.view.TtsSettingDialog;
import com.qq.reader.view.animation.AnimationProvider;
import com.tencent.mars.xlog.Log;

import downloadurl.DownloadUrlCallback;
import downloadurl.DownloadUrlResult;
import java.util.ArrayList;
import java.util.List;

/**
 * Most listeners built in the constructor only hand their results to mHandler, so handling runs on
 * that handler's thread.
 */
@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderPageHost {
    /**
     * Static, so the flag is shared by every instance. It is set just before leaving for the
     * coupon list or the book detail.
     */
    public static boolean jumpedOut;
    public boolean firstDrawDone;
    public readguide.GuideManager guideManager;
    public onlinemark.ChapterPreloader chapterPreloader;
    public ReaderIOTask pendingIoTask;
    public readmenu.ReadMenuController readMenuController;
    public ReadPageGuide readPageGuide;
    public epub.EpubHelper epubHelper;
    public AppDownloadAdUnlockManager appDownloadAdUnlockManager;
    public BroadcastReceiver accountReceiver;
    public boolean resumedOnce;
    public String fromSource;
    public boolean fromShelf;
    public long openTime;
    public boolean exitHandled;
    public boolean bookOpened;
    public boolean adLoaded;
    public PageFooter pageFooter;
    public PageBottomAdv pageBottomAdv;
    public boolean payDialogShowing;
    public boolean isCreated;
    public long createTime;
    public ImageView maskView;
    public PageHeader pageHeader;
    public ReadPageLoadingView loadingView;
    public readmenu.ReadStylePanel stylePanel;
    public chaptercomment.ChapterCommentHelper chapterCommentHelper;
    public PageHeaderViewV2 pageHeaderView;
    public readtask.ReadTaskManager readTaskManager;
    public onlinemark.OnlineMarkController markController;
    public OnlineChapterHandle onlineChapterHandle;
    public String lastChapterTitle;
    public FrameLayout rootLayout;
    public payorder.PayParams payParams;
    public ProgressDialog progressDialog;
    public ReadPageFlipState flipState;
    public final String defaultTag = null;
    public final boolean isDebug;
    public int startChapterId;
    public int endChapterId;
    public long startOffset;
    public readsession.ReadSession readSession;
    public final DownloadUrlCallback downloadUrlCallback;
    public final lannebex.PayResultListener payListener;
    public final lannebex.PayResultListener batchPayListener;
    public final ReaderPageSwitcher.BrightnessListener brightnessListener;
    public boolean isPaused;
    public ReaderPageSwitcher pageSwitcher;
    public final Runnable delayedCheckTask;
    /**
     * volatile, so a write from one thread is seen by reads on others.
     */
    public volatile boolean isExiting;
    public int batchChapterCount;
    public boolean menuShowing;
    public boolean adShowing;
    public boolean guideShowing;
    public boolean autoBuyChecked;
    public boolean chapterListLoaded;
    public boolean fromNotification;
    public boolean fromSearch;
    public boolean fromDetail;
    public boolean needRefresh;
    public readmode.ReadMode readMode;
    public boolean isVoiceReading;
    public boolean isRestarting;
    public long lastPauseTime;
    public int lastOrientation;
    public boolean isLandscape;
    public final BroadcastReceiver pageCalReceiver;
    public boolean firstResume;
    public boolean shouldRefresh;
    public boolean isTtsActive;
    public Mark lastMark;
    public boolean hasSaved;
    public final almenia.AlmeNiaHost almeNiaHost;
    public final almenia.AutoReadListener autoReadListener;
    public final com.qq.reader.bookhandle.download.task.TaskStateListener downloadStateListener;
    public final identify.BookIdentifier.IdentifyListener identifyListener;
    public final pay.PayListener bookPayListener;
    public int retryCount;
    public int lastStatus;
    public int enterCount;
    public boolean isMenuLocked;
    public boolean isRotating;
    public readmenu.TopMenu topMenu;
    public readmenu.BottomMenu bottomMenu;
    public int screenWidth;
    public int screenHeight;
    public int lastChapterId;
    public boolean canShowAd;
    public com.qq.reader.bookhandle.download.task.ChapterDownloadTask chapterDownloadTask;
    public int pendingChapterId;
    public int pendingPageIndex;
    public boolean fromAudio;
    public String sourceTag;
    public int selectionStart;
    public int selectionEnd;
    public ReadTimeReporter readTimeReporter;
    public share.ShareHelper shareHelper;
    public boolean isShareShowing;
    public boolean isCommentShowing;
    public boolean isAdClicked;
    public boolean isChapterEnd;
    public boolean isBookEnd;
    public long lastAdTime;
    public boolean isAutoBuy;
    public boolean showGuide;
    public boolean guideShown;
    public long lastSaveTime;
    public downloadurl.DownloadUrlTask downloadUrlTask;
    public boolean hasReportedOpen;
    public final Runnable delayedRefreshTask;
    public boolean isRefreshing;
    public final BroadcastReceiver monthBookPopupReceiver;
    public boolean isTopDialogShowing;
    public boolean hasTopNotice;
    public boolean isTopNoticeClosed;
    public final readmenu.ReadStylePanel.OnStyleChangeListener styleChangeListener;
    public final com.qq.reader.module.readpage.config.ReadPageConfig readPageConfig;
    public boolean needCheckAuth;
    public int payState;
    public boolean isPaying;
    public notemanage.NoteManager noteManager;
    public final NoteListDialog.OnNoteClickListener noteClickListener;
    public boolean marksLoaded;
    public Mark[] chapterMarks;
    public boolean marksDirty;
    public boolean isJumping;
    public final PageEventListener pageEventListener;
    public boolean pageEventHandled;
    public guideview.ReadGuideView readGuideView;
    public boolean isFirstPage;
    public boolean isLastPage;
    public voice.VoiceHandle voiceHandle;
    public final BroadcastReceiver rewardReceiver;
    public final ReaderPageController.ReadPageCallback readPageCallback;
    public int chapterTipCount;
    public List<comments.ChapterComment> chapterComments;
    public BroadcastReceiver rebuildReceiver;
    public ReaderPageSwitcher.PageSwitchListener pageSwitchListener;
    public final TtsSettingDialog.PanelListener ttsPanelListener;
    public boolean isTtsShowing;
    public boolean isTtsPaused;
    public final readmenu.ReadProgressListener seekListener;
    public final ReadPageTopDialog.OnMenuClickListener topMenuListener;
    public final readsetting.ReadSettingPanel.OnPanelListener settingPanelListener;
    public final FlipLayout.OnFlipListener flipListener;
    public final ReaderPageSwitcher.PageTurnListener pageTurnListener;
    public final BroadcastReceiver couponReceiver;
    public final ReadLogTool readLogTool;
    public int detailSyncCount;
    public int detailSyncState;
    public final BroadcastReceiver detailSyncReceiver;
    public boolean waitingForDetail;
    public boolean openAfterDetail;

    /**
     * Chapter ids, offsets, indexes and selections start at -1, meaning unset.
     */
    public ReaderPageActivity() {
        isDebug = false;
        startChapterId = -1;
        endChapterId = -1;
        startOffset = -1L;
        readSession = new readsession.ReadSession();
        downloadUrlCallback = new DownloadUrlCallback() {
            @Override
            public void getDownloadUrlFailed(DownloadUrlResult result) {
                // Each callback only forwards its result to mHandler, as 1203, 1204 or 1205.
                ReaderPageActivity.this.mHandler.obtainMessage(1204, result).sendToTarget();
            }

            @Override
            public void getDownloadUrlNeedBuy(DownloadUrlResult result) {
                ReaderPageActivity.this.mHandler.obtainMessage(1205, result).sendToTarget();
            }

            @Override
            public void getDownloadUrlSuccess(DownloadUrlResult result) {
                ReaderPageActivity.this.mHandler.obtainMessage(1203, result).sendToTarget();
            }

            @Override
            public Context getContext() {
                // The application context is returned, not the activity.
                return ReaderPageActivity.this.getApplicationContext();
            }
        };
        payListener = new lannebex.PayResultListener() {
            @Override
            public void onFailed(int code, String info) {
                Message message = ReaderPageActivity.this.mHandler.obtainMessage();
                message.arg1 = code;
                // arg2 marks the flow: 1 for this listener, 2 for the batch one. Both share 1246
                // and 1247. On success arg1 stays 0.
                message.arg2 = 1;
                message.obj = info;
                message.what = 1247;
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String info) {
                Message message = ReaderPageActivity.this.mHandler.obtainMessage();
                message.arg2 = 1;
                message.obj = info;
                message.what = 1246;
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }
        };
        batchPayListener = new lannebex.PayResultListener() {
            @Override
            public void onFailed(int code, String info) {
                Message message = ReaderPageActivity.this.mHandler.obtainMessage();
                message.arg1 = code;
                message.arg2 = 2;
                message.obj = info;
                message.what = 1247;
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String info) {
                Message message = ReaderPageActivity.this.mHandler.obtainMessage();
                message.arg2 = 2;
                message.obj = info;
                message.what = 1246;
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }
        };
        brightnessListener = new ReaderPageSwitcher.BrightnessListener() {
            @Override
            public boolean onBrightnessChanged(int brightness) {
                // Brightness is applied only when the system brightness is not followed. The
                // method always returns false.
                if (!CommonConfig.iSFollowSysBrightness()) {
                    ReaderScreenUtil.setBrightness(ReaderPageActivity.this, brightness);
                }
                return false;
            }
        };
        isPaused = false;
        pageSwitcher = null;
        ReaderPageActivity activity = this;
        delayedCheckTask = () -> activity.onDelayedCheck();
        isExiting = false;
        batchChapterCount = 0;
        menuShowing = false;
        adShowing = false;
        guideShowing = false;
        autoBuyChecked = false;
        chapterListLoaded = false;
        fromNotification = false;
        fromSearch = false;
        fromDetail = false;
        needRefresh = false;
        readMode = readmode.ReadMode.NORMAL;
        isVoiceReading = false;
        isRestarting = false;
        lastPauseTime = 0L;
        lastOrientation = -1;
        isLandscape = false;
        pageCalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.qq.reader.pagecal.finished".equals(intent.getAction())) {
                    ReaderPageActivity.getProgressView(ReaderPageActivity.this).onPageCalFinished();
                }
            }
        };
        firstResume = true;
        shouldRefresh = false;
        isTtsActive = false;
        lastMark = null;
        hasSaved = false;
        almeNiaHost = new almenia.AlmeNiaHost() {
            @Override
            public void backToListeningPage(readposition.ReadPosition readPosition, Bundle bundle) {
                // Only listen-read books go back. A position forces a jump; otherwise the state is
                // restored from the bundle.
                if (!ReaderPageActivity.isAlmeNiaBook(ReaderPageActivity.this)) {
                    Log.d("ReaderPageActivity", "backToListeningPage skip, not listen read book");
                    return;
                }
                if (readPosition != null) {
                    readPosition.setForceJump(true);
                    ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, readPosition, false, true, false);
                } else {
                    ReaderPageActivity.restoreFromBundle(ReaderPageActivity.this, bundle);
                }
            }

            @Override
            public QRBook getBook() {
                return ReaderPageActivity.getBook(ReaderPageActivity.this);
            }

            @Override
            public int getChapterId() {
                return ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this);
            }

            @Override
            public void playCurrent() {
                ReaderPageActivity activity = ReaderPageActivity.this;
                activity.playTts(ReaderPageActivity.getCurrentPosition(activity));
            }

            @Override
            public ReaderPageSwitcher getPageSwitcher() {
                return ReaderPageActivity.this.pageSwitcher;
            }
        };
        autoReadListener = new almenia.AutoReadListener() {
            @Override
            public void onAutoReadStop() {
                // Menu updates are skipped while no read menu exists.
                if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this)
                            .setAutoReadState(ReaderPageActivity.getAutoReadState(ReaderPageActivity.this));
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this).setAutoReadEnabled(false);
                }
            }

            @Override
            public void onAutoReadStart() {
                ReaderPageActivity.setAutoReadOn(ReaderPageActivity.this, false);
                if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this)
                            .setAutoReadState(ReaderPageActivity.getAutoReadState(ReaderPageActivity.this));
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this).setAutoReadEnabled(true);
                }
            }
        };
        downloadStateListener = new com.qq.reader.bookhandle.download.task.TaskStateListener() {
            @Override
            public void onStateChanged(com.qq.reader.bookhandle.download.task.TaskStateEvent event) {
                TaskStateEnum lastState = event.getLastState();
                TaskStateEnum currentState = event.getCurrentState();
                DownloadBookTask task = (DownloadBookTask) event.getTask();
                // With no current mark, events from every task pass this filter. With a mark, only
                // the task whose id equals the mark's book id passes.
                if (task != null && (ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) == null
                        || task.getId() == ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookId())) {
                    // The trial flag is kept as 1 or 0 so it can go straight into Message.arg1
                    // below.
                    int isTrial = "trial".equals(task.getBookFormat()) ? 1 : 0;
                    Log.d("isTrailVersion\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002",
                            "" + (isTrial != 0));
                    // While the last state is Started, progress goes out as message 8001 with arg1
                    // set to 1 and the percentage in obj, but only when a current mark exists.
                    if (lastState == TaskStateEnum.Started) {
                        // The percentage uses float math and truncates: 512 of 2048 bytes gives
                        // 25. A size of 0 or less reports 0 instead of dividing by zero.
                        int percent = task.getSize() > 0L ? (int) (task.getCurrentSize() * 100.0F / task.getSize()) : 0;
                        if (ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) != null) {
                            Message message = Message.obtain();
                            message.what = 8001;
                            message.arg1 = 1;
                            message.obj = percent;
                            ReaderPageActivity.this.mHandler.sendMessage(message);
                        }
                        if (currentState == TaskStateEnum.Prepared) {
                            if (isTrial == 0) {
                                ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                        .logStart(ReadLogTool.ReadLogType.EPUB_TRIAL_DOWNLOADING);
                            } else {
                                ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                        .log(ReadLogTool.ReadLogType.BOOK_DOWNLOADING);
                            }
                        }
                    } else {
                        TaskStateEnum installing = TaskStateEnum.Installing;
                        // Leaving Installing for any other state sends 8003, with the trial flag
                        // in arg1 and the task id in obj.
                        if (lastState == installing && currentState != installing) {
                            Message message = Message.obtain();
                            message.what = 8003;
                            message.arg1 = isTrial;
                            message.obj = task.getId();
                            ReaderPageActivity.this.mHandler.sendMessage(message);
                            if (isTrial != 0) {
                                ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                        .log(ReadLogTool.ReadLogType.EPUB_TRIAL_DOWNLOADED);
                            } else {
                                ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                        .logWithBook(ReadLogTool.ReadLogType.BOOK_DOWNLOADED, null,
                                        ReaderPageActivity.getCurrentMark(ReaderPageActivity.this));
                            }
                        } else {
                            TaskStateEnum failed = TaskStateEnum.Failed;
                            // The three nested checks return unless the task is leaving Failed,
                            // DeactivePrepared or DeactiveStarted for some other state. For
                            // example, Failed to Started carries on below, while Failed to Failed
                            // or Prepared to Started returns here.
                            if (lastState != failed || currentState == failed) {
                                TaskStateEnum deactivePrepared = TaskStateEnum.DeactivePrepared;
                                if (lastState != deactivePrepared || currentState == deactivePrepared) {
                                    TaskStateEnum deactiveStarted = TaskStateEnum.DeactiveStarted;
                                    if (lastState != deactiveStarted || currentState == deactiveStarted) {
                                        return;
                                    }
                                }
                            }
                            // Leaving any of those three states is reported as a download failure.
                            // Trial books also send message 8018 with arg1 set to 1; full books
                            // only write the failure log.
                            if (isTrial != 0) {
                                Message message = Message.obtain();
                                message.what = 8018;
                                message.arg1 = 1;
                                ReaderPageActivity.this.mHandler.sendMessage(message);
                                ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                        .logError(ReadLogTool.ReadLogType.EPUB_TRIAL_DOWNLOAD_FAIL, event.toString(),
                                        ReaderPageActivity.getCurrentMark(ReaderPageActivity.this));
                            } else {
                                ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                        .logWithBook(ReadLogTool.ReadLogType.BOOK_DOWNLOAD_FAIL, event.toString(),
                                        ReaderPageActivity.getCurrentMark(ReaderPageActivity.this));
                            }
                        }
                    }
                }
            }
        };
        identifyListener = new identify.BookIdentifier.IdentifyListener() {
            private void dismissDialog() {
                // Failures while cancelling the dialog are logged so that error reporting still
                // goes on.
                try {
                    if (ReaderPageActivity.getIdentifyDialog(ReaderPageActivity.this) != null
                            && ReaderPageActivity.getIdentifyDialog(ReaderPageActivity.this).isShowing()) {
                        ReaderPageActivity.getIdentifyDialog(ReaderPageActivity.this).cancel();
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                }
            }

            @Override
            public void onIdentifyError(int code) {
                Log.e("ReadPage", "onIdentifyError code:" + code);
                // Dismissal is posted to mHandler, not run on the calling thread.
                ReaderPageActivity.this.mHandler.post(() -> dismissDialog());
                Message message = ReaderPageActivity.this.mHandler.obtainMessage();
                // Codes map to messages: -3 to 1123, -2 to 1122, -1 to 1121, 2 to 1124 and 3 to
                // 1120. Any other code still sends a message, with what left at 0.
                if (code != -3) {
                    if (code != -2) {
                        if (code != -1) {
                            if (code != 2) {
                                if (code == 3) {
                                    message.what = 1120;
                                }
                            } else {
                                message.what = 1124;
                            }
                        } else {
                            message.what = 1121;
                        }
                    } else {
                        message.what = 1122;
                    }
                } else {
                    message.what = 1123;
                }
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void onIdentifySuccess() {
                // The book reload runs as an IO task, not on the calling thread.
                com.qq.reader.core.readertask.TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                    @Override
                    public void run() {
                        super.run();
                        ReaderPageActivity.this.pageSwitcher.getBookCore()
                                .reload(ReaderPageActivity.getCurrentMark(ReaderPageActivity.this));
                    }
                });
            }
        };
        bookPayListener = new pay.PayListener() {
            @Override
            public void onPayFailed(pay.PayResult result) {
                Message message = Message.obtain();
                message.what = 1219;
                message.obj = result;
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void onPaySuccess(pay.PayResult result) {
                // A null result sends no message and saves no record. Failures always send 1219,
                // even with a null result.
                if (result != null) {
                    Message message = Message.obtain();
                    message.what = 1218;
                    message.obj = result;
                    ReaderPageActivity.this.mHandler.sendMessage(message);
                    ReaderPageActivity activity = ReaderPageActivity.this;
                    // A pay record is saved only when pay parameters are present.
                    if (activity.payParams != null) {
                        PayRecordUtil.save(activity, "" + ReaderPageActivity.this.payParams.getBookId(),
                                ReaderPageActivity.this.payParams.getChapters());
                    }
                }
            }

            @Override
            public void onPayStart() {
                // Loading is shown through mHandler.
                ReaderPageActivity.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ReaderPageActivity.showPayLoading(ReaderPageActivity.this);
                    }
                });
            }
        };
        retryCount = 0;
        lastStatus = -1;
        enterCount = 0;
        isMenuLocked = false;
        isRotating = false;
        topMenu = null;
        bottomMenu = null;
        screenWidth = 0;
        screenHeight = 0;
        lastChapterId = -1;
        canShowAd = true;
        chapterDownloadTask = null;
        pendingChapterId = -1;
        pendingPageIndex = -1;
        fromAudio = false;
        sourceTag = "";
        selectionStart = -1;
        selectionEnd = -1;
        readTimeReporter = null;
        shareHelper = null;
        isShareShowing = false;
        isCommentShowing = false;
        isAdClicked = false;
        isChapterEnd = false;
        isBookEnd = false;
        lastAdTime = 0L;
        isAutoBuy = false;
        showGuide = true;
        guideShown = false;
        lastSaveTime = 0L;
        downloadUrlTask = null;
        hasReportedOpen = false;
        delayedRefreshTask = new Runnable() {
            @Override
            public void run() {
                ReaderPageActivity.this.onDelayedRefresh();
            }
        };
        isRefreshing = false;
        monthBookPopupReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.qq.reader.close_monthbookpup".equals(intent.getAction())
                        && ReaderPageActivity.getMonthBookPopup(ReaderPageActivity.this) != null
                        && ReaderPageActivity.getMonthBookPopup(ReaderPageActivity.this).isShowing()) {
                    ReaderPageActivity.getMonthBookPopup(ReaderPageActivity.this).dismiss();
                }
            }
        };
        isTopDialogShowing = false;
        hasTopNotice = false;
        isTopNoticeClosed = false;
        styleChangeListener = new readmenu.ReadStylePanel.OnStyleChangeListener() {
            @Override
            public void onStyleChanged(int style) {
                // Night mode is switched off and saved before the new style is applied. The status
                // and navigation bars are updated first.
                CommonConfig.isNightMode = false;
                if (ReaderPageActivity.getNightModeSwitch(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getNightModeSwitch(ReaderPageActivity.this).reset();
                }
                CommonConfig.setNightMode(ReaderPageActivity.this, CommonConfig.isNightMode);
                ReaderScreenUtil.updateStatusBar(ReaderPageActivity.this, true);
                ReaderScreenUtil.updateNavigationBar(ReaderPageActivity.this);
                ReaderPageSwitcher switcher = ReaderPageActivity.this.pageSwitcher;
                if (switcher != null && switcher.getmPageContext() != null) {
                    ReaderPageActivity.this.pageSwitcher.getmPageContext().resetBackground();
                }
                CommonConfig.setStyle(style);
                ReaderPageActivity.this.pageSwitcher.setStyle(style);
                ReaderPageActivity.getStyleState(ReaderPageActivity.this).style = style;
                // A full relayout happens only in scroll mode or anim mode 4. The top page is
                // restyled in every mode.
                if (ReaderPageActivity.this.pageSwitcher.getmPageContext().isScrollMode()
                        || CommonConfig.getAnimMode() == 4) {
                    ReaderPageActivity.this.pageSwitcher.relayoutPages();
                    ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                }
                ReaderPageActivity.this.pageSwitcher.getTopPage().applyStyle();
                if (ReaderPageActivity.getTitleBar(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getTitleBar(ReaderPageActivity.this).applyStyle();
                }
                if (ReaderPageActivity.getAdNoticeManager(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getAdNoticeManager(ReaderPageActivity.this).applyStyle();
                }
                if (ReaderPageActivity.getChapterEndView(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getChapterEndView(ReaderPageActivity.this).applyStyle();
                }
                PageHeaderViewV2 headerView = ReaderPageActivity.this.pageHeaderView;
                if (headerView != null) {
                    headerView.applyStyle();
                }
                if (ReaderPageActivity.getBottomAdView(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getBottomAdView(ReaderPageActivity.this).applyStyle();
                }
            }
        };
        readPageConfig = new com.qq.reader.module.readpage.config.ReadPageConfig();
        needCheckAuth = true;
        payState = -2;
        isPaying = false;
        noteManager = null;
        noteClickListener = new NoteListDialog.OnNoteClickListener() {
            @Override
            public void onNoteClick(booknote.NoteEntry entry) {
                long offset = entry.getOffset();
                // The highlight spans the note's start and end points within its chapter.
                highlight.NoteHighlight noteHighlight = new highlight.NoteHighlight(entry.getStartPoint(),
                        entry.getEndPoint(), ReaderPageActivity.getBook(ReaderPageActivity.this).getBookNetId(),
                        entry.getChapterId(), entry.getStartPoint(), entry.getChapterId(), entry.getEndPoint(),
                        entry.getType());
                // The highlight is marked online only for book type 1.
                noteHighlight.setOnline(ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1);
                ReaderPageActivity.this.pageSwitcher.getTopPage().clearHighlight();
                ReaderPageActivity.this.pageSwitcher.getTopPage().showHighlight(noteHighlight);
                if (ReaderPageActivity.getNoteDialog(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getNoteDialog(ReaderPageActivity.this).dismiss();
                }
                ReaderPageActivity.this.pageSwitcher.relayoutPages();
                ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                // Book type 0 jumps by offset alone. Other types jump by chapter and offset, with
                // a forced jump.
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 0) {
                    readposition.ReadPosition target = new readposition.ReadPosition();
                    target.setOffset(offset);
                    ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, target, false, true, true);
                } else {
                    readposition.ReadPosition target = new readposition.ReadPosition();
                    target.setChapterPosition(entry.getChapterId(), entry.getOffset());
                    target.setForceJump(true);
                    ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, target, false, true, false);
                }
                // Listening highlight restarts after the clear above if reading aloud is active.
                if (ReaderPageActivity.isListening(ReaderPageActivity.this)) {
                    ReaderPageActivity.this.pageSwitcher.getTopPage().startListenHighlight();
                }
            }
        };
        marksLoaded = false;
        chapterMarks = null;
        marksDirty = false;
        isJumping = false;
        pageEventListener = new PageEventListener() {
            @Override
            public boolean onEvent(int event, Bundle bundle) {
                // Event 1000 is the only event reported as consumed; 1001 and 1002 return false.
                if (event == 1000) {
                    ReaderPageActivity.onPageActive(ReaderPageActivity.this);
                    Log.d("reader", " EVENT_ACTIVE ");
                    return true;
                }
                if (event == 1001) {
                    Log.d("reader", " EVENT_ACTIVETEXT_APPEAR ");
                    try {
                        // The marker is added once. Repeated 1001 events are ignored while it is
                        // shown.
                        if (ReaderPageActivity.isActiveTextShown(ReaderPageActivity.this)) {
                            return false;
                        }
                        float x = bundle.getFloat("x");
                        float y = bundle.getFloat("y");
                        // -2 is WRAP_CONTENT and 51 is TOP|LEFT, so the margins place the marker
                        // at x, y.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                        layoutParams.gravity = 51;
                        layoutParams.leftMargin = (int) x;
                        layoutParams.topMargin = (int) y;
                        ReaderPageActivity activity = ReaderPageActivity.this;
                        activity.addContentView(ReaderPageActivity.getActiveTextView(activity), layoutParams);
                        // Blink the active text marker until it is removed
                        Animation animation = new AlphaAnimation(0.1F, 1.0F);
                        animation.setDuration(500L);
                        // The repeat is infinite and reverses, so the alpha swings between 0.1 and
                        // 1.0 every 500 ms.
                        animation.setRepeatCount(-1);
                        animation.setRepeatMode(2);
                        ReaderPageActivity.getActiveTextView(ReaderPageActivity.this).setAnimation(animation);
                        animation.start();
                        ReaderPageActivity.setActiveTextShown(ReaderPageActivity.this, true);
                    } catch (Throwable e) {
                        Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                    }
                } else if (event == 1002) {
                    Log.d("reader", " EVENT_PAGE_PAINT_CONTEXT_ONCLICK ");
                    ReaderPageActivity.onPageContextClick(ReaderPageActivity.this, bundle);
                }
                return false;
            }
        };
        pageEventHandled = false;
        readGuideView = null;
        isFirstPage = false;
        isLastPage = false;
        voiceHandle = null;
        rewardReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                try {
                    if (constants.ExtraKeys.ACTION_NEW_USER_REWARD.equals(action)) {
                        if (ReaderPageActivity.canQueryNewUserReward(ReaderPageActivity.this)) {
                            ReaderPageActivity.this.queryNewUserReward();
                            Log.d("newUserReward", "queryNewUserReward--------------------");
                        }
                    } else if (constants.ExtraKeys.ACTION_REWARD_CHAPTERS.equals(action)) {
                        ReaderPageSwitcher switcher = ReaderPageActivity.this.pageSwitcher;
                        if (switcher != null && switcher.getBookCore() != null
                                && ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController() != null) {
                            // Pages are relaid out and redrawn before the online result is read
                            // and patched.
                            ReaderPageActivity.this.pageSwitcher.relayoutPages();
                            ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                            ReaderPageController controller = ReaderPageActivity.this.pageSwitcher.getBookCore()
                                    .getPageController();
                            ReaderPageController.ReadState state = controller.getState();
                            ReadOnlineResult result = state.getOnlineResult();
                            int chapterCount = result.getChapterCount();
                            int chapterBase = result.getChapterBase();
                            int freeCount = result.getFreeCount();
                            String format = ReaderPageActivity.this.getResources().getString(R.string.m3);
                            Object[] args = new Object[2];
                            args[0] = chapterBase;
                            // Worked numbers: base 10, free 5 and coupon base 3 give title
                            // arguments 10 and 8, a recorded unlocked chapter count of 18, and a
                            // new free count of 8.
                            Integer unlockedCount = ReaderPageActivity.getCouponBase(ReaderPageActivity.this) + freeCount;
                            boolean defaultUnlocked = true;
                            args[1] = unlockedCount;
                            String title = String.format(format, args);
                            int freeTotal = chapterBase + freeCount;
                            readrecord.ReadRecord.setUnlockedChapterCount(
                                    ReaderPageActivity.getCouponBase(ReaderPageActivity.this) + freeTotal);
                            result.setTitle(title);
                            result.setFreeCount(freeCount + ReaderPageActivity.getCouponBase(ReaderPageActivity.this));
                            state.setOnlineResult(result);
                            // The view is invalidated after setOnlineResult, so it redraws with
                            // the new title and free count.
                            controller.invalidateView();
                            int pageCount = state.getPageCount();
                            int fetchChapterId = ReaderPageActivity.this.markController.getMark().getFetchChapterId();
                            String bookTitle = result.getBookTitle();
                            PageIndex index = ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController()
                                    .getState().getPageIndex();
                            String chapterName = result.getChapterName();
                            boolean isFree = result.isFree();
                            // unlocked is true whenever chapterCount is no more than freeTotal
                            // plus the coupon base. Only above that does the chapter's own free
                            // flag decide. With 20 chapters, base 10, 5 free and coupon base 3, 20
                            // > 18, so isFree decides.
                            boolean unlocked = chapterCount > freeTotal
                                    + ReaderPageActivity.getCouponBase(ReaderPageActivity.this) ? isFree : defaultUnlocked;
                            ReaderPageActivity.setCouponInfo(ReaderPageActivity.this, result.getCouponInfo());
                            if (!unlocked) {
                                ReaderPageActivity.onChapterLoaded(ReaderPageActivity.this, 1009, fetchChapterId,
                                        chapterName, pageCount, ReaderPageController.getDefaultPayText(),
                                        ReaderPageActivity.this.getResources().getString(R.string.x3), index, bookTitle,
                                        result);
                            } else {
                                ReaderPageActivity.onChapterLoaded(ReaderPageActivity.this, 1003, fetchChapterId,
                                        chapterName, pageCount,
                                        result.isTrial() ? ReaderPageActivity.this.getResources().getString(R.string.n3)
                                        : ReaderPageActivity.this.getResources().getString(R.string.l3),
                                        ReaderPageActivity.this.getResources().getString(R.string.x3), index, bookTitle,
                                        result);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception during reward handling is only printed; the receiver never
                    // rethrows.
                    e.printStackTrace();
                }
            }
        };
        readPageCallback = new ReaderPageController.ReadPageCallback() {
            @Override
            public void onBookEnd() {
                Mark mark = ReaderPageActivity.this.markController.getMark();
                long bookId = ReaderPageActivity.this.markController.getMark().getBookId();
                ReaderPageActivity.this.markController.getMark().getBookName();
                if (mark.isFinished()) {
                    ReaderPageActivity.showBookEnd(ReaderPageActivity.this, false, false);
                } else {
                    // The contains check keeps each book id in the cache only once. Finished marks
                    // skip the cache and show the end with false.
                    if (!finishedbook.FinishedBookCache.contains("" + bookId)) {
                        finishedbook.FinishedBookCache.add("" + bookId);
                    }
                    ReaderPageActivity.showBookEnd(ReaderPageActivity.this, true, false);
                }
            }

            @Override
            public boolean interceptTurn() {
                // Online books are always intercepted, and state 1001 is signalled for the current
                // chapter.
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    ReaderPageActivity.setPageTurning(ReaderPageActivity.this, true);
                    ReaderPageActivity activity = ReaderPageActivity.this;
                    ReaderPageActivity.onChapterLoaded(activity, 1001,
                            activity.markController.getMark().getCurChapterId(), "", -1,
                            ReaderPageActivity.this.getResources().getString(R.string.d3), "", PageIndex.current, "",
                            null);
                    return true;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // For local books, the toast shows at most once every 3000 ms and never while the
                // epub needs downloading. The turn is intercepted only when the toast shows: two
                // turns 1 s apart return true, then false.
                if (!(ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) != null
                        && ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).epubNeedDownload())
                        && currentTimeMillis - ReaderPageActivity.getLastToastTime(ReaderPageActivity.this) > 3000L) {
                    ToastUtil.show(ReaderPageActivity.this, R.string.g2);
                    ReaderPageActivity.setLastToastTime(ReaderPageActivity.this, currentTimeMillis);
                    return true;
                }
                return false;
            }

            @Override
            public void onActionClick(int action) {
                switch (action) {
                    case 1000:
                        {
                            // The current page is reloaded and redrawn before message 202241805 is
                            // sent.
                            ReaderPageActivity.this.pageSwitcher.reloadPage(PageIndex.current);
                            ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                            ReaderPageActivity.this.getHandler().sendEmptyMessage(202241805);
                            break;
                        }
                    case 1001:
                        Log.e("QQReader", "doBatBuy");
                        openBatchBuy();
                        break;
                    case 1002:
                        ReaderPageActivity.this.gotoLogin();
                        break;
                    case 1003:
                        ReaderPageActivity.this.checkRentBookAndShowDialog();
                        break;
                    case 1004:
                        {
                            // item.handled stops a second open. A disabled item returns without
                            // reloading the page. An item whose state is not 0 opens directly.
                            app.lannebex.LanneBexItem item = app.lannebex.LanneBexItem.current;
                            if (item != null) {
                                if (ReaderPageActivity.getLanneBexState(ReaderPageActivity.this, item) == 0) {
                                    if (item.handled) {
                                        return;
                                    }
                                    if (!item.disabled) {
                                        if (item.type == 1) {
                                            item.setCallback(ReaderPageActivity.getVideoAdvCallback(ReaderPageActivity.this));
                                        } else {
                                            item.setCallback(ReaderPageActivity.getAdvCallback(ReaderPageActivity.this));
                                        }
                                        item.open(ReaderPageActivity.this, item);
                                        item.handled = true;
                                        ReaderPageActivity.this.pageSwitcher.reloadPage(PageIndex.current);
                                        ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                                        break;
                                    }
                                    return;
                                }
                                item.open(ReaderPageActivity.this, item);
                            }
                            break;
                        }
                    case 1005:
                        {
                            // If reading fails, couponId stays -1 and availability becomes false.
                            long couponId = -1L;
                            boolean couponAvailable;
                            try {
                                couponId = ReaderPageActivity.this.markController.getMark().getCouponId();
                                couponAvailable = ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController()
                                        .getState().getOnlineResult().isCouponAvailable();
                            } catch (Exception e) {
                                Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                                e.printStackTrace();
                                couponAvailable = false;
                            }
                            // The static flag is set before leaving for the coupon list.
                            ReaderPageActivity.jumpedOut = true;
                            jump.PageJumper.toCouponList(false, ReaderPageActivity.this, couponId, couponAvailable,
                                    limitfree.LimitFreeManager.getInstance().isLimitFree());
                            break;
                        }
                    case 1006:
                        {
                            app.lannebex.LanneBexItem item = app.lannebex.LanneBexItem.current;
                            if (item != null) {
                                // Action 1006 is ignored while the item's state is 0. A type-7
                                // item goes to login instead of opening.
                                if (ReaderPageActivity.getLanneBexState(ReaderPageActivity.this, item) == 0) {
                                    return;
                                }
                                if (item.type == 7) {
                                    ReaderPageActivity.this.gotoLogin();
                                    break;
                                }
                                item.open(ReaderPageActivity.this, item);
                            }
                            break;
                        }
                    case 1007:
                        {
                            app.lannebex.PayPageAdv pageAdv = app.lannebex.PayPageAdv.current;
                            if (pageAdv != null) {
                                pageAdv.open(ReaderPageActivity.this, pageAdv);
                            }
                            break;
                        }
                    case 1009:
                        limitfree.LimitFreeManager.getInstance().openLimitFreePage(ReaderPageActivity.this);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onBatchBuyClick() {
                if (switches.ReadSwitch.isBatchBuyHidden()) {
                    return;
                }
                ReaderPageController controller = ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController();
                ReadOnlineResult result = controller.getState().getOnlineResult();
                if (result == null) {
                    return;
                }
                int remainCount = result.getRemainCount();
                ReaderPageActivity.this.batchChapterCount = remainCount;
                int chapterCount = result.getChapterCount();
                // The batch count defaults to the remaining count and switches to the chapter
                // count only when both are nonzero and differ. 12 remaining of 30 gives 30; 0
                // remaining gives 0; 30 of 30 gives 30.
                if (remainCount != 0 && chapterCount != 0 && remainCount != chapterCount) {
                    ReaderPageActivity.this.batchChapterCount = chapterCount;
                }
                Long parsedBookId = com.qq.reader.core.utils.NumberParseUtils
                        .parseLong(ReaderPageActivity.this.getOnlineBookId());
                // A book id that does not parse is passed on as 0.
                long bookId = parsedBookId != null ? parsedBookId.longValue() : 0L;
                readrecord.ReadRecord.setChapterIndex(controller.getState().getChapterIndex());
                // The launcher is reset before either variant opens it.
                batchbuy.BatchBuyLauncher.reset(ReaderPageActivity.this);
                // When full-discount info is present, the discounted launch is used, with the
                // discount id passed as a string.
                if (ReaderPageActivity.getPayInfo(ReaderPageActivity.this) != null
                        && ReaderPageActivity.getPayInfo(ReaderPageActivity.this).fullDiscount != null) {
                    discount.FullDiscountInfo discountInfo = ReaderPageActivity.getPayInfo(ReaderPageActivity.this).fullDiscount;
                    ReaderPageActivity activity = ReaderPageActivity.this;
                    batchbuy.BatchBuyLauncher.openWithDiscount(activity, "give me money", activity.batchChapterCount, 7,
                            bookId, discountInfo.getDiscount(), String.valueOf(discountInfo.getDiscountId()));
                } else {
                    ReaderPageActivity activity = ReaderPageActivity.this;
                    batchbuy.BatchBuyLauncher.open(activity, "give me money", activity.batchChapterCount, 7, bookId);
                }
                ReaderPageActivity.setBatchBuyOpened(ReaderPageActivity.this, true);
            }

            @Override
            public void openBatchBuy() {
                batchbuy.BatchBuyLauncher.reset(ReaderPageActivity.this);
                batchbuy.BatchBuyLauncher.openFrom(ReaderPageActivity.this, "5");
            }

            @Override
            public void onStateChanged() {
                // The pay-page flag is cleared first and set again only for status 1000 and on the
                // buy-page path, so every other status leaves it false.
                ReaderPageActivity.setPayPageShowing(ReaderPageActivity.this, false);
                int status = ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController().getState()
                        .getStatus();
                if (status != -1) {
                    if (status != 100) {
                        statusSwitch: switch (status) {
                            case 999:
                                ReaderPageActivity.this.pageSwitcher.getTopPage().showFreeCheckPage();
                                break;
                            case 1000:
                                ReaderPageActivity.setPayPageShowing(ReaderPageActivity.this, true);
                                ReaderPageActivity.this.pageSwitcher.getTopPage().showChargePage();
                                break;
                            case 1001:
                                ReaderPageActivity.this.pageSwitcher.getTopPage().showLoginPage();
                                break;
                            default:
                                // This middle switch decides whether the buy page is shown.
                                // Statuses 1003 and 1009 leave it, by a plain break or by break
                                // payStatus, and go on to preparePayPage and showBuyPage below.
                                // Statuses 1004, 1005, 1006, 1008 and 1010, and any status not
                                // listed, leave by break statusSwitch and never reach the buy
                                // page.
                                payStatus: switch (status) {
                                    case 1003:
                                        break;
                                    case 1004:
                                        ReaderPageActivity.this.pageSwitcher.getTopPage().showRentPage();
                                        break statusSwitch;
                                    case 1005:
                                        ReaderPageActivity.this.pageSwitcher.getTopPage().showLimitFreePage();
                                        break statusSwitch;
                                    case 1006:
                                        ReaderPageActivity.this.pageSwitcher.getTopPage().showVipPage();
                                        break statusSwitch;
                                    default:
                                        switch (status) {
                                            case 1008:
                                                ReaderPageActivity.this.pageSwitcher.getTopPage().showAdUnlockPage();
                                                if (ReaderPageActivity.getAdNoticeManager(ReaderPageActivity.this) != null
                                                        && ReaderPageActivity.getAdNoticeManager(ReaderPageActivity.this)
                                                        .isEnabled()) {
                                                    ReaderPageActivity.showAdUnlock(ReaderPageActivity.this);
                                                }
                                                break;
                                            case 1009:
                                                break payStatus;
                                            case 1010:
                                                ReaderPageActivity.this.pageSwitcher.getTopPage().showAutoBuyPage();
                                                break;
                                            default:
                                                break;
                                        }
                                        break statusSwitch;
                                }
                                // Only statuses 1003 and 1009 reach this point. preparePayPage
                                // runs before the price is read from getPayInfo, and the pay-page
                                // flag is set only after the buy page is shown.
                                ReaderPageActivity.this.preparePayPage();
                                ReaderPageActivity.this.pageSwitcher.getTopPage()
                                        .showBuyPage(ReaderPageActivity.getPayInfo(ReaderPageActivity.this).price);
                                ReaderPageActivity.setPayPageShowing(ReaderPageActivity.this, true);
                                break;
                        }
                    } else {
                        ReaderPageActivity activity = ReaderPageActivity.this;
                        // Status 100 shows the loading page only while the book detail is still
                        // awaited and no detail load is running. The follow-up message is delayed
                        // by 5000 ms on a weak network and by 1000 ms otherwise.
                        if (activity.waitingForDetail && !ReaderPageActivity.isLoadingDetail(activity)) {
                            ReaderPageActivity.this.pageSwitcher.getTopPage().showLoadingPage();
                            long delay = NetworkInterceptUtils.isWeakNetwork() ? 5000L : 1000L;
                            ReaderPageActivity.this.mHandler.sendEmptyMessageDelayed(20231019, delay);
                        }
                    }
                } else {
                    ReaderPageActivity.this.pageSwitcher.getTopPage().showErrorPage();
                }
                // These three refreshes run for every status, including statuses that put up no
                // page of their own.
                ReaderPageActivity.updateTopBar(ReaderPageActivity.this);
                ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                ReaderPageActivity.updateReadMenu(ReaderPageActivity.this);
            }

            @Override
            public void onLoginRequired() {
                login.LoginNextTask nextTask = new login.LoginNextTask() {
                    @Override
                    public void doTask(int result) {
                        // Login result 1 resumes payment through onPayClick and reports 1. Result
                        // 2 exits and reports 2. Result 3 exits with no report. Any other value
                        // does nothing.
                        if (result != 1) {
                            if (result != 2) {
                                if (result == 3) {
                                    ReaderPageActivity.this.handleBackExit();
                                }
                            } else {
                                ReaderPageActivity.this.handleBackExit();
                                PayReporter.reportLoginResult(ReaderPageActivity.this.getOnlineBookId(),
                                        ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this), 2);
                            }
                        } else {
                            ReaderPageActivity.setPageTurning(ReaderPageActivity.this, true);
                            ReaderPageActivity.this.pageSwitcher.getTopPage().setLoginSuccessFrom();
                            onPayClick();
                            PayReporter.reportLoginResult(ReaderPageActivity.this.getOnlineBookId(),
                                    ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this), 1);
                        }
                    }
                };
                ReaderPageActivity activity = ReaderPageActivity.this;
                // The next task is stored before startLogin so it is in place when the login
                // result comes back.
                activity.mLoginNextTask = nextTask;
                activity.startLogin();
                PayReporter.reportLoginShown(ReaderPageActivity.this.getOnlineBookId(),
                        ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this));
            }

            @Override
            public void onPayClick() {
                ReaderPageActivity.this.handlePayOrDownload();
            }

            @Override
            public void onRetry() {
                ReaderPageActivity.this.fetchBookmark();
            }

            @Override
            public void onDownloadClick() {
                ReaderPageActivity.clearDownloadPending(ReaderPageActivity.this);
            }
        };
        chapterTipCount = 0;
        chapterComments = new ArrayList<>();
        rebuildReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.qq.reader.page.rebuild".equals(action)) {
                    ReaderPageActivity.rebuildPages(ReaderPageActivity.this, null);
                    Log.d("ReaderPage", "onReceive: mRebuildReceiver");
                } else if ("com.qq.reader.page.paypagerebuild".equals(action)) {
                    ReaderPageSwitcher switcher = ReaderPageActivity.this.pageSwitcher;
                    // Pay-page rebuilds are skipped until a switcher and a top page exist.
                    if (switcher == null || switcher.getTopPage() == null) {
                        return;
                    }
                    ReaderPageActivity.this.pageSwitcher.getTopPage().rebuildPayPage();
                } else if (constants.ExtraKeys.ACTION_PAGE_SIZE_CHANGED.equals(action)) {
                    ReaderPageSwitcher switcher = ReaderPageActivity.this.pageSwitcher;
                    if (switcher != null && switcher.getTopPage() != null) {
                        ReaderPageActivity.this.pageSwitcher.updatePageSize();
                    }
                }
            }
        };
        pageSwitchListener = new ReaderPageSwitcher.PageSwitchListener() {
            @Override
            public void onDownloadRequired() {
                if (ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) != null
                        && app.playback.BookFileUtils.isHardCover(
                        ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookPath())) {
                    ReaderPageActivity activity = ReaderPageActivity.this;
                    activity.downloadHardCoverBook(ReaderPageActivity.getCurrentMark(activity));
                } else {
                    ReaderPageActivity.showAutoBuyHint(ReaderPageActivity.this);
                }
            }

            @Override
            public void onPageShown() {
                // Fragments refresh even when no mark exists.
                ReaderPageActivity.this.refreshFragments();
                if (ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) == null) {
                    return;
                }
                int chapterId;
                // Anim mode 4 takes the chapter from getCurrentChapterId; other modes take the
                // mark's current chapter. Both feed the ad manager's chapter and channel.
                if (CommonConfig.getAnimMode() == 4) {
                    chapterId = ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this);
                } else {
                    chapterId = ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getCurChapterId();
                }
                com.qq.reader.adv.AdvLogicManager.getInstance().setChapter(chapterId,
                        ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookId());
                int channelId = ReaderPageActivity.getChannelIdOf(ReaderPageActivity.this, chapterId);
                com.qq.reader.adv.AdvLogicManager.getInstance().setChannel(channelId);
            }

            @Override
            public void onAutoReadChanged(boolean autoRead) {
                // The interface's default behaviour runs before the flag and config updates.
                ReaderPageSwitcher.PageSwitchListener.super.onAutoReadChanged(autoRead);
                ReaderPageActivity.setAutoReadOn(ReaderPageActivity.this, autoRead);
                if (ReaderPageActivity.this.getReaderConfig() != null) {
                    ReaderPageActivity.this.getReaderConfig().setAutoRead(autoRead);
                }
            }

            @Override
            public void onChapterChanged(double percent, boolean fromUser, int chapterId) {
                // The chapter id is recorded even without a mark.
                readrecord.ReadRecord.setChapterId(chapterId);
                if (ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) != null) {
                    com.qq.reader.adv.AdvLogicManager.getInstance().setChapter(chapterId,
                            ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookId());
                    int channelId = ReaderPageActivity.getChannelIdOf(ReaderPageActivity.this, chapterId);
                    com.qq.reader.adv.AdvLogicManager.getInstance().setChannel(channelId);
                }
                if (ReaderPageActivity.getBottomBar(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getBottomBar(ReaderPageActivity.this).refresh(true);
                }
                ReaderPageActivity.refreshPageBottom(ReaderPageActivity.this);
            }

            @Override
            public void onPageChanged(int page) {}

            @Override
            public void onProgressChanged(int progress) {}

            @Override
            public void onPayPageChanged(boolean isPayPage) {}

            @Override
            public void onJumpUrl(String url) {}
        };
        ttsPanelListener = new TtsSettingDialog.PanelListener() {
            @Override
            public void onStart(int voiceId) {
                // The callback is installed before start, so it receives early progress. It holds
                // voiceId, and cancel and finish reset that voice's state to "0".
                readmenu.ShelfDownloadManager.getInstance().setCallback(new readmenu.ShelfDownloadManager.ShelfDownloadCallback() {
                    @Override
                    public void onProgress(String state) {
                        if (ReaderPageActivity.this.getShelfController() != null) {
                            ReaderPageActivity.this.getShelfController().updateState(voiceId, state);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (ReaderPageActivity.this.getShelfController() != null) {
                            ReaderPageActivity.this.getShelfController().updateState(voiceId, "0");
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (ReaderPageActivity.this.getShelfController() != null) {
                            ReaderPageActivity.this.getShelfController().updateState(voiceId, "0");
                        }
                        // Finishing also closes the TTS panel.
                        ReaderPageActivity.hideTtsPanel(ReaderPageActivity.this);
                    }
                });
                readmenu.ShelfDownloadManager.getInstance().start(voiceId);
            }

            @Override
            public void onSettingClick() {
                ReaderPageActivity.this.getShelfController().showSetting(ReaderPageActivity.this);
            }

            @Override
            public void stop() {
                ReaderPageActivity.hideTtsPanel(ReaderPageActivity.this);
            }
        };
        isTtsShowing = false;
        isTtsPaused = false;
        seekListener = new readmenu.ReadProgressListener() {
            @Override
            public String getCurrentChapterTitle() {
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    int chapterId = ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this);
                    return ReaderPageActivity.getTitleByChapterId(ReaderPageActivity.this, chapterId);
                }
                // Titles are given only for txt, epub and umd books; other books get null.
                if (!(ReaderPageActivity.getBook(ReaderPageActivity.this) instanceof QRTxtBook)
                        && !(ReaderPageActivity.getBook(ReaderPageActivity.this) instanceof QREPubBook)
                        && !(ReaderPageActivity.getBook(ReaderPageActivity.this) instanceof QRUmdBook)) {
                    return null;
                }
                long offset;
                if (ReaderPageActivity.this.pageSwitcher.getBookCore() != null
                        && ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this) != null) {
                    offset = ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this).getOffset();
                } else {
                    offset = 0L;
                }
                // An offset of 0 falls back to the last cached offset plus 8192: a cached 40960
                // gives 49152. With no cache (-1), offset 0 is used. A nonzero offset is cached
                // for the next call.
                if (offset == 0L) {
                    if (ReaderPageActivity.getLastSeekOffset(ReaderPageActivity.this) != -1L) {
                        offset = ReaderPageActivity.getLastSeekOffset(ReaderPageActivity.this) + 8192L;
                    }
                } else {
                    ReaderPageActivity.setLastSeekOffset(ReaderPageActivity.this, offset);
                }
                return ReaderPageActivity.getTitleByOffset(ReaderPageActivity.this, offset);
            }

            @Override
            public void onSeek(double percent) {
                // Unless the loader state is 101, cancellation is posted to mHandler instead of
                // running inline.
                if (ReaderPageActivity.getPageLoader(ReaderPageActivity.this).getCurrentState() != 101) {
                    ReaderPageActivity.this.mHandler.post(() -> cancelPageLoading());
                }
                // Both chapter caches are cleared, so the chapter buttons resolve again from the
                // new position.
                ReaderPageActivity.setNextChapterIndex(ReaderPageActivity.this, -1);
                ReaderPageActivity.setPrevChapterIndex(ReaderPageActivity.this, -1);
                long length = ReaderPageActivity.this.pageSwitcher.getBookCore().getBookLength();
                // The target offset truncates: a length of 200000 at 0.37 gives 74000.
                long target = (long) (length * percent);
                readposition.ReadPosition seekPosition = ReaderPageActivity.this.pageSwitcher.getBookCore()
                        .getPositionAt(percent);
                readposition.ReadPosition currentPosition = ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this);
                // Nothing happens when the current position is unknown, the seek does not resolve
                // to a position, or the two positions are equal.
                if (currentPosition != null && !currentPosition.equals(seekPosition) && seekPosition != null) {
                    // Page-turn style 0 with scroll mode on uses a direct jump and a page refresh.
                    // Failures there are only logged.
                    if (app.config7.ReaderConfig.getPageTurnStyle(ReaderPageActivity.this.getApplicationContext()) == 0
                            && app.config7.ReaderConfig.isScrollModeOn(ReaderPageActivity.this.getApplicationContext())) {
                        try {
                            ReaderPageActivity.jumpToPositionDirect(ReaderPageActivity.this, seekPosition, false, true,
                                    false);
                            ReaderPageActivity.this.pageSwitcher.refreshCurrentPage();
                            // A seek to the very end with an exact offset notifies a position
                            // change here as well as below, so it fires twice in that case.
                            if (target >= length && seekPosition.getOffset() == target) {
                                ReaderPageActivity.this.pageSwitcher.getBookCore().notifyPositionChanged();
                            }
                            ReaderPageActivity.refreshTimer(ReaderPageActivity.this);
                            ReaderPageActivity.this.pageSwitcher.getBookCore().notifyPositionChanged();
                        } catch (Exception e) {
                            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                            Log.e("ReaderPage onTurnSeekBar", "exp : " + e.getMessage());
                        }
                    } else if (!com.qq.reader.common.utils.ChannelChecker.isHonorOrHuawei()
                            && ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1
                            ? ReaderPageActivity.isAdVisibleFor(ReaderPageActivity.this, currentPosition, seekPosition)
                            : true) {
                        // Outside scroll mode, an online book with the channel check false jumps
                        // only when isAdVisibleFor agrees. All other cases always jump.
                        ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, seekPosition, false, true, true);
                        if (ReaderPageActivity.isSameChapter(ReaderPageActivity.this, currentPosition, seekPosition)) {
                            if (percent >= 1.0 && seekPosition.getOffset() == target) {
                                ReaderPageActivity.this.pageSwitcher.getBookCore().notifyPositionChanged();
                                ReaderPageActivity.this.pageSwitcher.showEndPage();
                            } else if (!ReaderPageActivity.this.pageSwitcher.isAnimating()) {
                                readposition.ReadPosition endPosition = new readposition.ReadPosition();
                                endPosition.setOffset(length);
                                ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, endPosition, false, true,
                                        false);
                                ReaderPageActivity.this.pageSwitcher.getBookCore().notifyPositionChanged();
                                ReaderPageActivity.this.pageSwitcher.showEndPage();
                            }
                        } else if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                            ReaderPageActivity activity = ReaderPageActivity.this;
                            // For online books, the chapter is reloaded from the mark only when
                            // the parser reports the target chapter ready.
                            if (activity.markController != null
                                    && ((onlineparse.OnlineFileParser) ReaderPageActivity.getFileParser(activity))
                                    .isChapterReady(seekPosition.getChapterId())) {
                                ReaderPageActivity.loadChapterOf(activity, activity.markController.getMark());
                            }
                        }
                    }
                    // Outside anim mode 4, a 500 ms slide runs forward from 4/5 of the width or
                    // back from 1/5. A width of 1080 gives start x 864 or 216. Equal positions get
                    // no animation.
                    if (CommonConfig.getAnimMode() != 4) {
                        int width = ReaderPageActivity.this.pageSwitcher.getWidth();
                        int height = ReaderPageActivity.this.pageSwitcher.getHeight();
                        AnimationProvider animationProvider = ReaderPageActivity.this.pageSwitcher.getTopPage()
                                .getAnimationProvider();
                        if (currentPosition.compareTo(seekPosition) < 0) {
                            animationProvider.setStartPoint(width * 4 / 5, height / 2);
                            animationProvider.startManualAnimation(width, 0, -width, height,
                                    AnimationProvider.Mode.ForceScrolling, 500);
                        } else if (currentPosition.compareTo(seekPosition) > 0) {
                            animationProvider.setStartPoint(width / 5, height / 2);
                            animationProvider.startManualAnimation(-width, 0, width, height,
                                    AnimationProvider.Mode.ForceScrolling, 500);
                        }
                        ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                    }
                    readprogress.ProgressInfo progressInfo = new readprogress.ProgressInfo();
                    // Online books take chapter progress from the online state. Local books find
                    // the chapter index by looking up the current offset in the chapter marks.
                    if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                        ReaderPageActivity.updateProgress(ReaderPageActivity.this, progressInfo);
                    } else {
                        int index = markindex.MarkIndexUtil.findIndex(ServiceLocator.get(BookHandleService.class)
                                .getLocalBookHandle()
                                .getChapterMarks(ReaderPageActivity.getBook(ReaderPageActivity.this).getBookPath()),
                                ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this).getOffset());
                        ReaderPageActivity.updateProgressIndex(ReaderPageActivity.this, progressInfo, index);
                    }
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this)
                            .setChapterProgress(progressInfo.chapterName, progressInfo.percent);
                }
            }

            @Override
            public void onSeekStart() {
                // The event is reported before any progress is read.
                ReaderPageActivity.this.reportEvent("event_XB022");
                double percent = getCurrentPercent();
                if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    // The fraction is scaled for the menu: 0.42 becomes 42.0.
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this).setPercent(percent * 100.0);
                }
                readprogress.ProgressInfo progressInfo = new readprogress.ProgressInfo();
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                        ReaderPageActivity.getReadMenu(ReaderPageActivity.this)
                                .setChapterCount(((com.qq.reader.talmero.fileparse.ChapterFileParser)
                                ReaderPageActivity.getFileParser(ReaderPageActivity.this)).getChapterCount());
                    }
                    ReaderPageActivity.updateProgress(ReaderPageActivity.this, progressInfo);
                } else {
                    readposition.ReadPosition currentPosition = ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this);
                    // A local book whose position is unknown stops here, before the progress
                    // update.
                    if (currentPosition == null) {
                        return;
                    }
                    int index = markindex.MarkIndexUtil.findIndex(ServiceLocator.get(BookHandleService.class)
                            .getLocalBookHandle()
                            .getChapterMarks(ReaderPageActivity.getBook(ReaderPageActivity.this).getBookPath()),
                            currentPosition.getOffset());
                    ReaderPageActivity.updateProgressIndex(ReaderPageActivity.this, progressInfo, index);
                }
            }

            @Override
            public void onPrevChapter() {
                readposition.ReadPosition targetPosition = new readposition.ReadPosition();
                readprogress.ProgressInfo progressInfo = new readprogress.ProgressInfo();
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    // While the page controller reports load state 1000, the tap is ignored and
                    // the menu is not refreshed.
                    if (ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController().getLoadState() == 1000) {
                        return;
                    }
                    // Online chapter ids are treated as starting at 1. At chapter 1 or below, a
                    // toast is shown instead of a jump.
                    if (ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this) <= 1) {
                        ReaderPageActivity activity = ReaderPageActivity.this;
                        activity.showToast(activity.getString(R.string.y4));
                        return;
                    }
                    targetPosition.setChapterPosition(ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this) - 1,
                            0L);
                    ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, targetPosition, false, false, false);
                    ReaderPageActivity.updateProgress(ReaderPageActivity.this, progressInfo);
                } else {
                    readposition.ReadPosition currentPosition = ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this);
                    // Moving backward clears the forward cache, so the next onNextChapter starts
                    // from the real offset.
                    ReaderPageActivity.setNextChapterIndex(ReaderPageActivity.this, -1);
                    if (currentPosition == null) {
                        return;
                    }
                    Mark[] marks = ServiceLocator.get(BookHandleService.class).getLocalBookHandle()
                            .getChapterMarks(ReaderPageActivity.getBook(ReaderPageActivity.this).getBookPath());
                    int index = markindex.MarkIndexUtil.findIndex(marks, currentPosition.getOffset());
                    // This is the backward chapter cache. If an earlier tap cached an index and
                    // the current offset does not resolve to one chapter below it, the cached
                    // index is used and kept. Otherwise the found index is cached. Example: with
                    // cache 5, an offset resolving to 4 caches 4 and jumps to chapter index 3. An
                    // offset still resolving to 5 keeps 5 and jumps to index 4 again.
                    if (ReaderPageActivity.getPrevChapterIndex(ReaderPageActivity.this) != -1
                            && index != ReaderPageActivity.getPrevChapterIndex(ReaderPageActivity.this) - 1) {
                        index = ReaderPageActivity.getPrevChapterIndex(ReaderPageActivity.this);
                    } else {
                        ReaderPageActivity.setPrevChapterIndex(ReaderPageActivity.this, index);
                    }
                    // Index 0 is the first chapter, so there is nothing before it. Negative
                    // results stop here as well.
                    if (index <= 0) {
                        return;
                    }
                    // With no chapter marks nothing is jumped, and the menu below is updated from
                    // a ProgressInfo that was never filled.
                    if (marks != null && marks.length > 0) {
                        int prevIndex = index - 1;
                        targetPosition.setOffset(marks[prevIndex].getStartPoint());
                        // The pending position is recorded before the jump starts.
                        ReaderPageActivity.setPendingPosition(ReaderPageActivity.this, targetPosition);
                        ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, targetPosition, false, true, true);
                        ReaderPageActivity.updateProgressIndex(ReaderPageActivity.this, progressInfo, prevIndex);
                    }
                }
                if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this)
                            .setChapterProgress(progressInfo.chapterName, progressInfo.percent);
                }
                if ((ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1 || CommonConfig.getAnimMode() != 4)
                        && ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this).refreshChapterButtons();
                }
            }

            @Override
            public void onNextChapter() {
                readposition.ReadPosition targetPosition = new readposition.ReadPosition();
                readprogress.ProgressInfo progressInfo = new readprogress.ProgressInfo();
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    if (ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController().getLoadState() == 1000) {
                        return;
                    }
                    int chapterId = ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this);
                    // At or past the parser's chapter count, a toast is shown instead of a jump.
                    if (chapterId >= ((com.qq.reader.talmero.fileparse.ChapterFileParser)
                            ReaderPageActivity.getFileParser(ReaderPageActivity.this)).getChapterCount()) {
                        ReaderPageActivity activity = ReaderPageActivity.this;
                        activity.showToast(activity.getString(R.string.z4));
                        return;
                    }
                    // Offset 0 places the reader at the start of the next chapter.
                    targetPosition.setChapterPosition(chapterId + 1, 0L);
                    ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, targetPosition, false, false, false);
                    ReaderPageActivity.updateProgress(ReaderPageActivity.this, progressInfo);
                } else {
                    readposition.ReadPosition currentPosition = ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this);
                    if (currentPosition == null) {
                        return;
                    }
                    Mark[] marks = ServiceLocator.get(BookHandleService.class).getLocalBookHandle()
                            .getChapterMarks(ReaderPageActivity.getBook(ReaderPageActivity.this).getBookPath());
                    int index = markindex.MarkIndexUtil.findIndex(marks, currentPosition.getOffset());
                    // Moving forward clears the backward cache.
                    ReaderPageActivity.setPrevChapterIndex(ReaderPageActivity.this, -1);
                    // This mirrors the backward cache. With cache 5, an offset resolving to 6
                    // caches 6 and targets index 7. An offset still resolving to 5 keeps 5 and
                    // targets index 6 again.
                    if (ReaderPageActivity.getNextChapterIndex(ReaderPageActivity.this) != -1
                            && index != ReaderPageActivity.getNextChapterIndex(ReaderPageActivity.this) + 1) {
                        index = ReaderPageActivity.getNextChapterIndex(ReaderPageActivity.this);
                    } else {
                        ReaderPageActivity.setNextChapterIndex(ReaderPageActivity.this, index);
                    }
                    Mark mark;
                    // The check index < marks.length - 1 keeps index + 1 inside the array. At the
                    // last chapter the mark is null, and the method returns before the menu
                    // update.
                    if (marks != null && marks.length > 0 && index < marks.length - 1) {
                        mark = marks[index + 1];
                    } else {
                        mark = null;
                    }
                    // Trial chapters that are not fully downloaded cannot be opened
                    if (mark == null || !"1".equals(mark.getPercentStr()) && mark.getId().endsWith("trial")) {
                        return;
                    }
                    targetPosition.setOffset(mark.getStartPoint());
                    ReaderPageActivity.setPendingPosition(ReaderPageActivity.this, targetPosition);
                    ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, targetPosition, false, true, true);
                    ReaderPageActivity.updateProgressIndex(ReaderPageActivity.this, progressInfo, index + 1);
                }
                if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this)
                            .setChapterProgress(progressInfo.chapterName, progressInfo.percent);
                }
                if ((ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1 || CommonConfig.getAnimMode() != 4)
                        && ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this).refreshChapterButtons();
                }
            }

            @Override
            public int getChapterId() {
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    return ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this);
                }
                // Non-online books always report chapter 0.
                return 0;
            }

            @Override
            public String getChapterTitleAt(double percent) {
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    readposition.ReadPosition readPosition = ReaderPageActivity.this.pageSwitcher.getBookCore()
                            .getPositionAt(percent);
                    if (readPosition != null) {
                        return ReaderPageActivity.getTitleByChapterId(ReaderPageActivity.this,
                                readPosition.getChapterId());
                    }
                    return null;
                }
                if (!(ReaderPageActivity.getBook(ReaderPageActivity.this) instanceof QRTxtBook)
                        && !(ReaderPageActivity.getBook(ReaderPageActivity.this) instanceof QREPubBook)
                        && !(ReaderPageActivity.getBook(ReaderPageActivity.this) instanceof QRUmdBook)) {
                    return null;
                }
                readposition.ReadPosition readPosition = ReaderPageActivity.this.pageSwitcher.getBookCore()
                        .getPositionAt(percent);
                if (readPosition != null) {
                    return ReaderPageActivity.getTitleByOffset(ReaderPageActivity.this, readPosition.getOffset());
                }
                return null;
            }

            private void cancelPageLoading() {
                ReaderPageActivity.getPageLoader(ReaderPageActivity.this).cancel();
            }

            @Override
            public Double getCurrentPercent() {
                return ReaderPageActivity.this.pageSwitcher.getCurReadPagePercent();
            }
        };
        topMenuListener = new ReadPageTopDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(int id, View view) {
                switch (id) {
                    case 1000:
                        // Share failures are only logged.
                        try {
                            ReaderPageActivity.showShareDialog(ReaderPageActivity.this);
                            break;
                        } catch (Exception e) {
                            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                            e.printStackTrace();
                            break;
                        }
                    case 1003:
                        if (!ReaderPageActivity.this.isBookReady()) {
                            ReaderPageActivity.this.showToast("\u4e66\u7c4d\u52a0\u8f7d\u4e2d\uff0c\u4e0d\u652f\u6301\u6b64\u64cd\u4f5c");
                        }
                        if (ReaderPageActivity.getChapterListPanel(ReaderPageActivity.this).isShowing()) {
                            ReaderPageActivity.getChapterListPanel(ReaderPageActivity.this).close();
                            break;
                        }
                        ReaderPageActivity.showChapterListPanel(ReaderPageActivity.this);
                        break;
                    case 1004:
                        // While a download runs, a toast is shown and nothing is started.
                        if (ReaderPageActivity.isDownloading(ReaderPageActivity.this)) {
                            ToastUtil.show(ReaderPageActivity.this, R.string.x4);
                            return;
                        }
                        ReaderPageActivity.startDownloadBook(ReaderPageActivity.this);
                        break;
                    case 1005:
                        {
                            ReaderPageActivity.jumpedOut = true;
                            ReaderPageActivity activity = ReaderPageActivity.this;
                            jump.PageJumper.toBookDetail(activity, ReaderPageActivity.getBook(activity).getBookNetId(),
                                    ReaderPageActivity.getBook(ReaderPageActivity.this).getBookName(), 0,
                                    new JumpActivityParameter());
                            break;
                        }
                    case 1009:
                        if (ReaderPageActivity.getBook(ReaderPageActivity.this) != null) {
                            ReaderPageActivity activity = ReaderPageActivity.this;
                            ReaderPageActivity.addBookmark(activity, ReaderPageActivity.getCurrentPosition(activity), true);
                        }
                        break;
                    case 1011:
                        {
                            ReaderPageActivity.this.showReportDialog();
                            break;
                        }
                    case 1012:
                        ReaderPageActivity.this.showMoreSettings();
                        break;
                    case 1013:
                        ReaderPageActivity.getReaderMode(ReaderPageActivity.this).switchTo(ReaderPageActivity.this, 2);
                        break;
                    default:
                        break;
                }
            }
        };
        settingPanelListener = new readsetting.ReadSettingPanel.OnPanelListener() {
            @Override
            public void onSettingChanged(int type) {
                // Types 1, 2 and 14 hide the panels and refresh the bottom menu. Type 10 takes its
                // own path. All other types are ignored.
                if (type != 1 && type != 2) {
                    if (type == 10) {
                        ReaderPageActivity.hideMenuPanels(ReaderPageActivity.this);
                        ReaderPageActivity.this.getReadMenuDialog().refreshStyle();
                        ReaderPageActivity.this.getBottomMenu().resetState();
                        // The ink-screen menu is refreshed only when ink screens are supported.
                        if (InkScreenManager.getInstance().isSupported()) {
                            ReaderPageActivity.this.getInkScreenMenu().refreshStyle();
                        }
                        return;
                    }
                    if (type != 14) {
                        return;
                    }
                }
                ReaderPageActivity.hideMenuPanels(ReaderPageActivity.this);
                ReaderPageActivity.this.getBottomMenu().refreshStyle();
            }

            @Override
            public void onPanelClosed(int type) {
                ReaderPageActivity.onSettingPanelClosed(ReaderPageActivity.this);
            }
        };
        flipListener = new FlipLayout.OnFlipListener() {
            @Override
            public void onFlipLeftEnd() {
                Log.d("TODO", "onFlipLeftEnd");
                ReaderPageActivity.setFlipping(ReaderPageActivity.this, true);
                // The flip layout is closed only when it is open and closable.
                if (ReaderPageActivity.getFlipLayout(ReaderPageActivity.this) != null
                        && ReaderPageActivity.getFlipLayout(ReaderPageActivity.this).isOpened()
                        && ReaderPageActivity.getFlipLayout(ReaderPageActivity.this).isClosable()) {
                    ReaderPageActivity.getFlipLayout(ReaderPageActivity.this).close();
                }
                ReaderPageActivity.this.flipState.setFlippedLeft(true);
                if (ReaderPageActivity.this.getReadMenuDialog().isShowing()) {
                    ReaderPageActivity.this.getReadMenuDialog().dismiss();
                }
            }

            @Override
            public void onFlipRightEnd() {
                ReaderPageActivity.setFlipping(ReaderPageActivity.this, false);
                ReaderPageActivity.this.flipState.setFlippedLeft(false);
                ReaderPageActivity.setFlipEnd(ReaderPageActivity.this, true);
            }

            @Override
            public void onFlipFinished() {
                ReaderPageActivity.setFlipFlag(ReaderPageActivity.this, true);
                ReaderPageActivity.flipCallbackDone(ReaderPageActivity.this);
            }

            @Override
            public void onFlipLeftStart() {}

            @Override
            public void onFlipRightStart() {}

            @Override
            public void onFlipLeftProgress(float progress) {}

            @Override
            public void onFlipCancel() {}

            @Override
            public void onFlipRightProgress(float progress) {}

            @Override
            public void onFlipMove(float distance) {}
        };
        pageTurnListener = new ReaderPageSwitcher.PageTurnListener() {
            @Override
            public int onTurnPrevious(int type, boolean fromChapter, int chapterId) {
                // The read timer restarts on every turn, before any type check.
                ReaderPageActivity.getReadTimeTracker(ReaderPageActivity.this).getTimer().restart();
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    ReaderPageActivity.setPageTurning(ReaderPageActivity.this, false);
                    // The chapter id is adopted only when the turn came from a chapter and the id
                    // is positive.
                    if (fromChapter && chapterId > 0) {
                        Mark mark = ReaderPageActivity.this.markController.getMark();
                        if (mark != null) {
                            mark.setCurChapterId(chapterId);
                        }
                    }
                    // Type 3 loads through the mark controller. Type 4 fetches the previous
                    // chapter and returns 2. Type 8 steps the fetch id back by one and returns 8.
                    // Other types fall through to 0.
                    if (type != 3) {
                        if (type == 4) {
                            Mark mark = ReaderPageActivity.this.markController.getMark();
                            mark.setReadNext(false);
                            mark.setFetchChapterId(mark.getCurChapterId() - 1);
                            ReaderPageActivity.fetchChapter(ReaderPageActivity.this, mark, PageIndex.previous, false);
                            return 2;
                        }
                        if (type == 8) {
                            Mark mark = ReaderPageActivity.this.markController.getMark();
                            mark.setFetchChapterId(mark.getFetchChapterId() - 1);
                            // Backward loads pass -11 and forward loads pass -10.
                            ReaderPageActivity.this.loadChapter(mark, -11);
                            return 8;
                        }
                    } else {
                        onlinemark.OnlineMarkController controller = ReaderPageActivity.this.markController;
                        if (controller != null) {
                            Mark mark = controller.getMark();
                            // A result of 1 is returned at once. Any other nonzero result signals
                            // state 999. A result of 2 also signals 1000 and returns 2 without
                            // loadChapterOf. Every other result loads the chapter from the mark.
                            int result = ReaderPageActivity.this.loadChapter(mark, -11);
                            if (result == 1) {
                                return result;
                            }
                            if (result != 0) {
                                ReaderPageActivity.onChapterLoaded(ReaderPageActivity.this, 999, 0, "", 0, "", "",
                                        PageIndex.previous, "", null);
                            }
                            if (2 == result) {
                                ReaderPageActivity.onChapterLoaded(ReaderPageActivity.this, 1000, 0, "", 0, "", "",
                                        PageIndex.previous, "", null);
                                return 2;
                            }
                            ReaderPageActivity activity = ReaderPageActivity.this;
                            ReaderPageActivity.loadChapterOf(activity, activity.markController.getMark());
                            return result;
                        }
                    }
                }
                // Local books and unhandled types return 0.
                return 0;
            }

            @Override
            public int onTurnNext(int type, boolean fromChapter, int chapterId) {
                ReaderPageActivity.getReadTimeTracker(ReaderPageActivity.this).getTimer().restart();
                ReaderPageActivity activity = ReaderPageActivity.this;
                // The turn count goes up before any early return, so turns answered with 3 are
                // counted too.
                ReaderPageActivity.setPageTurnCount(activity, ReaderPageActivity.getPageTurnCount(activity) + 1);
                if (ReaderPageActivity.getBottomBar(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getBottomBar(ReaderPageActivity.this).refresh(true);
                }
                // A 3 is returned here before any book-type handling.
                if (ReaderPageActivity.isChapterReadyForTurn(ReaderPageActivity.this, type)) {
                    return 3;
                }
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    ReaderPageActivity.setPageTurning(ReaderPageActivity.this, false);
                    Mark mark = ReaderPageActivity.this.markController.getMark();
                    if (fromChapter && chapterId > 0 && mark != null) {
                        mark.setCurChapterId(chapterId);
                    }
                    if (type != 3) {
                        if (type == 4) {
                            if (mark != null) {
                                mark.setNeedResetPoint(true);
                            }
                            mark.setFetchChapterId(mark.getCurChapterId() + 1);
                            mark.setReadNext(true);
                            ReaderPageActivity.fetchChapter(ReaderPageActivity.this, mark, PageIndex.next, false);
                            ReaderPageActivity.setPageTurnFlag(ReaderPageActivity.this, fromChapter);
                            return 2;
                        }
                        if (type != 5) {
                            if (type == 8) {
                                Mark nextMark = ReaderPageActivity.this.markController.getMark();
                                nextMark.setFetchChapterId(nextMark.getFetchChapterId() + 1);
                                ReaderPageActivity.this.loadChapter(nextMark, -10);
                                return 8;
                            }
                        } else {
                            // Type 5 shows the book end, passing true when the mark is not
                            // finished.
                            ReaderPageActivity.showBookEnd(ReaderPageActivity.this, !mark.isFinished(), false);
                        }
                    } else if (ReaderPageActivity.this.markController != null) {
                        if (mark != null) {
                            mark.setNeedResetPoint(true);
                        }
                        int result = ReaderPageActivity.this.loadChapter(mark, -10);
                        // Result 0 turns on full screen and result 2 sets the turn flag.
                        // loadChapterOf runs for every result.
                        if (result == 0) {
                            ReaderPageActivity.setFullScreen(ReaderPageActivity.this, true);
                        } else if (2 == result) {
                            ReaderPageActivity.setPageTurnFlag(ReaderPageActivity.this, fromChapter);
                        }
                        ReaderPageActivity.loadChapterOf(ReaderPageActivity.this, mark);
                        return result;
                    }
                } else if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 0) {
                    DownloadBookTask task = ServiceLocator.get(BookHandleService.class).getDownloadHandle()
                            .getTask(ReaderPageActivity.getBook(ReaderPageActivity.this).getBookPath());
                    // For a local book on type 3: full paging turns one page. Otherwise, if a
                    // download task exists, a hard-cover book with a positive book id starts
                    // downloading and returns 4, and any other book turns download mode off.
                    // checkDownloadState runs in every case that does not return 4.
                    if (type == 3) {
                        if (ReaderPageActivity.isFullPaging(ReaderPageActivity.this)) {
                            ReaderPageActivity.this.pageSwitcher.getBookCore().turnPage(1);
                        } else if (task != null) {
                            // This ternary is false when there is no mark or the book id is 0 or
                            // less, so isHardCover is checked only for a mark with a positive id.
                            if (ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) != null
                                    && ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookId() > 0L
                                    ? app.playback.BookFileUtils.isHardCover(
                                    ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookPath()) : false) {
                                ReaderPageActivity currentActivity = ReaderPageActivity.this;
                                currentActivity.downloadHardCoverBook(ReaderPageActivity.getCurrentMark(currentActivity));
                                return 4;
                            }
                            ReaderPageActivity.setDownloadMode(ReaderPageActivity.this, false);
                        }
                        ReaderPageActivity.checkDownloadState(ReaderPageActivity.this);
                    }
                }
                return 0;
            }

            @Override
            public void onTurnBlocked() {
                ReaderPageActivity.showAutoBuyHint(ReaderPageActivity.this);
            }
        };
        couponReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                try {
                    int turnStyle = app.config7.ReaderConfig.getPageTurnStyle(ReaderPageActivity.this.getApplicationContext());
                    boolean defaultUnlocked = true;
                    // The scroll-reading flag is set for any action while the turn style is 0.
                    if (turnStyle == 0) {
                        ReaderPageActivity.setScrollReading(ReaderPageActivity.this, true);
                    }
                    if ("com.qq.reader.update_buy_dialog".equals(action)) {
                        // Missing extras default to 0, and the coupon name may be null.
                        long couponId = intent.getLongExtra("couponId", 0L);
                        String couponName = intent.getStringExtra("couponName");
                        int couponType = intent.getIntExtra("couponType", 0);
                        int couponDay = intent.getIntExtra("couponDay", 0);
                        ReaderPageSwitcher switcher = ReaderPageActivity.this.pageSwitcher;
                        if (switcher != null && switcher.getBookCore() != null
                                && ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController() != null) {
                            Mark mark = ReaderPageActivity.this.markController.getMark();
                            mark.setCouponId(couponId);
                            mark.setCouponName(couponName);
                            mark.setCouponType(couponType);
                            mark.setCouponDay(couponDay);
                            // Anim mode 4 only refreshes the pay header and returns. The online
                            // result is not patched in that mode.
                            if (CommonConfig.getAnimMode() == 4) {
                                ReaderPageActivity.this.pageSwitcher.getTopPage()
                                        .setPayHeadInfo(ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController());
                                return;
                            }
                            ReaderPageController controller = ReaderPageActivity.this.pageSwitcher.getBookCore()
                                    .getPageController();
                            ReaderPageController.ReadState state = controller.getState();
                            ReadOnlineResult result = state.getOnlineResult();
                            result.couponId = couponId;
                            result.couponName = couponName;
                            result.couponType = couponType;
                            result.couponDay = couponDay;
                            controller.invalidateView();
                            int pageCount = state.getPageCount();
                            int fetchChapterId = mark.getFetchChapterId();
                            String bookTitle = result.getBookTitle();
                            PageIndex index = ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController()
                                    .getState().getPageIndex();
                            String chapterName = result.getChapterName();
                            boolean isFree = result.isFree();
                            // A positive coupon id counts as unlocked; otherwise the chapter's
                            // free flag decides.
                            boolean unlocked = result.couponId <= 0L ? isFree : defaultUnlocked;
                            ReaderPageActivity.setCouponInfo(ReaderPageActivity.this, result.getCouponInfo());
                            if (!unlocked) {
                                ReaderPageActivity.onChapterLoaded(ReaderPageActivity.this, 1009, fetchChapterId,
                                        chapterName, pageCount, ReaderPageController.getDefaultPayText(),
                                        ReaderPageActivity.this.getResources().getString(R.string.x3), index, bookTitle,
                                        result);
                            } else {
                                ReaderPageActivity.onChapterLoaded(ReaderPageActivity.this, 1003, fetchChapterId,
                                        chapterName, pageCount,
                                        result.isTrial() ? ReaderPageActivity.this.getResources().getString(R.string.n3)
                                        : ReaderPageActivity.this.getResources().getString(R.string.l3),
                                        ReaderPageActivity.this.getResources().getString(R.string.x3), index, bookTitle,
                                        result);
                            }
                            // The pay header is refreshed after the chapter state has been
                            // signalled.
                            ReaderPageActivity.this.pageSwitcher.getTopPage()
                                    .setPayHeadInfo(ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController());
                        }
                    } else if ("com.qq.reader.user_exchange_coupon".equals(action)) {
                        ReaderPageSwitcher switcher = ReaderPageActivity.this.pageSwitcher;
                        if (switcher == null || switcher.getBookCore() == null
                                || ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController() == null) {
                            return;
                        }
                        // Coupon exchange acts only while the pay page is showing, and it reloads
                        // the current chapter.
                        if (!ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController().isShowingPayPage()) {
                            return;
                        }
                        ReaderPageController.ReadState state = ReaderPageActivity.this.pageSwitcher.getBookCore()
                                .getPageController().getState();
                        Mark mark = ReaderPageActivity.this.markController.getMark();
                        mark.setFetchChapterId(state.getChapterId());
                        ReaderPageActivity.this.loadChapter(mark, state.getChapterId());
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                    e.printStackTrace();
                }
            }
        };
        readLogTool = new ReadLogTool();
        detailSyncCount = 0;
        detailSyncState = 0;
        detailSyncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ReaderPageActivity.this.getIntent() == null) {
                    return;
                }
                ReaderPageActivity activity = ReaderPageActivity.this;
                // Broadcasts are ignored unless the book detail is awaited.
                if (activity.waitingForDetail) {
                    Mark intentMark = (Mark) activity.getIntent().getParcelableExtra("com.qq.reader.mark");
                    // The mark is read again by the intent mark's id to pick up synced detail.
                    Mark mark = ServiceLocator.get(BookHandleService.class).getBookmarkHandle()
                            .getMark(intentMark.getId(), true);
                    Log.i("ReaderPageActivity", "Recv parallel detail info mark == null ? " + (mark == null));
                    if (mark != null) {
                        ReaderPageActivity.onDetailSynced(ReaderPageActivity.this, intentMark, mark);
                        ReaderPageActivity currentActivity = ReaderPageActivity.this;
                        if (currentActivity.openAfterDetail) {
                            ReaderPageActivity.openBookAfterSync(currentActivity);
                        }
                        // Sync timing is logged only when a positive start time was passed.
                        if (ReaderPageActivity.this.getIntent().getLongExtra(constants.ExtraKeys.EXTRA_SYNC_START, 0L) > 0L) {
                            ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                    .logWithTime(ReadLogTool.ReadLogType.SYNC_BOOK_DETAIL_DONE,
                                    ReaderPageActivity.this.getIntent().getLongExtra(constants.ExtraKeys.EXTRA_SYNC_START, 0L));
                        }
                    } else {
                        // A mark that is still missing is treated as a failed sync.
                        ReaderPageActivity.onDetailSyncFailed(ReaderPageActivity.this);
                    }
                }
            }
        };
        waitingForDetail = false;
        openAfterDetail = false;
    }
}
