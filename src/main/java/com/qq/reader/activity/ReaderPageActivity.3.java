package com.qq.reader.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.download.task.DownloadTaskManager;
import com.qq.reader.bookhandle.download.task.DownloadTaskService;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.common.inkscreen.InkScreenManager;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.performance.LaunchTimeReporter;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.share.export.ShareService;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.SecureWindowHelper;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.CommonUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readpage.BookDirectoryController;
import com.qq.reader.module.readpage.LocalBookStatisticsHelper;
import com.qq.reader.module.readpage.NightModeHelper;
import com.qq.reader.module.readpage.PageContent;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.ReadPageStat;
import com.qq.reader.module.readpage.ReadTimeReporter;
import com.qq.reader.module.readpage.ReaderDetailManager;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.module.readpage.presenter.ReadPagePresenter;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.utils.ReadLogTool;
import com.qq.reader.talmero.utils.SecureChapterUtil;
import com.qq.reader.talmero.view.FlipContainerLayout;
import com.qq.reader.talmero.view.PageHeader;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.LoadingDialog;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.widget.CooperateLoadingView;
import com.tencent.mars.xlog.Log;
import java.util.HashMap;
import java.util.Map;

import app.audio.repo.AudioRepository;
import book.BookInfo;
import app.bookdetail.OnlineReadProvider;
import app.bookmark2.MarkFactory;
import app.dradelio.DialogView;
import app.config.AppPaths;
import extras.ExtraKeys;
import feature.FeatureHelper;
import reader.dialog.InkScreenDialog;
import app.almenia.AlmeNiaManager;
import network.NetworkUtil;
import notifier.BookmarkNotifier;
import reader.online.AbstractBookInput;
import pay.PaymentHelper;
import position.TextPosition;
import app.config7.ReaderConfig;
import app.readtask.ReaderPageTaskManager;
import app.ad.route.UrlRouter;
import app.settings.SettingsStore;
import share.ShareDialogParams;
import reader.state.StatusHolder;

@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {
    public boolean firstFocusPending;
    public ProgressDialog loadingDialog;
    public PaymentHelper paymentHelper;
    public ReaderIOTask readerIOTask;
    public BookDirectoryController pageLoader;
    public FeatureHelper featureHelper;
    public InkScreenDialog inkScreenDialog;
    public ReaderDetailManager adController2;
    public ReaderPagerAdNoticeManager pagerAdNoticeManager;
    public MenuContainer menuView;
    public PageFooter pageFooter;
    public FlipContainerLayout flipContainer;
    public ReaderEndPager endPager;
    public boolean hasInitialized;
    public volatile BookFileSource fileParser;
    public long startTime;
    public QRBook currentBook;
    public PageHeader pageHeader;
    public DialogWrapper dialog;
    public LoadingDialog brightnessController;
    public PageHeaderViewV2 headerView;
    public AlmeNiaManager listenController;
    public OnlineReadProvider pageController;
    public OnlineChapterHandle onlineChapterHandle;
    public String currentBookId;
    public FrameLayout contentLayout;
    public DialogView bookmarkHelper;
    public final boolean isLandscape;
    public AudioRepository readerSettings;
    public final StatusHolder bookLoader;
    public final ReaderPageSwitcher.PageSwitchListener pageSwitchListener;
    public boolean readerShown;
    public ReaderPageSwitcher pageSwitcher;
    public volatile boolean isDestroyed;
    public int chapterCount;
    public boolean isJumpingToChapter;
    public BookmarkNotifier bookmarkNotifier;
    public boolean needRefresh;
    public long lastReadTime;
    public final BroadcastReceiver adReceiverLocal;
    public boolean dataLoaded;
    public Mark currentMark;
    public int openMode;
    public DownloadTaskService downloadTask;
    public int lastChapterPos;
    public int currentPageIndex2;
    public int chapterIdToLoad;
    public int lastOffset2;
    public ReadTimeReporter pageDataProvider;
    public ReaderPageTaskManager bookSource;
    public boolean hasShownGuide;
    public boolean fullScreenRequested;
    public boolean isEndPageShown;
    public boolean isDialogShowing;
    public Mark[] chapterMarks;
    public boolean isExiting;
    public boolean isAdHidden;
    public final ReadPagePresenter pagePresenter;
    public int savedChapterIndex;
    public boolean isChapterLoaded;
    public final ReadLogTool readLogTool;
    public boolean autoStartFromRestore;

    private void refreshReadingPage() {
        pageSwitcher.refreshTopPage();
        disableAutoPlay();
    }

    /**
     * Short-circuits: when saveRemarks returns non-zero, saveRemarkPositions is not called. True
     * means at least one of them reported a non-zero result.
     */
    private Boolean hasPendingComments(String remarksUrl) throws Exception {
        return saveRemarks(pageSwitcher.getTopPage().getRemarksList()) != 0 || saveRemarkPositions() != 0;
    }

    /**
     * Runs once a cloud chapter is ready. It jumps to the requested chapter if one is pending,
     * records history and local-book statistics, and saves the bookmark for logged-in users. When
     * isRefresh is null it counts as false.
     */
    private void onCloudChapterPrepared(Object object, Boolean isRefresh)
        throws Exception {
        if (isRefresh != null && isRefresh) {
            pageSwitcher.refreshTopPage();
            disableAutoPlay();
        }
        TextPosition position = new TextPosition();
        if (chapterMarks != null) {
            // lastOffset2 takes the mark count whenever marks exist, even if no chapter jump is
            // pending.
            lastOffset2 = chapterMarks.length;
        }
        // -1 means no chapter jump is pending, so the jump and the extra top-page refresh below
        // are skipped.
        if (chapterIdToLoad != -1) {
            if (openMode == 0) {
                Log.d("chapterId", "MESSAGE_CLOUD_PREPARE_CHAPTER_OK excute mChapterId=" + chapterIdToLoad);
                // With no chapter marks in openMode 0 there is no start point to jump to, and the
                // jump is skipped.
                if (chapterMarks != null && chapterMarks.length > 0) {
                    // Clamps to the last mark. With 5 marks and chapterIdToLoad 9, it becomes 4
                    // and the jump uses the start point of chapterMarks[4].
                    chapterIdToLoad = (chapterIdToLoad < chapterMarks.length) ? chapterIdToLoad : chapterMarks.length - 1;
                    position.setAbsoluteOffset(chapterMarks[chapterIdToLoad].getStartPoint());
                    jumpWithPoint(position, false, false, true);
                }
            } else {
                if (pageController != null && pageController.getMark() != null) {
                    // Capped against the mark's total chapter count. Without a controller or mark
                    // the jump falls back to chapter 0.
                    chapterIdToLoad = (chapterIdToLoad < pageController.getMark().getTotalChapterCount()) ? chapterIdToLoad : pageController.getMark().getTotalChapterCount();
                } else {
                    chapterIdToLoad = 0;
                }
                // Other open modes jump by chapter index plus in-chapter offset 0, not by an
                // absolute offset.
                position.setChapterOffset(chapterIdToLoad, 0L);

                jumpWithPoint(position, false, true, false);
            }
            pageSwitcher.refreshTopPage();
            disableAutoPlay();
        }
        if (openMode == 0) {
            //登记:启动阅读页用时
            LaunchTimeReporter.Companion.getInstance().recordReadPageLaunched();
        }
        // History is added for every openMode other than 0, and in openMode 0 only when the
        // prepared object is a Mark of type 3.
        if (openMode != 0 || (object != null && object instanceof Mark && ((Mark) object).getType() == 3)) {
            if (currentBook != null) {
                String path = currentBook.getImageURI();
                // The cover from the mark replaces the book's image URI only when the channel
                // allows it. The cover path is used if getBookCover is null.
                if (currentMark != null && ChannelChecker.useBookCover()) {
                    path = currentMark.getBookCover();
                    if (path == null) {
                        path = currentMark.getCoverPath();
                    }
                }
                ServiceLocator.getService(BookHandleService.class).getHistoryInfoHandler().addHistory(0, "" + currentBook.getBookNetId(), currentBook.getBookName(), path);
            }
        }

        // A Mark with book id 0 is reported as an imported local book, whether or not the user is
        // logged in.
        if (object instanceof Mark && ((Mark) object).getBookId() == 0) {
            LocalBookStatisticsHelper.reportImportedBook(currentBook, chapterMarks, mHandler);
            LocalBookStatisticsHelper.uploadLocalBookInfo(currentBook, fileParser);
        }


        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            // Book id 0 never reaches saveBookMark, even for a logged-in user.
            if (object instanceof Mark && ((Mark) object).getBookId() == 0) {
                Log.i("ReaderPageActivity", "handle MESSAGE_CLOUD_PREPARE_CHAPTER_OK book id 0");
                return;
            }
            saveBookMark(object);
        }
    }

    public static void logChapterPrepareError(Throwable throwable) throws Exception {
        Log.e("ReaderPageActivity", "handle MESSAGE_CLOUD_PREPARE_CHAPTER_OK", throwable);
    }

    private void initEndPager() {
        this.endPager = new ReaderEndPager(this, isEndPageShown, isDialogShowing);
        this.pageSwitcher.setReaderEndPage(this.endPager);
        this.flipContainer.setRightView(this.endPager.getContentView());
        NightModeHelper.syncNightMode(this);
        CommonUtils.handleReadGuideInfo(this);
    }

    private void refreshAfterFontChange() {
        Log.i("ReaderPageActivity", "MESSAGE_CHANGEFONT_REFRESH start");
        pageSwitcher.onFontChanged();
    }

    private void resetAnimMode() {
        CommonConfig.setAnimMode(4);
        applyAnimMode();
    }

    private void applyConfiguration(Configuration config) {
        NightModeHelper.syncNightMode(this);
        if (pagerAdNoticeManager != null) {
            pagerAdNoticeManager.onConfigurationChanged(config);
        }
        if (endPager != null) {
            endPager.onConfigurationChanged(config);
        }

        if (adController2 != null) {
            adController2.onConfigurationChanged(config);
        }
        if (pageLoader != null) {
            pageLoader.onConfigurationChanged(config);
        }
    }

    /**
     * Resets first focus at most once per pending flag, and clears the flag so later calls do
     * nothing.
     */
    private void releaseTopPageIfNeeded() {
        if (this.firstFocusPending) {
            pageSwitcher.getTopPage().resetFirstFocus();
            this.firstFocusPending = false;
        }
    }

    /**
     * Without an online controller, -12 is passed instead of a chapter id. clearCachedPages treats
     * the same value as the current left/right page pair.
     */
    private void loadNextChapter(Mark currentMark) {
        if (pageController != null) {
            // The fetch id is set to the current chapter before loading, and the controller's mark
            // is flagged to read onward.
            currentMark.setFetchChapterId(currentMark.getCurChapterId());
            pageController.getMark().setReadNext(true);
            loadChapter(currentMark, currentMark.getCurChapterId());
        } else {
            loadChapter(currentMark, -12);
        }
    }

    /**
     * Same one-shot reset as releaseTopPageIfNeeded.
     */
    private void recycleTopPageIfNeeded() {
        if (this.firstFocusPending) {
            pageSwitcher.getTopPage().resetFirstFocus();
            this.firstFocusPending = false;
        }
    }

    private void updateMenuVisibility() {
        if (menuView != null) {
            menuView.setPageTurnHintEnabled(canShowPageTurnHint());
        }
    }

    /**
     * Does nothing unless bSave is true. The bookmark fetch happens only when resolveStartMark
     * found no stored mark.
     */
    private void restoreReadingState(boolean bSave) {
        if (bSave) {
            handleMarkFromIntent();
            checkAntiPiracy(getInitialMark());
            if (autoStartFromRestore) {
                fetchBookmark();
            }
        }
    }

    public static void enableReadMode() {
        ReaderConfig.setGuideListenBook(true);
        ReadPageStat.reportListenGuide();
    }

    private void handleMarkOnStart(Mark mark) {
        if (listenController == null) {
            return;
        }
        switchAlmeNiaMode(true, mark);
    }

    /**
     * The network check comes first, so without a connection neither login nor the menu refresh
     * happens.
     */
    private void requireLoginThenAction() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(this, R.string.v2);
            return;
        }
        LoginService service = ServiceLocator.getService(LoginService.class);
        if (!service.isLogin()) {
            // The follow-up task is stored before login starts, so it is in place when login
            // finishes.
            mLoginNextTask = new ProtocolRefreshHandler(this);
            startLogin();
        } else {
            menuView.refreshLoginState();
            hideReadMenu();
        }
    }

    private void toggleInkScreen() {
        // Both branches report event_XB554 with ext "0" for closing and "1" for opening. bid is
        // added only when the intent carries a mark.
        if (InkScreenManager.getInstance().isOpen()) {
            Log.i("InkScreenManager", "close Ink Screen");
            InkScreenManager.getInstance().close(DisplayUtils.isInMultiWindow(this));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ext", "0");
            if (getIntent() != null && getIntent().getParcelableExtra("com.qq.reader.mark") != null) {
                params.put("bid", String.valueOf(((Mark) getIntent().getParcelableExtra("com.qq.reader.mark")).getBookId()));
            }
            RdmServiceHelper.stat("event_XB554", params);
        } else {
            Log.i("InkScreenManager", "open Ink Screen");
            InkScreenManager.getInstance().open(DisplayUtils.isInMultiWindow(this));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ext", "1");
            if (getIntent() != null && getIntent().getParcelableExtra("com.qq.reader.mark") != null) {
                params.put("bid", String.valueOf(((Mark) getIntent().getParcelableExtra("com.qq.reader.mark")).getBookId()));
            }
            RdmServiceHelper.stat("event_XB554", params);
            RdmServiceHelper.stat("event_XG012", null);
        }
        // The menu and the ink-screen dialog are refreshed after either branch so they show the
        // new mode.
        createReadMenu().updateInkScreenMode();
        inkScreenDialog.refreshState();
    }

    /**
     * 创建加载中的View
     */
    public final void showLoadingDialog() {
        // No dialog is shown while finishing. An already visible dialog is reused instead of
        // stacking a second one.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = ProgressDialog.show(this, "", CommonUtility.getStringById(R.string.V), true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 释放视图
     */
    public final boolean closeDialogIfShowing() {
        // True only when the brightnessController dialog was showing and dismiss returned
        // normally. If dismiss throws, the exception is logged and false is returned.
        boolean result = false;
        try {
            if (brightnessController != null && brightnessController.isShowing()) {
                brightnessController.dismiss();
                result = true;
            }
            if (result) {
                return result;
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
        }
        return result;
    }

    /**
     * -----------------------------分享这本书---------------------------------
     */
    public void shareBook2(String bid, String bookName) {
        ShareDialogParams.ShareInfoBuilder param = new ShareDialogParams.ShareInfoBuilder()
            .setBookId(bid)
            .setBookName(bookName);
        ServiceLocator.getService(ShareService.class).showShareDialog(this, param.build());
    }

    /**
     * dataLoaded is set only after the mark has been handed to the page switcher.
     */
    public final void resetReadingMark(Mark mark, boolean bEntryOpen, Mark startMark) {
        pageSwitcher.refreshTopPage();
        pageSwitcher.openMark(mark, bEntryOpen, startMark, currentBook);
        dataLoaded = true;
    }

    /**
     * The controller is created and attached once. Later calls only pass it the new arguments
     * before opening.
     */
    public final void showReaderFragment(Bundle arg, boolean isEpub) {
        hideReadMenu();
        if (pageLoader == null) {
            pageLoader = new BookDirectoryController();
            pageLoader.attach(this, arg);
        } else {
            pageLoader.update(arg);
        }
        pageLoader.open(isEpub);
    }

    public final void showOffShelfDialog(final String targetBookId) {

        // The setting holds comma-separated book ids that have already seen this dialog. A listed
        // id returns at once, so each book gets it only once.
        String showList = SettingsStore.getBookShelfOffShowList();
        if (!TextUtils.isEmpty(showList)) {
            String[] strings = showList.split(",");
            for (String s : strings) {
                if (s.equals(targetBookId)) {
                    return;
                }
            }
        }
        // The dialog is built once and reused, so its click handler uses the fields as they are at
        // click time.
        if (dialog == null) {
            dialog = new AlertDialogWrapper.Builder(this)
                .setGravity(80)
                .setTitle(R.string.R)
                .setMessage(R.string.P)
                .setPositiveButton(R.string.Q, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ClickEvent.Builder("reading")
                            .setPageName("pop")
                            .setDataType("OFF_SHELF")
                            .build()
                            .report();
                        dialog.dismiss();
                        if (onlineChapterHandle != null && onlineChapterHandle.getBookOnlineInfo() != null) {
                            BookInfo bookInfo = onlineChapterHandle.getBookOnlineInfo().getBookInfo();
                            if (bookInfo != null) {
                                // The reader closes only when the book's shelf state is not 1. The
                                // configured link, if non-empty, is opened before finishing.
                                boolean isUpShelf = bookInfo.getShelfState() == 1;
                                if (!isUpShelf) {
                                    String dp = SettingsStore.getBookShelfOffDp();
                                    if (!TextUtils.isEmpty(dp)) {
                                        UrlRouter.openUrl(ReaderPageActivity.this, dp);
                                    }
                                    finish();
                                }
                            }
                        }
                    }
                })
                .create();
            dialog.setCanceledOnTouchOutside(false);
        }
        // Checked after building, so a destroyed or finishing activity never shows the dialog.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (dialog != null) {
            dialog.show();
            // Appends the id with a trailing comma. "" becomes "123,", then "123," becomes
            // "123,456,", which matches the split used above. Empty ids are not recorded.
            if (!TextUtils.isEmpty(targetBookId)) {
                SettingsStore.setBookShelfOffShowList(showList + targetBookId + ",");
            }
            new ExposureEvent.Builder("reading")
                .setPageName("pop")
                .setDataType("OFF_SHELF")
                .build()
                .report();
        }
    }

    /**
     * Only marks of type 2 are checked. The secure-window flag follows whether the current chapter
     * is secure.
     */
    public final void exportNote(Mark mark) {
        if (mark != null) {
            if (mark.getType() == 2) {
                isChapterLoaded = SecureChapterUtil.isSecureChapter(mark.getId(), mark.getCurChapterId());
                SecureWindowHelper.applySecureFlagAsync(this, isChapterLoaded);
            }
        }
    }

    /**
     * Returns early while isAdHidden is set, so none of the pause steps run then.
     */
    public final void onPauseReading() {
        if (isAdHidden) {
            return;
        }
        isDestroyed = false;
        // The full-screen request is cleared only when an auto flip was actually stopped.
        if (pageSwitcher.stopAutoFlip(true)) {
            this.fullScreenRequested = false;
        }
        pageSwitcher.onPause();
        pageSwitcher.getTopPage().setRunInBackground(true);
        pageDataProvider.onStop();

        bookSource.onPageStop();
    }

    /**
     * currentMark wins over the intent. A failure reading the intent extra is logged, and null is
     * returned.
     */
    public final Mark getInitialMark() {
        Intent intent = getIntent();
        Mark mark = currentMark;
        if (mark != null)
            return mark;
        Mark intentMark = null;
        try {
            intentMark = (Mark) intent.getParcelableExtra("com.qq.reader.mark");
        } catch (Exception e) {
            Log.e("ReaderPageActivity", "get mark err", e);
        }
        return intentMark;
    }

    /**
     * Type 2 only when the page is not loaded and openMode is 0 or 1. Every other case gets type
     * 1.
     */
    public void updatePageFooterType() {
        boolean isLogin = isPageLoaded();
        int type = 1;
        if (!isLogin && (openMode == 0 || openMode == 1)) {
            type = 2;
        }
        pageFooter.setType(type);

    }

    /**
     * Opens the book once its file is available. An epub that still needs downloading is not
     * opened here. onBookPrepared is called on every path.
     */
    public final void prepareBookContent() {
        // Layout type 2 hides the page header.
        if (pageSwitcher.getBookCore().getLayoutType() == 2) {
            pageHeader.setVisibility(View.GONE);
        }
        boolean isDownloadFinish = true;
        dataLoaded = true;

        if (currentMark != null && currentMark.epubNeedDownload()) {
            DownloadBookTask dt = currentMark.getDownloadTrialTask();
            if (dt == null) {
                // Falls back to the download manager's task for this book id when the mark has no
                // trial task.
                dt = ((DownloadTaskManager) downloadTask).findTask(currentMark.getBookId());
            }

            isDownloadFinish = false;
            if (dt != null) {
                // Prepared and Started show 0% and pause the task when the net state is 0. The
                // deactive states are reactivated and shown as failed. Paused and Failed are
                // resubmitted. Only Installing and InstallCompleted count as finished.
                switch (dt.getState()) {
                    case Prepared:
                    case Started:
                        showLoadingTip("0%");
                        if (downloadTask.getNetState() == 0) {
                            dt.setState(TaskStateEnum.Paused);
                            downloadTask.submitTask(dt);
                        }
                        break;
                    case DeactivePrepared:
                    case DeactiveStarted:
                        dt.setIsOnlyDownLoadIcon(false);
                        downloadTask.activateTask(dt);
                        showLoadFailed();
                        break;
                    case Paused:
                    case Failed:
                        dt.setIsOnlyDownLoadIcon(false);
                        showLoadingTip("0%");
                        downloadTask.submitTask(dt);
                        break;
                    case InstallCompleted:
                    case Installing:
                        isDownloadFinish = true;
                        break;
                    default:
                        break;
                }
            }

            if (!isDownloadFinish) {
                if (adController2 != null && adController2.isShowing()) {
                    adController2.updateDownloadState(isDownloadFinish);
                }
            }
            Log.d("dt.getFilePath()。。。。。。。。。。", dt.getFilePath());
            currentMark.setBookPath(dt.getFilePath());

            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(currentMark, true);
            this.readLogTool.log(ReadLogTool.ReadLogType.EPUB_TRIAL_DOWNLOAD);
        }
        if (isDownloadFinish) {
            if (currentMark == null) {
                // With no mark, one is built from currentBook with type 3.
                currentMark = MarkFactory.createBookIdMark(currentBook.getBookNetId()).setBookName(currentBook.getBookName()).setBookPath(currentBook.getBookPath()).setFileLength(currentBook.getLength()).setType(3);
            }

            showLoadingTip(CommonUtility.getStringById(R.string.O5));
            // The book is opened on a scheduler task instead of the calling thread.
            TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                @Override
                public void run() {
                    ReaderPageActivity.this.pageSwitcher.getBookCore().openBook(getCurrentMark(ReaderPageActivity.this));
                }
            });
        }
        onBookPrepared();
    }

    /**
     * Only a dialog that is showing is updated.
     */
    public void updateOffShelfDialog(final DialogWrapper dialog) {
        if (dialog != null && dialog.isShowing()) {
            TextView dialogTitle = (TextView) dialog.findViewById(R.id.uc);
            if (dialogTitle != null) {
                dialogTitle.setText(CommonUtility.formatStringById(R.string.t2, lastChapterPos, currentPageIndex2));
            }
            CooperateLoadingView loadingView = (CooperateLoadingView) dialog.findViewById(R.id.O6);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            Map<String, String> maps = new HashMap<>();
            maps.put("origin", "1");
            // -1 and -2 match DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
            final TextView TV_OK = dialog.findTextView(-1);
            final TextView TV_CANCEL = dialog.findTextView(-2);
            if (TV_OK != null && TV_CANCEL != null) {
                int chapterCount = pageSwitcher.getBookCore().getBook().getChapterInfo().getChapterCount();
                // With lastChapterPos 10, currentPageIndex2 1 and 11 chapters, the index is 11.
                // That is out of range, so the end-of-book buttons are shown.
                int nextChapterIndex = lastChapterPos + currentPageIndex2;
                if (nextChapterIndex < 0 || nextChapterIndex >= chapterCount) {
                    TV_OK.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            ReaderPageActivity.onReadToEnd(ReaderPageActivity.this);
                        }
                    });
                    TV_OK.setText(getString(R.string.n));
                    TV_CANCEL.setVisibility(View.VISIBLE);
                    TV_CANCEL.setText(getString(R.string.f));
                    TV_CANCEL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // The chapter count is stored only on the in-range branch, before the
                    // auto-flip button is wired.
                    this.chapterCount = chapterCount;
                    TV_OK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            isJumpingToChapter = true;
                            ReaderPageActivity.getAdPresenterStatic(ReaderPageActivity.this).onAutoFlip();
                        }
                    });
                    TV_OK.setText(getString(R.string.e));
                    TV_CANCEL.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The top page is resized to its own current size. The current page pair is repainted only
     * when the parser is an AbstractBookInput.
     */
    public final void refreshPageSize() {
        int width = pageSwitcher.getTopPage().getWidth();
        int height = pageSwitcher.getTopPage().getHeight();

        pageSwitcher.getTopPage().setSize(width, height);
        if (fileParser instanceof AbstractBookInput) {
            pageSwitcher.repaint(PageIndex.current_left, PageIndex.current_right);

        }
    }

    /**
     * -12 is the current pair, -11 the previous and -10 the next. Any other value leaves the cache
     * untouched. The cache entries are removed before the pair is reloaded.
     */
    public final void clearCachedPages(int reloadClipIndex) {
        PageContent pct = pageSwitcher.getTopPage().getmPageCache();
        if (reloadClipIndex == -12) {
            pct.remove(PageIndex.current_left);
            pct.remove(PageIndex.current_right);
            pageSwitcher.reloadPages(false, PageIndex.current_left, PageIndex.current_right);
        } else if (reloadClipIndex == -11) {
            pct.remove(PageIndex.previous_left);
            pct.remove(PageIndex.previous_right);
            pageSwitcher.reloadPages(false, PageIndex.previous_left, PageIndex.previous_right);
        } else if (reloadClipIndex == -10) {
            pct.remove(PageIndex.next_left);
            pct.remove(PageIndex.next_right);
            pageSwitcher.reloadPages(false, PageIndex.next_left, PageIndex.next_right);
        }
    }

    public final Mark resolveStartMark(Mark mark) {
        // Only a parallel open reads the stored mark. Otherwise the given mark is returned
        // unchanged.
        if (getIntent().getBooleanExtra(AppPaths.parallelOpenNewBookKey, false)) {
            Mark inMark = ServiceLocator.getService(BookHandleService.class)
                .getBookmarkHandle()
                .queryMark(mark.getId(), true);

            if (inMark == null) {
                // No stored mark sets the flag that makes restoreReadingState fetch the bookmark.
                autoStartFromRestore = true;
            } else {
                getIntent().putExtra("com.qq.reader.mark", inMark);

                // A positive requested chapter, and a positive start point, are copied onto the
                // mark read back from the intent. Otherwise the stored mark is used as is.
                if (mark.getCurChapterId() > 0) {
                    Mark startMark = getIntent().getParcelableExtra("com.qq.reader.mark");
                    startMark.setCurChapterId(mark.getCurChapterId());

                    if (mark.getStartPoint() > 0) {
                        startMark.setStartPoint(mark.getStartPoint());
                    }
                    getIntent().putExtra("com.qq.reader.mark", inMark);
                    mark = startMark;
                } else {
                    mark = inMark;
                }
            }
            // The parallel open time is logged only when positive.
            long create = getIntent().getLongExtra(ExtraKeys.EXTRA_PARALLEL_OPEN_TIME, 0);

            if (create > 0) {
                this.readLogTool.logWithTime(ReadLogTool.ReadLogType.PRE_OPEN_BOOK, create);
            }
        }
        // The plain open time is logged separately, so a parallel open can log PRE_OPEN_BOOK
        // twice.
        if (getIntent().getLongExtra(ExtraKeys.EXTRA_OPEN_TIME, 0) > 0) {
            this.readLogTool.logWithTime(ReadLogTool.ReadLogType.PRE_OPEN_BOOK, getIntent().getLongExtra(ExtraKeys.EXTRA_OPEN_TIME, 0));
        }
        return mark;
    }

}
