package com.qq.reader.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.bookhandle.buy.task.QueryUserBalanceTask;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.utils.NetworkUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.module.readpage.LimitTimeAppDownloadAdManager;
import com.qq.reader.module.readpage.NightModeHelper;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.PageContextListener;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.ReadPageHelper;
import com.qq.reader.module.readpage.ReadPageNotifier;
import com.qq.reader.module.readpage.ReaderDetailManager;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.module.readpage.ReaderTextPageFactory;
import com.qq.reader.module.readpage.TtsController;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.view.FlipContainerLayout;
import com.qq.reader.talmero.view.FlipLayout;
import com.qq.reader.talmero.view.PageHeader;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.view.LoadingDialog;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.view.ReaderTipView;
import com.qq.reader.view.ReaderViewGroupV2;
import com.qq.reader.view.TtsSettingDialog;
import com.qq.reader.widget.CooperateLoadingView;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;

import advsupport.AdvListener;
import appflags.ExtraKeys;
import bookinfo.BookInfo;
import chapterpage.ChapterPage;
import reader.text.BookChapterStore;
import epub.reader.EpubReaderModel;
import helpers.FileUtil;
import reader.online.AbstractBookInput;
import reader.online.OnlineBookInput;
import pagelayout.ContentElement;
import pagelayout.ContentMarker;
import pagelayout.PageInfo2;
import com.qq.reader.module.readpage.ReaderPageController;
import app.config7.ReaderConfig;
import readercore.ReaderContext;
import readerext.ReaderExtension;
import readerkit.ReaderComponent;
import reader.state.StatusHolder;
import router.Router;
import textpos.TextPosition;
import reader.welfare.WelfarePageHeader;
import reader.welfare.WelfareSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderPageContract {

    public static boolean pluginDownloading;
    public boolean firstFocusPending;
    public LoadingDialog readDialog;
    public ReaderComponent readerComponent;
    public ReaderExtension readerExtension;
    public AppDownloadAdUnlockManager appDownloadAdUnlockManager;
    public CooperateLoadingView coopLoadingView;
    public CooperateLoadingView coopLoadingOverlay;
    public boolean backIcon;
    public String backMainConfig;
    public boolean showWelfareDialog;
    public ReaderDetailManager detailController;
    public ReaderPagerAdNoticeManager pagerAdNoticeManager;
    public boolean isBookDetailShown;
    public LimitTimeAppDownloadAdManager limitTimeAdManager;
    public MenuContainer menuContainer;
    public PageFooter pageFooter;
    public FlipContainerLayout flipContainer;
    public PageBottomAdv bottomAdv;
    public ReaderEndPager endPager;
    public boolean isReadingStarted;
    public ImageView coverImage;
    public volatile BookFileSource fileParser;
    public long startTime;
    public PageHeader pageHeader;
    public boolean activityLaunched;
    public ReaderTipView tipView;
    public TtsSettingDialog bottomMenuView;
    public PageHeaderViewV2 headerView;
    public ReaderPageController pageController;
    public OnlineChapterHandle onlineChapterHandle;
    public ReadPageHelper readPageHelper;
    public final boolean isLandscape;
    public int chapterCount;
    public long lastTime;
    public StatusHolder bookLoader;
    public final AdvListener activityListener;
    public final ReaderContext readerContext;
    public final ReaderPageSwitcher.PageChangeObserver pageChangeObserver;
    public boolean isPaused;
    public ReaderPageSwitcher pageSwitcher;
    public final Runnable pendingRunnable;
    public volatile boolean isBookLoaded;
    public int readMode;
    public boolean isJumpingToChapter;
    public boolean showToast;
    public boolean showUpdateToast;
    public boolean downloadPop;
    public boolean downloadPopRemaining;
    public boolean isAdShowing;
    public long lastPageTime;
    public int readErrorType;
    public boolean isAdLoaded;
    public boolean initialized;
    public Mark currentMark;
    public int openMode;
    public boolean hasPageResult;
    public int balanceAmount;
    public long lastRecordTime;
    public long bookUpdateTime;
    public final Runnable autoTurnRunnable;
    public boolean isGuideShown;
    public int downloadMode; // 下载模式
    public boolean dataLoaded;
    public Mark[] chapterMarks;
    public boolean isBatchPaying;
    public final PageContextListener adListener;
    public final ReadPageNotifier.PageCallback pageRenderer;
    public ReaderPageSwitcher.PageSwitchListener pageSwitchCallback;
    public final TtsSettingDialog.SettingCallback adDialogCallback;
    public final FlipLayout.FlipListener flipCallback;
    public final ReaderPageSwitcher.TurnPageListener mPageChangeListener;
    public boolean autoStartFromRestore;

    /**
     * Records the jump time, then sets the start point before loading so the chapter load sees it.
     * When the mark asks for a reset, reading starts at offset 0 of the chapter. Otherwise the
     * saved offset is used and the reset flag is cleared.
     */
    public final void jumpToMark(Mark localMark, PageIndex pageIndex, boolean autoPay) {
        bookUpdateTime = System.currentTimeMillis();
        if (localMark.isNeedResetPoint()) {
            pageController.getMark().setStartPoint(0L);
        } else {
            pageController.getMark().setStartPoint(localMark.getStartPoint());
            pageController.getMark().setNeedResetPoint(false);
        }

        // This is issued with 1000 and the caller's autoPay flag. The flag is set only after the
        // load is requested. Text-to-speech is restarted so it reads from the new position.
        loadChapterContent(null, localMark.getFetchChapterId(), pageIndex, 1000,
                autoPay);

        initialized = true;

        if (isTtsPlaying()) {
            getTtsController().startReading();
        }

        pageController.reloadCurrent();
    }

    /**
     * Builds the reader view tree and wires the page switcher. It then reads the launch extras. A
     * missing mark is tolerated: the book id and name stay empty strings.
     */
    public void initLayout() {
        String bookId2 = "";
        String bookName = "";
        CommonConfig.mUsedFontId = CommonConfig.getFontUsedId();
        reportPluginEvent(CommonConfig.mUsedFontId);
        this.flipContainer = new FlipContainerLayout(this);
        final View currentView = getLayoutInflater().inflate(R.layout.readpage_content, null);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Orientation 2 is landscape. There the navigation bar height is added, so the right flip
        // area spans the full width rather than only the visible display width.
        if (getResources().getConfiguration().orientation == 2 && SysDeviceUtils.hasNavigationBar(this)) {
            width += SysDeviceUtils.getNavigationBarHeight(this);
        }
        this.flipContainer.setIsSideFlip(false);
        this.flipContainer.setRightViewFilpEnable(true);
        this.flipContainer.setRightSize(width);
        this.flipContainer.setCurrentView(new FlipContainerLayout.ContentViewProvider() {
            // Flipping is allowed only while a page turn is in progress, and taps are accepted
            // only when one is not. Between them, a gesture goes to exactly one handler.
            public boolean canFlip() {
                return ReaderPageActivity.isPageTurningStatic(ReaderPageActivity.this);
            }

            public boolean isFlipEnabled() {
                return true;
            }

            public View getView() {
                return currentView;
            }

        });

        this.flipContainer.setFlipListener(this.flipCallback);
        this.flipContainer.setOnTapListener(new FlipLayout.TapListener() {
            @Override
            public boolean canHandleTap() {
                return !ReaderPageActivity.isPageTurningStatic(ReaderPageActivity.this);
            }
        });

        // This runs after the decor view has been attached and laid out, so sizes are available
        // when it runs.
        getWindow().getDecorView().post(() -> onDecorViewReady());

        setContentView(this.flipContainer);

        // The window background is cleared after the content view is set.
        getWindow().setBackgroundDrawable(null);

        Mark localMark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
        // A null mark throws here and is caught. The id and name then stay empty, and later null
        // checks on localMark skip the mark-dependent steps.
        try {
            bookId2 = String.valueOf(localMark.getBookId());
            bookName = localMark.getBookName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.headerView = (PageHeaderViewV2) findViewById(R.id.page_header_v2);
        this.headerView.setMoneyVisible(WelfareSettings.isMoneyVisible());
        this.pageHeader = (PageHeader) findViewById(R.id.page_header);
        this.headerView.setHandler(mHandler);
        this.pageFooter = (PageFooter) findViewById(R.id.page_footer);
        this.bottomAdv = (PageBottomAdv) findViewById(R.id.page_bottom_adv);
        this.bottomAdv.init(getApplicationContext(), bookId2);

        // INVISIBLE keeps the ad's layout space, while GONE releases it.
        if (shouldHideBottomAdv()) {
            this.bottomAdv.setVisibility(View.INVISIBLE);
        } else {
            this.bottomAdv.setVisibility(View.GONE);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        this.pageSwitcher = (ReaderPageSwitcher) findViewById(R.id.page_switcher);
        this.pageSwitcher.setHandler(mHandler);
        this.pageSwitcher.setBookId(bookId2);
        appDownloadAdUnlockManager = new AppDownloadAdUnlockManager(this);
        this.pageSwitcher.setFactory(new ReaderTextPageFactory(getApplicationContext(), this, appDownloadAdUnlockManager));
        this.pageSwitcher.setViewMode(ReaderConfig.getViewMode(getApplicationContext()));
        this.pageSwitcher.setTurnPageListener(this.mPageChangeListener);
        // The listener order here must match reinitPages, which rebuilds the same wiring.
        this.pageSwitcher.addListener(pageFooter);
        this.pageSwitcher.addListener(limitTimeAdManager);
        this.pageSwitcher.addListener(pageSwitchCallback);
        this.pageSwitcher.addListener(bottomAdv);
        this.pageSwitcher.getmPageContext().setContextListener(this.adListener);
        this.pageFooter.bind(getApplicationContext(), pageSwitcher, pageHeader, mHandler);

        if (ExtraKeys.showCoverImage) {
            this.coverImage = new ImageView(this);
            this.coverImage.setImageResource(R.drawable.reader_cover);
        }

        View pagerAdRoot = findViewById(R.id.pager_ad_notice);
        this.pagerAdNoticeManager = new ReaderPagerAdNoticeManager(pagerAdRoot, bookId2);
        this.pagerAdNoticeManager.attach(this.pageSwitcher);
        this.pageSwitcher.setReaderPagerAdNoticeManager(this.pagerAdNoticeManager);

        View detailRoot = findViewById(R.id.book_detail_view);
        this.detailController = new ReaderDetailManager(detailRoot, bookId2, bookName, getHandler(), new ReaderDetailManager.DetailCallback() {
            @Override
            public void onProgress(int position, int arg2, float value) {
                PageBottomAdv pageBottomAdv = isChapterLocked(ReaderPageActivity.this);

                if (!pageBottomAdv.isAdvShowing()) {
                    return;
                }

                // The scroll fraction is clamped to [0, 1], so 1.3 becomes 1.0 and -0.2 becomes
                // 0.0. Nothing is forwarded unless the bottom ad is showing.
                if (value < 0.0F) {
                    value = 0.0F;
                } else if (value > 1.0F) {
                    value = 1.0F;
                }

                ReaderPageActivity.this.onPageScroll(position, arg2, value);
            }

            @Override
            public void onBeforeShow() {
                ReaderPageActivity.setFullScreenState(ReaderPageActivity.this, true);
                NightModeHelper.refresh(ReaderPageActivity.this);

                if (isChapterLocked(ReaderPageActivity.this).isAdvShowing()) {
                    ReaderPageActivity.this.toggleBottomAdv(false);
                }
            }

            @Override
            public void onHidden() {
                setFullScreenState(ReaderPageActivity.this, true);

                if (isChapterLocked(ReaderPageActivity.this).isAdvShowing()) {
                    toggleBottomAdv(true);
                }
            }
        });

        ((ReaderViewGroupV2) detailRoot).setSwitherListener(this.pageSwitcher);
        this.pageSwitcher.setReaderBookDetailManager(detailController);
        boolean needRecommend = false;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.backIcon = bundle.getBoolean("back_main", false);
            backMainConfig = bundle.getString("back_main_config");
            needRecommend = bundle.getBoolean("book_recommend", false);
            this.showToast = bundle.getBoolean("show_toast", false);
            this.showUpdateToast = bundle.getBoolean("show_update_toast", false);
            this.downloadPop = bundle.getBoolean("download_pop", false);
            this.downloadPopRemaining = bundle.getBoolean("download_pop_remaining", false);

            // A string intent extra takes precedence over the bundle value. If the extra is
            // present but empty, showWelfareDialog keeps its previous value. Only "1" enables the
            // dialog, and the bundle fallback defaults to "0".
            if (getIntent().hasExtra("show_welfare_dialog")) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("show_welfare_dialog"))) {
                    showWelfareDialog = getIntent().getStringExtra("show_welfare_dialog").equals("1");
                }
            } else {
                showWelfareDialog = bundle.getString("show_welfare_dialog", "0").equals("1");
            }

            Log.d("ReaderWelfare", "showWelfareDialog = " + showWelfareDialog);
        }

        boolean showDetail = getIntent().getBooleanExtra("show_bookDetail", false);
        this.isBookDetailShown = showDetail;

        this.detailController.setShowDetail(this.isBookDetailShown);
        this.detailController.setAutoStart(this.autoStartFromRestore);
        this.detailController.setRecommend(needRecommend);
        this.detailController.setWelfareEnabled(WelfarePageHeader.getInstance().isTipEnabled());
        WelfarePageHeader.getInstance().requestTipEntry(createTipEntryCallback());

        // The guide is shown only when not entering listen mode, the detail view is requested, the
        // animation mode is not 4, and the mark type is 2 or 3.
        if (!getIntent().getBooleanExtra("enterAlmeNiaMode", false)) {
            if (this.isBookDetailShown && CommonConfig.getAnimMode() != 4) {
                if (localMark != null) {
                    if (localMark.getType() == 2 || localMark.getType() == 3) {
                        this.isGuideShown = true;
                        this.detailController.showGuide();
                    }
                }
            }
        }

        if (bundle != null && "com.qq.reader.show_tip_free".equals(bundle.getString("com.qq.reader.show_tip_free"))) {
            Message message = mHandler.obtainMessage();
            message.what = 10001001;
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        // Sent for every non-null mark whose type is not 1.
        if (localMark != null && localMark.getType() != 1) {
            Message message = mHandler.obtainMessage();
            message.what = 20001;
            message.obj = bookId2;
            mHandler.sendMessage(message);
        }

        // The progress views are attached only when a book core already exists.
        if (this.pageSwitcher != null && this.pageSwitcher.getBookCore() != null) {
            this.pageSwitcher.getTopPage().setRunInBackground(false);
            coopLoadingView = new CooperateLoadingView(this);
            coopLoadingOverlay = new CooperateLoadingView(this);
            this.pageSwitcher.getTopPage().setProgressBarButton(coopLoadingView);
            this.pageSwitcher.getTopPage().setProgressBarPage(coopLoadingOverlay);
        }
    }

    public final void startBatchPay() {
        // The flag is set before the message is queued, so the handler sees batch paying as
        // active.
        isBatchPaying = true;

        Message message = mHandler.obtainMessage(1212, pageSwitcher.getBookCore().getPageLoader().getCurrentChapter());
        message.sendToTarget();
    }

    public final void showBookFetchError() {
        String error = NetworkUtils.isNetworkAvailable() ? "获取书籍失败" : "网络异常，获取书籍失败";
        applyOnlineResult(-1, 0, "", -1, getResources().getString(R.string.book_fetch_error_title), error, null, "Title", null);
    }

    /**
     * The handle is created once, from a clone of the first mark passed. Later calls ignore their
     * mark and only reapply the handler, cache flag and download mode.
     */
    public final void initOnlineHandle(Mark mark) {
        if (this.onlineChapterHandle == null) {
            this.onlineChapterHandle = new OnlineChapterHandle(getApplicationContext(), mark.clone());
        }

        this.onlineChapterHandle.setHandler(this.mHandler);
        this.onlineChapterHandle.setCacheEnabled(true);
        this.onlineChapterHandle.setDownloadMode(this.downloadMode);
    }

    /**
     * Finds the chapter mark containing mark's start point. It assumes chapterMarks is sorted by
     * ascending start point. With chapters starting at 0, 100 and 250, a start of 120 returns the
     * mark at 100. A start before the first chapter returns the first mark. The last mark is
     * returned when the start is within the book file's length. Null entries are skipped, and null
     * is returned for no match or empty input.
     */
    public final Mark findChapterMark(Mark mark) {
        if (mark != null && this.chapterMarks != null && this.chapterMarks.length != 0) {
            int i = 0;
            long startPoint = mark.getStartPoint();
            String bookPath = mark.getBookPath();
            while (i < this.chapterMarks.length) {
                Mark localMark1 = this.chapterMarks[i];
                if (localMark1 != null) {
                    if (i == this.chapterMarks.length - 1) {
                        long length = new File(bookPath).length();
                        if (startPoint <= length) {
                            return localMark1;
                        }
                    } else {
                        if (i == 0 && startPoint < localMark1.getStartPoint()) {
                            return localMark1;
                        }

                        Mark localMark2 = this.chapterMarks[i + 1];
                        if (startPoint >= localMark1.getStartPoint() && startPoint < localMark2.getStartPoint()) {
                            return localMark1;
                        }
                    }
                }
                i++;
            }

            return null;
        } else {
            return null;
        }
    }

    public TtsSettingDialog getTtsSettingDialog() {
        if (this.bottomMenuView == null) {
            this.bottomMenuView = new TtsSettingDialog(this);
            this.bottomMenuView.setSettingCallback(adDialogCallback);
        }

        return this.bottomMenuView;
    }

    /**
     * Opens the online chapter and positions the reader. It returns whether a page was produced
     * and records readErrorType on failure: 1008 for a null mark, 1002 when positioning fails,
     * 1003 when the file is not found and 1004 for any other exception.
     */
    public boolean inputOnlineBook(Mark mark) {
        trackLog("trackmark", "input online book", mark);
        boolean b;

        try {
            if (mark != null) {
                // In open mode 11003 the stored startTime replaces the mark's start point.
                if (openMode == 11003) {
                    mark.setStartPoint(startTime);
                }

                // filePath stays empty when no chapter file exists on disk.
                String filePath = "";
                File chapterFile = OnlineTagUtils.getChapterFile(mark);

                if (chapterFile != null && chapterFile.exists()) {
                    filePath = BookChapterStore.getChapterFilePath(this.getApplicationContext(), mark);
                }

                TextPosition position = new TextPosition();
                position.setDescription(mark.getDescriptionStr());
                position.setPosition(mark.getCurChapterId(), 0L);
                ((OnlineBookInput) this.fileParser).open(filePath, position);

                Log.i("ReaderPageActivity", "inputOnlineBook->filePath:" + filePath);

                // A saved offset is honoured only if the chapter file is longer than it. Otherwise
                // the reader advances from the chapter start.
                if (mark.isReadNext() && chapterFile.length() > mark.getStartPoint()) {
                    TextPosition tPosition = new TextPosition();
                    tPosition.setDescription(mark.getDescriptionStr());
                    tPosition.setPosition(mark.getCurChapterId(), mark.getStartPoint());
                    if (!mark.isNeedResetPoint()) {
                        b = (((AbstractBookInput) this.fileParser).seekTo(tPosition, true));
                    } else {
                        b = (((AbstractBookInput) this.fileParser).seekTo(tPosition, false));
                    }

                    exportNote(mark);
                } else {
                    b = (((AbstractBookInput) this.fileParser).nextPage());
                }

                if (b) {
                    applyMarkToReader(mark);
                    applyOnlineResult(999, 0, "", 0, "", "", PageIndex.current, "", null);
                    int chapId = mark.getCurChapterId();
                    AdvLogicManager.getInstance().setAdvLifetime(chapId, mark.getBookId());
                    int chapterIndex = this.getChapterIndex(mark.getCurChapterId());
                    AdvLogicManager.getInstance().setPlacement(chapterIndex);
                    b = true;
                } else {
                    b = false;
                    this.readErrorType = 1002;
                }

            } else {
                this.readErrorType = 1008;
                b = false;
            }
        } catch (FileNotFoundException fileNotFoundException) {
            b = false;
            Log.printErrStackTrace("ReaderPageActivity", fileNotFoundException, null, null);
            Log.e("ReadFile:", "read failed!", fileNotFoundException);
            fileNotFoundException.printStackTrace();
            this.readErrorType = 1003;
        } catch (Exception exception) {
            b = false;
            Log.printErrStackTrace("ReaderPageActivity", exception, null, null);
            Log.e("ReadFile:", "read failed!", exception);
            exception.printStackTrace();
            this.readErrorType = 1004;
        }

        return b;
    }

    /**
     * Pages are refreshed even while a previous error is pending. The delayed recycle is scheduled
     * once per load error, because firstFocusPending blocks repeats and nothing here clears it.
     */
    public void checkReadError() {
        if (pageSwitcher == null) {
            return;
        }

        if (isPagerReady()) {
            pageSwitcher.refreshPages();
        }

        if (this.firstFocusPending) {
            return;
        }

        if (pageSwitcher.getBookCore() == null) {
            return;
        }

        if (pageSwitcher.getBookCore().getPageLoader() == null) {
            return;
        }

        int errorMode = pageSwitcher.getBookCore().getPageLoader().getLoadState();
        boolean readError = errorMode == 1003;

        if (readError) {
            this.firstFocusPending = true;

            mHandler.postDelayed(() -> {
                recycleTopPageIfNeeded();
            }, 200L);
        }
    }


    /**
     * The dialog is created once and reused. Cancelling it stops online chapter loading, and
     * show() is skipped when it is already visible.
     */
    public final void showLoadingDialog() {
        if (readDialog == null) {
            readDialog = new LoadingDialog(this);
            readDialog.setCancelable(true);
            readDialog.setMessage(getResources().getString(R.string.loading_message));
            readDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (onlineChapterHandle != null) {
                        onlineChapterHandle.cancelLoading();
                    }
                }
            });
        }
        if (!readDialog.isShowing()) {
            readDialog.show();
        }
    }

    /**
     * This does nothing until the ad has timed out for the current book. Any pending
     * autoTurnRunnable is removed first, so at most one stays queued.
     */
    public final void scheduleAdRefresh() {
        final long bookId = getCurrentBookId();

        // 超时检测
        if (!AdvLogicManager.getInstance().isAdvTimeout(bookId)) {
            return;
        }

        if (getHandler() != null) {
            getHandler().removeCallbacks(autoTurnRunnable);
        }

        if (AdvLogicManager.getInstance().isAdvClosed(bookId)) {
            long uptime = SystemClock.uptimeMillis();
            long closeTime = AdLogicSetting.getCloseAdUpTime(bookId);
            long currentTime = System.currentTimeMillis();
            long closeTime2 = AdLogicSetting.getCloseAdLocalTime(bookId);
            // Two deadlines are tracked, one in device up-time and one in wall-clock time, and
            // whichever comes first is used. For example, 5000 ms left on up-time and 3000 ms left
            // on wall clock gives a 3000 ms delay.
            long delayMillis = Math.min(closeTime - uptime, closeTime2 - currentTime);

            if (getHandler() != null) {
                getHandler().postDelayed(autoTurnRunnable, delayMillis);
            }
        }

        // 检查广告关闭状态
        updateBottomAdvState();
    }

    /**
     * Returns false when there is no flip container or it is in state 101. Key 82 (menu) is
     * consumed, and key 4 (back) is left to the caller. Any other key flips back, marks a page
     * result and is consumed.
     */
    public final boolean handleKeyDown(int keyCode) {
        if (this.flipContainer == null
                || this.flipContainer.getCurrentState() == 101) {
            return false;
        }


        switch (keyCode) {
            case 82:
                return true;

            case 4:
                return false;
        }

        this.hasPageResult = true;
        this.flipContainer.flipBack();
        return true;
    }

    /* 解析免费字段数据 */
    public String resolveFreeText(String text, int temp, int placement) {
        String str = text;
        int isFree;
        if (onlineChapterHandle != null && onlineChapterHandle.getOnlineTag() != null && onlineChapterHandle.getOnlineTag().getBookInfo() != null) {
            BookInfo bookInfo = onlineChapterHandle.getOnlineTag().getBookInfo();
            isFree = bookInfo.getFreeType();
            int channelId = bookInfo.getChannelId();
            final boolean isPlacementMatch = AdvLogicManager.getInstance().isPlacementMatch(AdvLogicManager.getInstance().getTargetUrl(), placement, channelId, temp);
            if (!isPlacementMatch) {
                switch (isFree) {

                    case 0:
                        str = FileUtil.getString6(R.string.free_tip);
                        break;

                    case 1:
                        str = FileUtil.getString6(R.string.limited_free_tip);
                        break;

                }
            }
        }
        return str;
    }

    public final void openPluginDownload() {
        Bundle bundle = new Bundle();
        String str = "7";
        bundle.putString("plugin_type", str);

        try {
            // The static flag is raised before navigating and stays set if navigation throws.
            // activityLaunched is set only when navigation returns normally.
            pluginDownloading = true;
            Router.getInstance().build("/plugin/download").withExtras(bundle).navigateFrom(this);
            activityLaunched = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the pages and repeats the switcher wiring from initLayout in the same listener order.
     * It also restores the page callback on the page loader.
     */
    public final void reinitPages() {
        this.pageSwitcher.clearPages();
        Mark localMark2 = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");

        if (localMark2 != null) {
            this.pageSwitcher.setBookId(localMark2.getId());
        }

        this.pageSwitcher.setFactory(new ReaderTextPageFactory(getApplicationContext(), this, appDownloadAdUnlockManager));
        this.pageSwitcher.setViewMode(ReaderConfig.getViewMode(getApplicationContext()));
        this.pageSwitcher.setTurnPageListener(this.mPageChangeListener);
        this.pageSwitcher.addListener(pageFooter);
        this.pageSwitcher.addListener(limitTimeAdManager);
        this.pageSwitcher.addListener(pageSwitchCallback);
        this.pageSwitcher.addListener(bottomAdv);
        this.pageSwitcher.getmPageContext().setContextListener(this.adListener);
        this.pageFooter.bind(getApplicationContext(), pageSwitcher, pageHeader, mHandler);
        pageSwitcher.getBookCore().getPageLoader().setPageCallback(pageRenderer);
    }

    /**
     * This applies only to EPUB models and returns 0 otherwise. The count also includes the final,
     * non-turning pass. For example, two turns followed by a page that holds a marker return 3.
     */
    public final int autoTurnEpubPages() {
        // 返回值表示自动翻页的页数
        // 如果进入一章, 则认为翻完一章然后停止

        ChapterPage chapter = null;
        int turnCount = 0;
        boolean keepTurning = true;

        if (!(fileParser instanceof EpubReaderModel)) {
            return 0;
        }

        do {
            try {
                ChapterPage page = (ChapterPage) pageSwitcher.getBookCore().getPageCursor().getCurrentPage();
                PageInfo2 pageInfo;
                List<ContentElement> elementList;

                // 页面为空或未翻动时停止；遇到 marker 视为到达章节边界，停止自动翻页
                if (page == null || chapter == page) {
                    keepTurning = false;
                } else {
                    if ((elementList = page.getElements()) != null) {
                        elementList:
                        for (ContentElement element : elementList) {
                            pageInfo = element.getPageInfo();
                            for (int i = 0; i < element.getItemCount(); i++) {
                                if (pageInfo.getItem(i) instanceof ContentMarker) {
                                    keepTurning = false;
                                    break elementList;
                                }
                            }
                        }
                    } else {
                        keepTurning = false;
                    }

                    if (keepTurning) {
                        pageSwitcher.scrollPage(false, 500);
                    }

                    chapter = page;
                }
            } catch (Exception e) {
                e.printStackTrace();
                keepTurning = false;
            }

            turnCount++;
            Log.d("tts", "turn epub page for auto count  = " + turnCount, Boolean.TRUE);

        } while (keepTurning);

        return turnCount;
    }

    public void onStartReading() {
        // The flag is set before the refreshes so they see reading as started.
        isReadingStarted = true;

        markSeekShown();
        refreshPageLayout();
        refreshReaderState();
    }

    public void queryUserBalance() {
        final QueryUserBalanceTask task = new QueryUserBalanceTask(new QueryUserBalanceTask.BalanceListener() {
            @Override
            public void onBalanceLoaded(int cash, int extra, int bonus, int coupon, int vip, String gift, int intCount, int giftCount) {
                // Cash and the second value are stored before message 400008 is posted, so its
                // handler reads updated values. Failures leave the stored balance unchanged.
                setBalanceAmount(ReaderPageActivity.this, cash);
                setBalanceGift(ReaderPageActivity.this, extra);
                Message message = Message.obtain();
                message.what = 400008;
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void onFailed() {
            }
        });

        TaskScheduler.getInstance().schedule(task);
    }
}
