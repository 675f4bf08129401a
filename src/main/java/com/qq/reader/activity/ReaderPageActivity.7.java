package com.qq.reader.activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.buy.task.QueryNewUserRewardTask;
import com.qq.reader.bookhandle.buy.task.QueryUserBalanceTask;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.model.book.entity.book.QRUmdBook;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.ReadPageStat;
import com.qq.reader.module.readpage.ReaderDetailManager;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.module.readpage.config.ReadPageConfigSnapshot;
import com.qq.reader.module.readpage.render.PageRenderCallback;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.fileparse.FileGroup;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.utils.ReadLogTool;
import com.qq.reader.talmero.utils.ReaderScreenUtil;
import com.qq.reader.talmero.view.PageHeader;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.view.ReaderMenuDialog;
import com.qq.reader.view.ReaderPanel;
import com.tencent.mars.xlog.Log;

import adv.AdvListener;
import appconfig.ConfigStore;
import bookdownload.BookDownloadChecker;
import bookdownload.BookPathUtil;
import reader.online.AbstractBookInput;
import reader.online.TxtBookReader;
import reader.online.UmdBookReader;
import epub.reader.EpubFileReader;
import app.playback.BookFileUtils;
import kernelext.ReaderKernelHelper;
import app.login.IntTask;
import notify.NotifyCallback;
import app.bookdetail.OnlineReadProvider;
import app.lannebex.LanneBexListener;
import readend.ReadEndHelper;
import readertool.ReaderToolManager;
import readfeature.ReaderFeatureController;
import readpos.TextPosition;
import app.readtask.ReaderPageTaskManager;
import umd.UmdMarkCallback;
import umd.UmdParser;
import umd.UmdParserBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderPageContract {
    public static HashMap cachedPageMaps = new HashMap<>();
    public boolean statusFlag;
    public ReaderPanel readerPanel;
    public ReaderFeatureController featureController;
    public ReaderDetailManager adController2;
    public long lastClickTime;
    public ReaderPagerAdNoticeManager pagerAdNoticeManager;
    public MenuContainer menuView;
    public PageFooter pageFooter;
    public PageBottomAdv bottomAdv;
    public ReaderEndPager endPager;
    public boolean isFullScreen;
    /**
     * Volatile, and in the EPUB branch of openBook3 it is released and replaced under the class
     * lock. That lock is shared by all instances.
     */
    public volatile BookFileSource fileParser;
    public long recordTime;
    public QRBook currentBook;
    public PageHeader pageHeader;
    public boolean isEmptyBook;
    public ReaderMenuDialog bottomMenuView;
    public PageHeaderViewV2 pageHeaderView;
    public ReaderToolManager toolManager;
    public OnlineReadProvider pageController;
    public boolean isViewPageReady;
    public OnlineChapterHandle bookController;
    public ProgressDialog progressDialog;
    public final boolean configFlag;
    public ReaderKernelHelper kernelHelper;
    public final AdvListener activityHelper;
    public final LanneBexListener payCallback;
    public final LanneBexListener batchDownloadCallback;
    public final ReaderPageSwitcher.PageChangeListener pageChangeListener;
    public ReaderPageSwitcher pageSwitcher;
    public volatile boolean isDestroyed;
    public boolean pendingFlag;
    public NotifyCallback bookmarkNotifier;
    public boolean dataLoaded;
    // Set when the saved start point lies beyond the end of the file
    public boolean startPointReset;
    public Mark currentMark;
    public final BookPathUtil.DownloadListener downloadListener;
    public int bookType;
    public int bookType2;
    public int pendingActionType;
    public final ReadPageConfigSnapshot pageConfig;
    public final PageRenderCallback pageRenderCallback;
    public final ReadLogTool readLogTool;
    public int chapterPageCount;
    public int autoTurnCount;

    public void openBook3(Mark mark) {
        int encoding = 0;
        try {
            if (pageSwitcher.getBookCore().getLayoutMode() == 2) {
                pageHeader.setVisibility(View.GONE);
            }
            // The stored mark takes priority; the mark passed in the intent is only a fallback
            // when the store has none for this id.
            currentMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(mark.getId(), false);
            if (currentMark == null) {
                currentMark = getIntent().getParcelableExtra("com.qq.reader.mark");
            }
            onMarkAction("trackmark", "readLoacalBook", currentMark);
            String bookPath = currentMark.getBookPath();
            String bookName = currentMark.getBookName();
            String bookAuthor = currentMark.getAuthor();
            if (bookAuthor == null) {
                bookAuthor = CommonUtility.getStringById(R.string.default_author);
            }
            encoding = currentMark.getEncoding();
            ReadPageStat.setSource(bookPath);
            if (currentMark != null) {
                encoding = currentMark.getEncoding();
            } else if (this.getIntent().getBooleanExtra("detailpage_trial_read", false)) {
                if (BookFileUtils.isTrialSource(bookPath)) {
                    // Swaps the extension after the last dot, e.g. "books/a.epub" becomes
                    // "books/a.trial".
                    bookPath = bookPath.substring(0, bookPath.lastIndexOf(".")) + ".trial";
                    currentMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(bookPath, true);
                }
            }
            // An encoding of -1 means unknown, so it is detected from the file itself.
            if (-1 == encoding) {
                encoding = BookFileUtils.detectEncoding(bookPath);
            }
            bookType = 1;
            // Encoding 100 selects the UMD reader and 101 the EPUB reader. Any other value opens
            // the file as text using that encoding value.
            if (100 == encoding) {
                currentBook = new QRUmdBook(bookName, bookPath, bookAuthor);
                fileParser = new UmdBookReader((QRUmdBook) currentBook);
                UmdParserBase parser = new UmdParser((QRUmdBook) currentBook);
                parser.setMarkCallback(new UmdMarkCallback() {
                    @Override
                    public boolean checkMarks(String filePath, boolean flag) {
                        return ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().checkMarks(filePath, flag);
                    }

                    @Override
                    public void saveMarks(String filePath, Mark[] markList, boolean flag) {
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMarks(filePath, markList, flag);
                    }
                });
                ((UmdBookReader) fileParser).setParser(parser);
                // For UMD books animation mode 4 is switched to 2, and the method returns without
                // binding the book to the switcher.
                if (CommonConfig.getAnimMode() == 4) {
                    CommonConfig.setAnimMode(2);
                    applyAnimMode();
                    return;
                }
            } else if (101 == encoding) {
                applyViewModeChange();
                currentBook = QREPubBook.createBookForFile(bookPath, currentMark.getBookId());
                // The previous parser is released before the new one is assigned, so two parsers
                // are never left open for the same activity.
                synchronized (ReaderPageActivity.class) {
                    if (fileParser != null) {
                        fileParser.release();
                    }
                    fileParser = new EpubFileReader(currentBook);
                }
                bookType = 2;
                // Check whether it has been downloaded
                if (currentMark != null && currentMark.epubNeedDownload() && (currentBook == null || TextUtils.isEmpty(currentBook.getBookPath()))) {
                    this.readLogTool.setLogType(ReadLogTool.ReadLogType.FETCH_ONLINE);
                    prepareBookContent();
                    return;
                }
            } else {
                long bookId = currentMark != null ? currentMark.getBookId() : 0L;
                this.currentBook = new QRTxtBook(bookName, bookPath, bookAuthor, encoding, "", bookId);
                onResumeReading();
                fileParser = new TxtBookReader((QRTxtBook) currentBook);
            }
            // Defaults to 2 when the intent carries no flag. Only 0 goes through the download
            // check below; every other value goes straight to prepareBookContent.
            int encryptFlag = this.getIntent().getIntExtra("fileencrypt", 2);
            currentBook.setEncryptedFlag(encryptFlag);
            currentBook.setBookLocalId(currentMark.getId());
            currentBook.setReadType(0);

            pageSwitcher.setInput(fileParser);
            pageSwitcher.bindBook(currentBook, currentMark);
            if (fileParser != null) {
                if (fileParser instanceof AbstractBookInput) {
                    // A zero-length book is marked empty and no jump is made.
                    if (currentBook.getLength() == 0) {
                        isEmptyBook = true;
                    } else {
                        if (currentMark != null) {
                            if (currentBook.getLength() > 0) {
                                long offset = currentMark.getStartPoint();
                                TextPosition textPosition = new TextPosition();
                                // A start point at or past the end falls back to offset 0 and sets
                                // startPointReset. For example, a length of 1000 with start point
                                // 1000 opens at 0.
                                if (offset < currentBook.getLength()) {
                                    textPosition.setOffset(offset);
                                } else {
                                    startPointReset = true;
                                    textPosition.setOffset(0);
                                }
                                jumpWithPoint(textPosition, true, false, true);
                                // The position is refreshed after the jump only when the mark does
                                // not ask to go to the head.
                                if (!currentMark.isGoHead()) {
                                    pageSwitcher.getBookCore().refreshPosition();
                                }
                            } else {
                                dataLoaded = false;
                            }
                        } else {
                            dataLoaded = ((AbstractBookInput) fileParser).hasData();
                        }
                        readLogTool.logOpenResult(null, currentMark);
                    }
                    if (currentMark != null) {
                        // A new thread is started on every open that has a mark.
                        new Thread(() -> loadBookExtras()).start();
                        if (currentBook.getBookNetId() > 0) {
                            saveChannelInfo(String.valueOf(currentBook.getBookNetId()));
                        }
                    }
                } else if (fileParser.getSource() == null) {
                    if (currentMark == null || !currentMark.epubNeedDownload()) {
                        dataLoaded = false;
                    }
                } else {
                    if (currentBook.getEncryptedFlag() == 0) {
                        BookDownloadChecker checkBook = new BookDownloadChecker(this, currentBook.getBookPath());
                        // Check results 0, 1, -2, -3 and 2 are handled below; any other value
                        // takes no action.
                        int t = checkBook.check();
                        if (t == 0) {
                            prepareBookContent();
                        } else if (t == 1 || t == -2) {
                            checkBook.setListener(downloadListener);
                            // Reuses a dialog that is already showing instead of stacking a second
                            // one.
                            if (progressDialog == null || !progressDialog.isShowing()) {
                                progressDialog = ProgressDialog.show(this, null, CommonUtility.getStringById(R.string.loading_tip), true,
                                        false);
                            }
                            boolean isCatalogBook = BookFileUtils.isCatalogBook(currentMark.getBookPath());
                            checkBook.download(String.valueOf(currentBook.getBookNetId()), isCatalogBook);
                        } else if (t == -3) {
                            Message message = mHandler.obtainMessage();
                            message.what = 1123;
                            mHandler.sendMessage(message);
                        } else if (t == 2) {
                            Message message = mHandler.obtainMessage();
                            message.what = 1124;
                            mHandler.sendMessage(message);
                            this.mLoginNextTask = new IntTask() {
                                @Override
                                public void doTask(int loginStatus) {
                                    // Login status 1 reopens the book with the current mark.
                                    // Statuses 2 and 3 leave the page, and any other status is
                                    // ignored.
                                    switch (loginStatus) {
                                        case 1:
                                            ReaderPageActivity activity = ReaderPageActivity.this;
                                            activity.openBook3(ReaderPageActivity.accessCurrentMark(activity));
                                            break;
                                        case 2:
                                            ReaderPageActivity.this.handleBackExit();
                                            break;
                                        case 3:
                                            ReaderPageActivity.this.handleBackExit();
                                            break;
                                    }
                                }
                            };
                        }
                    } else {
                        // Encrypted file
                        prepareBookContent();
                    }
                }
                // Reached for every parser type, including while a download is still in progress.
                pageSwitcher.onBookOpened(currentBook, 0, bookType);
                updateFootInfo();
            }
        } catch (FileNotFoundException e) {
            // Open failures never propagate: dataLoaded is cleared, the failure is logged with the
            // current mark, and the method returns.
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            dataLoaded = false;
            e.printStackTrace();
            Log.e("ReadFile:", e.toString());
            this.readLogTool.logOpenResult("FileNotFoundException msg " + e.getMessage(), currentMark);
            return;
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            dataLoaded = false;
            e.printStackTrace();
            Log.e("ReadFile:", e.toString());
            this.readLogTool.logOpenResult(e.toString(), currentMark);
            return;
        }

    }

    public final void reportReadingProgress() {
        // In page state 3, a path ending in ".trial" reports a trial read end; other books report
        // an online read end by book id. Any other state reports an unfinished read and drops the
        // cached pages.
        if (pageSwitcher.getBookCore().getPageState() == 3) {
            if (currentMark.getBookPath().endsWith(".trial")) {
                ReadEndHelper.getInstance().onReadEnd(currentMark, true, this.getApplicationContext());
            } else {
                ReadEndHelper.getInstance().onOnlineReadEnd(currentMark.getBookId() + "", this.getApplicationContext());
            }
        } else {
            ReadEndHelper.getInstance().onReadEnd(currentMark, false, this.getApplicationContext());
            pageSwitcher.getBookCore().invalidateCache();
        }
    }

    public void queryNewUserReward() {
        QueryNewUserRewardTask queryNewUserRewardTask = new QueryNewUserRewardTask(1, true, new QueryNewUserRewardTask.ResultListener() {
            @Override
            public void onError() {
                Log.e("newUserReward", "onGetResultFailed--------------------");
            }

            @Override
            public void onRewardLoaded(final int code, final int state, final int rewardBills,
                                       final int rewardDays, final String msg, final int rewardChapterId, final int flag) {

                Log.d("newUserReward", "onGetResult--------------------" + rewardBills);
                // Only a positive reward amount posts message 10004001, delayed by 500 ms. Zero,
                // negative amounts and errors only log.
                if (rewardBills > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("NEW_USER_REWARD_BILLS", rewardBills);
                    bundle.putInt("NEW_USER_REWARD_BILLS_DAYS", rewardDays);
                    bundle.putInt("NEW_USER_REWARD_BILLS_CID", rewardChapterId);
                    Message message = new Message();
                    message.what = 10004001;
                    message.obj = bundle;
                    getHandler().sendMessageDelayed(message, 500);
                    Log.d("newUserReward", "showdialog--------------------");
                }
            }
        });
        TaskScheduler.getInstance().addTask(queryNewUserRewardTask);
    }

    /**
     * Loads the chapter that the mark points to.
     *
     * @return 1 when loaded from the local file, 2 when it is fetched or the book has ended, 0 otherwise
     */
    public int loadChapter(Mark point, int actionId) {
        if (point != null) {
            // Static map shared by every instance of this activity. Each chapter id is stored as
            // both key and value, and nothing here ever removes entries.
            cachedPageMaps.put(point.getCurChapterId(), point.getCurChapterId());
        }

        pageController = getChapterLoader(point);
        if (actionId == -12) {
            pageController.setMark(point);
        }
        // In animation mode 4 the switcher jumps straight to the mark and no chapter file is read,
        // so 0 is returned.
        if (CommonConfig.getAnimMode() == 4) {
            pageSwitcher.jumpToMark(point);
            return 0;
        }
        pageController.getMark().setReadNext(true);
        boolean shouldShowNewVersion = false;
        File chapterFile = pageController.getChapterFile(actionId);
        if (chapterFile == null) return 0;
        // A missing or empty chapter file, full-screen mode, or an unpublished chapter
        // (getUnpublish() == 1) all take the network path. That path always returns 2, even when
        // it only ends the book.
        if (!chapterFile.exists() || chapterFile.length() <= 0 || isFullScreen || point.getUnpublish() == 1) {

            PageIndex pageTurn = PageIndex.current;
            if (actionId == -11) {
                pageTurn = PageIndex.previous;
            } else if (actionId == -10) {
                pageTurn = PageIndex.next;
            }
            // Requires fileParser to be a FileGroup. A fetch id beyond the local file count on a
            // finished book is treated as reaching the end rather than fetching.
            if (point.getFetchChapterId() > ((FileGroup) fileParser).getFileCount() && point.isFinished()) {
                onBookLoaded(false, true);
                if (isTtsPlaying()) {
                    pageSwitcher.getBookCore().notifyTtsState(1);
                }
            } else {
                loadChapterFromNetwork(point, pageTurn, shouldShowNewVersion);
            }

            return 2;
        }
        try {
            // isUseRecordOffset is always false for a previous-chapter turn (-11) and always true
            // for a next-chapter turn (-10). For any other action it is false only when the start
            // point equals the file length. For example, a 4096-byte chapter file with start point
            // 4096 gives false; start point 100 gives true.
            boolean isUseRecordOffset = actionId != -11 && (actionId == -10 || point.getStartPoint() != chapterFile.length());
            // Rebuild the mark so the start point can be rewritten
            Mark npInfo = point.clone();
            npInfo.setCurChapterId(point.getFetchChapterId());
            if (!point.isNeedResetPoint()) {
                npInfo.setStartPoint(point.getStartPoint());
            } else {
                npInfo.setStartPoint(0);
            }
            boolean contentSuc = loadChapterContent(npInfo);
            // Reset the flag so the next load is not affected
            if (!point.isNeedResetPoint()) {
                npInfo.setNeedResetPoint(true);
                point.setNeedResetPoint(true);
            }
            if (contentSuc) {
                point.setCurChapterId(npInfo.getCurChapterId());
                point.setChapterName(npInfo.getChapterName());
                if (actionId == -10) {
                    // Preload forward with a copy whose start point is 0, leaving the chapter mark untouched
                    Mark nextPre = point.clone();
                    nextPre.setStartPoint(0);
                    pageController.prefetchNext(nextPre);
                }
                boolean isAddChapterHistory;
                // Chapter history and the page reset apply only to actions other than -12, -10 and
                // -11.
                if (actionId == -12 || actionId == -10 || actionId == -11) {

                    isAddChapterHistory = false;
                } else {
                    isAddChapterHistory = true;
                }

                if (isAddChapterHistory) {
                    pageController.getMark().setCurChapterId(npInfo.getCurChapterId());
                    pageController.getMark().setChapterName(npInfo.getChapterName());
                    pageSwitcher.resetPages();
                }
                pageFooter.setmFootInfo(getChapterName(point.getCurChapterId()));
                pageSwitcher.setText(fileParser, isUseRecordOffset, isAddChapterHistory);
                // Cached pages are cleared only once a page has been loaded.
                if (isPageLoaded()) {
                    clearCachedPages(actionId);
                    pageSwitcher.getBookCore().invalidateCache();
                }

                Log.i("ReaderPageActivity", "tts | isTtsMode:" + isTtsPlaying());
                // During text-to-speech playback the core is told that new content was inserted.
                if (isTtsPlaying()) {
                    pageSwitcher.getBookCore().onContentInserted();
                    Log.d("ReaderPageActivity", "tts | 插入新的内容了哈");
                }

                pageSwitcher.getTopPage().postInvalidate();
                return 1;

            }
        } catch (UnsupportedEncodingException e) {

            // An encoding failure returns 0, the same result as an unsuccessful content load.
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            Log.e("readOnlineBook", "UnsupportedEncodingException", e);
        }
        return 0;
    }

    public boolean isBookmarkMissing() {
        Mark mg = getIntent().getParcelableExtra("com.qq.reader.mark");
        // True when the intent has no mark or the store has no mark with its id.
        return (mg != null ? ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().findMark(mg.getId())
                : null) == null;
    }

    public void queryUserBalance(DialogWrapper dialog) {
        QueryUserBalanceTask task = new QueryUserBalanceTask(new QueryUserBalanceTask.BalanceListener() {
            @Override
            public void onBalanceLoaded(int balance, int bonusBalance, int ticketCount, int voucherCount, int level,
                                        String info, int status, int flag) {
                // Balances are stored before message 8000012 carries the dialog to the handler.
                // Errors are ignored, so the dialog is not delivered in that case.
                ReaderPageActivity.accessSetBalance(ReaderPageActivity.this, balance);
                ReaderPageActivity.accessSetBonusBalance(ReaderPageActivity.this, bonusBalance);
                Message message = ReaderPageActivity.this.mHandler.obtainMessage(8000012);
                message.obj = dialog;
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void onError() {}
        });
        TaskScheduler.getInstance().addTask(task);
    }

    public void refreshPageLayout() {
        // Ignored until the view page is ready.
        if (isViewPageReady) {
            doRebuildViewPage(null);
        }
    }

    public final void showCloudSyncDialog(int type, final Bundle bundle) {
        DialogWrapper dialog = new AlertDialogWrapper.DialogBuilder(this).setTitleText("同步").create();

        final long bookId = bundle.getLong("CLOUD_SYN_TASK_RESULT_BOOKID");
        final int chapterId = bundle.getInt("CLOUD_SYN_TASK_RESULT_CHAPTERID");
        final int offset = bundle.getInt("CLOUD_SYN_TASK_RESULT_OFFSET");

        dialog.setMessage(bundle.getString("message"));
        dialog.setTitle(CommonUtility.getStringById(R.string.cloud_sync_title));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read type 1 edits a clone of the provider's mark, or a mark queried by book id
                // when no provider exists. If no mark is found, nothing is applied.
                if (ReaderPageActivity.accessReadType(ReaderPageActivity.this) == 1) { // Online reading jump
                    OnlineReadProvider provider = ReaderPageActivity.this.pageController;
                    Mark onlineSyncMark;
                    if (provider == null) {
                        onlineSyncMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(String.valueOf(bookId), true);
                    } else {
                        onlineSyncMark = provider.getMark().clone();
                    }
                    if (onlineSyncMark != null) {
                        onlineSyncMark.setCurChapterId(chapterId);
                        onlineSyncMark.setStartPoint(offset);
                        // Clearing needResetPoint makes loadChapter keep the synced offset instead
                        // of starting the chapter at 0.
                        onlineSyncMark.setNeedResetPoint(false);
                        ReaderPageActivity.this.onMarkUpdated(onlineSyncMark);
                    }

                    Log.d("TPush", "TYPE_ONLINE  chapter id = " + chapterId + " /  offset = " + offset);
                } else if (ReaderPageActivity.accessReadType(ReaderPageActivity.this) == 0) { // Local reading jump
                    long offsetRecords = ReaderPageActivity.accessLocalOffset(ReaderPageActivity.this, chapterId, offset);
                    Log.d("TPush", "TYPE_LOCAL  chapter id = " + chapterId + " /  offset = " + offset);
                    TextPosition point = new TextPosition();
                    point.setOffset(offsetRecords);
                    ReaderPageActivity.accessJumpWithPoint(ReaderPageActivity.this, point, false, true, false);
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    public final void resetReaderState() {
        onResumeCheck();
        applyPendingSettings();
        refreshPageLayout();
    }

    public String getOnlineBookId() {
        OnlineChapterHandle handle = bookController;
        // Each missing link in the chain yields an empty string rather than null.
        if (handle == null) {
            return "";
        }
        if (handle.getChapterInfo() == null) {
            return "";
        }
        if (bookController.getChapterInfo().getBookDetail() == null) {
            return "";
        }
        return bookController.getChapterInfo().getBookDetail().getBookId();
    }

    public void onStyleChanged() {
        ReaderScreenUtil.refreshScreenStyle(this);
        final ReaderPageSwitcher switcher = this.pageSwitcher;
        // Returns after the screen style refresh when no switcher exists, so no other view is
        // re-themed.
        if (switcher == null) return;
        int styleIndex = CommonConfig.getStyle();
        switcher.applyStyle(styleIndex);
        this.pageConfig.style = CommonConfig.getStyle();
        final ReaderEndPager endPagerRef = this.endPager;
        if (endPagerRef != null) {
            endPagerRef.refreshTheme();
        }
        ReaderScreenUtil.setLightStatusBar(this, !CommonConfig.isNightMode);
        NightModeUtils.applyNightMode(this, CommonConfig.isNightMode);
        final MenuContainer menu = this.menuView;
        if (menu != null) {
            menu.refreshTheme();
        }
        // Auto-play is stopped and its pages are reset when the style changes.
        if (pageSwitcher.getmPageContext().isAutoPlay()) {
            pageSwitcher.resetPages();
            disableAutoPlay();
        }
        pageSwitcher.getTopPage().refreshTheme();
        final ReaderPageSwitcher pageSwitcherRef = this.pageSwitcher;
        if (pageSwitcherRef != null && pageSwitcherRef.getmPageContext() != null) {
            pageSwitcher.getmPageContext().refreshStyle();
        }
        final PageBottomAdv adView = this.bottomAdv;
        if (adView != null) {
            adView.refreshTheme();
        }
        final ReaderPagerAdNoticeManager notice = this.pagerAdNoticeManager;
        if (notice != null) {
            notice.refreshTheme();
        }
        final ReaderDetailManager detail = this.adController2;
        if (detail != null) {
            detail.refreshTheme();
        }
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.bp.reader.night.mode.change");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        final BaseDialog dialogRef = this.bottomMenuView;
        if (dialogRef != null && dialogRef.isDialogShowing()) {
            // A failure while re-theming the bottom menu is only logged.
            try {
                this.bottomMenuView.reapplyTheme();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public boolean isPagerReady() {
        ReaderPageSwitcher switcher = pageSwitcher;
        // False while no switcher exists.
        if (switcher == null) {
            return false;
        }
        return switcher.isReady();
    }

    public void rebuildViewPage(RelativeLayout.LayoutParams params) {
        Log.d("ReadPage", "rebuildViewPage " + isViewPageReady);
        if (isViewPageReady) {
            doRebuildViewPage(params);
        }
    }

    public final void requestPendingAction() {
        // Action switch value 1 disables the pending action entirely.
        if (ConfigStore.getActionSwitch() == 1) {
            return;
        }
        pendingActionType = 10001;
        applyPendingAction(true);
    }

    public final String getOnlineBookKey() {
        OnlineChapterHandle handle = bookController;
        if (handle == null) {
            return "";
        }
        if (handle.getChapterInfo() == null) {
            return "";
        }
        if (bookController.getChapterInfo().getBookDetail() == null) {
            return "";
        }
        return bookController.getChapterInfo().getBookDetail().getBookKey();
    }

    public boolean isContentReady() {
        // False while no book is open. Otherwise pageSwitcher is assumed to be set.
        if (currentBook == null) {
            return false;
        }
        return pageSwitcher.hasContent();
    }

    public final void checkAutoPageTurn() {
        // The page counter grows on every call, even when bookType2 is non-zero and nothing else
        // happens.
        chapterPageCount = chapterPageCount + 1;
        if (bookType2 != 0) {
            return;
        }
        long elapsed = System.currentTimeMillis() - lastClickTime;
        // Fires while the pager is not ready, on every maxRemindCount-th page counted past
        // autoTurnCount, and only if the last click was more than 30 s ago. For example, with
        // maxRemindCount = 5 the 5th, 10th and 15th pages qualify.
        if (!isPagerReady() && chapterPageCount - autoTurnCount > 0 && ((chapterPageCount - autoTurnCount) % ReaderPageTaskManager.maxRemindCount == 0 && elapsed > 30000L)) {
            onNetworkRestored();
            return;
        }
        // maxShortcutCount is in minutes, e.g. 3 gives 180000 ms. Each trigger raises
        // autoTurnCount, which shifts the cycle checked above.
        if ((elapsed >= ReaderPageTaskManager.maxShortcutCount * 60000L) && chapterPageCount > 2) {
            autoTurnCount++;
            onNetworkRestored();
        }
    }
}
