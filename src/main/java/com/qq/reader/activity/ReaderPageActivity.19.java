package com.qq.reader.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.BookStoreService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.adv.IAdvService;
import com.qq.reader.bookhandle.download.task.DownloadTaskCallback;
import com.qq.reader.bookhandle.download.task.DownloadTaskService;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.module.readday.PushRewardManager;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.module.readpage.BookDirectoryController;
import com.qq.reader.module.readpage.ImmerseModeService;
import com.qq.reader.module.readpage.LimitTimeAppDownloadAdManager;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.ReadTimeReporter;
import com.qq.reader.module.readpage.ReaderDetailManager;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.module.readpage.config.ReadPageConfigSnapshot;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.utils.ReadLogTool;
import com.qq.reader.talmero.view.FlipContainerLayout;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.PageHeaderViewV2;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.manager.AdManager;

import ad.AdStyleTypeIds;
import app.caltevo.BookTypeQueryManager;
import advert.AdvListener;
import anim.AnimationHelper;
import batch.BatchDownloadCallback;
import bookmark.BookMarkHelper;
import app.config7.ReaderConfig;
import encoding.EncodingUtils;
import extra.ExtraKeys;
import app.playback.BookFileUtils;
import reader.util.EnabledFlag;
import app.config5.ThreadLocalHolder;
import interceptor.ExitInterceptor;
import app.almenia.AlmeNiaManager;
import app.mark.ChapterCallback;
import app.login.IntTask;
import reader.online.AbstractBookInput;
import reader.online.OnlineBookInput;
import app.bookdetail.OnlinePayOption;
import app.bookdetail.OnlineReadProvider;
import app.bookdetail.OnlineReadView;
import promo.PopupHelper;
import position.TextPosition;
import readcache.ReadCache;
import readstat.ReadStat;
import app.readtask.ReaderPageTaskManager;
import router.Router;
import screen.ScreenStateObserver;
import app.settings.SettingsStore;
import shelf.LoginListener;
import shelf.ReadingStateHolder;
import tipdialog.TipDialog;
import app.ui.toast.ReaderToast;
import touch.TouchListener;
import typeset.TypesetConfig;

import java.util.HashMap;
import java.util.List;

@Route(path="/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {
    public static boolean fromPurchaseFlow;
    public static HashMap cachedPageMaps = new HashMap<>();
    public boolean firstFocusPending;
    public ProgressDialog loadingDialog;
    public OnlineReadView adHelper;
    public ReaderIOTask ioTask;
    public BookDirectoryController pageLoader;
    public AppDownloadAdUnlockManager appDownloadAdUnlockManager;
    public BroadcastReceiver batteryReceiver;
    public BroadcastReceiver chapterUpdateReceiver;
    public String bookId;
    public TipDialog adManager;
    public ReaderDetailManager adController2;
    public ReaderPagerAdNoticeManager pagerAdNoticeManager;
    public LimitTimeAppDownloadAdManager limitTimeAdManager;
    public MenuContainer menuView;
    public PageFooter pageFooter;
    public FlipContainerLayout flipContainer;
    public PageBottomAdv bottomAdv;
    public ReaderEndPager endPager;
    public ImageView coverImage;
    public boolean isFullScreen;
    public volatile BookFileSource fileParser;
    public long startTime;
    public QRBook currentBook;
    public BroadcastReceiver batteryReceiver2;
    public BroadcastReceiver screenReceiver;
    public BroadcastReceiver bookStateReceiver;
    public DialogWrapper dialog;
    public DialogWrapper alertDialog;
    public LoginListener bottomBar;
    public ChapterCallback bookEntryHelper;
    public PageHeaderViewV2 headerView;
    public AlmeNiaManager listenController;
    public OnlineReadProvider pageController;
    public OnlineChapterHandle onlineChapterHandle;
    public FrameLayout contentLayout;
    public BookMarkHelper bookmarkHelper;
    public ImmerseModeService bottomMenu2;
    public final boolean isLandscape;
    public int chapterIndex2;
    public int endPageIndex;
    public long lastTime;
    public TouchListener touchListener;
    public final AdvListener advListener;
    public final BatchDownloadCallback chapterDownloadCallback;
    public final BatchDownloadCallback batchDownloadCallback;
    public final ReaderPageSwitcher.PageTurnListener pageSwitchListener;
    public boolean isPaused;
    public ReaderPageSwitcher pageSwitcher;
    public final Runnable autoRefreshTask;
    public volatile boolean isDestroyed;
    public boolean isJumpingToChapter;
    public boolean isAdShown;
    public boolean isBookmarkAdded;
    public boolean hasReported;
    public final BroadcastReceiver adReceiverLocal;
    public Mark currentMark;
    public final DownloadTaskCallback downloadTaskCallback;
    public int bookType2;
    public boolean hasPageResult;
    public DownloadTaskService downloadTask;
    public ReadTimeReporter pageDataProvider;
    public ReaderPageTaskManager bookSource;
    public final Runnable autoTurnRunnable;
    public final BroadcastReceiver closeMonthPopupReceiver;
    public final ReadPageConfigSnapshot pageConfig;
    public int downloadMode;
    public ReaderToast autoPageHelper;
    public Mark[] chapterMarks;
    public ScreenStateObserver dataSource;
    public boolean isAdHidden;
    public final BroadcastReceiver exchangeReceiver;
    public final ReaderPageController.ReadPageCallback pageRenderer;
    public List<ExitInterceptor> chapterAdList;
    public BroadcastReceiver fontReceiver;
    public ReaderPageSwitcher.PageSwitchListener pageSwitchCallback;
    public final BroadcastReceiver buyDialogReceiver;
    public final ReadLogTool readLogTool;
    public final BroadcastReceiver lowMemoryReceiver;

    // Releases page, ad, receiver and task resources; runs its main part only once.
    public final void releaseResources(boolean isFinishing) {
        ReaderDetailManager detailManager = adController2;
        if (detailManager != null) {
            detailManager.onVisibilityChanged(isFinishing);
        }
        // cachedPageMaps is static and shared by every instance of this activity, so clearing it
        // here also empties pages cached by any other instance.
        HashMap pageMaps = cachedPageMaps;
        if (pageMaps != null) {
            pageMaps.clear();
        }

        if (isAdHidden) return;
        PushRewardManager.getInstance().endReadSession();
        if (headerView != null) {
            headerView.unregisterNetworkListener();
        }
        if (ioTask != null) {
            TaskScheduler.getInstance().cancelTask(ioTask);
        }

        ThreadLocalHolder.setPendingValue(-1);
        getHandler().removeCallbacks(autoTurnRunnable);
        isAdHidden = true;
        mHandler.removeCallbacks(autoRefreshTask);
        if (dataSource != null) {
            dataSource.release();
        }

        if (pageSwitcher != null) {
            pageSwitcher.removePageSwitchListener(limitTimeAdManager);
            pageSwitcher.removePageSwitchListener(pageSwitchCallback);
            pageSwitcher.release();
        }
        if (limitTimeAdManager != null) {
            limitTimeAdManager.reset();
        }
        if (currentBook != null) {
            ServiceLocator.getService(BookHandleService.class).getLocalBookHandle().unregisterChapterCallback(currentBook.getBookPath(), bookEntryHelper);
        }
        ReadCache.clear();
        AdvLogicManager.getInstance().release();
        AdLogicSetting.setCurIsCalteVo(false);

        if (currentMark != null) {
            Mark recentMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkById(String.valueOf(currentMark.getBookId()));
            // A vipFreeEndTime of -1 is rewritten to -2 on both the in-memory marks and in
            // storage. The DB task reads the book id from currentMark when it runs, not when it is
            // queued.
            if (recentMark != null && recentMark.getVipFreeEndTime() == -1) {
                currentMark.setVipFreeEndTime(-2);
                recentMark.setVipFreeEndTime(-2);
                // The storage update runs later on the task scheduler, so it may finish after this
                // method returns.
                TaskScheduler.getInstance().addTask(new ReaderDBTask() {
                    @Override
                    public void run() {
                        super.run();
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                                .updateVipFreeEndTime(ReaderPageActivity.currentMarkOf(ReaderPageActivity.this).getBookId(), -2);
                    }
                });
            }
            if (recentMark != null && !recentMark.isHardCoverBook()) {
                ReaderConfig.setOrientationType(getApplicationContext(), ReaderConfig.defaultSizeLevel);
            }
        }

        if (pageDataProvider != null) {
            pageDataProvider.stop();
        }
        if (bookSource != null) {
            bookSource.cancelAll();
        }
        if (onlineChapterHandle != null) {
            onlineChapterHandle.release();
        }
        if (pageController != null) {
            pageController.setListener(null);
            pageController.cancelWait();
        }
        // These three local receivers are unregistered only when bookType2 is 1. A failure is
        // logged and does not stop the rest of the teardown.
        if (bookType2 == 1) {
            try {
                if (chapterUpdateReceiver != null) {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(chapterUpdateReceiver);
                }
                if (batteryReceiver2 != null) {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(batteryReceiver2);
                }
                if (screenReceiver != null) {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(screenReceiver);
                }
            } catch (Throwable e) {
                Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            }
        }
        if (fileParser != null) {
            fileParser.isValid();
        }
        // The top page's cache is cleared and its loading cancelled before it is recycled and
        // destroyed, then the renderer is released.
        if (pageSwitcher != null) {
            pageSwitcher.getTopPage().getmPageCache().clear();
            pageSwitcher.getTopPage().cancelLoading();
            pageSwitcher.getTopPage().recycle();
            pageSwitcher.getTopPage().destroy();
            pageSwitcher.getBookCore().getRenderer().release();
        }
        if (autoPageHelper != null) {
            autoPageHelper.cancel();
            autoPageHelper = null;
        }
        if (pageSwitcher != null && isTtsPlaying()) {
            onBookLoadFailed();
        }
        ReadStat.reset();
        OnlinePayOption.autoPay = false;
        // This drops every pending callback and message on mHandler, including anything posted
        // earlier in this method. The page message below goes through pageSwitcher instead.
        mHandler.removeCallbacksAndMessages(null);
        if (pageSwitcher != null) {
            Message msg = Message.obtain();
            msg.what = 10000515;
            pageSwitcher.postPageMessage(msg);
        }
        if (bottomAdv != null) {
            bottomAdv.notifyPageStart();
            bottomAdv.hideBottomBar();
            bottomAdv.onPause();
        }
        // All of these unregister calls share one try. If one throws, the rest of the block is
        // skipped. Context.unregisterReceiver, for example, throws IllegalArgumentException for a
        // receiver that is not registered.
        try {
            unregisterReceiver(buyDialogReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(adReceiverLocal);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(lowMemoryReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(fontReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(exchangeReceiver);
            // This receiver is removed from the instance obtained with the application context,
            // not with this activity.
            LocalBroadcastManager.getInstance(BaseApplication.Companion.getInstance()).unregisterReceiver(closeMonthPopupReceiver);
            unregisterNetworkListener();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bookStateReceiver);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        onNetworkChanged();

        try {
            if (downloadTask != null) {
                downloadTask.unregisterCallback(TaskStateEnum.values(), downloadTaskCallback);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        AdvLogicManager.getInstance().setAutoRefresh(false);
        ReadingStateHolder.getInstance().setListener(null);
        ExtraKeys.isReading = false;
        EnabledFlag.enabled = false;
        if (pagerAdNoticeManager != null) {
            pagerAdNoticeManager.destroy();
        }
        AdManager.getInstance().releaseAll();
        AdManager.getInstance().clearCache();
        AdManager.getInstance().removeAds(AdStyleTypeIds.readerTypeIds);
        // chapterAdList has no null check here, so it must already be assigned when this runs.
        chapterAdList.clear();
        if (pageLoader != null) {
            pageLoader.release();
        }
        if (appDownloadAdUnlockManager != null) {
            appDownloadAdUnlockManager.destroy();
        }
        if (menuView != null) {
            menuView.dismiss();
            menuView.destroy();
        }
        if (endPager != null) {
            endPager.destroy();
        }
        if (readLogTool != null) {
            readLogTool.release();
        }
        PopupHelper.clearDialogs();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (listenController != null) {
            listenController.clearControllerPositions();
            listenController.unregisterListeners();
        }
        ServiceLocator.getService(BookStoreService.class).destroyRewardReceiveDialog();
        System.gc();
    }

    /**
     * The callback is created on first use and the same instance is returned afterwards.
     */
    public OnlineReadView getLoginListener() {
        if (adHelper == null) {
            adHelper = new ReadOnlineCallback(this);
        }
        return adHelper;
    }

    /**
     * pageSwitcher must be non-null. The snapshot is written last with the same style and text
     * size given to the switcher, plus the current animation mode.
     */
    public void refreshReaderSettings() {
        CommonConfig.isNightMode = CommonConfig.getNightMode(this);
        int style = CommonConfig.getStyle();
        pageSwitcher.setStyle(style);
        float textSize = CommonConfig.getTextSize();
        pageSwitcher.setTextSize(textSize);
        Context context = getApplicationContext();
        ReaderConfig.colorToastTimes = ReaderConfig.getColorToastTimes(context);
        ReaderConfig.scrollToastTimes = ReaderConfig.getUserScrollToastTimes(context);
        ReaderConfig.defaultSizeLevel = ReaderConfig.getDefaultPageCount(context);
        TypesetConfig.apply(ReaderConfig.getFormatStyle(getApplication()));
        ReadPageConfigSnapshot pageConfig = this.pageConfig;
        pageConfig.style = style;
        pageConfig.textSize = textSize;
        pageConfig.pageMode = AnimationHelper.animMode;
    }

    /**
     * Returns true only when a hard-cover download was started or an EPUB chapter was accepted
     * without a jump. Null data, a missing online tag and every completed jump return false.
     */
    public final boolean handleActivityResult(Bundle data) {
        if (data == null) return false;
        // Both indexes are reset to -1 before any branch, even when the method later returns
        // early.
        chapterIndex2 = -1;
        endPageIndex = -1;

        if (bookType2 == 0) {
            long pointId = data.getLong("resultBookmark");
            if (currentMark != null && currentMark.getBookId() > 0 && BookFileUtils.isFileExists(currentMark.getBookPath())) {
                // A missing "resultChapterFree" counts as free, so only an explicit false starts
                // the download.
                if (!data.getBoolean("resultChapterFree", true)) {
                    downloadHardCoverBook(currentMark);
                    return true;
                }
                if (currentMark.getType() == 3 && currentBook instanceof QREPubBook) {
                    long chapterId = data.getLong("resultChapterId");
                    // chapterId is 1-based, valid from 1 to chapterMarks.length, and maps to
                    // chapterMarks[chapterId - 1]. With 5 marks, chapterId 5 reads
                    // chapterMarks[4].
                    if (chapterMarks != null && chapterId > 0 && chapterId <= chapterMarks.length) {
                        boolean isCoverMark = false;
                        // For the last chapter, the html index of the returned point is checked
                        // first. If that index holds a free mark, the chapter check is skipped and
                        // the code jumps to the point below instead.
                        if (chapterId == chapterMarks.length) {
                            int index = ((QREPubBook) currentBook).getPointHtmlIndex(pointId);
                            if (index >= 0 && index < chapterMarks.length && chapterMarks[index].isFree()) {
                                isCoverMark = true;
                            }
                        }
                        if (!isCoverMark && chapterMarks.length >= chapterId) {
                            // A free chapter returns true without jumping. A paid one starts the
                            // hard-cover download instead.
                            if (chapterMarks[(int) (chapterId - 1)].isFree()) {
                                return true;
                            } else {
                                downloadHardCoverBook(currentMark);
                                return true;
                            }
                        }
                    }
                }
            }
            TextPosition point = new TextPosition();
            point.setPoint(pointId);
            jumpWithPoint(point, false, false, true);
            if (isPageLoaded()) {
                pageSwitcher.getTopPage().refresh();
            }
        } else {
            final Mark onlineTag = data.getParcelable("resultOnlinetag");
            if (onlineTag == null) return false;

            onlineTag.setNeedResetPoint(false);
            // After a login result of 1, this jumps again to the captured tag's chapter and start
            // point.
            mLoginNextTask = new IntTask() {
                @Override
                public void doTask(int result) {
                    if (result == 1) {
                        TextPosition point = new TextPosition();
                        point.setOnline(true);
                        point.setChapterPoint(onlineTag.getFetchChapterId(), onlineTag.getStartPoint());
                        ReaderPageActivity.onPositionChanged(ReaderPageActivity.this, point, false, true, false);
                    }
                }
            };
            onlineTag.setNeedResetPoint(false);
            TextPosition point = new TextPosition();
            point.setChapterPoint(onlineTag.getFetchChapterId(), onlineTag.getStartPoint());
            point.setOnline(true);
            int prevIndex = getCurrentChapterIndex();
            jumpWithPoint(point, false, true, false);
            // The jump is synced only for bookType2 1 when the chapter index actually changed.
            // fileParser is cast to AbstractBookInput, so in this mode it must be an online input.
            if (bookType2 == 1 && pageController != null && prevIndex != point.getChapterIndex()) {
                if (((AbstractBookInput) fileParser).hasChapter(point.getChapterIndex())) {
                    showMarkAndSync(pageController.getMark());
                }
            }
        }

        // The refresh is posted rather than run now, and is skipped entirely while the flip
        // container is in state 101.
        if (flipContainer.getCurrentState() != 101) {
            mHandler.post(() -> ReaderPageActivity.this.refreshAfterJump());
        }
        return false;
    }

    /**
     * Offsets are forwarded to both the bottom ad and the footer. pageFooter is therefore expected
     * to be non-null whenever the bottom ad is visible.
     */
    public void onPageScroll(int position, int state, float offset) {
        if (isAdHidden
                || bottomAdv == null
                || bottomAdv.getVisibility() != View.VISIBLE
                || CommonConfig.getAnimMode() == 4) {
            return;
        }
        // No offset is forwarded for states 101, 201 or 300.
        if (state == 101 || state == 201 || state == 300) {
            return;
        }
        bottomAdv.updateScrollOffset(offset);
        pageFooter.updateScrollOffset(offset);
    }

    public final void showBookClubEndPage(boolean needRecommend) {
        Log.d("showactiveview", "isSingleChapter " + needRecommend);
        // hasPageResult is a one-shot flag. It is cleared before any work, so a failure below
        // still consumes it. Teenager mode returns without clearing it.
        if (!hasPageResult) {
            return;
        }
        if (SettingsStore.getTeenagerMode() == 1) {
            return;
        }
        hasPageResult = false;

        try {
            if (pageSwitcher == null || !isBookLoaded()) return;

            // finished stays true unless this is a bookType2 1 book whose controller mark says
            // otherwise. A null mark counts as not finished.
            boolean finished = true;
            Mark tag = null;
            if (bookType2 == 1) {
                if (pageController != null) {
                    tag = pageController.getMark();
                    finished = tag != null && tag.isFinished();
                }
            }

            Bundle bundle = new Bundle();
            // Without a recommendation, the in-page end pager is opened and no navigation happens.
            if (!needRecommend) {
                pageSwitcher.prepareEndPage();
                endPager.setBookFinished(finished);
                flipContainer.openEndPage();
                com.qq.reader.common.monitor.ReadEndMonitor.report(currentBook.getBookNetId(), finished);
                endPager.setShowing(true);
                onBookLoadFailed();
                return;
            }
            bundle.putString("KEY_JUMP_PAGENAME", "bookclubchapter");
            bundle.putBoolean("active_reply_layout",true);
            bundle.putBoolean("active_reply_layout",true);
            bundle.putString("LOCAL_STORE_IN_TITLE", currentBook.getBookShortName());
            bundle.putString("PARA_TYPE_BOOK_TITLE", currentBook.getBookShortName());
            bundle.putLong("URL_BUILD_PERE_BOOK_ID", currentBook.getBookNetId());
            if (bookType2 == 1 && tag != null) {
                bundle.putInt("URL_BUILD_PERE_CHAPTER_ID", pageController.getMark().getCurChapterId());
            }
            bundle.putBoolean("LOCAL_STORE_KEY_IS_FINISH", finished);
            bundle.putInt("function_type", 0);
            bundle.putLong("URL_BUILD_PERE_CHAPTER_UUID", getChapterUUID(pageController.getMark().getCurChapterId()));

            try {
                // The static flag is set before navigating and stays true even if navigation
                // throws. The result comes back with request code 1002.
                fromPurchaseFlow = true;
                Router.getInstance().build("/bookStoreV2/endPage").with(bundle).withFlags(268435456).navigation(this, 1002);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
        }
    }

    public final void tryShowAdNotice() {
        if (pagerAdNoticeManager == null || CommonConfig.getAnimMode() == 4) {
            return;
        }
        // The notice is attempted only while the manager reports it has not been shown yet.
        if (!pagerAdNoticeManager.isNotShownYet()) {
            return;
        }
        boolean homeArrive = true;
        Intent intent = getIntent();
        // Arriving from "book_shelf" passes homeArrive as false. Any other source, or no intent at
        // all, passes true.
        if (intent != null && "book_shelf".equals(intent.getStringExtra("JUMP_FROM"))) {
            homeArrive = false;
        }
        if (currentMark == null) {
            return;
        }
        if (intent != null) {
            String advList = intent.getStringExtra("sk_adv_list");
            if (!TextUtils.isEmpty(advList)) {
                String[] strArray = advList.split("_");
                int length = strArray.length;
                boolean contains = false;
                for (int index = 0; index < length; index++) {
                    // The extra is an underscore-separated list. Any entry equal to "69"
                    // suppresses the notice; for example, "12_69_7" does.
                    if (String.valueOf(69L).equals(strArray[index])) {
                        contains = true;
                        break;
                    }
                }
                if (contains) {
                    return;
                }
            }
        }
        boolean markEnabled = false;
        // The notice is enabled for ad books, type 1 marks, or partner channels. It is still
        // blocked in teenager mode, while this mark's book is playing, or in listen-read mode.
        if ((BookTypeQueryManager.getInstance().isCalteVo(this.currentMark)) || this.currentMark.getType() == 1) {
            markEnabled = true;
        }
        if (ChannelChecker.isPartnerChannel()) {
            markEnabled = true;
        }
        boolean isHeadPage = pageSwitcher.getBookCore().isHeadPage();
        Log.d("reader_start", " tryShowAdNotice   markEnable=" + markEnabled + ",isHeadPage=" + isHeadPage);
        int state = SettingsStore.getTeenagerMode();
        boolean isTeenagerMode = (state == 1);
        boolean almeNiaMode = getIntent().getBooleanExtra("enterAlmeNiaMode", false);
        if (!isPlayingBook(this.currentMark) && !almeNiaMode) {
            if (markEnabled && !isTeenagerMode) {
                pagerAdNoticeManager.tryShow(homeArrive, isHeadPage, false);
            }
        }
    }

    public final void openBook2(Mark mark) {
        QRTxtBook txtBook = new QRTxtBook(mark, 4);
        this.currentBook = txtBook;
        txtBook.setEncodingStr(EncodingUtils.getEncodingName(txtBook.getEncoding()));
        this.currentBook.setReadType(1);
        // The IO task is queued before the new input is set, so it may run while the old input is
        // still in place.
        TaskScheduler.getInstance().addTask(getBookIOTask(mark));
        IAdvService advService = (IAdvService) Router.getInstance().build("/adv/service/manager").navigation();
        if (advService != null) {
            advService.buildBookMoreInfo("" + mark.getBookId());
        }
        // The previous input gets isValid() and is dropped before the new online input replaces
        // it. The new input is sized by the mark's total chapter count.
        BookFileSource source = this.fileParser;
        if (source != null) {
            source.isValid();
            this.fileParser = null;
        }
        this.fileParser = new OnlineBookInput(this.currentBook, mark.getTotalChapterCount());
        this.pageSwitcher.setInput(this.fileParser);
    }

    public final void downloadAllChapters(Mark tag, int type) {
        int downloadInfoState = this.onlineChapterHandle.getDownloadInfoState();
        // A state of -1 means the download info has not been fetched yet. The user is told to
        // retry and nothing is downloaded.
        if (downloadInfoState == -1) {
            showToast("正在获取下载信息，请稍后再试");
            return;
        }
        // If a full download is not allowed, the mark click path is taken instead.
        if (!this.onlineChapterHandle.canDownloadAll()) {
            onMarkClicked(tag);
            return;
        }
        this.onlineChapterHandle.setHandler(this.mHandler);
        this.onlineChapterHandle.downloadAll();
        showDownloadingState();
        boolean visibility = true;
        if (downloadMode != 1) {
            visibility = false;
        }
        String msg = "正在下载全部章节";
        // Only type 3 changes the toast. downloadMode 1 names unlocked chapters; any other mode
        // names free chapters.
        if (type == 3) {
            if (visibility) {
                msg = "正在下载所有已解锁章节";
            } else {
                msg = "正在下载全部免费章节";
            }
        }
        showToast(msg);
    }

    /**
     * The provider is created once, from the first tag passed in. Later calls return it and ignore
     * their tag.
     */
    public final OnlineReadProvider getChapterLoader(final Mark tag) {
        if (this.pageController == null) {
            (this.pageController = new OnlineReadProvider(getApplicationContext(), tag)).setListener(this.getLoginListener());
        }
        return this.pageController;
    }

    public final void requestStoragePermission() {
        // The observer is only attached above API 29 when the default page count is 0, and only
        // once per activity.
        if (Build.VERSION.SDK_INT > 29) {
            if (ReaderConfig.getDefaultPageCount(getApplicationContext()) == 0) {
                if (this.dataSource != null) {
                    return;
                }
                this.dataSource = new ScreenStateObserver()
                        .attach(this)
                        .setCallback(new ScreenStateObserver.Callback() {
                            @Override
                            public void onStateChanged(boolean shown) {
                                if (menuControllerOf(ReaderPageActivity.this) != null
                                        && menuControllerOf(ReaderPageActivity.this).isShowing()) {
                                    // The page count is checked again when the callback fires, so
                                    // a later setting change stops the bar toggling.
                                    if (ReaderConfig.getDefaultPageCount(ReaderPageActivity.this.getApplicationContext()) == 0) {
                                        menuControllerOf(ReaderPageActivity.this).setBarVisible(!shown);
                                    }
                                }
                            }

                            @Override
                            public boolean isEnabled() {
                                return menuControllerOf(ReaderPageActivity.this) != null
                                        && menuControllerOf(ReaderPageActivity.this).isShowing();
                            }
                        });
            }
        }
    }
}
