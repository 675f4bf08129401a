package com.qq.reader.activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.inkscreen.InkScreenManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.LaunchTimeRecorder;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.readertask.protocol.QueryChapterAntiPiracyTask;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.cservice.cloud.CloudNoteSyncManager;
import com.qq.reader.cservice.cloud.CloudSyncConflictHandler;
import com.qq.reader.cservice.cloud.CloudSyncListener;
import com.qq.reader.cservice.cloud.CloudSyncResult;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.module.readpage.CloudSyncManager;
import com.qq.reader.module.readpage.LimitTimeAppDownloadAdManager;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.ReadNoticeHelper;
import com.qq.reader.module.readpage.ReadTimeReporter;
import com.qq.reader.module.readpage.ReaderPageStatus;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.pay.PayService;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.AntiPiracyCache;
import com.qq.reader.talmero.utils.ReadLogTool;
import com.qq.reader.talmero.utils.ReaderScreenUtil;
import com.qq.reader.talmero.view.BookmarkView;
import com.qq.reader.talmero.view.FlipContainerLayout;
import com.qq.reader.talmero.view.PageHeader;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.talmero.view.menu.ReaderMenu;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.ItemBounds;
import com.qq.reader.view.PageHeaderViewV2;
import com.tencent.mars.xlog.Log;

import bookload.BookLoadHelper;
import bookmarksync.CloudBookmarkSync;
import bookpath.BookPathResolver;
import app.mark.BookSnapshot;
import app.mark.ChapterCallback;
import app.mark.EmptyChapterCallback;
import app.model3.ChapterGroup;
import app.config7.ReaderConfig;
import effect.PageEffectManager;
import reader.dialog.InkScreenDialog;
import app.almenia.AlmeNiaManager;
import listenstate.ListenStateListener;
import listmenu.ListMenuDialog;
import pagelisten.PageEventListener;
import payment.PaymentHelper;
import vh.PayController;
import popup.PopupScheduler;
import popup.PopupTask;
import readpanel.ReadTaskController;
import app.readtask.ReaderPageTaskManager;
import tipdialog.TipDialog;
import app.ui.toast.ReaderToast;
import audio.player2.PlayCallback;
import audio.player2.TtsPlayer;

@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {
    /**
     * Static, so it is shared by all instances. It is cleared on every resume.
     */
    public static boolean fromPurchaseFlow;
    /**
     * Static and read once from config when the class loads, so every instance shares it until
     * something assigns it.
     */
    public static boolean fullScreenMode = ReaderConfig.isGestureNavMode();
    public boolean firstFocusPending;
    public PaymentHelper paymentHelper;
    public PageEffectManager pageEffectManager;
    public AppDownloadAdUnlockManager appDownloadAdUnlockManager;
    public BroadcastReceiver batteryReceiver;
    public BroadcastReceiver chapterUpdateReceiver;
    public IntentFilter receiverFilter;
    public long resumeTime;
    public boolean skipNextMenu;
    public String bookId;
    public String pendingToastText;
    public boolean isVipBook;
    public ReaderPageStatus readerPageStatus;
    public ReaderPagerAdNoticeManager pagerAdNoticeManager;
    public LimitTimeAppDownloadAdManager limitTimeAdManager;
    public MenuContainer menuView;
    public PageFooter pageFooter;
    public FlipContainerLayout flipContainer;
    public PageBottomAdv bottomAdv;
    public ReaderEndPager endPager;
    public boolean isAdLoaded;
    public boolean isChapterLoaded;
    public long lastPageTime;
    public QRBook currentBook;
    public BookmarkView bookmarkView;
    public PageHeader pageHeader;
    public CloudSyncManager chapterLoader;
    public DialogWrapper alertDialog;
    public TtsPlayer ttsPlayer;
    public ChapterCallback bookEntryHelper;
    public PageHeaderViewV2 headerView;
    public AlmeNiaManager listenController;
    public ReaderPageTaskManager bookSource;
    public OnlineChapterHandle onlineChapterHandle;
    public final boolean isLandscape;
    public int chapterCount;
    public int endPageIndex;
    public long lastRecordTime;
    public BookLoadHelper bookLoadHelper;
    public final PageEventListener pageTurnListener;
    public final PageEventListener pageLoadListener;
    public final ReaderPageSwitcher.OnSwitchListener switchListener;
    public boolean isPaused2;
    public ReaderPageSwitcher pageSwitcher;
    public final Runnable autoRefreshTask;
    public volatile boolean isStarted;
    public int chapterIndex;
    public boolean isPageReady;
    public long startTime;
    public int pageIndex;
    public boolean isBookReady;
    public Mark currentMark;
    public boolean bookmarkSaved;
    public final ListenStateListener listenStateListener;
    public final BookPathResolver.Callback bookPathCallback;
    public boolean bookmarkChanged;
    public boolean hasWindowFocused;
    public int readType;
    public ReadTimeReporter readTimeReporter;
    public ReadTaskController taskController;
    public boolean isLeaving;
    public boolean downloadPending;
    public boolean fullScreenRequested;
    public long lastChapterRefreshTime;
    public boolean isFullScreen;
    public boolean hasResumed;
    public final BroadcastReceiver closeMonthPopupReceiver;
    public boolean exitRequested;
    public Mark[] chapterMarks;
    public PayController payController;
    public final ReadNoticeHelper.Callback noticeCallback;
    public boolean antiPiracyChecked;
    public boolean isAdPlaying;
    public final PlayCallback playCallback;
    public final ReadLogTool readLogTool;
    public final BroadcastReceiver settingsReceiver;
    public boolean hasFocusChanged;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false until the window has gained or lost focus at least once keeps the
        // options menu from opening before the page is laid out.
        if (!hasWindowFocused) {
            return false;
        }
        View bookmark = bookmarkView;
        if (bookmark != null && bookmark.getVisibility() == 0) {
            bookmarkView.hide();
            pageSwitcher.invalidate();
        }
        ReaderPageSwitcher switcher = pageSwitcher;
        if (switcher != null) {
            switcher.getTopPage().clearSelection();
            pageSwitcher.getTopPage().refreshState();
        }
        // Devices that need a delayed menu get message 1215 after 200 ms. Otherwise skipNextMenu
        // suppresses exactly one call to releaseResources and then clears itself.
        if (ReaderScreenUtil.needsDelayedMenu()) {
            mHandler.sendEmptyMessageDelayed(1215, 200L);
        } else if (skipNextMenu) {
            skipNextMenu = false;
        } else {
            releaseResources();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // The chapter handle is rebound to the current handler on each resume. It is created from
        // currentMark only when missing, and stays null if there is no mark either.
        OnlineChapterHandle handle = onlineChapterHandle;
        if (handle != null) {
            handle.bindHandler(getHandler());
        } else if (currentMark != null) {
            (onlineChapterHandle = new OnlineChapterHandle(this, currentMark)).bindHandler(getHandler());
        }
        readLogTool.log(ReadLogTool.ReadLogType.RESUME);
        super.onResume();
        isLeaving = false;
        resetReaderState();
        resumeAlmeNiaProgress();
        ReaderScreenUtil.applyOrientation(this);
        ReaderScreenUtil.applyKeepScreenOn(this);
        refreshOnResume();
        updatePageSettings();
        StatisticsManager.begin();
        StatisticsManager.track("event_reader", null, 2);
        exitRequested = false;
        mHandler.sendEmptyMessageDelayed(1243, 100L);
        updateReadProgress();
        long currentTimeMillis = System.currentTimeMillis();
        resumeTime = currentTimeMillis;
        // The two branches below implement the five-minute rule. The first resume only records the
        // time, so the earliest check comes on a later resume. A resume within the window leaves
        // the stored time alone, so the window runs from the last real refresh. With a refresh at
        // 0 min, a resume at 4 min does nothing and one at 6 min refreshes and stores 6 min.
        long lastRefresh = lastChapterRefreshTime;
        // refresh the online chapter list when more than five minutes have passed since the last refresh
        if (lastRefresh > 0L && currentTimeMillis - lastRefresh > 300000L) {
            lastChapterRefreshTime = currentTimeMillis;
            OnlineChapterHandle refreshHandle = onlineChapterHandle;
            if (refreshHandle != null) {
                refreshHandle.checkUpdate(mHandler);
            }
        } else if (lastRefresh <= 0L) {
            lastChapterRefreshTime = currentTimeMillis;
        }
        isLeaving = false;
        fromPurchaseFlow = false;
        // fullScreenRequested is one-shot: it forces full screen for this resume only, then later
        // resumes fall back to isFullScreen.
        if (fullScreenRequested) {
            setFullScreenIfNeeded(true);
            fullScreenRequested = false;
        } else {
            setFullScreenIfNeeded(isFullScreen);
        }
        incrementInkScreenLaunchCount();
        // On notch devices up to SDK 28 full screen is set through the window here. Newer ones are
        // handled by navigation style in onWindowFocusChanged.
        if (ChannelChecker.isNotchDevice() && Build.VERSION.SDK_INT <= 28) {
            ScreenModeUtils.applyFullScreen(getWindow(), fullScreenMode);
        }
        // A new listener is added on each resume. Results are handed to the UI thread before the
        // conflict handler applies the chapter group.
        CloudNoteSyncManager.getInstance().addListener(new CloudSyncListener() {
            private void handleResult(CloudSyncResult result) {
                ReaderPageActivity activity = ReaderPageActivity.this;
                CloudSyncConflictHandler.handle(group -> applyResult(activity, group), ReaderPageActivity.this, result);
            }

            private void applyResult(ReaderPageActivity activity, ChapterGroup group) {
                ReaderPageActivity.applyChapterGroup(activity, group);
            }

            @Override
            public void onResult(CloudSyncResult result) {
                ReaderPageActivity.this.runOnUiThread(() -> handleResult(result));
            }
        });
        checkOnlineReadState();
        if (bottomAdv != null && hasBookSource()) {
            loadBottomAdv2();
        }
        // A queued toast is shown once, then cleared so it does not repeat on the next resume.
        String toastText = pendingToastText;
        if (toastText != null) {
            ToastUtil.show(this, toastText);
            pendingToastText = null;
        }
        limitTimeAdManager.onResume();
        AppDownloadAdUnlockManager unlockManager = appDownloadAdUnlockManager;
        if (unlockManager != null) {
            unlockManager.refreshUnlockState();
        }
        reportPushClick();
        readLogTool.log(ReadLogTool.ReadLogType.RESUMED);
        if (PopupScheduler.getInstance() != null) {
            PopupScheduler.getInstance().schedule(new PopupTask() {
                @Override
                public void execute() {
                    if (ReaderPageActivity.getListenController(ReaderPageActivity.this) != null
                            && ReaderPageActivity.isMenuShowing(ReaderPageActivity.this)) {
                        ReaderPageActivity.getListenController(ReaderPageActivity.this).refreshPanel();
                    }
                    ReaderPageActivity.onPlayCallbackDone(ReaderPageActivity.this);
                }

                @Override
                public int getTaskId() {
                    return 10112;
                }
            });
        }
        // Set last, so it becomes true only after a full pass through onResume.
        hasResumed = true;
    }

    @Override
    public void onStart() {
        readLogTool.log(ReadLogTool.ReadLogType.START);
        isStarted = true;
        pageSwitcher.getTopPage().setRunInBackground(false);
        // Set on every start so onFirstFocus runs once on the next focus gain after each start.
        firstFocusPending = true;
        ReaderPageActivity activity = this;
        mHandler.postDelayed(() -> activity.releaseTopPageIfNeeded(), 200L);
        if (readTimeReporter == null) {
            readTimeReporter = new ReadTimeReporter();
        }
        // The read-time reporter is attached and given the book id only when the launching intent
        // carries a mark.
        Mark startMark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
        if (startMark != null) {
            readTimeReporter.attach(this);
            readTimeReporter.setBookId(startMark.getBookId());
            readTimeReporter.setTimeReportListener(headerView.getTimeReportListener());
            readTimeReporter.setTaskListener(headerView.getTaskListener());
        }
        // The pay and task controllers are created once and reused across starts. Only
        // taskController.onStart runs on every start.
        if (payController == null) {
            (payController = ServiceLocator.getService(PayService.class).getPayProxy()).setHandler(mHandler);
        }
        if (taskController == null) {
            (taskController = new ReadTaskController(this, isIntentOnlineBook(), payController))
                    .setOnRefreshUI(headerView.getOnRefreshUI());
            taskController.setBookmarkMissing(isBookmarkMissing());
            if (startMark != null) {
                taskController.setBookId(String.valueOf(startMark.getBookId()));
            }
            taskController.setReadTimeReporter(readTimeReporter);
        }
        taskController.onStart();
        super.onStart();
        readLogTool.log(ReadLogTool.ReadLogType.STARTED);
    }

    @Override
    public void onStartFreeAd() {
        super.onStartFreeAd();
        onFreeAdStarted();
    }

    @Override
    public void onStop() {
        Log.i("ReaderPageActivity", "--onStop start");
        // Reading is paused before the framework stop runs.
        onPauseReading();
        super.onStop();
        Log.i("ReaderPageActivity", "--onStop end");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LaunchTimeRecorder.focusTime = LaunchTimeRecorder.now();
        LaunchTimeRecorder.report();
        // Style 1 is the default. Style 2 is used when fullScreenMode is on, and only notch
        // devices above SDK 28 apply it.
        int navigationStyle = 1;
        hasFocusChanged = true;
        if (hasFocus) {
            mHandler.sendEmptyMessage(1115);
            if (firstFocusPending) {
                pageSwitcher.getTopPage().onFirstFocus();
                firstFocusPending = false;
            }
        }
        super.onWindowFocusChanged(hasFocus);
        // Set whether focus was gained or lost, so it means focus has changed at least once.
        hasWindowFocused = true;
        // The hard-cover state is re-read on every focus change, even when focus is lost. Full
        // screen is reapplied on focus gain, or on focus loss when that state check returns false.
        if (!readerPageStatus.refreshHardCoverState() || hasFocus) {
            setFullScreenIfNeeded(hasFocus);
        }
        if (ChannelChecker.isNotchDevice() && Build.VERSION.SDK_INT > 28) {
            if (fullScreenMode) {
                navigationStyle = 2;
            }
            ScreenModeUtils.setNavigationStyle(this, navigationStyle, navigationStyle, 0);
        }
        ReaderEndPager pager = endPager;
        if (pager != null) {
            pager.onWindowFocusChanged(hasFocus);
        }
        Log.d("ReaderPageActivity", "onWindowFocusChanged " + hasFocus);
    }

    public boolean saveBookmark() {
        bookmarkChanged = true;
        bookmarkSaved = false;
        // On a restricted channel reading ends instead of storing the bookmark, so bookmarkSaved
        // stays false and the method returns false.
        if (ChannelChecker.isRestrictedChannel()) {
            finishReading();
        } else {
            bookmarkSaved = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addBookmark(currentMark);
            CloudBookmarkSync.sync(this, currentMark);
        }
        reportMarkStatistics();
        ReadTaskController controller = taskController;
        // The confirmation toast appears only when a task controller exists and the channel is
        // unrestricted.
        if (controller != null) {
            controller.setBookmarkMissing(false);
            if (!ChannelChecker.isRestrictedChannel()) {
                ReaderToast.make(this, CommonUtility.getString(R.string.J4), 1000).show();
            }
        }
        refreshShelfStatus();
        return bookmarkSaved;
    }

    public final void syncReadRecord(Object bookmark) {
        // Runs on the task scheduler. Any exception is logged and not passed to the caller.
        ReaderDBTask syncTask = new ReaderDBTask() {
            @Override
            public void run() {
                super.run();
                try {
                    ReaderPageActivity.getChapterLoader(ReaderPageActivity.this)
                            .syncProgress(ReaderPageActivity.this.pageSwitcher.getBookCore(),
                            ReaderPageActivity.getCurrentBook(ReaderPageActivity.this), bookmark);
                } catch (Exception e) {
                    Log.printErrStackTrace(e, " sync with err ", "");
                }
            }
        };
        TaskScheduler.getInstance().addTask(syncTask);
    }

    public final void checkAntiPiracy(Mark mark) {
        if (ChannelChecker.isRestrictedChannel()) {
            return;
        }
        // The query runs at most once per activity because antiPiracyChecked becomes true on
        // success or for a non-online mark. After a connection error the flag stays false, so a
        // later call sends the query again.
        if (mark != null && NetworkInterceptUtils.isNetReqInterceptOn() && !antiPiracyChecked) {
            // only online books (type 2) need the anti piracy query
            if (mark.getType() != 2) {
                // Only marks of type 2 send the query. Other types are marked checked at once so
                // they never ask again.
                antiPiracyChecked = true;
                return;
            }
            // The book id is captured before the request so the cached reply is keyed by the book
            // that was asked about, even if the current mark changes meanwhile.
            long antiPiracyBookId = mark.getBookId();
            ReaderProtocolJSONTask antiPiracy = new QueryChapterAntiPiracyTask(mark.getBookId());
            antiPiracy.registerNetTaskListener(new NetTaskListener() {
                @Override
                public void onConnectionRecieveData(ReaderProtocolTask netTask, String json, long commId) {
                    AntiPiracyCache.put(antiPiracyBookId, json);
                    ReaderPageActivity.setAntiPiracyChecked(ReaderPageActivity.this, true);
                    Mark current = ReaderPageActivity.getCurrentMark(ReaderPageActivity.this);
                    if (current == null) {
                        return;
                    }
                    Log.d("ReaderPageActivity",
                            " recv anti piracy task cur chapter " + current.getCurChapterId() + " index "
                            + ReaderPageActivity.getCurrentIndex(ReaderPageActivity.this));
                    // The reply is reapplied to whatever mark is current when it arrives, not
                    // necessarily the mark passed in.
                    ReaderPageActivity.invokeOnMarkEdit(ReaderPageActivity.this, current);
                }

                @Override
                public void onConnectionError(ReaderProtocolTask netTask, Exception error) {
                    Log.e("ReaderPageActivity", " Got anti piracy info err " + (error == null ? "" : error.getMessage()));
                }
            });
            TaskScheduler.getInstance().addTask(antiPiracy);
        }
    }

    public final void refreshOnResume() {
        pageFooter.refresh();
        if (CommonConfig.isNightMode) {
            ReaderScreenUtil.setNightBrightness(this, false);
        }
        ReaderPageTaskManager source = bookSource;
        if (source != null) {
            source.setLoginListener(getLoginListener());
        }
        Mark startMark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
        // startMark is tested for null before isHardCoverBook is called. A hard-cover book gets
        // brightness mode 1; every other book re-reads the hard-cover state.
        if ((startMark != null ? startMark.getBookPath() : null) != null
                && startMark.isHardCoverBook()) {
            setBrightnessMode(1);
        } else {
            readerPageStatus.refreshHardCoverState();
        }
        registerReceiver(batteryReceiver, receiverFilter);
        try {
            // A negative stored brightness switches the window to auto brightness and drops any
            // pending message 1245. Errors in either path are only logged.
            if (ReaderScreenUtil.getBrightness(getApplicationContext(), false) < 0) {
                ReaderScreenUtil.setAutoBrightness(getWindow(), true);
                mHandler.removeMessages(1245);
            } else {
                refreshAndLayout();
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            e.printStackTrace();
        }
        chapterLoader.resume();
        if (readType == 1) {
            Mark mark = bookSource.getCurrentMark();
            if (mark != null) {
                saveChannelInfo("" + mark.getBookId());
            }
            // The download flag is static, so the first online reader to resume after a finished
            // download consumes it and clears it.
            if (downloadPending && ReaderBaseActivity.isDownloadSucess) {
                Log.i("ReaderPageActivity isDownloadSucess", "invalidate");
                int pageStatus = pageSwitcher.getBookCore().getChapterHandler().getPageStatus();
                Log.d("ReaderPageDownload", "MESSAGE_CHAPTERS_DOWNLOAD_OK pageStatus " + pageStatus);
                // Statuses 999 and 1000 only reload the current page and stop auto play. Any other
                // status loads the chapter again from the mark's fetch chapter id.
                if (pageStatus != 999 && pageStatus != 1000) {
                    loadChapter(bookSource.getCurrentMark(), bookSource.getCurrentMark().getFetchChapterId());
                } else {
                    pageSwitcher.reloadPage();
                    disableAutoPlay();
                }
                ReaderBaseActivity.isDownloadSucess = false;
            }
        }
        // This is cleared on every resume, so a download that finished while this screen was away
        // is acted on only at the next resume.
        downloadPending = false;
    }

    /**
     * Closing the menu also turns full-screen mode off.
     */
    public final void dismissReadMenu() {
        MenuContainer menu = menuView;
        if (menu != null) {
            menu.close();
        }
        setFullScreenMode(false);
    }

    public final void postMarkUpdate(Mark mark) {
        if (mark == null) {
            return;
        }
        // Only a mark for the book being played is handled, and only later through the handler
        // rather than inline.
        if (isPlayingBook(mark)) {
            ReaderPageActivity activity = this;
            getHandler().post(() -> activity.handleMarkOnStart(mark));
        }
    }

    public ReaderMenu createReadMenu() {
        isPaused2 = false;
        if (InkScreenManager.getInstance().isSupported()) {
            getInkScreenDialog();
        }
        int menuMissing;
        if (menuView == null) {
            menuMissing = 1;
        } else {
            menuMissing = 0;
        }
        // An existing menu is refreshed in place once the book is ready. Otherwise the menu is
        // built or set up again and its listeners are attached anew.
        if (menuMissing == 0 && isBookReady) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // A screen wider than it is tall picks the landscape label for item 12.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                menuView.setItem(12, CommonUtility.getString(R.string.v5), R.drawable.g0, false);
            } else {
                menuView.setItem(12, CommonUtility.getString(R.string.R1), R.drawable.g0, false);
            }
            OnlineChapterHandle handle;
            int updateCount;
            if (readType != 1) {
                Mark mark = currentMark;
                // For reads other than online ones, the update badge is shown only for books with
                // a positive id. The badge count is 0 whenever no online chapter list is loaded.
                if (mark != null && mark.getBookId() > 0L) {
                    handle = onlineChapterHandle;
                    updateCount = handle != null && handle.getChapterList() != null
                            ? onlineChapterHandle.getChapterList().getUpdateInfo().getNewCount() : 0;
                    menuView.setItemWithBadge(14, CommonUtility.getString(R.string.J0), R.drawable.y1, false, updateCount);
                }
            } else {
                handle = onlineChapterHandle;
                updateCount = handle != null && handle.getChapterList() != null
                        ? onlineChapterHandle.getChapterList().getUpdateInfo().getNewCount() : 0;
                menuView.setItemWithBadge(14, CommonUtility.getString(R.string.J0), R.drawable.y1, false, updateCount);
            }
            menuView.refreshItems();
        } else {
            // A missing menu with the book not yet loaded gets a minimal menu with only item 4, so
            // the user has a menu before loading finishes.
            if (isBookLoaded()) {
                initMenuDialog();
            } else if (menuMissing != 0) {
                (menuView = new MenuContainer(this, 4, getInitialMark()))
                        .addItem(4, CommonUtility.getString(R.string.t0), R.drawable.e2, false);
                menuView.setPageTurnHintEnabled(canShowPageTurnHint());
                menuView.setSpeechEnabled(!isSpeechActive());
                menuView.build();
            }
            menuView.setOnMenuItemClickListener(new ReaderMenu.OnMenuItemClickListener() {
                @Override
                public boolean onItemClick(int index) {
                    return ReaderPageActivity.this.onMenuItemClick(index);
                }
            });
            // This provider returns no bounds for any index.
            menuView.setItemBoundsProvider(new ReaderMenu.ItemBoundsProvider() {
                @Override
                public ItemBounds getItemBounds(int index) {
                    return null;
                }
            });
            menuView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (ReaderPageActivity.getTtsControllerStatic(ReaderPageActivity.this) != null
                            && ReaderPageActivity.getTtsControllerStatic(ReaderPageActivity.this).isShowing()) {
                        ReaderPageActivity.getTtsControllerStatic(ReaderPageActivity.this).dismiss();
                    }
                    if (ReaderPageActivity.getListMenuDialog(ReaderPageActivity.this).isShowing()) {
                        ReaderPageActivity.getListMenuDialog(ReaderPageActivity.this).dismissMenu();
                    }
                    if (ReaderPageActivity.this.getTopDialog().isOpen()) {
                        ReaderPageActivity.this.getTopDialog().close();
                    }
                    if (InkScreenManager.getInstance().isSupported() && ReaderPageActivity.this.getInkScreenDialog().isOpen()) {
                        ReaderPageActivity.this.getInkScreenDialog().close();
                    }
                    if (ReaderPageActivity.this.pageSwitcher.isAutoReading()
                            && ReaderPageActivity.isSwitcherActive(ReaderPageActivity.this)) {
                        ReaderPageActivity.this.pageSwitcher.resumeAutoRead();
                    }
                    ReaderPageActivity.this.getWindow().closeAllPanels();
                }
            });
            // The key listener is installed only on devices that report a physical menu key.
            if (ScreenModeUtils.hasPhysicalMenuKey()) {
                menuView.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public int lastKeyDown = -1;

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Key code 4 and actions 0 and 1 are Android's back key, key down and key
                        // up.
                        if (event.getAction() == 0) {
                            lastKeyDown = keyCode;
                        }
                        // a back key counts only when its down and up events belong to the same key
                        int backReleased;
                        // A back press counts only when its up event (action 1) matches the last
                        // down event (action 0) for key 4. lastKeyDown is reset after every up, so
                        // an up with no matching down is ignored.
                        if (event.getAction() == 1) {
                            backReleased = lastKeyDown == keyCode && keyCode == 4 ? 1 : 0;
                            lastKeyDown = -1;
                        } else {
                            backReleased = 0;
                        }
                        // Back is consumed only while the top dialog is open and the list menu is
                        // not showing. Every other key and state falls through with false.
                        if (ReaderPageActivity.this.getTopDialog().isOpen()
                                && !ReaderPageActivity.getListMenuDialog(ReaderPageActivity.this).isShowing() && backReleased != 0) {
                            // Both branches turn auto paging off. Only the first also closes the
                            // read menu when it is open.
                            if (ReaderPageActivity.getCurrentPage(ReaderPageActivity.this) != 1
                                    && (ReaderPageActivity.getPendingMark(ReaderPageActivity.this) == null
                                    || ReaderPageActivity.getPendingMark(ReaderPageActivity.this).getType() != 3)) {
                                if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null
                                        && ReaderPageActivity.getReadMenu(ReaderPageActivity.this).isOpen()) {
                                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this).close();
                                }
                                ReaderPageActivity.invokeSetAutoTurn(ReaderPageActivity.this, false);
                            } else {
                                ReaderPageActivity.invokeSetAutoTurn(ReaderPageActivity.this, false);
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
        return menuView;
    }

    /**
     * Synchronized so concurrent calls cannot interleave their writes to chapterMarks and
     * bookEntryHelper. Online books post message 2001 after 500 ms. Local books post it as soon as
     * chapter marks exist. Any other read type does nothing.
     */
    public final synchronized void loadChapterList(Object messageObject) {
        Log.d("chapterId", "initChapterList excute");
        int type = readType;
        if (type == 1) {
            Handler mHandler = this.mHandler;
            mHandler.sendMessageDelayed(mHandler.obtainMessage(2001, messageObject), 500L);
            Log.d("chapterId", "initChapterList excute mHandler mReadType TYPE_ONLINE");
            return;
        }
        if (type == 0) {
            if ((chapterMarks = ServiceLocator.getService(BookHandleService.class).getLocalBookHandle()
                    .findChapterMarks(currentBook.getBookPath())) != null) {
                Log.d("localBookInput", "mChapterMarks is not null");
                chapterLoader.setChapterMarks(chapterMarks);
                this.mHandler.obtainMessage(2001, messageObject).sendToTarget();
                Log.d("chapterId", "initChapterList excute mHandler mReadType TYPE_ONLINE");
            } else {
                Log.d("localBookInput", "mChapterMarks is null");
                BookSnapshot bookSnapshot = new BookSnapshot(currentBook);
                // With no stored chapter marks, they are loaded asynchronously and message 2001 is
                // sent only from this callback, once the marks arrive.
                bookEntryHelper = new EmptyChapterCallback() {
                    @Override
                    public void onMarksLoaded(Mark[] marks) {
                        ReaderPageActivity.setChapterMarks(ReaderPageActivity.this, marks);
                        ReaderPageActivity.getChapterLoader(ReaderPageActivity.this)
                                .setChapterMarks(ReaderPageActivity.getChapterMarks(ReaderPageActivity.this));
                        ReaderPageActivity.this.mHandler.obtainMessage(2001, messageObject).sendToTarget();
                    }
                };
                ServiceLocator.getService(BookHandleService.class).getLocalBookHandle().loadChapters(bookSnapshot, bookEntryHelper);
            }
        }
    }

    /**
     * Same steps as onPrepareOptionsMenu but without the skipNextMenu check, so calling this does
     * not consume that one-shot flag.
     */
    public void showMenuIfReady() {
        if (!hasWindowFocused) {
            return;
        }
        View bookmark = bookmarkView;
        if (bookmark != null && bookmark.getVisibility() == 0) {
            bookmarkView.hide();
            pageSwitcher.invalidate();
        }
        ReaderPageSwitcher switcher = pageSwitcher;
        if (switcher != null) {
            switcher.getTopPage().clearSelection();
            pageSwitcher.getTopPage().refreshState();
        }
        if (ReaderScreenUtil.needsDelayedMenu()) {
            mHandler.sendEmptyMessageDelayed(1215, 200L);
        } else {
            releaseResources();
        }
    }
}
