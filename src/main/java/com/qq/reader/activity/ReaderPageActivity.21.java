package com.qq.reader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.GetBookPublishTask;
import com.qq.reader.ServiceLocator;
import com.qq.reader.audiobook.AudioBookService;
import com.qq.reader.bookhandle.db.handle.ChannelHandler;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.StoragePermissionHelper;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readendpage.recommend.GetBookDetailTask;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.module.readpage.LimitTimeAppDownloadAdManager;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.ReadPositionCalculator;
import com.qq.reader.module.readpage.ReaderDetailManager;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.module.readpage.ReaderPageStatus;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.pluginmodule.statistics.PluginDataReporter;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.utils.ReadLogTool;
import com.qq.reader.talmero.utils.ScreenOnUtils;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.BookMarkPanel;
import com.qq.reader.view.LanternAdDialog;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.view.ReadPageTopDialog;
import com.qq.reader.view.StatusBarThemeDialog;
import com.tencent.mars.xlog.Log;

import audiocallback.AudioListCallback;
import app.audio.model.ItemBase;
import audiorepo.AudioListRepository;
import bookmark.BookmarkNotifier;
import channel.ChannelEvent;
import channel.StringConverter;
import chapterlist.ChapterItem;
import app.config7.ReaderConfig;
import extras.PageExtras;
import login.DownloadNotifier;
import threading.MainThreadRunner;
import app.reader.MarkUtils;
import vh.PayController;
import position.TextPosition;
import readmode.ReadMode;
import readmode.ReadModeController;
import readprogress.ReadProgressTracker;
import readstate.ReadStateHolder;
import readtime.ReadTimeRecorder;
import readtime.ReadTimeSource;
import reader.welfare.WelfarePageHeader;

import java.io.IOException;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {
    /**
     * This is static, so the flag is shared by every instance of this activity in the process.
     */
    public static boolean fullScreenMode;
    public ReadPageTopDialog topDialog;
    public AppDownloadAdUnlockManager appDownloadAdUnlockManager;
    public StatusBarThemeDialog statusBarThemeDialog;
    public int currentPageIndex;
    public boolean initialized;
    public PageExtras pageExtras;
    public ReaderDetailManager readPageHelper;
    public ReaderPagerAdNoticeManager adNoticeManager;
    public ReadStateHolder readStateHolder;
    public LimitTimeAppDownloadAdManager limitTimeAdManager;
    public MenuContainer menuView;
    public PageFooter pageFooter;
    public int pageTurnCount;
    public PageBottomAdv bottomAdv;
    public ReaderEndPager endPager;
    /**
     * This is volatile because it is read by readiness checks and position calculation that may
     * run on other threads than the one that sets it.
     */
    public volatile BookFileSource fileParser;
    public boolean adLoaded;
    public QRBook book;
    public ReadPositionCalculator positionCalculator;
    public int adType;
    public BookMarkPanel bookMarkPanel;
    public ReadTimeRecorder readTimeRecorder;
    public PageHeaderViewV2 headerView;
    public boolean pendingAction;
    public OnlineChapterHandle onlineChapterHandle;
    public LanternAdDialog downloadDialog;
    public boolean screenRotated;
    public final boolean isLandscape;
    public int chapterIndex;
    public AudioListRepository readerSettings;
    public final ReadProgressTracker progressTracker;
    public final ReadModeController primaryModeController;
    public final ReadModeController secondaryModeController;
    public boolean fromShelf;
    public ReaderPageSwitcher pageSwitcher;
    public final Runnable autoRefreshTask;
    /**
     * Volatile for the same reason: the release state is read across threads.
     */
    public volatile boolean released;
    public boolean nightMode;
    public BookmarkNotifier bookmarkNotifier;
    public Mark mark;
    public boolean menuShowing;
    public int bookType;
    public boolean pageTurning;
    public String currentBookId;
    public boolean audioBook;
    public boolean chapterListReady;
    public boolean loginRequired;
    public boolean endPageShown;
    public PayController payController;
    public final ReaderPageController.ReadPageCallback adPresenter;
    public int lastPageIndex;
    public boolean adShowing;
    public final ReadLogTool readLogTool;

    /**
     * The static methods below take the activity as their first argument and only forward to the
     * instance field or method they name, without adding checks.
     */
    public static void callUpdateHeader(ReaderPageActivity activity) {
        activity.updateHeader();
    }

    public static BookMarkPanel bookMarkView(ReaderPageActivity activity) {
        return activity.bookMarkPanel;
    }

    public static void setEndPageShown(ReaderPageActivity activity, boolean endPageShown) {
        activity.endPageShown = endPageShown;
    }

    public static void callJumpToPosition(ReaderPageActivity activity, TextPosition position, boolean flag) {
        activity.jumpToPosition(position, flag);
    }

    public static void callUpdateFooter(ReaderPageActivity activity) {
        activity.updateFooter();
    }

    public static int bookTypeOf(ReaderPageActivity activity) {
        return activity.bookType;
    }

    public static void setCurrentBookId(ReaderPageActivity activity, String bookId) {
        activity.currentBookId = bookId;
    }

    public static void callRefreshSettings(ReaderPageActivity activity) {
        activity.refreshSettings();
    }

    public static void callUpdateProgress(ReaderPageActivity activity) {
        activity.updateProgress();
    }

    public static ReaderDetailManager readPageHelperOf(ReaderPageActivity activity) {
        return activity.readPageHelper;
    }

    public static void setPayController(ReaderPageActivity activity, PayController payController) {
        activity.payController = payController;
    }

    public static void callRestoreState(ReaderPageActivity activity, Bundle bundle) {
        activity.restoreState(bundle);
    }

    public static void callOnMarkAction(ReaderPageActivity activity, String bookId, String chapterName, Mark mark) {
        activity.onMarkAction(bookId, chapterName, mark);
    }

    public static ReaderEndPager getReaderEndPager(ReaderPageActivity activity) {
        return activity.endPager;
    }

    public static void setPageTurning(ReaderPageActivity activity, boolean pageTurning) {
        activity.pageTurning = pageTurning;
    }

    public static void callInitTts(ReaderPageActivity activity) {
        activity.initTts();
    }

    public static void callUpdateReadTime(ReaderPageActivity activity) {
        activity.updateReadTime();
    }

    public static BookFileSource fileParserOf(ReaderPageActivity activity) {
        return activity.fileParser;
    }

    public static void setCurrentPage(ReaderPageActivity activity, int pageIndex) {
        activity.currentPageIndex = pageIndex;
    }

    public static void callDismissMenu(ReaderPageActivity activity) {
        activity.dismissMenu();
    }

    public static void callStartReadTimer(ReaderPageActivity activity) {
        activity.startReadTimer();
    }

    public static MenuContainer readMenu(ReaderPageActivity activity) {
        return activity.menuView;
    }

    public static void setLastPageIndex(ReaderPageActivity activity, int pageIndex) {
        activity.lastPageIndex = pageIndex;
    }

    public static boolean callCheckLoginState(ReaderPageActivity activity) {
        return activity.checkLoginState();
    }

    public static void callStopReadTimer(ReaderPageActivity activity) {
        activity.stopReadTimer();
    }

    public static ReaderPagerAdNoticeManager adNoticeManagerOf(ReaderPageActivity activity) {
        return activity.adNoticeManager;
    }

    public static void setNightMode(ReaderPageActivity activity, boolean nightMode) {
        activity.nightMode = nightMode;
    }

    public static void callDisableAutoPlay(ReaderPageActivity activity) {
        activity.disableAutoPlay();
    }

    public static void callExportNote(ReaderPageActivity activity, Mark mark) {
        activity.exportNote(mark);
    }

    public static boolean isPageTurning(ReaderPageActivity activity) {
        return activity.pageTurning;
    }

    public static void setBookmarkNotifier(ReaderPageActivity activity, BookmarkNotifier notifier) {
        activity.bookmarkNotifier = notifier;
    }

    public static boolean callIsChapterReady(ReaderPageActivity activity) {
        return activity.isChapterReady();
    }

    public static ReadTimeRecorder readTimeRecorderOf(ReaderPageActivity activity) {
        return activity.readTimeRecorder;
    }

    public static void setLoginRequired(ReaderPageActivity activity, boolean loginRequired) {
        activity.loginRequired = loginRequired;
    }

    public static boolean callIsBookReady(ReaderPageActivity activity) {
        return activity.isBookReady();
    }

    public static PageExtras pageExtrasOf(ReaderPageActivity activity) {
        return activity.pageExtras;
    }

    public static void setScreenRotated(ReaderPageActivity activity, boolean screenRotated) {
        activity.screenRotated = screenRotated;
    }

    public static boolean callIsBookLoadingDone(ReaderPageActivity activity) {
        return activity.isBookLoadingDone();
    }

    public static ReadPageTopDialog topDialogOf(ReaderPageActivity activity) {
        return activity.topDialog;
    }

    public static void setAdLoaded(ReaderPageActivity activity, boolean adLoaded) {
        activity.adLoaded = adLoaded;
    }

    public static boolean callIsOnlineBook(ReaderPageActivity activity) {
        return activity.isOnlineBook();
    }

    public static ReadStateHolder readStateHolderOf(ReaderPageActivity activity) {
        return activity.readStateHolder;
    }

    public static void setMenuShowing(ReaderPageActivity activity, boolean menuShowing) {
        activity.menuShowing = menuShowing;
    }

    public static boolean callCanPay(ReaderPageActivity activity) {
        return activity.canPay();
    }

    public static StatusBarThemeDialog statusBarThemeDialogOf(ReaderPageActivity activity) {
        return activity.statusBarThemeDialog;
    }

    public static void callSetFullScreenMode(ReaderPageActivity activity, boolean flag) {
        activity.setFullScreenMode(flag);
    }

    public static boolean callIsPageAvailable(ReaderPageActivity activity, int pageIndex) {
        return activity.isPageAvailable(pageIndex);
    }

    public static int getCurrentPageIndex(ReaderPageActivity activity) {
        return activity.currentPageIndex;
    }

    public static void callUpdateFullScreen(ReaderPageActivity activity, boolean first, boolean second) {
        activity.updateFullScreen(first, second);
    }

    public static boolean callHasAudio(ReaderPageActivity activity) {
        return activity.hasAudio();
    }

    public static ReadModeController secondaryModeControllerOf(ReaderPageActivity activity) {
        return activity.secondaryModeController;
    }

    public static void callOnReaderReady(ReaderPageActivity activity) {
        activity.onReaderReady();
    }

    public static boolean callIsFileParserReady(ReaderPageActivity activity) {
        return activity.isFileParserReady();
    }

    public static int lastPageIndexOf(ReaderPageActivity activity) {
        return activity.lastPageIndex;
    }

    public static void callOnReaderReleased(ReaderPageActivity activity) {
        activity.onReaderReleased();
    }

    public static boolean callIsSameChapter(ReaderPageActivity activity, TextPosition first, TextPosition second) {
        return activity.isSameChapter(first, second);
    }

    public static BookmarkNotifier bookmarkNotifierOf(ReaderPageActivity activity) {
        return activity.bookmarkNotifier;
    }

    public static void callPrepareReading(ReaderPageActivity activity) {
        activity.prepareReading();
    }

    public static boolean callHasAd(ReaderPageActivity activity) {
        return activity.hasAd();
    }

    public static ReadModeController primaryModeControllerOf(ReaderPageActivity activity) {
        return activity.primaryModeController;
    }

    public static void callAdjustPageIndex(ReaderPageActivity activity, int pageIndex) {
        activity.adjustPageIndex(pageIndex);
    }

    public static boolean callIsTtsPlaying(ReaderPageActivity activity) {
        return activity.isTtsPlaying();
    }

    public static ReaderPageController.ReadPageCallback readPageCallbackOf(ReaderPageActivity activity) {
        return activity.adPresenter;
    }

    public static void callOnChapterLoaded(ReaderPageActivity activity, int op, int endChapter, String source,
            int chapterIndexInOrder, String chapterTitle, String dirtyWordInfo, PageIndex position,
            String checkSumValue, ReadOnlineResult result) {
        activity.onChapterLoaded(op, endChapter, source, chapterIndexInOrder, chapterTitle, dirtyWordInfo, position,
                checkSumValue, result);
    }

    public static boolean callHandleAuthorWordsResult(ReaderPageActivity activity, Bundle bundle) {
        return activity.handleAuthorWordsResult(bundle);
    }

    public static ReadLogTool readLogToolOf(ReaderPageActivity activity) {
        return activity.readLogTool;
    }

    public static void callOnChapterLoadFailed(ReaderPageActivity activity) {
        activity.onChapterLoadFailed();
    }

    public static void callLoadPosition(ReaderPageActivity activity, TextPosition position, boolean first,
            boolean second, boolean third) {
        activity.loadPosition(position, first, second, third);
    }

    public ReaderPageController.ReadPageCallback getReadPageCallback() {
        return adPresenter;
    }

    public void initExtraViews() {}

    public void setFooterVisible(boolean visible) {
        // This may be called from any thread. runOnUiThread runs the change at once when already
        // on the UI thread, and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReaderPageActivity.getPageFooterStatic(ReaderPageActivity.this).setVisible(visible);
            }
        });
    }

    public ReaderDetailManager getReadPageHelper() {
        return readPageHelper;
    }

    public void onMarkUpdated(Mark mark) {
        // The mark update is applied on the UI thread whatever thread reports it.
        runOnUiThread(() -> applyMarkUpdate(mark));
    }

    public final void showLoadErrorToast() {
        // The toast is posted to the main thread, so callers on worker threads can use this.
        MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
            @Override
            public void runOnUiThread() {
                ToastUtil.show(ReaderPageActivity.this, R.string.A4);
            }
        });
    }

    @NonNull
    public final WelfarePageHeader.WelfareCallback createTipEntryCallback() {
        return new WelfarePageHeader.WelfareCallback() {
            // The refresh runs only once the switcher, its book core and the book exist and the
            // book reports ready. Otherwise it is skipped and not retried.
            private void refreshTipEntry() {
                ReaderPageSwitcher switcher = ReaderPageActivity.this.pageSwitcher;
                if (switcher != null && switcher.getBookCore() != null
                        && ReaderPageActivity.this.pageSwitcher.getBookCore().getBook() != null
                        && ReaderPageActivity.this.pageSwitcher.getBookCore().getBook().isReady()) {
                    ReaderPageActivity.this.refreshPageLayout();
                }
            }

            @Override
            public void onFailed(Exception ex) {
                Log.d("ReaderPageActivity", "tip entry \u83b7\u53d6\u4fe1\u606f\u5931\u8d25", ex);
            }

            private void showTipEntryLater() {
                ReaderPageActivity.this.mHandler.postDelayed(() -> refreshTipEntry(), 3000L);
            }

            // The success callback hops to the UI thread, then waits 3000 ms before refreshing, so
            // the handler post happens on the main looper.
            @Override
            public void onSuccess() {
                ReaderPageActivity.this.runOnUiThread(() -> showTipEntryLater());
            }
        };
    }

    public final void loadBookDetail(Mark mark) {
        // A null mark does nothing.
        if (mark == null) {
            return;
        }
        // On success the returned list is not used; only the audio state is refreshed. Errors are
        // ignored.
        readerSettings.loadAudioList(mark.getBookId(), false, new AudioListCallback() {
            @Override
            public void onSuccess(List<ItemBase> list) {
                ReaderPageActivity.refreshAudioState(ReaderPageActivity.this);
            }

            @Override
            public void onError(int code, String msg) {}
        });
    }

    public final void initAdViews() {}

    public final ReaderPageStatus getTtsController() {
        return pageSwitcher.getTtsModeController();
    }

    public void onAppUnlockTask(AppDownloadAdUnlockManager.AppUnlockTask task) {}

    public final void enableAutoPlay() {
        pageSwitcher.setAutoPlay(true);
    }

    public final void onDownloadFinished(long bookNetId, String bookShortName, boolean isRequestFile,
            boolean isHasDirtyWordsChanged) {
        // All four arguments are ignored. Finishing a download only shows the end page with false.
        showBookClubEndPage(false);
    }

    public final ReadTimeSource createReadTimeSource() {
        return () -> getReadTime();
    }

    public final void disableAutoPlay() {
        pageSwitcher.setAutoPlay(false);
    }

    public final void onBookLoaded(boolean isRequestFile, boolean isHasDirtyWordsChanged) {
        // Book id and short name are taken from the current book, which must be set before this is
        // called.
        onDownloadFinished(book.getBookNetId(), book.getBookShortName(), isRequestFile, isHasDirtyWordsChanged);
    }

    public AppDownloadAdUnlockManager getAppDownloadAdUnlockManager() {
        return appDownloadAdUnlockManager;
    }

    public boolean isBottomAdvShowing() {
        return bottomAdv.isShowing();
    }

    public final void prepareGuide() {}

    public void openMark(Mark mark) {
        openMarkFrom(mark, null);
    }

    /**
     * Modes 1 and 2 map to index 0. Every other mode value, including 0 and negatives, maps to
     * index 1.
     */
    public final int getModeIndex(ReadMode readMode) {
        int mode = readMode.mode;
        if (mode != 1 && mode != 2) {
            return 1;
        }
        return 0;
    }

    public final boolean supportsReaderPage() {
        return true;
    }

    public final void checkBookPublish(String bookId) {
        TaskScheduler.getInstance().schedule(new GetBookPublishTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String response, long requestTime) {
                try {
                    // Missing keys read as false because of optBoolean. The two flags are stored
                    // before message 20002 is sent, so its handler sees the new values.
                    JSONObject body = new JSONObject(response).optJSONObject("body");
                    boolean isPublishBook = body.optBoolean("ifPublishBook");
                    boolean isPoliticsPublishBook = body.optBoolean("ifInPoliticsPublishBook");
                    ReaderPageActivity.setPublishBook(ReaderPageActivity.this, isPublishBook);
                    ReaderPageActivity.setPoliticsPublishBook(ReaderPageActivity.this, isPoliticsPublishBook);
                    ReaderPageActivity.this.mHandler.sendEmptyMessage(20002);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                e.printStackTrace();
            }
        }, bookId));
    }

    /**
     * The switcher takes the flags in a different order than this method declares them: position,
     * directReturn, isLoadContent, then useOfa.
     */
    public final void loadChapter(TextPosition pos, boolean useOfa, boolean directReturn, boolean isLoadContent)
            throws IOException {
        pageSwitcher.loadChapterPosition(pos, directReturn, isLoadContent, useOfa);
    }

    public final void refreshPage() {
        runOnUiThread(() -> updateMenuVisibility());
    }

    public final boolean isBookLoadingDone() {
        return pageSwitcher.isPageReady();
    }

    public final void setAdEnabled(boolean enabled) {}

    public final long getAutoHideDelay() {
        // The delay is 60 when the default page count is 0 and 59 for any other count.
        return ReaderConfig.getDefaultPageCount(getApplicationContext()) == 0 ? 60L : 59L;
    }

    public OnlineChapterHandle getOnlineChapterHandle() {
        return onlineChapterHandle;
    }

    public boolean isChapterListReady() {
        return chapterListReady;
    }

    public final void pauseReading() {
        pageSwitcher.pauseReading();
    }

    /**
     * Keeps the screen on while the reader is within the configured screen-on time,
     * and schedules message 1245 for when that time runs out.
     */
    public void checkKeepScreenOn() {
        TaskScheduler.getInstance().schedule(new ReaderShortTask() {
            @Override
            public void run() {
                // The base task's run comes first, then the screen-on work.
                super.run();
                int idleTime = ScreenOnUtils.getIdleTime(ReaderPageActivity.this);
                int screenOnTime = ScreenOnUtils.getScreenOnTime(ReaderPageActivity.this.getApplicationContext(), false);
                // Only a positive configured time with idle time still under the limit keeps the
                // screen on. A negative time takes the branch below, and zero does nothing at all.
                if (screenOnTime > 0 && idleTime < ScreenOnUtils.getScreenOnTime(null, ReaderConfig.isKeepScreenOn(null))) {
                    // This check runs on the background task thread, so no UI work is posted for
                    // an activity that is already going away.
                    if (ReaderPageActivity.this.isFinishing() || ReaderPageActivity.this.isDestroyed()) {
                        return;
                    }
                    ReaderPageActivity.this.runOnUiThread(() -> {
                        // This is checked again on the UI thread, because the activity can finish
                        // between the background check and this post.
                        if (!ReaderPageActivity.this.isFinishing() && !ReaderPageActivity.this.isDestroyed()
                                && ReaderPageActivity.this.getWindow() != null) {
                            // WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            ReaderPageActivity.this.getWindow().addFlags(128);
                        }
                    });
                    // The handler is read through the superclass type. A null handler skips the
                    // scheduling, but the flag set above stays.
                    BranchBaseActivity activity = ReaderPageActivity.this;
                    Handler handler = activity.mHandler;
                    if (handler != null) {
                        // The delay is the screen-on time left. With both values in milliseconds,
                        // a 300000 limit and 120000 idle gives 180000 before message 1245 fires.
                        handler.sendEmptyMessageDelayed(1245,
                                ScreenOnUtils.getScreenOnTime(activity, ReaderConfig.isKeepScreenOn(null)) - idleTime);
                    }
                } else if (screenOnTime < 0) {
                    if (ReaderPageActivity.this.getWindow() != null) {
                        ReaderPageActivity.this.runOnUiThread(() -> {
                            // This is rechecked on the UI thread for the same reason as the
                            // positive branch: the window may be gone by the time this runs.
                            if (!ReaderPageActivity.this.isFinishing() && !ReaderPageActivity.this.isDestroyed()
                                    && ReaderPageActivity.this.getWindow() != null) {
                                ScreenOnUtils.setKeepScreenOn(ReaderPageActivity.this.getWindow(), true);
                            }
                        });
                    }
                    Handler handler = ReaderPageActivity.this.mHandler;
                    if (handler != null) {
                        // A negative screen-on time means the screen stays on with no timeout, so
                        // any 1245 already queued is dropped and cannot end it later.
                        handler.removeMessages(1245);
                    }
                }
            }
        });
    }

    public final void onReaderActivityResult(int requestCode, int resultCode, Intent intent) {
        pageSwitcher.onActivityResult(requestCode, resultCode, intent);
    }

    public final void resetReadState() {
        pageSwitcher.reset();
    }

    public final void reportPluginEvent(String event) {
        PluginDataReporter.report(event);
    }

    public void enableTtsMode() {
        pageSwitcher.setTtsEnabled(true);
    }

    public final boolean canShowDialog() {
        // The dialog is read into a local so the null check and the isShowing call see the same
        // object.
        BaseDialog dialog = downloadDialog;
        // The result is true when there is no download dialog or it is not currently showing.
        return dialog == null || !dialog.isShowing();
    }

    public final long calculatePosition(int first, int second) {
        // The volatile parser is read once here and passed as it is, so a null parser reaches the
        // calculator.
        return positionCalculator.calculate(fileParser, book, first, second);
    }

    public final void releaseExtras() {}

    public final boolean isNotFreeBook() {
        // Any book type other than 999 counts as not free. The book core, its book and its book
        // info must already be loaded.
        return pageSwitcher.getBookCore().getBook().getBookInfo().getType() != 999;
    }

    public void setChapterList(List<ChapterItem> list) {
        updateChapterList(list);
    }

    public final void onExitRequested(int reason) {
        finish();
    }

    @Override
    public int getImmerseMode() {
        return 0;
    }

    public final boolean hasListenBookRecord() {
        return ServiceLocator.get(AudioBookService.class).hasListenBookRecord();
    }

    @Override
    public boolean handleGestureBar() {
        return true;
    }

    public final void notifyBookLoaded(boolean isRequestFile, boolean isHasDirtyWordsChanged) {
        onBookLoaded(isRequestFile, isHasDirtyWordsChanged);
    }

    public final void initTts() {}

    public boolean isAdShowing() {
        return adShowing;
    }

    @Override
    public boolean immersePage() {
        return true;
    }

    public final void clearCache() {}

    public boolean isPageTurnCountReached() {
        // The count is reached at three or more page turns.
        return pageTurnCount >= 3;
    }

    public void hideMenu() {
        dismissMenu();
    }

    public final TextPosition getCurrentPosition() {
        return pageSwitcher.getCurReadPosition();
    }

    public final boolean isFileParserReady() {
        return fileParser != null;
    }

    public final void setReadPosition(TextPosition pos) {
        pageSwitcher.setReadPosition(pos);
    }

    public void onPageLayoutChanged() {}

    public final boolean isSameChapter(TextPosition first, TextPosition second) {
        // Only chapter indexes are compared, so two positions in the same chapter match whatever
        // their offsets. Both positions must be non-null.
        return first.getChapterIndex() == second.getChapterIndex();
    }

    public void closeReaderDirectly() {
        closeReader(true);
    }

    public boolean isAudioBook() {
        return audioBook;
    }

    public final void loadBookLevel(String bookId) {
        TaskScheduler.getInstance().schedule(new GetBookDetailTask(new BookDetailListener(this, bookId), bookId));
    }

    public void openReadMenu() {
        showReadMenu();
    }

    @Override
    public void onContentChanged() {}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass still builds its menu, but its result is ignored and the menu is always
        // shown.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onFragmentDialgoCancel(DialogInterface dialog) {
        onDialogCancel();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume up / volume down keys are consumed here.
        if (keyCode != 24 && keyCode != 25) {
            // Keys other than volume up and down fall through to the default handling.
            return super.onKeyUp(keyCode, event);
        }
        // Returning true for the volume keys stops them from going to the superclass on key up.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // What menu items do is decided entirely by handleMenuAction, using the item id.
        return handleMenuAction(item.getItemId());
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onSearchRequested() {
        // A search request is turned into menu action 1 and always reported as handled.
        handleMenuAction(1);
        return true;
    }

    public LimitTimeAppDownloadAdManager getLimitTimeAdManager() {
        return limitTimeAdManager;
    }

    public final boolean isNotSpecialBook() {
        // Books whose mark is an audio mark or a UTF-16 mark count as special.
        return !MarkUtils.isAudioMark(mark) && !MarkUtils.isUtf16Mark(mark);
    }

    public final void setBrightnessMode(int sizeLevel) {
        // This writes a static field on ReaderConfig, so the value applies to everything that
        // reads that config, not just this activity.
        ReaderConfig.defaultSizeLevel = sizeLevel;
    }

    public final void removeMark(Mark mark) {
        deleteMark(mark);
    }

    public boolean isPlainMarkBook() {
        return MarkUtils.isPlainMark(mark);
    }

    public final void setFullScreenMode(boolean flag) {
        maybeShowGuide(flag, true);
    }

    public final boolean isTtsPlaying() {
        return pageSwitcher.isTtsPlaying();
    }

    public void saveChannelInfo(String bookId) {
        TaskScheduler.getInstance().schedule(new ReaderDBTask() {
            @Override
            public void run() {
                // The channel is looked up and saved only when nothing is stored yet for this book
                // id. This runs as a database task off the UI thread.
                if (StringConverter.getValue(bookId).length() == 0) {
                    ChannelEvent channel = ChannelHandler.getInstance().findChannel(bookId);
                    // When no channel is found for the book, nothing is stored, so the next call
                    // looks it up again.
                    if (channel != null) {
                        StringConverter.setValue(new ChannelEvent(bookId, channel.getTitle()));
                    }
                }
            }
        });
    }

    public void setPendingAction() {
        pendingAction = true;
    }

    public final void onMarkAction(String bookId, String chapterName, Mark mark) {}

    @Override
    public void showAuthorityDialog() {
        // The storage permission request goes through the shared helper with this activity as
        // host.
        StoragePermissionHelper.getInstance().requestPermission(this, StoragePermissionHelper.STORAGE_PERMISSIONS);
    }

    @Override
    public boolean supportFreeAdActivity() {
        return true;
    }

    public void showCatalog() {
        openCatalog();
    }

    public PageBottomAdv getPageBottomAdv() {
        return bottomAdv;
    }

    public void refreshReaderView() {
        pageSwitcher.refresh();
    }

    public PageFooter getPageFooter() {
        return pageFooter;
    }

    public PageHeaderViewV2 getPageHeaderView() {
        return headerView;
    }

    public BookmarkNotifier getBookmarkNotifier() {
        return bookmarkNotifier;
    }

    public void startLoginTask() {
        // The login task is built from the current ad type and kept as the next login task.
        mLoginNextTask = DownloadNotifier.createLoginTask(adType, this, null);
    }

    public static class ChapterUnlockResult {
        public long chapterId;
        public String bookId;
        public boolean isBought;
        public boolean isLoaded;
        public int chapterIndex;
        public boolean hasNextChapter;

        /**
         * These static accessors only read or write the chapter index of the given result.
         */
        public static int getChapterIndex(ChapterUnlockResult result) {
            return result.chapterIndex;
        }

        public static void setChapterIndex(ChapterUnlockResult result, int chapterIndex) {
            result.chapterIndex = chapterIndex;
        }
    }
}
