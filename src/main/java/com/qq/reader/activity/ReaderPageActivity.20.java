package com.qq.reader.activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Arrays;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.ReadEndReporter;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.qqreadertask.NetworkStateForConfig;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.ReadPageUtils;
import com.qq.reader.module.readpage.ReaderDetailManager;
import com.qq.reader.module.readpage.ReaderPageContext;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.module.readpage.ReaderStringCallback;
import com.qq.reader.module.readpage.ShowCallback;
import com.qq.reader.module.readpage.config.GuideDialogConfigManager;
import com.qq.reader.pluginmodule.statistics.PluginDataReporter;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.fileparse.FileGroup;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.moudle.readpage.TabViewBookInfo;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.qq.reader.talmero.utils.ReadFileUtils;
import com.qq.reader.talmero.utils.ReadLogTool;
import com.qq.reader.talmero.view.BookmarkView;
import com.qq.reader.talmero.view.FlipContainerLayout;
import com.qq.reader.talmero.view.PageHeader;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.FileSizeFormatter;
import com.qq.reader.view.LoadingDialog;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.view.PopupConfigFactory;
import com.qq.reader.view.ReadPageTopDialog;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.CalteVoTypeProxy;

import app.config.AppPaths;
import activitydelegate.ReaderActivityDelegate;
import app.caltevo.BookTypeQueryManager;
import bookcache.BookCacheUtils;
import extras.ExtraKeys;
import listening.ListenReadHost;
import listening.ListenReadStateListener;
import app.almenia.AlmeNiaController;
import app.almenia.AlmeNiaManager;
import onlinefile.OnlineFileSource;
import app.bookdetail.OnlineReadProvider;
import paging.OnlinePagePaintContext;
import vh.PayResultAction;
import popup.ReaderPopupController;
import position.TextPosition;
import app.config7.ReaderConfig;
import readstate.ReadPageStateHolder;
import router.PageRouter;
import textinput.TextInputDialog;

/**
 * 书籍阅读页面
 */
@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {
    public static boolean isPluginDownloading;
    public LoadingDialog readDialog;
    public ProgressDialog loadingDialog;
    public TextInputDialog inputDialog;
    public ReadPageTopDialog topDialog;
    public ReaderPopupController popupController;
    public ReaderDetailManager adController2;
    public ReaderPagerAdNoticeManager pagerAdNoticeManager;
    public MenuContainer menuView;
    public NetworkStateForConfig.NetworkStateListener networkStateListener;
    public PageFooter pageFooter;
    public FlipContainerLayout flipContainer;
    public ReaderEndPager endPager;
    public boolean isChapterLocked;
    public boolean isFullScreen;
    public volatile BookFileSource fileParser;
    public long startTime;
    public QRBook currentBook;
    public BookmarkView bookmarkView;
    public PageHeader pageHeader;
    public boolean activityLaunched;
    public boolean isEmptyBook;
    public DialogWrapper alertDialog;
    public PageHeaderViewV2 headerView;
    public AlmeNiaManager listenController;
    public OnlineReadProvider pageController;
    public boolean isChapterUnlocked;
    public FileSizeFormatter bookMarkPanel;
    public final boolean isLandscape;
    public int endPageIndex;
    public int chapterIndex;
    public long lastTime;
    public final ReaderActivityDelegate activityHelper;
    public final ReadPageStateHolder pageStateHolder;
    public boolean isPaused2;
    public ReaderPageSwitcher pageSwitcher;
    public final Runnable delayedTask;
    public boolean isAdShowing;
    public boolean isBatchBuyNextChapter;
    public int readErrorType;
    public boolean dataLoaded;
    public boolean initialized;
    public boolean isMenuShowing;
    public Mark currentMark;
    public final ListenReadHost chapterUpdater;
    public final ListenReadStateListener adHandler;
    public int openMode;
    public int bookType2;
    public boolean skipEndPage;
    public boolean isChapterJumping;
    public final ReaderPopupController.Callback popupCallback;
    public final ReadLogTool readLogTool;
    public boolean autoStartFromRestore;

    /**
     * 按位置跳转：当前已加载的在线章节直接在文件内跳转，否则按书签重新拉取章节
     */
    public final void jumpWithPoint(TextPosition position, boolean keepContent, boolean isManual, boolean isSilent) {
        try {
            Log.d("unregister", "  ChapterOffset = " + position.getChapterOffset() + ", mTextOffset = "
                    + position.getTextOffset());
            // This is true for every book whose bookType2 is not 1. An online book is true only
            // when the target is the loaded chapter and the source reports it loaded.
            // Short-circuiting keeps the OnlineFileSource cast on the online path.
            boolean inLoadedFile = !(this.bookType2 == 1 && (position.getChapterId() != getLoadedChapterId()
                    || !((OnlineFileSource) this.fileParser).isChapterLoaded(position.getChapterId())));
            // Listening is stopped and the flip animation aborted before the pages are reset, so
            // neither keeps working from the old position.
            this.listenController.getController().stop();
            this.pageSwitcher.abortAnimation();
            this.pageSwitcher.resetPages();
            if (inLoadedFile) {
                jumpInCurrentFile(position, keepContent, isManual, isSilent);
            } else {
                this.pageSwitcher.getBookCore().invalidateContent();
                // The provider's own mark is changed in place, so the new start point and fetch
                // chapter stay on it after this call.
                Mark mark = this.pageController.getMark();
                mark.setStartPoint(position.getChapterOffset());
                mark.setFetchChapterId(position.getChapterId());
                if (position.isFixedPoint()) {
                    mark.setNeedResetPoint(false);
                }
                // In animation mode 4 the switcher jumps by mark itself; every other mode loads
                // the chapter here.
                if (CommonConfig.getAnimMode() == 4) {
                    this.pageSwitcher.jumpToMark(mark);
                } else {
                    loadChapterAtMark(mark, mark.getFetchChapterId());
                }
            }
            this.pageSwitcher.refreshPages();
            // With keepContent false, content is invalidated again after the refresh.
            if (!keepContent) {
                this.pageSwitcher.getBookCore().invalidateContent();
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            Log.e("ReaderPage", "jumpWithPoint", e);
        }
    }

    /**
     * 翻到书末尾时展示尾页
     */
    public void onReachBookEnd() {
        // The end page is prepared even when skipEndPage is set; only showing and reporting are
        // skipped.
        this.pageSwitcher.prepareEndPage();
        if (!this.skipEndPage) {
            boolean finished;
            // Only online books can be unfinished, and then only by the provider's mark. A missing
            // provider and every local book count as finished.
            if (this.bookType2 == 1) {
                OnlineReadProvider provider = this.pageController;
                if (provider != null) {
                    Mark mark = provider.getMark();
                    finished = mark != null && mark.isFinished();
                } else {
                    finished = true;
                }
            } else {
                finished = true;
            }
            this.endPager.setBookFinished(finished);
            this.flipContainer.showEndPage();
            ReadEndReporter.report(this.currentBook.getBookNetId(), finished);
            this.endPager.setEndPageShown(true);
        }
    }

    /**
     * 弹出文本输入框，输入结果连同 key 一起回调
     */
    public void showInputDialog(String key, String text, ReaderStringCallback callback) {
        (this.inputDialog = new TextInputDialog(this)).setInitialText(text);
        // Each call replaces inputDialog; the listener passes its own key back with the input.
        this.inputDialog.setOnInputListener(new TextInputDialog.OnInputListener() {
            @Override
            public void onInput(String input) {
                callback.onResult(key, input);
            }
        });
        this.inputDialog.show();
    }

    /**
     * 数据与页面都就绪后，处理待执行的动作
     */
    public final void tryFinishPendingInit() {
        // This does nothing until both dataLoaded and initialized are true, so it can be called
        // repeatedly. In mode 4 it returns without showing the guide.
        if (this.dataLoaded && this.initialized) {
            if (CommonConfig.getAnimMode() == 4) {
                return;
            }
            ReaderDetailManager detailManager = this.adController2;
            // While the detail manager is visible, the pending action waits for showWhenReady and
            // the listen guide is not tried on this path.
            if (detailManager != null && detailManager.isVisible()) {
                this.adController2.showWhenReady(() -> finishPendingAction());
                return;
            }
            tryShowListenBookGuide();
        }
    }

    /**
     * 关闭加载进度弹窗
     */
    public final boolean dismissProgressDialog() {
        try {
            // True only if a showing dialog was cancelled; errors count as false.
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.cancel();
                return true;
            }
            return false;
        } catch (Exception e2) {
            Log.printErrStackTrace("ReaderPageActivity", e2, null, null);
            return false;
        }
    }

    /**
     * 初始化听书
     */
    public final void initAlmeNiaMode(Mark mark) {
        // A missing extra means listen mode is not requested.
        boolean isListenMode = getIntent().getBooleanExtra("enterAlmeNiaMode", false);
        // A new manager is created on each call. The host and listener are attached before the
        // mode switch below.
        this.listenController = new AlmeNiaManager(this.pageSwitcher, this.pageFooter, getHandler());
        this.listenController.setReaderHost(this.chapterUpdater);

        AlmeNiaController controller = this.listenController.getController();
        controller.addListener(this.adHandler);
        this.pageSwitcher.setAlmeNiaModeController(controller);
        // When listen mode is not requested but this book is already playing, the mode switch is
        // skipped so playback keeps running.
        if (!isListenMode && isPlayingBook(mark)) {
            Log.i("ReaderPageActivity", "initAlmeNiaMode skip exit side-effect for TTS same book");
            return;
        }
        switchAlmeNiaMode(isListenMode, mark);
    }

    /**
     * 检查目录是否可以跳转
     */
    public final boolean checkChapterJump(TextPosition currentPosition, TextPosition mTextPosition) {
        int currentTextChapterId = currentPosition.getChapterId();
        int mChapterId = mTextPosition.getChapterId();
        // This is set on every call, including for non-online books and every early return.
        this.isChapterJumping = true;

        if (this.bookType2 == 1) {
            this.pageSwitcher.abortAnimation();
            boolean checkExist = ((FileGroup) this.fileParser).getFileIndex().checkExist(mChapterId);
            // Same chapter but absent from the file group: nothing is reloaded and the caller does
            // not jump.
            if (mChapterId == currentTextChapterId && !checkExist) {
                return false;
            }

            // Mode 4 jumps by mark here and returns false, so the caller does not jump a second
            // time.
            if (CommonConfig.getAnimMode() == 4) {
                Mark resetMark = this.pageController.getMark();
                resetMark.setCurChapterId(mChapterId);
                resetMark.setFetchChapterId(mChapterId);

                this.pageSwitcher.jumpToMark(resetMark);
                return false;
            }

            // The chapter is already present, so the status is set to 999 and true tells the
            // caller to jump within the file.
            if (checkExist) {
                applyOnlineResult(999, 0, "", 0, "", "", PageIndex.current, "", null);
                return true;
            }
            // Otherwise content is cleared and the chapter is fetched. The method returns false,
            // so the caller does not jump while the load is pending.
            this.pageSwitcher.getBookCore().invalidateContent();
            loadChapterContent(null, mChapterId, PageIndex.current, 1001, false);
        }

        return false;
    }

    /**
     * 展示广告公告
     */
    public void showOrQueueNotice(ShowCallback callback) {
        // Null callbacks are dropped.
        if (callback == null) {
            return;
        }

        // A visible notice queues the callback first, then a visible detail manager defers it,
        // otherwise it runs at once.
        if (this.pagerAdNoticeManager != null && this.pagerAdNoticeManager.isRootVisible()) {
            this.pagerAdNoticeManager.addPendingCallback(callback);
            return;
        }

        if (this.adController2 != null && this.adController2.isVisible()) {
            this.adController2.showWhenReady(callback);
            return;
        }

        callback.onShow();
    }

    /**
     * 尝试显示热启动的广告
     */
    public boolean tryShowHotNotice() {
        if (isDestroyed() || isFinishing() || CommonConfig.getAnimMode() == 4) {
            Log.i("tryShowHotNotice", "readpage destroyed");
            return false;
        }

        if (!AdSizeUtils.isPortrait()) {
            Log.i("tryShowHotNotice", "isHor not show");
            return false;
        }

        if (CommonConfig.getAnimMode() == 3) {
            Log.i("tryShowHotNotice", "上下滑动模式，不展示热启动公告页");
            return false;
        }

        AlmeNiaController controller = this.listenController.getController();
        boolean isAlmeNiaMode = controller.isAlmeNiaMode();
        if (isAlmeNiaMode) {
            Log.i("tryShowHotNotice", "边听边看模式，不展示热启动公告页");
            return false;
        }

        final Intent intent = getIntent();
        if (intent != null) {
            // The extra is a list of ids joined by underscores. For "12_75_80" the list contains
            // "75", so no hot notice is shown from here.
            String advArray = intent.getStringExtra("sk_adv_list");
            if (!TextUtils.isEmpty(advArray)) {
                String[] advList = advArray.split("_");
                final boolean isContainHotAd = Arrays.asList(advList).contains(String.valueOf(75L));
                if (isContainHotAd) {
                    return false;
                }
            }
        }

        if (!AdvLogicManager.getInstance().hasAdv(75L)) {
            return false;
        }

        // notShow records whether the notice was visible before tryShow. True is returned only
        // when tryShow made it newly visible.
        boolean notShow = true;
        View rootView = findViewById(R.id.readpage_root);
        // The manager is created lazily and only when the intent carries a mark; without one the
        // method returns false.
        if (this.pagerAdNoticeManager == null) {
            Intent intent2 = getIntent();
            Mark markFromIntent = (Mark) intent2.getParcelableExtra("com.qq.reader.mark");
            if (markFromIntent != null) {
                this.pagerAdNoticeManager = new ReaderPagerAdNoticeManager(rootView, String.valueOf(markFromIntent.getBookId()));
            }
            if (this.pagerAdNoticeManager != null) {
                this.pagerAdNoticeManager.setPageSwitcher(this.pageSwitcher);
            }
        }

        if (this.pagerAdNoticeManager != null) {
            notShow = this.pagerAdNoticeManager.isRootVisible();
            this.pagerAdNoticeManager.tryShow(true, false, true);
            if (this.pagerAdNoticeManager.isRootVisible()) {
                // The menu is dismissed whenever the notice is visible after tryShow, even if it
                // was already showing.
                if (this.menuView != null && this.menuView.isShowing()) {
                    this.menuView.dismiss();
                }
                if (!notShow) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 关闭弹窗
     */
    public final void dismissPopups() {
        if (this.bookMarkPanel != null && this.bookMarkPanel.isShowing()) {
            this.bookMarkPanel.dismiss();
        }
        if (this.bookmarkView != null && this.bookmarkView.getVisibility() == View.VISIBLE) {
            this.bookmarkView.hide();
        }
    }

    /**
     * 处理窗口获取到焦点的情况
     */
    public final void handleWindowFocus() {
        // With page count 0 and double-page layout each page gets half the width. A 1080-wide top
        // page is sized 540.
        boolean isDefaultPageCount = ReaderConfig.getDefaultPageCount(getApplicationContext()) == 0;
        boolean isDoublePage = ReaderConfig.isDoublePage(getApplicationContext());
        int topWidth = this.pageSwitcher.getTopPage().getWidth();
        int mBooPageHeight = this.pageSwitcher.getTopPage().getHeight();
        if (isDefaultPageCount && isDoublePage) {
            this.pageSwitcher.getTopPage().getPagePaint().setPageSize(topWidth / 2, mBooPageHeight);
        }
        if (this.autoStartFromRestore) {
            Mark intentMark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
            Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                    .getMark(intentMark.getId(), true);

            Log.i("ReaderPageActivity", "Parallel open on focus mark null? " + (mark == null));
            // With no stored mark all remaining focus handling is skipped, including the ad notice
            // and pending init.
            if (mark == null) {
                return;
            }

            syncRestoredMark(intentMark, mark);

            if (getIntent().getLongExtra(ExtraKeys.EXTRA_SYNC_BOOK_DETAIL_TIME, 0L) > 0L) {
                this.readLogTool.end(ReadLogTool.ReadLogType.SYNC_BOOK_DETAIL_DONE,
                        getIntent().getLongExtra(ExtraKeys.EXTRA_SYNC_BOOK_DETAIL_TIME, 0L));
            }
        }

        // A null source means this is the first focus, and the book is loaded here.
        if (this.fileParser == null) {
            this.readLogTool.begin(ReadLogTool.ReadLogType.FIRST_FOCUS);
            initBookData(false);
            updatePageFooterType();
            // An EPUB that still needs downloading returns before the end page, dialogs, the mark
            // update and the notices.
            if (this.currentMark != null && this.currentMark.epubNeedDownload()) {
                return;
            }
            if (this.currentBook != null && this.currentBook.getBookNetId() > 0L && this.endPager != null) {
                this.endPager.setBook(this.currentBook);
                this.endPager.refresh();
            }
            try {
                if (this.dataLoaded) {
                    if (this.isMenuShowing) {
                        showFragmentDialog(400);
                    } else {
                        // Text is set up only once; initialized keeps later focus events from
                        // repeating it.
                        if (!this.isEmptyBook && !this.initialized) {
                            if (CommonConfig.getAnimMode() != 4) {
                                this.pageSwitcher.setText(this.fileParser);
                            }
                            if (this.currentMark != null && !this.currentMark.isGoHead()) {
                                this.pageSwitcher.getBookCore().invalidateContent();
                            }
                            this.pageSwitcher.getTopPage().getmPageCache().clear();
                            if (isPageLoaded()) {
                                refreshPageSize();
                            }
                            this.initialized = true;
                        }
                        this.initialized = true;
                        if (this.currentBook != null) {
                            sendBookInfoMessage(this.currentBook);
                        }
                    }
                } else {
                    // No network overrides any earlier error type with 1006. Type 1008 gets only a
                    // log and no dialog.
                    if (!SysDeviceUtils.isNetworkAvailable()) {
                        this.readErrorType = 1006;
                    }
                    if (this.readErrorType == 1008) {
                        Log.e("ReaderPage", "mark = null !!!");
                    } else {
                        Log.e("ReaderPage", "DIALOG_READ_FAILED3333333");
                        Bundle errorBundle = new Bundle();
                        errorBundle.putInt("read_error_type", this.readErrorType);
                        showFragmentDialog(500, errorBundle);
                    }
                }

                // The intent mark is the fallback, and the mark is saved whether or not data
                // loaded.
                if (this.currentMark == null) {
                    this.currentMark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
                }

                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                        .updateMark(this.currentMark, true);
            } catch (Exception e2) {
                Log.printErrStackTrace("ReaderPageActivity", e2, null, null);
                Log.e("onWindowFocusChanged", "error", e2);
                this.dataLoaded = false;
                this.readErrorType = 1005;
                Bundle errorBundle2 = new Bundle();
                errorBundle2.putInt("read_error_type", this.readErrorType);
                Log.e("ReaderPage", "DIALOG_READ_FAILED222222");
                showFragmentDialog(500, errorBundle2);
            }
        } else if (!this.fileParser.isEncrypted() && this.isPaused2
                && this.pageSwitcher.getBookCore().getCurrentPageInfo().getStatus() == 999) {
            TextPosition currentPosition = getCurrentPosition();
            boolean shouldJump = true;
            if (this.bookType2 == 1) {
                // Both arguments are the same position. An online book whose chapter is not in the
                // file group therefore gets false, and nothing is reloaded.
                shouldJump = checkChapterJump(currentPosition, currentPosition);
            }
            if (shouldJump) {
                jumpWithPoint(currentPosition, false, false, false);
            }
            this.isPaused2 = false;
        }
        // Both run on every focus that did not return early above.
        tryShowAdNotice();
        tryFinishPendingInit();
    }

    /**
     * 初始化离线书籍
     */
    public final void initOfflineBook(Mark mark) {
        // The type must be 0 before opening, since online-only paths check it.
        this.bookType2 = 0;
        openBook3(mark);
        // Open mode 11005 with a type-1 mark releases resources right after opening.
        if (this.openMode == 11005 && mark != null && mark.getType() == 1) {
            releaseResources();
        }
    }

    /**
     * 章节文件异常时释放文件，并展示错误页
     */
    public final void handleChapterFileError(boolean keepCache) {
        // The chapter id is read before the chapters are released.
        Mark mark = this.pageController.getMark();
        int curChapterId = mark.getCurChapterId();
        ((FileGroup) this.fileParser).releaseChapters();
        String message;
        // Without keepCache the cache for the book id is cleared as well. Book 123 clears the key
        // "123".
        if (!keepCache) {
            BookCacheUtils.clear("" + mark.getBookId());
            message = getString(R.string.chapter_error_message);
        } else {
            message = getString(R.string.chapter_error_message_cached);
        }
        applyOnlineResult(1004, curChapterId, "", -1, getString(R.string.chapter_error_title), "", PageIndex.next,
                message, null);
    }

    /**
     * Any showing popup is dismissed before the field is replaced. This differs from
     * showDefaultTopPopup only in config 14 instead of 1.
     */
    public final void showAlternateTopPopup() {
        ReaderPopupController popup = this.popupController;
        if (popup != null && popup.isShowing()) {
            this.popupController.dismiss();
        }
        (this.popupController = PopupConfigFactory.create(14, this)).setTopDialog(this.topDialog);
        this.popupController.setCallback(this.popupCallback);
        this.popupController.prepare();
        this.popupController.show();
    }

    /**
     * 统计事件
     */
    public final void reportStatisticsEvent() {
        PluginDataReporter.report("29");
    }

    /**
     * 关闭阅读弹框隐藏
     */
    public final boolean dismissReadDialog() {
        try {
            if (this.readDialog != null && this.readDialog.isShowing()) {
                this.readDialog.dismiss();
                return true;
            }
            return false;
        } catch (Exception e2) {
            Log.printErrStackTrace("ReaderPageActivity", e2, null, null);
            return false;
        }
    }

    /**
     * 重构PageView的Layout，并且判断是否需要开启自动播放
     */
    public final void rebuildViewPage2(RelativeLayout.LayoutParams mPageFooterLp) {
        // Any context that is not a ReaderPageContext is treated as an OnlinePagePaintContext.
        if (pageSwitcher.getmPageContext() instanceof ReaderPageContext) {
            ((ReaderPageContext) pageSwitcher.getmPageContext()).resetLayout();
        } else {
            ((OnlinePagePaintContext) pageSwitcher.getmPageContext()).resetLayout();
        }
        pageSwitcher.resetPages();
        // A locked chapter turns auto play on once and the flag is cleared; otherwise auto play is
        // turned off.
        if (isChapterLocked) {
            enableAutoPlay();
            isChapterLocked = false;
        } else {
            disableAutoPlay();
        }
        pageSwitcher.rebuildPageView();

        if (mPageFooterLp != null && pageFooter != null) {
            Log.d("ReadPage", "rebuildViewPage setLayoutParams(mPageFooterLp)" + mPageFooterLp.bottomMargin);
            pageFooter.setLayoutParams(mPageFooterLp);
        }

        // This is cleared on every rebuild.
        this.isChapterUnlocked = false;
    }

    /**
     * 进入阅读页的是一次online book
     */
    public void initOnlineBook(Mark mark, boolean isWaitBookDetailDone) {
        onMarkAction("trackmark", "init online book000", mark);
        Log.d("chapterId", "initOnlineBook excute");
        // This is set first; the online paths cast fileParser on the strength of this value.
        this.bookType2 = 1;
        RdmServiceHelper.stat("event_readBookonline", null);
        StatisticsManager.getInstance();
        StatisticsManager.report("event_readBookonline", null, 2);

        if (this.pageSwitcher.getBookCore().getDisplayMode() == 2) {
            this.pageHeader.setVisibility(View.GONE);
        }

        // One receiver is registered under two separate filters.
        BroadcastReceiver updateReceiver = getChapterUpdateReceiver();
        LocalBroadcastManager lbcMgr = LocalBroadcastManager.getInstance(this);

        lbcMgr.registerReceiver(updateReceiver, new IntentFilter("com.qq.reader.chapter.updatecount"));
        lbcMgr.registerReceiver(updateReceiver, new IntentFilter("com.qq.reader.chapter.updatefilelist"));

        IntentFilter readInvailableFilter = new IntentFilter(AppPaths.errorBookAction);
        readInvailableFilter.addAction(ExtraKeys.ACTION_BOOK_STATE_CHANGED);
        readInvailableFilter.addAction(AppPaths.chapterPushAction);
        lbcMgr.registerReceiver(getCorrectBookReceiver(), readInvailableFilter);

        IntentFilter adInfoReceiverFilter = new IntentFilter(ExtraKeys.ACTION_AD_INFO_UPDATE);
        lbcMgr.registerReceiver(getAdInfoReceiver(), adInfoReceiverFilter);

        IntentFilter payResultFilter = new IntentFilter(PayResultAction.RESULT_ACTION);
        lbcMgr.registerReceiver(getReaderStateReceiver(), payResultFilter);

        registerNetworkListener();

        Mark tagMark;
        if (!isWaitBookDetailDone) {
            onMarkAction("trackmark", "init online book001", mark);
            Mark restoreMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                    .getMark(mark.getId(), true);
            if (restoreMark == null) {
                tagMark = mark;
            } else {
                tagMark = ReadFileUtils.mergeMark(mark, restoreMark, this.openMode == 11003);
            }
            // An explicit chapter in the incoming mark wins over the merged one. If the incoming
            // mark is at chapter 12 and the merged mark at 8, tagMark moves to 12 and takes the
            // incoming start point.
            if (tagMark != null && mark.getCurChapterId() > 0 && mark.getCurChapterId() != tagMark.getCurChapterId()) {
                tagMark.setCurChapterId(mark.getCurChapterId());
                tagMark.setStartPoint(mark.getStartPoint());
                onMarkAction("trackmark", "restore tag pos in initOnlineBook", tagMark);
            }
        } else {
            tagMark = mark;
        }
        onMarkAction("trackmark", "init online book", tagMark);

        // This runs after tagMark was chosen, so tagMark sees the change only when it is the same
        // object as mark.
        if (mark.getCurChapterId() == 0) {
            RdmServiceHelper.onUserAction("event_online_chapterid_check", false, 0L, 0L, null);
            mark.setCurChapterId(1);
        }

        // The provider must hold tagMark before the book is opened.
        this.pageController = getChapterLoader(tagMark);
        this.pageController.setMark(tagMark);
        openBook2(tagMark);

        // currentMark is re-read from storage rather than taken from tagMark.
        this.currentMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                .getMark(mark.getId(), true);
        if (CommonConfig.getAnimMode() == 4) {
            resetReadingMark(mark, isWaitBookDetailDone, tagMark);
        } else {
            startReadingAtMark(mark, isWaitBookDetailDone, tagMark);
        }

        Log.i("reader_start", "initOnlineBook");
        final long bookId = tagMark.getBookId();

        BookTypeQueryManager.getInstance().queryBookType(tagMark, new BookTypeQueryManager.QueryCallback() {
            @Override
            public void onFailed() {
                Log.i("reader_start", "queryBookType onFail");
            }

            @Override
            public void onSuccess(boolean hasChanged) {
                Log.i("reader_start", "queryBookType onSuccess hasChanged=" + hasChanged);
                if (hasChanged) {
                    refreshForBookType(ReaderPageActivity.this);
                }
                if (ReadPageUtils.isCalteVo(bookId)) {
                    GuideDialogConfigManager.getInstance().loadGuideDialogStyles(bookId);
                }
                final CalteVoTypeProxy.CalteVoTypeCondition condition = CalteVoTypeProxy.getInstance().getCondition(bookId);
                if (condition != null) {
                    // The footer is updated on the UI thread whatever thread the callback runs on.
                    ReaderPageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            accessPageFooter(ReaderPageActivity.this).setBookSiteType(condition.bookType);
                        }
                    });
                }
            }
        });
    }

    /**
     * 进入书籍目录
     */
    public final void openContentPage(boolean templayout2AlphaAnim) {
        reportMarkStat("event_XB019");
        Bundle bundle = new Bundle();
        bundle.putSerializable("resultBook",
                new TabViewBookInfo(this.bookType2, this.currentBook.getBookNetId(), this.currentBook.getBookPath(),
                        this.currentBook.getBookName(), this.currentBook.getEncodingStr(), this.currentBook.getEncoding(), false));
        // Online books also pass their mark and the file length.
        if (this.bookType2 == 1) {
            bundle.putParcelable("resultOnlinetag", this.pageController.getMark());
            bundle.putLong("bookFileLength", this.fileParser.getLength());
        }
        // resultMarkP is -1 when no current position is available.
        if (this.fileParser == null || this.pageSwitcher == null || this.pageSwitcher.getBookCore() == null
                || getCurrentPosition() == null) {
            bundle.putLong("resultMarkP", -1L);
        } else {
            bundle.putLong("resultMarkP", getCurrentPosition().getTextOffset());
        }
        bundle.putParcelable(ExtraKeys.EXTRA_MARK, this.currentMark);

        boolean z2 = ReaderConfig.getDefaultPageCount(getApplicationContext()) == 0;

        // Page count 0 opens the content page through the router with request code 10001; launch
        // errors are only printed.
        if (z2) {
            try {
                this.activityLaunched = true;
                isPluginDownloading = true;
                PageRouter.getInstance().build("/readerengine/contentnots").with(bundle).navigation(this, 10001);
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        } else {
            showReaderFragment(bundle, templayout2AlphaAnim);
        }
    }

    public final void showDefaultTopPopup() {
        ReaderPopupController popup = this.popupController;
        if (popup != null && popup.isShowing()) {
            this.popupController.dismiss();
        }
        (this.popupController = PopupConfigFactory.create(1, this)).setTopDialog(this.topDialog);
        this.popupController.setCallback(this.popupCallback);
        this.popupController.prepare();
        this.popupController.show();
    }

    public final void unregisterNetworkListener() {
        NetworkInterceptUtils.removeNetworkListener(this.networkStateListener);
        // The field is nulled after removal, so a later registration starts from null.
        this.networkStateListener = null;
    }

    public boolean isPageLoading() {
        try {
            // Only status 1000 counts as loading; an exception counts as not loading.
            if (this.pageSwitcher.getBookCore().getCurrentPageInfo().getStatus() == 1000) {
                return true;
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
        }
        return false;
    }

    /**
     * 把书籍 id 通过消息 103 发给翻页控件
     */
    public final void sendBookInfoMessage(QRBook book) {
        Message message = Message.obtain();
        message.what = 103;
        Bundle bundle = new Bundle();
        bundle.putString("VGMSG_BOOKID", "" + book.getBookNetId());
        // The chapter id is always sent empty.
        bundle.putString("VGMSG_CHAPTERID", "");
        message.setData(bundle);
        this.pageSwitcher.sendPageMessage(message);
    }
}
