package com.qq.reader.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.DeleteLimitBookManager;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.db.handle.ChannelHandler;
import com.qq.reader.bookhandle.db.handle.LocalSaveLastBookmarkHandle;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.common.readertask.protocol.RentBookQueryTask;
import com.qq.reader.common.readertask.protocol.UserProfileManager;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readpage.ImmerseModeController;
import com.qq.reader.module.readpage.PageSwitchHelper;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.fileparse.FileGroup;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.utils.RecommendSettingStore;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.StatusBarThemeDialog;
import com.qq.reader.view.TtsSettingDialog;
import com.tencent.mars.xlog.Log;
import com.ixlefen.readbase.model.Chapter;
import org.json.JSONException;
import org.json.JSONObject;
import app.playback.BookFileUtils;
import app.config.AudioTimeSettings;
import booksource.BookSource;
import channel.ChannelEvent;
import channel.StringConverter;
import app.mark.CouponTask;
import app.almenia.AlmeNiaManager;
import app.login.IntTask;
import onlinepage.OnlinePageLoader;
import reader.online.AbstractBookInput;
import pagecontent.PageContentProvider;
import pageevent.PageEventDispatcher;
import pageevent.PageEventListener;
import app.config7.ReaderConfig;
import readpos.TextPosition;

@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {

    public static boolean fromPurchaseFlow;
    public ProgressDialog loadingDialog;
    public long lastClickTime;
    public CouponTask couponTask;
    public MenuContainer menuView;
    public boolean isFullScreen;
    public volatile BookFileSource bookFileSource;
    public QRBook currentBook;
    public StatusBarThemeDialog fragmentDialog;
    public AlmeNiaManager pageNavigator;
    public OnlinePageLoader onlinePageLoader;
    public OnlineChapterHandle onlineChapterHandle;
    public ImmerseModeController bottomMenu2;
    public final boolean isLandscape;
    public int chapterIndex2;
    public long lastTime;
    public PageContentProvider pageContentProvider;
    public boolean isPaused2;
    public ReaderPageSwitcher pageController;
    public volatile boolean isDestroyed;
    public boolean isAdShown;
    public boolean hasCoupon;
    public boolean isAdShowing2;
    public Mark currentMark;
    public int openMode;
    public boolean exitRequested;
    public int bookType2;
    public BookSource bookSource;
    public boolean isAdPlaying;
    public boolean isVipBook;
    public boolean fullScreenRequested;
    public final PageEventDispatcher.Listener pageEventDispatcherListener;
    public boolean isBookmarkAdded2;
    public final PageSwitchHelper.Callback pageSwitchCallback;
    public int lastOffset;
    public final TtsSettingDialog.PanelListener adDialogCallback;
    public final PageEventListener pageEventListener;

    public void checkRentBookAndShowDialog() {
        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            // Logged-out users log in first, and only a login result of 1 triggers the profile
            // refresh and rent query; logged-in users get dialog 610 straight away with no query.
            mLoginNextTask = new IntTask() {
                public void doTask(int result) {
                    if (result == 1) {
                        UserProfileManager userProfileManager = new UserProfileManager();
                        userProfileManager.addCallback(new UserProfileManager.ProfileCallback() {
                            private void refreshLoginUser() {
                                ServiceLocator.getService(LoginService.class).getLoginUser();
                            }

                            public void onProfileError() {
                            }

                            public void onProfileReceived(int code, boolean success) {
                                // The user is reloaded through the main looper whatever thread
                                // delivers this callback.
                                new Handler(Looper.getMainLooper()).post(() -> refreshLoginUser());
                            }
                        });
                        userProfileManager.requestProfile();

                        RentBookQueryTask task = new RentBookQueryTask(new NetTaskListener() {
                            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String response,
                                                                long time) {
                                try {
                                    Log.e("RentBookQueryTask", response);
                                    JSONObject jSONObject = new JSONObject(response);
                                    boolean optBoolean = jSONObject.optBoolean("isRentBook", false);
                                    boolean optBoolean2 = jSONObject.optBoolean("isRend", false);
                                    // The rent dialog appears only when the response marks a rent
                                    // book and isRend is false; missing keys count as false, and
                                    // malformed JSON is just logged.
                                    if (optBoolean && !optBoolean2) {
                                        ReaderPageActivity.this.mHandler.post(() -> showRentDialog());
                                    }
                                } catch (JSONException e) {
                                    Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                                    e.printStackTrace();
                                }
                            }

                            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {
                            }

                            private void showRentDialog() {
                                ReaderPageActivity.this.showFragmentDialog(610);
                            }
                        }, initViews(ReaderPageActivity.this).getBookNetId());
                        TaskScheduler.getInstance().addTask(task);
                    }
                }
            };
            startLogin();
        } else {
            showFragmentDialog(610);
        }
    }

    public final void setFullScreenIfNeeded(boolean fullScreen) {
        Log.d("ReaderPage", "setFullScreenIfNeeded " + fullScreen + " " + this.isAdPlaying);
        // While an ad plays or the bookmark flag is set, no change is applied; only a full-screen
        // request is remembered in isVipBook, and a request to leave full screen is dropped.
        if (this.isAdPlaying || this.isBookmarkAdded2) {
            if (fullScreen) {
                this.isVipBook = true;
            }
            return;
        }
        this.fullScreenRequested = fullScreen;
        // This flag is one-shot: it swallows exactly one request without touching the bars, though
        // fullScreenRequested was already updated above.
        if (fromPurchaseFlow) {
            fromPurchaseFlow = false;
        } else if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (this.bottomMenu2 != null) {
                // In multi-window mode the bars are always shown, whatever was asked.
                if (isInMulti()) {
                    this.bottomMenu2.setFullScreenAndNavigationStatus(false);
                } else if (fullScreen) {
                    MenuContainer panel = this.menuView;
                    // An open menu dialog keeps the bars visible even when full screen is asked
                    // for.
                    if (panel == null || !panel.isDialogShowing()) {
                        this.bottomMenu2.setFullScreenAndNavigationStatus(fullScreen);
                    } else {
                        this.bottomMenu2.setFullScreenAndNavigationStatus(false);
                    }
                } else {
                    this.bottomMenu2.setFullScreenAndNavigationStatus(fullScreen);
                }
                this.bottomMenu2.setImmerseReaderBackground();
            }
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    // bottomMenu2 is read again when the runnable runs, since it may have changed
                    // since the post.
                    if (ReaderPageActivity.this.bottomMenu2 != null) {
                        if (isInMulti()) {
                            ReaderPageActivity.this.bottomMenu2.setFullScreenAndNavigationStatus(false);
                        } else {
                            ReaderPageActivity.this.bottomMenu2.setFullScreenAndNavigationStatus(fullScreen);
                        }
                        ReaderPageActivity.this.bottomMenu2.setImmerseReaderBackground();
                    }
                }
            });
        }
    }

    public final void handleScreenRotation() {
        boolean isLandscapeNow;
        this.isPaused2 = true;
        this.hasCoupon = false;
        this.isAdShowing2 = false;
        // A square display counts as portrait; arg1 is 1 for landscape, 0 for portrait.
        if (getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels) {
            isLandscapeNow = true;
        } else {
            isLandscapeNow = false;
        }
        Message obtainMessage = this.mHandler.obtainMessage();
        obtainMessage.what = 1114;
        if (isLandscapeNow) {
            obtainMessage.arg1 = 1;
            ReaderConfig.setOrientationType(getApplicationContext(), 1);
            // The value captured in portrait is written back in landscape; portrait always writes
            // false.
            ReaderConfig.setNoOpFlag(getApplicationContext(), this.isAdShown);
        } else {
            obtainMessage.arg1 = 0;
            ReaderConfig.setOrientationType(getApplicationContext(), 0);
            this.isAdShown = ReaderConfig.isNightModeAllowed(this);
            ReaderConfig.setNoOpFlag(getApplicationContext(), false);
        }
        // Any open fragment dialog is dismissed and cleared before message 1114 is queued.
        BaseDialog baseDialog = this.fragmentDialog;
        if (baseDialog != null) {
            baseDialog.dismissDialog();
            this.fragmentDialog = null;
        }
        this.mHandler.sendMessage(obtainMessage);
    }

    /**
     * Saves the reading position for local (bookType2 0) or online (bookType2 1) books, then the
     * last-bookmark record; does nothing without a current book.
     */
    public void saveReadingProgress(boolean syncRecord) {
        if (this.currentBook == null) {
            return;
        }
        this.lastClickTime = System.currentTimeMillis();
        if (this.bookType2 == 0) {
            Mark mark = this.currentMark;
            if (mark != null) {
                Mark shelfMark = ServiceLocator.getService(BookHandleService.class)
                        .getBookmarkHandle().getShelfMark(String.valueOf(this.currentMark.getBookId()));
                if (shelfMark != null) {
                    this.currentMark.setVipFreeEndTime(shelfMark.getVipFreeEndTime());
                }
            }
            TextPosition currentPosition = getCurrentPosition();
            // Without a book core or a current position, only the last-bookmark record is written.
            if (!(this.pageController.getBookCore() == null || currentPosition == null)) {
                Mark mark2 = this.currentMark;
                if (mark2 != null) {
                    Mark latestMark = ServiceLocator.getService(BookHandleService.class)
                            .getBookmarkHandle().getMark(mark2.getId(), true);
                    // The in-memory mark is replaced by a fresh stored copy, so a deleted record
                    // leaves currentMark null and nothing is saved or synced for it.
                    this.currentMark = latestMark;
                    if (latestMark != null) {
                        // Hardcover books store encoding 101; others keep the book's own encoding.
                        latestMark.setHasNewContent(false).setEncoding(this.currentMark.isHardCoverBook() ? 101 : this.currentBook.getEncoding()).setFileLength(this.currentBook.getLength()).setStartPoint(currentPosition.getFilePoint()).setPercentStr(AdSizeUtils.formatPercent(this.pageController.getReadPercent(currentPosition))).setOperateTime(System.currentTimeMillis());
                        RecommendSettingStore.setNewContentFlag(this.currentMark.getBookId(), false);
                        CouponTask couponTask2 = this.couponTask;
                        if (!(couponTask2 == null || couponTask2.getBookInfo() == null)) {
                            this.currentMark.setLimitFreeEndTime(this.couponTask.getBookInfo().getLimitFreeEndTime());
                            this.currentMark.setDiscount(this.couponTask.getBookInfo().getDiscount());
                        }
                        // The mark is saved unless it has a non-positive book id, type 1, start
                        // point 0 and a stored copy all at once; that case returns at once and
                        // also skips saving the last-bookmark record at the end.
                        if (this.currentMark.getBookId() > 0 || this.currentMark.getType() != 1 || this.currentMark.getStartPoint() != 0 || ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMark(this.currentMark.getId(), true) == null) {
                            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(this.currentMark, true);
                        } else {
                            return;
                        }
                    }
                    Mark mark3 = this.currentMark;
                    // Syncing needs a valid book path and the syncRecord flag.
                    if (mark3 != null && !BookFileUtils.isInvalidPath(mark3.getBookPath()) && syncRecord) {
                        syncReadRecord(this.currentMark);
                    }
                }
            }
        } else if (this.bookType2 == 1 && this.currentMark != null && this.onlinePageLoader != null && this.bookFileSource != null && (this.bookFileSource instanceof AbstractBookInput)) {
            Mark onlineMark = ServiceLocator.getService(BookHandleService.class)
                    .getBookmarkHandle().getMark(this.currentMark.getId(), true);
            // Both early returns in the online branch also skip saving the last-bookmark record.
            if (onlineMark == null) {
                return;
            }
            TextPosition currentPosition2 = getCurrentPosition();
            if (currentPosition2 == null) {
                return;
            }
            onlineMark.setCurChapterId(currentPosition2.getChapterId());
            onlineMark.setStartPoint(currentPosition2.getChapterPoint());
            onlineMark.setRead(true);
            onlineMark.setPercentStr(CommonUtility.getPercentStr(this.pageController.getReadPercent(currentPosition2)));
            onlineMark.setDescriptionStr(currentPosition2.getDescription());
            Chapter chapterInfo = (OnlineChapter) ((FileGroup) this.bookFileSource).getMultiFile()
                    .getChapterInfo(currentPosition2.getChapterId());
            if (chapterInfo != null) {
                onlineMark.setChapterName(chapterInfo.getChapterName());
            }
            onlineMark.setOperateTime(System.currentTimeMillis());
            onlineMark.setReadNext(true);
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(onlineMark,
                    true);
            // The intent carries the latest mark, so later reads of the intent see this position.
            getIntent().putExtra("com.qq.reader.mark", onlineMark);
            Mark shelfOnlineMark = ServiceLocator.getService(BookHandleService.class)
                    .getBookmarkHandle().getShelfMark(onlineMark.getId());
            // Shelf data is merged only on exit or when the book is already on the shelf, and then
            // only if the shelf copy is missing or online.
            if (this.exitRequested || shelfOnlineMark != null) {
                removeMark(onlineMark);
                if (shelfOnlineMark == null || shelfOnlineMark.isOnlineBook()) {
                    Mark mark4 = this.currentMark;
                    if (mark4 != null) {
                        mark4.setHasNewContent(false);
                        RecommendSettingStore.setNewContentFlag(this.currentMark.getBookId(), false);
                        // Finished state and last-update info are copied only when leaving the
                        // reader; an unfinished book also takes the latest update time and
                        // chapter.
                        if (this.exitRequested) {
                            boolean isFinished = onlineMark.isFinished();
                            this.currentMark.setFinished(isFinished);
                            if (!isFinished) {
                                this.currentMark.setLastUpdateTime(onlineMark.getLastUpdateTime());
                                this.currentMark.setLastUpdateChapter(onlineMark.getLastUpdateChapter());
                            }
                        }
                        OnlineChapterHandle onlineChapterHandle = this.onlineChapterHandle;
                        if (onlineChapterHandle != null && onlineChapterHandle.getBookInfo().isLimitFree()) {
                            this.currentMark.setLimitFreeEndTime(this.onlineChapterHandle.getBookInfo().getLimitFreeEndTime());
                            this.currentMark.setDiscount(this.onlineChapterHandle.getBookInfo().getDiscount());
                        }
                        this.currentMark.setVipFreeEndTime(onlineMark.getVipFreeEndTime());
                        this.currentMark.setBookPath(onlineMark.getBookPath());
                        this.currentMark.setBookCover(onlineMark.getBookCover());
                        // The shelf mark takes its book id from the online mark's id.
                        this.currentMark.setBookId(Long.valueOf(onlineMark.getId()));
                        this.currentMark.setLastReadChapterName(onlineMark.getChapterName());
                        // The channel is registered under the raw book id and its converted form.
                        ChannelHandler.getInstance().addChannel(
                                new ChannelEvent("" + onlineMark.getBookId(), StringConverter.convert("" + onlineMark.getBookId())));
                        ServiceLocator.getService(BookHandleService.class)
                                .getBookmarkHandle().saveMark(this.currentMark, true);
                        if (this.exitRequested) {
                            // The book id is recorded here only on exit.
                            AudioTimeSettings.addNewBookId(String.valueOf(this.currentMark.getBookId()));
                        }
                        if (syncRecord) {
                            syncReadRecord(onlineMark);
                        }
                    }
                }
            }
        }
        // The page offset is 0 when there is no book source.
        LocalSaveLastBookmarkHandle.saveLastBookmark(this.currentMark, this.openMode, this.lastOffset,
                this.bookSource != null ? this.bookSource.getPageOffset() : 0L);
    }

    public final void showDeleteLimitBookDialog() {
        new AlertDialogWrapper.Builder(this).setTitle(R.string.delete_limit_book_title).setMessage(R.string.delete_limit_book_message)
                .setPositiveButton(R.string.delete_limit_book_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The book is deleted before the activity finishes.
                        DeleteLimitBookManager.getInstance().deleteLimitBook(bookLoadListener(ReaderPageActivity.this));
                        ReaderPageActivity.this.finish();
                    }
                }).create().show();
    }

    public final boolean isSpeechActive() {
        // Speech counts as active only when a navigator exists and its controller is playing.
        return this.pageNavigator != null && this.pageNavigator.getController().isPlaying();
    }

    public final boolean canShowPageTurnHint() {
        // The hint needs full screen allowed, a valid mark, and neither speech nor an audio book
        // playing.
        return isFullScreenAllowed() && isCurrentMarkValid() && !isSpeechActive() && !isAudioBookPlaying();
    }

    public final void handleSpecialBookType() {
        // Type 2 finishes reading and type 3 reports progress; other types do nothing.
        if (this.currentMark.getType() == 2) {
            finishBookReading();
        } else if (this.currentMark.getType() == 3) {
            reportReadingProgress();
        }
    }

    public final void toggleBookmark() {
        // Local books create type 21 marks, online books type 22; null means no mark could be
        // made.
        Mark mark = this.pageController.createMark(this.bookType2 == 0 ? 21 : 22);
        if (mark == null) {
            showToast(CommonUtility.getStringById(R.string.add_bookmark_failed));
            return;
        }
        if (this.bookType2 == 0) {
            // Local marks get the chapter id from index 0 and the in-chapter offset from index 1.
            int[] chapterPageOffsets = getChapterPageOffsets(mark.getStartPoint(), false);
            mark.setCurChapterId(chapterPageOffsets[0]);
            ((UserMark) mark).setBookOffset(chapterPageOffsets[1]);
        }
        // This toggles: an existing mark is deleted and the method returns before the bookmark
        // view and menu refresh.
        if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                .hasUserMark((UserMark) mark)) {
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                    .deleteUserMark((UserMark) mark);
            showToast(CommonUtility.getStringById(R.string.bookmark_removed));
            return;
        }
        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                .addUserMark((UserMark) mark);
        getBookmarkView().refresh();
        MenuContainer panel = this.menuView;
        if (panel != null) {
            panel.refreshMenu();
        }
    }

}
