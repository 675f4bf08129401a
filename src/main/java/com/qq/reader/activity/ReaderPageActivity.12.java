package com.qq.reader.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.db.handle.ReadDialogConfigDao;
import com.qq.reader.bookhandle.db.handle.RemarkDao;
import com.qq.reader.bookhandle.db.handle.model.ReadDialogConfigItem;
import com.qq.reader.bookhandle.download.task.DownloadTaskCallback;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.performance.LaunchTimeReporter;
import com.qq.reader.common.readertask.protocol.FirstAutoBuyTask;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readpage.CloudSyncManager;
import com.qq.reader.module.readpage.ReadPageDelegate;
import com.qq.reader.module.readpage.ReadPagePanel;
import com.qq.reader.module.readpage.ReadPageUtils;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ShowCallback;
import com.qq.reader.pay.PayService;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.utils.ReadLogTool;
import com.qq.reader.talmero.utils.ReaderScreenUtil;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.ExcludeDialogRegistry;
import com.qq.reader.view.FileSizeFormatter;
import com.qq.reader.view.FullDiscountDialog;
import com.qq.reader.view.ReadPageTopDialog;
import com.tencent.mars.xlog.Log;
import java.io.FileNotFoundException;
import java.util.List;
import org.json.JSONObject;

import account.coupon.CouponConfig;
import app.config.AppPaths;
import app.playback.BookFileUtils;
import reader.online.OnlineBookInput;
import bookpay.BookPayChecker;
import app.config7.ReaderConfig;
import discount.DiscountInfo;
import extension.ReaderExtension;
import extrainfo.ReadPageExtraInfo;
import com.qq.reader.module.readpage.ImmerseModeService;
import app.bookdetail.OnlinePayOption;
import app.bookdetail.OnlineReadProvider;
import pay.PayOrder;
import position.TextPosition;
import app.model3.BookRecord;
import app.ad.route.UrlRouter;
import com.qq.reader.module.readpage.ReaderPageStatus;
import app.ui.toast.ReaderToast;

@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {
    /**
     * Read once when the class loads, so later changes to the gesture setting are not reflected
     * here unless it is reassigned.
     */
    public static boolean fullScreenMode = ReaderConfig.isGestureNavMode();
    public ReaderExtension readerExtension;
    public ReadPageTopDialog topDialog;
    public ReadPagePanel readPagePanel;
    public boolean isAutoTurning;
    public ReaderEndPager endPager;
    public boolean isInitialized;
    public volatile BookFileSource fileParser;
    public long startTime;
    public QRBook currentBook;
    public CloudSyncManager chapterLoader2;
    public OnlineReadProvider pageController;
    public FileSizeFormatter bookMarkPanel;
    public ReadPageDelegate readPageDelegate;
    public ProgressDialog progressDialog;
    public FullDiscountDialog mFullReductionDialog;// 满减弹窗
    public final boolean isLandscape;
    public int chapterIndex2;
    public int endPageIndex;
    public ReaderPageStatus statusHolder;
    public final ImmerseModeService immerseModeService;
    public boolean isBookmarkAdded;
    public ReaderPageSwitcher pageSwitcher;
    /**
     * Volatile because this flag and fileParser are read from threads other than the one that
     * writes them.
     */
    public volatile boolean isDestroyed;
    public boolean isFullScreen;
    public boolean isMenuShowing;
    public boolean isPaused;
    public boolean hasCoupon;
    public boolean isAdShowing2;
    public boolean hasReported;
    public ReadPageExtraInfo bookmarkNotifier;
    public int readErrorType;
    public boolean dataLoaded;
    public Mark currentMark;
    public final DownloadTaskCallback downloadTaskCallback;
    public int bookType;
    public int bookType2;
    public Mark[] chapterMarks;
    public boolean isBookmarkAdded2;
    public final ReaderPageController.ReadPageCallback pageRenderer;
    public final ReaderPageSwitcher.PageSwitchListener pageSwitchListener;
    public final ReadLogTool readLogTool;

    public int[] getChapterPageOffsets(long chapterId, boolean needPadding) {
        return chapterLoader2.getPageOffsets(pageSwitcher.getBookCore(), currentBook, chapterId, needPadding);
    }

    public final void checkFirstAutoBuy() {
        // Runs only while the stored state is 1. A reply with code 0 resets the state to 0, so the
        // task is not sent again. Parse or network errors only print a trace and leave the state
        // at 1.
        if (ReaderConfig.getAutoBuyState() == 1) {
            TaskScheduler.getInstance().addTask(new FirstAutoBuyTask(new NetTaskListener() {
                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String response, long length) {
                    try {
                        if (new JSONObject(response).optInt("code") == 0) {
                            ReaderConfig.setAutoBuyState(0);
                            // The toast and the pay header update are posted to mHandler so they
                            // run on the handler's thread, not inside the network callback.
                            ReaderPageActivity.this.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    int couponCount = CouponConfig.getAutoBuyCouponCount();
                                    ReaderToast.makeText(ReaderPageActivity.this,
                                            String.format("\u81ea\u52a8\u8d2d\u4e70\u5f00\u901a\u6210\u529f\uff0c%d\u4e66\u5238\u5df2\u5230\u8d26",
                                            Integer.valueOf(couponCount)), 0).show();
                                    ReaderPageActivity.this.pageSwitcher.getTopPage()
                                            .setPayHeadInfo(ReaderPageActivity.this.pageSwitcher.getBookCore().getPageController());
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception e) {
                    e.printStackTrace();
                }
            }));
        }
    }

    public boolean isBeyondLastChapter(int offset) {
        Mark mark = currentMark;
        // The check uses the 1-based chapter id. With 10 chapters and the reader on chapter 10,
        // offset 1 gives 10 > 10, which is false, and offset 2 gives 11 > 10, which is true. A
        // null mark or bookType2 of 0 always answers false.
        return mark != null && bookType2 != 0 && mark.getCurChapterId() - 1 + offset > currentMark.getTotalChapterCount();
    }

    public final void showReadFailedDialog() {
        // A failure while cancelling the progress dialog is logged and does not stop the error
        // dialog.
        try {
            Dialog dialog = progressDialog;
            if (dialog != null && dialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
        }
        // readErrorType is set to the same code that is put in the bundle, so the activity and the
        // dialog agree on it.
        dataLoaded = false;
        Bundle bundle = new Bundle();
        readErrorType = 1010;
        bundle.putInt("read_error_type", 1010);
        Log.e("ReaderPage", "DIALOG_READ_FAILED111111");
        showFragmentDialog(500, bundle);
        readLogTool.logState("Failed ", currentMark);
    }

    public final void refreshPageSwitcher2() {
        ReaderPageSwitcher switcher = pageSwitcher;
        if (switcher != null) {
            // Order matters: pages are reset, then the switcher is reloaded, then the current
            // style is applied. A null switcher makes this a no-op.
            switcher.resetPages();
            reloadPageSwitcher();
            pageSwitcher.applyStyle(CommonConfig.getStyle());
        }
    }

    public void updateScreenFlags() {
        // The pending message 1245 is dropped only when a navigation bar exists and less of it is
        // visible than expected. The keep-screen-on flag is cleared in every case.
        if (ReaderScreenUtil.getNavigationBarHeight(getApplicationContext(), false) > 0
                && ReaderScreenUtil.getVisibleNavigationBarHeight(this)
                < ReaderScreenUtil.getNavigationBarHeight(this, ReaderConfig.isAutoRead(this))) {
            mHandler.removeMessages(1245);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Remarks without a stored position get their offsets computed and saved
    public final int saveRemarks(List<BookRecord> markes2) {
        if (markes2 == null) {
            return 0;
        }
        // Books without a net id are keyed by the absolute path hash. A path hashing to -57 is
        // stored under 57.
        int pathHash = Math.abs(currentBook.getBookPath().hashCode());
        int updateCount = 0;
        for (BookRecord tmp2 : markes2) {
            try {
                // A record goes on only when its type equals bookType and its id strings carry no
                // real value yet. A value here means not "0" and not empty. Because the final test
                // against "16777215" covers the whole OR, a book id equal to that string lets the
                // record through even when the chapter id holds a value.
                if (tmp2.getType() != bookType
                        || (!tmp2.getChapterId().equals("0") && tmp2.getChapterId().length() > 0 && !"16777215".equals(tmp2.getChapterId())
                        || !tmp2.getBookId().equals("0") && tmp2.getBookId().length() > 0)
                        && !"16777215".equals(tmp2.getBookId())) {
                    continue;
                }
                int count;
                // For local books, both ids are reset to "0" first. Then (pageIndex, fileLength)
                // is converted to a start offset and (count, timestamp) to an end offset, and the
                // offsets are kept as strings in the id fields.
                if (bookType2 == 0) {
                    tmp2.setChapterId("0");
                    tmp2.setBookId("0");
                    long startOffset = getChapterOffset((int) tmp2.getPageIndex(), (int) tmp2.getFileLength());
                    long endOffset = getChapterOffset((int) tmp2.getCount(), (int) tmp2.getTimestamp());
                    long bookNetId;
                    if (currentBook.getBookNetId() != 0L) {
                        bookNetId = currentBook.getBookNetId();
                    } else {
                        bookNetId = pathHash;
                    }
                    tmp2.setChapterId("" + startOffset);
                    tmp2.setBookId("" + endOffset);
                    tmp2.setOffset(bookNetId);
                    count = RemarkDao.getInstance().saveRemark(bookNetId, tmp2.getPageIndex(), tmp2.getFileLength(),
                            tmp2.getCount(), tmp2.getTimestamp(), "" + startOffset, "" + endOffset, tmp2.getPosition());
                } else {
                    tmp2.setChapterId("" + tmp2.getFileLength());
                    tmp2.setBookId("" + tmp2.getTimestamp());
                    tmp2.setOffset(currentBook.getBookNetId());
                    count = RemarkDao.getInstance().saveRemark(currentBook.getBookNetId(), tmp2.getPageIndex(),
                            tmp2.getFileLength(), tmp2.getCount(), tmp2.getTimestamp(), "" + tmp2.getFileLength(),
                            "" + tmp2.getTimestamp(), tmp2.getPosition());
                }
                // Per-record failures are logged and the loop continues, so the total counts only
                // the saves that went through.
                updateCount += count;
            } catch (Exception e) {
                Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            }
        }
        return updateCount;
    }

    public final void handleAuthorWordsClick(Bundle jsPayload) {
        // Only the author-words event is routed, and a null payload is ignored.
        if (jsPayload != null && "READER_PAGE_AUTHOR_WORDS_ICON_ONCLICK"
                .equals(jsPayload.getString("PARA_READER_PAGE_CONTEXT_ONCLICK_EVENT_TYPE"))) {
            UrlRouter.open(this,
                    String.format("uniteqqreader://nativepage/authors/mainpage?authorId=%s&name=%s&iconUrl=%s",
                    jsPayload.getString("AUTHORPAGE_KEY_AUTHORID"), jsPayload.getString("AUTHORPAGE_KEY_AUTHOR_NAME"),
                    jsPayload.getString("AUTHORPAGE_KEY_AVATAR_URL")), null);
        }
    }

    public final boolean isAtLastChapter(int turnType) {
        if (bookType2 == 1 && (turnType == 3 || turnType == 4 || turnType == 5)) {
            Mark mark = pageController.getMark();
            if (mark.getCurChapterId() >= mark.getTotalChapterCount()) {
                return true;
            }
        }
        return false;
    }

    public final void onBookDataReady(Message message) {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.cancel();
        }
        // The progress dialog is dismissed before the result is applied, so a finished load never
        // leaves it on screen.
        applyOnlineResult(999, 0, "", 0, "", "", PageIndex.current, "", null);
        Mark[] marks = null;
        readLogTool.logState(null, currentMark);
        if (isTwoPageMode()) {
            pageSwitcher.refreshPages(PageIndex.current_left, PageIndex.current_right);
        }
        Mark mark = currentMark;
        if (mark != null) {
            syncReadMark(mark);
        }
        boolean jumped = false;
        // The web-chapter jump happens only for online books opened with that intent extra.
        // Non-.teb files get a read dialog instead.
        if (currentBook.getBookNetId() > 0L && getIntent().getBooleanExtra("com.qq.reader.OnlineTag.web.chapter", false)) {
            if (currentMark.getBookPath().endsWith(".teb")) {
                int chapterIndex;
                // The 1-based chapter id becomes a 0-based index, and anything below 1 is clamped
                // to 0.
                if (currentMark.getCurChapterId() - 1 > 0) {
                    chapterIndex = currentMark.getCurChapterId() - 1;
                } else {
                    chapterIndex = 0;
                }
                if (currentBook != null) {
                    marks = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                            .getChapterMarks(currentBook.getBookPath());
                    ServiceLocator.getService(BookHandleService.class).getLocalBookHandle()
                            .fillChapterMarks(currentBook.getBookPath(), marks);
                }
                if (marks != null && marks.length > chapterIndex && chapterIndex >= 0) {
                    // A charged book jumps only to a free chapter. A locked chapter shows one
                    // toast, and a missing or too-short mark list shows another.
                    if (!BookFileUtils.isChargedBook(currentMark.getBookPath()) || marks[chapterIndex].isFree()) {
                        TextPosition position = new TextPosition();
                        position.setPosition(marks[chapterIndex].getStartPoint());
                        jumpToPosition(position, false, false, true);
                        jumped = true;
                    } else {
                        ReaderToast.makeText(this, CommonUtility.getStringById(R.string.h5), 0).show();
                    }
                } else {
                    ReaderToast.makeText(this, CommonUtility.getStringById(R.string.U4), 0).show();
                }
            } else {
                showReadDialog(11);
            }
        }
        // In animation mode 4 the page is re-positioned from the mark, unless the jump above
        // already moved it.
        if (CommonConfig.getAnimMode() != 4) {
            pageSwitcher.resetAnimation();
            pageSwitcher.refreshCurrent();
            refreshPageContent();
        } else if (!jumped) {
            pageSwitcher.jumpToMark(currentMark);
        }
        int type = bookType2;
        if (type == 1) {
            LaunchTimeReporter.Companion.getInstance().reportOnlineReady();
        } else if (type == 0) {
            LaunchTimeReporter.Companion.getInstance().reportLocalReady();
        }
        // The end page is prepared and bound only for online books that are not .teb files.
        if (currentBook.getBookNetId() > 0L && !currentBook.getBookPath().endsWith(".teb")) {
            prepareEndPage();
            mHandler.sendEmptyMessageDelayed(1228, 800L);
            endPager.bindBook(currentBook);
        }
        Log.i("mTopbarDlg", "\u5237\u65b0\u9876\u90e8\u5f39\u7a97");
        if (topDialog != null) {
            Log.i("mTopbarDlg", "\u5237\u65b0\u9876\u90e8\u5f39\u7a971");
            topDialog.refreshState(bookType2, isNeedPayChapter(), currentMark);
        }
        ReadPagePanel panel = readPagePanel;
        if (panel != null && panel.isShowing()) {
            readPagePanel.refresh(true);
        }
        Object obj = message.obj;
        // Notes are refreshed only when the message carries a Bundle with notifynote set and
        // booktype "epub".
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            boolean notifyNote = bundle.getBoolean("notifynote", false);
            String bookTypeName = bundle.getString("booktype", "");
            if (notifyNote && "epub".equals(bookTypeName)) {
                pageSwitcher.refreshNotes(currentBook, 0, bookType);
            }
        }
    }

    public void refreshAndLayout() {
        updateScreenFlags();
        // keepScreenOn runs after the flag is cleared, so its outcome is the one that stays.
        keepScreenOn();
    }

    @Override
    public void excuteOnSwitchAccount(Context context) {
        super.excuteOnSwitchAccount(context);
        ReaderPageSwitcher switcher = pageSwitcher;
        // The page reloads after an account switch only when the controller's load status is 1005
        // and the user is now logged in. Every link in the chain is null-checked first.
        if (switcher != null && switcher.getBookCore() != null && pageSwitcher.getBookCore().getPageController() != null
                && pageSwitcher.getBookCore().getPageController().getLoadStatus() == 1005
                && ServiceLocator.getService(LoginService.class).isLogin()) {
            ReaderPageController.ReadPageCallback callback = pageRenderer;
            if (callback != null) {
                callback.reloadPage();
            }
        }
    }

    public final int saveRemarkPositions() {
        int pathHash = Math.abs(currentBook.getBookPath().hashCode());
        int markCount;
        if (bookType2 == 0 && chapterMarks != null) {
            List<BookRecord> markes = pageSwitcher.getTopPage().getRemarksList();
            if (markes == null) {
                return 0;
            }
            markCount = 0;
            for (BookRecord tmp2 : markes) {
                try {
                    // Only records whose four numeric fields are all zero but whose id strings are
                    // filled are rebuilt. This is the reverse of saveRemarks, which turns numbers
                    // into id strings. A non-numeric id makes Long.parseLong throw, and that
                    // record alone is logged and skipped.
                    if (tmp2.getPageIndex() == 0L && tmp2.getFileLength() == 0L && tmp2.getCount() == 0L
                            && tmp2.getTimestamp() == 0L && tmp2.getChapterId().length() > 0
                            && tmp2.getBookId().length() > 0) {
                        int[] offset = getChapterPageOffsets(Long.parseLong(tmp2.getChapterId()), false);
                        int[] offset2 = getChapterPageOffsets(Long.parseLong(tmp2.getBookId()), false);
                        // Element 0 of each pair is a page index and element 1 a length. The
                        // chapter id pair fills pageIndex and fileLength, and the book id pair
                        // fills count and timestamp.
                        int pageIndex1 = offset[0];
                        long fileLen1 = offset[1];
                        int pageIndex2 = offset2[0];
                        long count2 = offset2[1];
                        long bookNetId;
                        if (currentBook.getBookNetId() != 0L) {
                            bookNetId = currentBook.getBookNetId();
                        } else {
                            bookNetId = pathHash;
                        }
                        tmp2.setOffset(bookNetId);
                        tmp2.setPageIndex(pageIndex1);
                        tmp2.setFileLength(fileLen1);
                        tmp2.setCount(pageIndex2);
                        tmp2.setTimestamp(count2);
                        markCount += RemarkDao.getInstance().saveRemark(bookNetId, pageIndex1, fileLen1, pageIndex2,
                                count2, tmp2.getChapterId(), tmp2.getBookId(), tmp2.getPosition());
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                }
            }
        } else {
            markCount = 0;
        }
        return markCount;
    }

    public final FileSizeFormatter getTopMenu() {
        // Created lazily on first use and reused afterwards. It is bound to the page switcher
        // present at that moment.
        if (bookMarkPanel == null) {
            bookMarkPanel = new FileSizeFormatter(this, pageSwitcher);
        }
        return bookMarkPanel;
    }

    @SuppressLint("WrongConstant")
    public final void showFullReductionOrCoupon(ReadOnlineResult readOnlineResult, int status) {
        int defaultPageCount = ReaderConfig.getDefaultPageCount(getApplicationContext());
        // The full-reduction dialog takes precedence; the batch-buy notice is considered only when
        // it is off. The dialog and its listener are created once and then reused.
        if (bookmarkNotifier.showFullReduction) {
            if (mFullReductionDialog == null) {
                (mFullReductionDialog = new FullDiscountDialog(this)).setListener(new FullDiscountDialog.Listener() {
                    @Override
                    public void onSelect(boolean isCancel, boolean isDownload) {
                        String buttonAction;
                        if (isCancel) {
                            if (getFullReductionDialog(ReaderPageActivity.this) != null) {
                                getFullReductionDialog(ReaderPageActivity.this).dismiss();
                            }
                            buttonAction = "cancel";
                        } else if (isDownload) {
                            ReadPageUtils.openPage(ReaderPageActivity.this, 11, AppPaths.typeId2);
                            if (getFullReductionDialog(ReaderPageActivity.this) != null) {
                                getFullReductionDialog(ReaderPageActivity.this).dismiss();
                            }
                            buttonAction = "download";
                        } else {
                            Log.d("ReaderPageActivity", "onClick: 开心收下");
                            // The pay controller is created on first confirm and given mHandler.
                            // Without discount info, no coupon is requested and the reported
                            // action is empty.
                            if (getPayController(ReaderPageActivity.this) == null) {
                                setBookDownloadTask(ReaderPageActivity.this, ServiceLocator.getService(PayService.class).getPayProxy());
                                getPayController(ReaderPageActivity.this).setHandler(ReaderPageActivity.this.mHandler);
                            }
                            if (getReaderStateManagerStatic(ReaderPageActivity.this) != null
                                    && getReaderStateManagerStatic(ReaderPageActivity.this).discountInfo != null) {
                                reportStatEvent("request", "coupon", "receive", "", "", "", "",
                                        String.valueOf(getReaderStateManagerStatic(ReaderPageActivity.this).discountInfo.getCouponId()), "1",
                                        String.valueOf(getReaderStateManagerStatic(ReaderPageActivity.this).discountInfo.getReportInfo()));
                                getPayController(ReaderPageActivity.this)
                                        .receiveCoupon(getReaderStateManagerStatic(ReaderPageActivity.this).discountInfo.getCouponKey(), true);
                                buttonAction = "confirm";
                            } else {
                                buttonAction = "";
                            }
                        }
                        // The click is reported for every button, but only when discount info is
                        // present.
                        if (getReaderStateManagerStatic(ReaderPageActivity.this) != null
                                && getReaderStateManagerStatic(ReaderPageActivity.this).discountInfo != null) {
                            reportStatEvent("clicked", "reading", "FullReduction", String.valueOf(status),
                                    String.valueOf(getReaderStateManagerStatic(ReaderPageActivity.this).discountInfo.getActivityId()),
                                    getOnlineBookId(), buttonAction, "", "",
                                    String.valueOf(getReaderStateManagerStatic(ReaderPageActivity.this).discountInfo.getReportInfo()));
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (ReaderConfig.defaultSizeLevel == 0) {
                            setNightMode(ReaderPageActivity.this, true);
                            setPendingDismissState(ReaderPageActivity.this, true);
                        }
                    }
                });
            }
            // The dialog shows only when it is not already up and no ad is flagged. It is also
            // held back when defaultPageCount is 0 while a coupon is pending, or when a dialog
            // registered under 1 is showing.
            if (!mFullReductionDialog.isShowing()
                    && !isAdShowing2
                    && !(defaultPageCount == 0 && hasCoupon)
                    && !ExcludeDialogRegistry.getInstance().isAnyDialogShowing(1)) {
                if (defaultPageCount == 0) {
                    // With defaultPageCount 0, orientation is locked to portrait before the dialog
                    // appears.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                ReadPageExtraInfo extraInfo = bookmarkNotifier;
                if (extraInfo != null) {
                    DiscountInfo discountInfo = extraInfo.discountInfo;
                    if (discountInfo != null) {
                        mFullReductionDialog.setDiscountInfo(discountInfo);
                        mFullReductionDialog.onShow();
                        reportStatEvent("shown", "reading", "FullReduction", String.valueOf(status),
                                String.valueOf(discountInfo.getActivityId()), getOnlineBookId(), "pop", "", "",
                                String.valueOf(discountInfo.getReportInfo()));
                        // Recording that the dialog was shown runs as a scheduler task, separate
                        // from showing it.
                        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
                            @Override
                            public void run() {
                                super.run();
                                ReadPageUtils.recordShown(getReaderStateManagerStatic(ReaderPageActivity.this));
                            }
                        });
                    }
                }
            }
        } else if (readOnlineResult != null && !readOnlineResult.isBought() && !readOnlineResult.isFree()
                && bookmarkNotifier.showBatchBuy) {
            BaseDialog dialog = mFullReductionDialog;
            // A full-reduction dialog that is still showing blocks the batch-buy notice.
            if ((dialog == null || !dialog.isShowing())
                    && (defaultPageCount == 1 || defaultPageCount == 0 && !OnlinePayOption.autoRead && !hasCoupon)) {
                final ReadDialogConfigItem configItem = bookmarkNotifier.dialogConfig;
                if (configItem != null) {
                    int showCount = configItem.getShowCount();
                    int limitCount = configItem.getLimitCount();
                    String showDate = configItem.getShowDate() == null ? "" : configItem.getShowDate();
                    final String today = DateUtil.getDateString("");
                    // the daily show count starts over on a new day
                    if (!showDate.equals(today)) {
                        showCount = 0;
                    }
                    if (showCount < limitCount) {
                        // The snapshot plus one is written, together with today's date, only once
                        // the notice is actually shown. The database write runs as a scheduler
                        // task.
                        final int shownCountSnapshot = showCount;
                        showOrQueueNotice(new ShowCallback() {
                            @Override
                            public void onShow() {
                                TaskScheduler.getInstance().addTask(new ReaderDBTask() {
                                    @Override
                                    public void run() {
                                        configItem.setShowCount(shownCountSnapshot + 1);
                                        configItem.setShowDate(today);
                                        ReadDialogConfigDao.getInstance().update(configItem);
                                    }
                                });
                                ReadPageUtils.openPage(ReaderPageActivity.this, 12, AppPaths.typeId22);
                            }
                        });
                    }
                }
            }
        }
        // Always runs, so the showFullReduction and showBatchBuy flags apply to one call only.
        bookmarkNotifier.reset();
    }

    public final void showLoadFailed() {
        applyOnlineResult(1001, -1, "", 10000, getString(R.string.q3), "", PageIndex.current, "", null);
    }

    public void onDownloadUrlResult(PayOrder order) {
        OnlineReadProvider provider = pageController;
        // Online books save the order's download URL into the mark before downloading. Local books
        // fall back to the hard-cover download, and any other case does nothing.
        if (provider != null) {
            Mark mark = provider.getMark();
            mark.setDownloadUrl(order.getSubject());
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(mark);
            downloadBook(mark);
        } else if (bookType2 == 0) {
            downloadHardCoverBook(currentMark);
        }
    }

    public final void loadChapterContent(String ret, int id, PageIndex index, int status, boolean isPayOrder) {
        // In animation mode 4 nothing is parsed or updated, and the mark is left unchanged.
        if (CommonConfig.getAnimMode() == 4) {
            return;
        }
        Mark mark = pageController.getMark();
        // The mark's current and fetch chapter are set before parsing. The text is parsed from
        // offset 0 of that chapter.
        mark.setCurChapterId(id);
        mark.setFetchChapterId(id);
        TextPosition point = new TextPosition();
        point.setChapterPosition(id, 0L);
        ReadOnlineResult hasReadInfo = null;
        try {
            ((OnlineBookInput) fileParser).parseChapter(ret, point);
        } catch (FileNotFoundException e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            e.printStackTrace();
        }
        updateFootInfo();
        if (status == 1001) {
            applyOnlineResult(status, id, "", 0, getString(R.string.d3), "", index, "", null);
            // For status 1001, the pay or download step follows only when request interception is
            // enabled.
            if (NetworkInterceptUtils.isNetReqInterceptEnabled()) {
                handlePayOrDownload();
            }
        } else {
            String info = "";
            if (status == 1000) {
                ReaderPageController pController = pageSwitcher.getBookCore().getPageController();
                if (pController != null) {
                    hasReadInfo = pController.getState().getOnlineResult();
                }
                String title;
                // Auto-turning always sets pay state 1. Otherwise the state is 1 only for a pay
                // order, and the online result's message is cleared.
                if (isAutoTurning) {
                    title = getString(R.string.a3);
                    pController.getState().setPayState(1);
                } else {
                    if (isPayOrder) {
                        pController.getState().setPayState(1);
                    } else {
                        pController.getState().setPayState(0);
                    }
                    title = getString(R.string.h3);
                    if (hasReadInfo != null) {
                        hasReadInfo.setMessage("");
                    }
                }
                applyOnlineResult(status, id, "", 0, title, "", index, "", hasReadInfo);
            } else if (status == 1004) {
                String title;
                String extra;
                if (mark.isFinished()) {
                    title = getString(R.string.c3);
                    extra = getResources().getString(R.string.z3);
                } else {
                    if (BookPayChecker.isInPayPlan("" + mark.getBookId())) {
                        title = getString(R.string.p3);
                        info = getResources().getString(R.string.y3);
                    } else {
                        title = getResources().getString(R.string.k3);
                    }
                    extra = getString(R.string.A3);
                }
                applyOnlineResult(1004, mark.getFetchChapterId(), "", -1, title, info, index, extra, null);
            }
        }
        showMarkAndSync(mark);
        // hasCoupon is cleared unless isBookmarkAdded2 is set.
        if (!isBookmarkAdded2) {
            hasCoupon = false;
        }
        // A set hasReported spares isAdShowing2 once and is consumed here; otherwise isAdShowing2
        // is cleared.
        if (!hasReported) {
            isAdShowing2 = false;
        } else {
            hasReported = false;
        }
    }
}
