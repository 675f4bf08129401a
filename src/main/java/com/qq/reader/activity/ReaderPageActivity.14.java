package com.qq.reader.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdvManager;
import com.qq.reader.bookhandle.db.handle.BookLimitFreeHandler;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineCacheVerifyResult;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterOperation;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.inkscreen.InkScreenConfig;
import com.qq.reader.common.inkscreen.InkScreenManager;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.monitor.performance.LaunchTimeReporter;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.readertask.protocol.CheckLocalBookMatchTask;
import com.qq.reader.common.readertask.protocol.GetLocalBookMatchEndPageTask;
import com.qq.reader.common.utils.AbTestConfig;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.ReaderTaskManager;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderNetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.cservice.cloud.CloudSyncDialogHelper;
import com.qq.reader.cservice.cloud.CloudSyncRequest;
import com.qq.reader.cservice.cloud.CloudSyncResult;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readpage.BookDirectoryController;
import com.qq.reader.module.readpage.ImmerseModeService;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.PageStatusManager;
import com.qq.reader.module.readpage.ReadPageStat;
import com.qq.reader.module.readpage.ReadTimeReporter;
import com.qq.reader.module.readpage.ReaderChapterCache;
import com.qq.reader.module.readpage.ReaderDetailManager;
import com.qq.reader.module.readpage.ReaderPageStatus;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.module.readpage.RewardTipDialog;
import com.qq.reader.module.readpage.config.ChapterUnlockConfig;
import com.qq.reader.module.readpage.view.AppDistributeAdUnlockFragment;
import com.qq.reader.module.readpage.voteview.RoundBorderDrawable;
import com.qq.reader.plugin.tts.TtsFacade;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookInput;
import com.qq.reader.talmero.fileparse.OnlineBookInput;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.utils.AuthorInteractDialogFactory;
import com.qq.reader.talmero.utils.ReadFileUtils;
import com.qq.reader.talmero.utils.ReadLogTool;
import com.qq.reader.talmero.utils.UnlockReporter;
import com.qq.reader.talmero.view.BookmarkView;
import com.qq.reader.talmero.view.FlipContainerLayout;
import com.qq.reader.talmero.view.PageHeader;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.CouponDialog;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.LoadingDialog;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.view.ReadPageTopDialog;
import com.qq.reader.view.ReaderTipView;
import com.qq.reader.view.RewardExtraVideoFragment;
import com.qq.reader.view.StatusBarThemeDialog;
import com.qq.reader.widget.CooperateLoadingView;
import com.qq.ttsengine.TtsSentenceQueue;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.cooperate.adsdk.model.AdPositionRule;

import accountstate.AccountListener;
import award.ReadAwardInfo;
import buydialog.BuyBookDialog;
import channel.ChannelHelper;
import chapterad.ChapterAdItem;
import charge.ChargeCallback;
import charge.ChargeResult;
import charge.ChargeTask;
import coupon.CouponChecker;
import coupon.CouponHelper;
import couponbean.CouponInfo;
import downloadmanager.BookDownloader;
import downloadurl.BookDetailHelper;
import downloadurl.DownloadUrlFetcher;
import downloadurl.DownloadUrlResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import localbook.LocalBookEntryHelper;
import localbook.LocalBookInfoLoader;
import money.MoneyEntryConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pageinfo.ReadPosition;
import payconfig.PayConfig;
import payment.PaymentHelper;
import position.BookPosition;
import prefs.ReaderPrefs;
import readconfig.ReadSettings;
import readentry.ReadEntryManager;
import readflow.ChapterPayState;
import readflow.ReadActionListener;
import readonline.AutoPayConfig;
import readonline.ReadOnlineController;
import readstat.ReadStat;
import reward.AuthorInteractDialog;
import reward.NewUserRewardDialog;
import reward.NewUserRewardPopup;
import reward.RewardDialogListener;
import splashad.SplashAdController;
import app.ui.toast.ReaderToast;
import tts.TtsInputHolder;
import uachecker.UaChecker;
import app.playback.BookFileUtils;

/**
 * The reading screen. Most of its UI reacts to codes received in handleMessageImp on the activity
 * handler.
 */
@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderPageCallback {
    /**
     * Static, so it is shared by every instance. It is set in 1201 and never cleared in this
     * class.
     */
    public static boolean fontPluginLaunched;
    public AuthorInteractDialog baseDialog;
    public LoadingDialog readDialog;
    public PaymentHelper paymentHelper;
    public ReaderIOTask ioTask;
    public BookDirectoryController pageLoader;
    public ReadAwardInfo bookLoader;
    public ReadPageTopDialog topDialog;
    public CooperateLoadingView coopLoadingView;
    public OnlineChapterOperation onlineBookOperator;
    public boolean hasPendingResume;
    public String pendingBookId;
    /**
     * Holds an unlock result text that arrived while the activity was in the background.
     */
    public String pendingUnlockMessage;
    public boolean isBookLoaded;
    public SplashAdController adManager;
    public ReaderDetailManager adController2;
    public ReaderPagerAdNoticeManager adNoticeManager;
    public LocalBookInfoLoader bookPageLoader;
    public MenuContainer menuView;
    public boolean isFirstLoad;
    public boolean isLoadingChapter;
    public PageFooter pageFooter;
    public int retryCount;
    public FlipContainerLayout flipContainer;
    public PageBottomAdv bottomAdv;
    public ReaderEndPager endPager;
    public boolean isCloudSyncBlocked;
    public ImageView coverImage;
    public boolean isBookOffShelf;
    /**
     * Cast to OnlineBookInput in 21000 when reading online and in 100002 whenever the book id
     * matches.
     */
    public volatile BookInput bookInput;
    public boolean hasShownGuide;
    public long openTime;
    public ImageView adImageView;
    public QRBook currentBook;
    public BookmarkView bookmarkView;
    public int screenOrientation;
    public PageHeader pageHeader_;
    public ReaderChapterCache chapterLoader2;
    /**
     * Unpaid chapter count taken from the latest 1112 result.
     */
    public int pendingBuyCount;
    public StatusBarThemeDialog mFragmentDialog;
    public DialogWrapper alertDialog;
    public LocalBookEntryHelper bookEntryHelper;
    public QRBook.AuthorInteractInfo authorInteractInfo;
    public PageHeaderViewV2 headerView2;
    public ReadOnlineController pageController;
    /**
     * False until the first 21000 chapter list has been handled.
     */
    public boolean chapterListLoaded;
    public boolean needRefreshUnlock;
    public OnlineChapterHandle onlineChapterHandle;
    public String sourceFrom;
    public FrameLayout contentLayout;
    public ReaderTipView readerTipView;
    public BuyBookDialog bookPayDialog;
    public ProgressDialog loadingDialog;
    public ImmerseModeService immerseModeService;
    public ProgressDialog progressDialog;
    public CouponDialog couponDialog;
    public final String emptyTag = null;
    public final boolean isPadDevice;
    public int viewWidth;
    public int viewHeight;
    public long resumeTime;
    public ReadSettings readerSettings;
    public final DownloadUrlFetcher downloadUrlFetcher;
    public final ReadActionListener touchListener;
    public final ReadActionListener selectionListener;
    public final ReaderPageSwitcher.OnPageSwitchListener pageSwitchListener;
    public boolean isFirstResume;
    public ReaderPageSwitcher pageSwitcher;
    public final Runnable autoRefreshTask;
    public volatile boolean isLoading;
    public int currentOrientation;
    public boolean needShowPendingTip;
    public boolean isFromShelf;
    public boolean isBookmarkSaved;
    public boolean isBookmarked;
    public boolean pendingTopDialogClose;
    public boolean isPaused;
    public boolean isStopped;
    public CouponHelper bookmarkNotifier;
    public long lastSyncTime;
    public int readErrorType;
    public boolean isMenuShowing;
    public final BroadcastReceiver chapterReceiver;
    public boolean dataLoaded;
    public boolean firstPageShown;
    public Mark currentMark;
    public boolean isAutoReading;
    public final AccountListener accountListener;
    public final ChargeCallback buyCallback;
    /**
     * Reset to 0 after the charge tip has been shown in 1219.
     */
    public int chapterCount;
    public int pageCount;
    public boolean isInMultiWindow;
    public NewUserRewardDialog menuAdapter;
    public NewUserRewardPopup menuController;
    public int openMode;
    public int lastChapterId;
    public int lastPageOffset;
    public ReadTimeReporter readTimeReporter;
    public ReadEntryManager bookSource;
    public boolean isInBackground;
    /**
     * Set the first time 21102 finds a changed chapter. Later changes jump without dialog 612.
     */
    public boolean chapterChangeDialogShown;
    public boolean isLandscapeMode;
    public boolean isAdLoaded;
    public long lastClickTime;
    public BookDetailHelper bookDetailHelper;
    public boolean hasMatchedBook;
    public boolean hasEndPageRecommend;
    public boolean onlineReadFailed;
    public List<ChapterAdItem> chapterAdList;
    public boolean isAdBlocked;
    public final RewardDialogListener rewardListener;
    public final ReadPageTopDialog.OnActionListener topDialogListener;
    public final ReadLogTool readLogTool;
    public int ttsState;
    public boolean isPageTurningFlag;
    public boolean hasReportedExposure;

    /**
     * Result of a chapter unlock, delivered with message 200220.
     */
    public static class UnlockResult {
        /**
         * Compared with the mark's current chapter id in 200220.
         */
        public long chapterId;
        public String message;
        public boolean showAtBottom;
        public boolean hasExtraReward;
        /**
         * Index for the reward video. It is used only when hasExtraReward is set and the value is
         * above 0.
         */
        public int chapterIndex;
        /**
         * When true, 200220 also refreshes the unlocked page.
         */
        public boolean refreshPage;

        public static int getChapterIndex(UnlockResult result) {
            return result.chapterIndex;
        }

        public static void setChapterIndex(UnlockResult result, int index) {
            result.chapterIndex = index;
        }
    }

    /**
     * Handles every message sent to this activity's handler. A case that returns true consumes the
     * message. A case that breaks, including default, falls through to the base class handler at
     * the end, and the base class gets the same message object. Turning a break into a return, or
     * the reverse, changes whether the base class sees that code.
     */
    @Override
    public boolean handleMessageImp(Message message) {
        switch (message.what) {
            case 1127:
                handleDownloadProgress(message);
                break;
            case 1128:
                showFragmentDialog(502, null);
                break;
            case 1200:
                // Removing the pending run before posting debounces the refresh. Several 1200
                // messages that arrive within 100 ms lead to a single run of autoRefreshTask, 100
                // ms after the last one.
                this.mHandler.removeCallbacks(autoRefreshTask);
                this.mHandler.postDelayed(autoRefreshTask, 100L);
                break;
            case 1201: {
                Bundle bundle = new Bundle();
                bundle.putInt("fromActivity", 10);
                bundle.putString("plugin_type", "2");
                try {
                    // Set before navigating and left true even if the navigation throws. The
                    // navigation uses request code 10.
                    fontPluginLaunched = true;
                    o.a_2.d().b("/plugin/fonts").I(bundle).C(this, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1221: {
                SplashAdController splashAd = adManager;
                // The auto-page guide is shown only once, tracked in ReaderPrefs. It appears only
                // for online books from chapter 10 on, with network available, and while neither a
                // splash ad nor a page ad image is showing.
                if ((splashAd == null || !splashAd.isShowing()) && !isFinishing() && openMode == 1
                        && pageController.getMark().getCurChapterId() >= 10
                        && NetworkInterceptUtils.isNetworkAvailable() && !ReaderPrefs.isAutoPageGuideShown(this)
                        && adImageView == null) {
                    initPageAdDialog();
                    dismissMenu();
                    showAutoPageGuide();
                    ReaderPrefs.markAutoPageGuideShown(this);
                }
                break;
            }
            case 1222: {
                SplashAdController splashAd = adManager;
                if (splashAd == null || !splashAd.isShowing()) {
                    // the guide is skipped while the ink screen tips are still pending
                    boolean inkTipsPending = InkScreenManager.getInstance().isSupported()
                            && InkScreenConfig.getReadPageLaunchCount() != 3;
                    if (!isFinishing() && openMode == 1 && pageController.getMark().getCurChapterId() <= 5
                            && !ReaderPrefs.isListenGuideShown(this) && !inkTipsPending && adImageView == null) {
                        initPageAdDialog();
                        dismissMenu();
                        // The shown flag is stored only when the guide was actually shown. A
                        // matched book leaves the flag unset, so the guide can come back on a
                        // later call.
                        if (!hasMatchedBook) {
                            showListenGuide();
                            ReaderPrefs.markListenGuideShown(this);
                        }
                    }
                }
                break;
            }
            case 1224:
                closeDialogIfShowing();
                dataLoaded = true;
                onBookReady(true);
                break;
            case 1225: {
                closeDialogIfShowing();
                // The error type is reset to -1 before it is bundled for dialog 500.
                readErrorType = -1;
                Bundle bundle = new Bundle();
                bundle.putInt("read_error_type", readErrorType);
                showFragmentDialog(500, bundle);
                break;
            }
            // Handles coupon receive results: 104 is success, and 105 to 108 are failures reported
            // with their own code as the error field. Codes 104, 106 and 107 refresh couponDialog,
            // which must be non-null then. Codes 105 and 108 do not refresh it. Reports are sent
            // only when bookmarkNotifier holds a coupon.
            case 104: {
                ToastUtil.showShort(R.string.H1);
                couponDialog.refreshCoupons();
                CouponHelper couponHelper = bookmarkNotifier;
                if (couponHelper != null) {
                    CouponInfo couponInfo = couponHelper.couponInfo;
                    if (couponInfo != null) {
                        reportCouponEvent("success", "coupon", "receive", "", "", "", "",
                                String.valueOf(couponInfo.getCouponId()), "1",
                                String.valueOf(bookmarkNotifier.couponInfo.getAmount()));
                    }
                }
                break;
            }
            case 105: {
                ToastUtil.showShort(R.string.F1);
                CouponHelper couponHelper = bookmarkNotifier;
                if (couponHelper != null && couponHelper.couponInfo != null) {
                    reportCouponEvent("fail", "coupon", "receive", "", "", String.valueOf(105), "",
                            String.valueOf(bookmarkNotifier.couponInfo.getCouponId()), "1",
                            String.valueOf(bookmarkNotifier.couponInfo.getAmount()));
                }
                break;
            }
            case 106: {
                ToastUtil.showShort(R.string.J1);
                couponDialog.refreshCoupons();
                CouponHelper couponHelper = bookmarkNotifier;
                if (couponHelper != null && couponHelper.couponInfo != null) {
                    reportCouponEvent("fail", "coupon", "receive", "", "", String.valueOf(106), "",
                            String.valueOf(bookmarkNotifier.couponInfo.getCouponId()), "1",
                            String.valueOf(bookmarkNotifier.couponInfo.getAmount()));
                }
                break;
            }
            case 107: {
                ToastUtil.showShort(R.string.G1);
                couponDialog.refreshCoupons();
                CouponHelper couponHelper = bookmarkNotifier;
                if (couponHelper != null && couponHelper.couponInfo != null) {
                    reportCouponEvent("fail", "coupon", "receive", "", "", String.valueOf(107), "",
                            String.valueOf(bookmarkNotifier.couponInfo.getCouponId()), "1",
                            String.valueOf(bookmarkNotifier.couponInfo.getAmount()));
                }
                break;
            }
            case 108: {
                ToastUtil.showShort(R.string.I1);
                CouponHelper couponHelper = bookmarkNotifier;
                if (couponHelper != null && couponHelper.couponInfo != null) {
                    reportCouponEvent("fail", "coupon", "receive", "", "", String.valueOf(108), "",
                            String.valueOf(bookmarkNotifier.couponInfo.getCouponId()), "1",
                            String.valueOf(bookmarkNotifier.couponInfo.getAmount()));
                }
                break;
            }
            // obj is the coupon text as a String. It is ignored when null or when there is no
            // bookSource.
            case 111: {
                Object obj = message.obj;
                if (obj != null) {
                    ReadEntryManager entryManager = bookSource;
                    if (entryManager != null) {
                        String couponText = (String) obj;
                        entryManager.onCouponEntry(getOnlineBookId(), couponText);
                        new ClickEvent.Builder("reading")
                                .setColumnId("coupon").setType("entry").setBookId(getOnlineBookId())
                                .setExtra(couponText).build().report();
                    }
                }
                break;
            }
            case 1119:
                disableAutoPlay();
                break;
            // Codes 1120 to 1124 each open one of dialogs 600 to 604. They are consumed, so the
            // base class never sees them.
            case 1120:
                showFragmentDialog(601);
                return true;
            case 1121:
                showFragmentDialog(600);
                return true;
            case 1122:
                showFragmentDialog(603);
                return true;
            case 1123:
                showFragmentDialog(602);
                return true;
            case 1124:
                showFragmentDialog(604);
                return true;
            case 1210:
                pageSwitcher.refreshPage();
                disableAutoPlay();
                break;
            // Acts on the current page status, and arg1 picks the action. A vip free end time of
            // -1 together with vip free type 1 is moved to -2. The change is made on the in-memory
            // mark and, through a database task, in storage. The task captures that mark, so it
            // writes that book's id even if pageController changes later.
            case 1212: {
                PageStatusManager.PageStatus pageStatus = (PageStatusManager.PageStatus) message.obj;
                if (pageStatus != null && pageController != null) {
                    ReadOnlineResult result = pageStatus.getReadOnlineResult();
                    boolean isMelsaZa = result != null ? result.isMelsaZa() : false;
                    Mark mark = pageController.getMark();
                    if (mark != null && mark.getVipFreeEndTime() == -1L
                            && result != null && result.getVipFreeType() == 1) {
                        mark.setVipFreeEndTime(-2L);
                        ReaderTaskManager.getInstance()
                                .addTask(new ReaderDBTask() {
                            @Override
                            public void run() {
                                super.run();
                                ServiceLocator.getService(BookHandleService.class)
                                        .getBookmarkHandle()
                                        .updateVipFreeEndTime(Long.valueOf(mark.getBookId()), -2L);
                            }
                        });
                    }
                    PageStatusManager.PageStatus currentStatus = pageSwitcher.getBookCore()
                            .getPageStatusManager().getCurrentStatus();
                    int chapterId = currentStatus.getChapterId();
                    int arg1 = message.arg1;
                    // arg1 100 fetches the chapter of the current status with the loading flag
                    // set.
                    if (arg1 == 100) {
                        Mark fetchMark = pageController.getMark();
                        fetchMark.setFetchChapterId(chapterId);
                        isLoadingChapter = true;
                        loadChapter(fetchMark, chapterId);
                    } else if (arg1 == 101) {
                        Mark fetchMark = pageController.getMark();
                        fetchMark.setFetchChapterId(chapterId);
                        isLoadingChapter = false;
                        currentStatus.setStatusText(getString(R.string.h3));
                        loadChapter(fetchMark, chapterId);
                    } else if (!isMelsaZa && pageController.getMark().getCouponId() <= 0L) {
                        ChargeTask chargeTask = new ChargeTask(getApplicationContext(),
                                pageController.getMark().getId());
                        chargeTask.setType(1);
                        chargeTask.setCallback(buyCallback);
                        chargeTask.start();
                        String loadingText = getString(R.string.a3);
                        currentStatus.setProgress(1);
                        applyOnlineResult(1000, chapterId, "", 0, loadingText, "", PageIndex.current,
                                "", result);
                        currentStatus.setStatusText(loadingText);
                    } else {
                        // Otherwise auto pay is switched off everywhere before the fetch: the
                        // global flag, the controller's mark and currentMark.
                        if (currentStatus.isAutoPay()) {
                            AutoPayConfig.enabled = false;
                            pageController.getMark().setAutoPay(false);
                            currentMark.setAutoPay(false);
                        }
                        Mark fetchMark = pageController.getMark();
                        fetchMark.setTsHelpPay(true);
                        fetchMark.setFetchChapterId(chapterId);
                        isLoadingChapter = true;
                        loadChapter(fetchMark, chapterId);
                        currentStatus.setStatusText(getString(R.string.a3));
                        // tsHelpPay is cleared as soon as loadChapter returns, so it is set only
                        // during the call made above.
                        pageController.getMark().setTsHelpPay(false);
                        isLoadingChapter = false;
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                                .saveMark(currentMark);
                    }
                    // This runs for every arg1, so listeners hear about the refresh whichever
                    // branch ran.
                    Intent intent = new Intent("com.qq.reader.chapter.refresh");
                    LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(intent);
                    ReadEntryManager entryManager = bookSource;
                    if (entryManager != null) {
                        entryManager.onChapterRefresh();
                    }
                    refreshPageInfo();
                }
                break;
            }
            // The agreement dialog appears at most once per local book id, because a flag is
            // written before it is shown. Once the user has agreed, the request is made only for
            // logged-in users.
            case 1228: {
                UaChecker uaChecker = new UaChecker(getApplicationContext(), this.mHandler);
                if (uaChecker.needCheck()) {
                    if (!ReaderPrefs.isUaAgreed(getApplicationContext())) {
                        if (!ReadFileUtils.hasFlag(String.valueOf(getLocalBookId()))) {
                            ReadFileUtils.writeFlag(String.valueOf(getLocalBookId()));
                            showFragmentDialog(307);
                        }
                    } else if (ServiceLocator.getService(LoginService.class).isLogin()) {
                        uaChecker.requestUa();
                    }
                }
                break;
            }
            // arg1 picks the interaction: 1 is reward, 2 is month ticket, and any other value is
            // recommend ticket. arg2 0 means the dialog is shown for the first time. Any dialog
            // already showing is dismissed first, so at most one stays open. A null
            // authorInteractInfo allows every kind. With no currentBook, the matching toast is
            // shown instead.
            case 1231: {
                boolean isFirstShow = message.arg2 == 0;
                BaseDialog dialog = baseDialog;
                if (dialog != null && dialog.isShowing()) {
                    baseDialog.dismiss();
                }
                int arg1 = message.arg1;
                if (arg1 == 1) {
                    QRBook.AuthorInteractInfo interactInfo = authorInteractInfo;
                    if (interactInfo == null || interactInfo.isRewardSupported()) {
                        QRBook book = currentBook;
                        if (book != null) {
                            baseDialog = AuthorInteractDialogFactory.showDialog(message.arg1,
                                    this, book.getBookNetId(), getCurrentChapterId(),
                                    currentBook.getAuthorIcon(), isFirstShow);
                            break;
                        }
                    }
                    showToast(getString(R.string.G2));
                    break;
                }
                if (arg1 == 2) {
                    QRBook.AuthorInteractInfo interactInfo = authorInteractInfo;
                    if (interactInfo == null || interactInfo.isMonthTicketSupported()) {
                        QRBook book = currentBook;
                        if (book != null) {
                            baseDialog = AuthorInteractDialogFactory.showDialog(message.arg1,
                                    this, book.getBookNetId(), getCurrentChapterId(),
                                    currentBook.getAuthorIcon(), isFirstShow);
                            break;
                        }
                    }
                    showToast(getString(R.string.F2));
                    break;
                }
                QRBook.AuthorInteractInfo interactInfo = authorInteractInfo;
                if (interactInfo == null || interactInfo.isRecommendTicketSupported()) {
                    QRBook book = currentBook;
                    if (book != null) {
                        baseDialog = AuthorInteractDialogFactory.showDialog(message.arg1,
                                this, book.getBookNetId(), getCurrentChapterId(),
                                currentBook.getAuthorIcon(), isFirstShow);
                        break;
                    }
                }
                showToast(getString(R.string.E2));
                break;
            }
            case 1232:
                // the new message is also what the base class receives below
                message = Message.obtain();
                message.what = 102;
                pageSwitcher.handlePageMessage(message);
                break;
            case 1233:
                setFullScreen(true);
                break;
            case 1235:
                closeDialogIfShowing();
                finish();
                break;
            case 1236: {
                int arg1 = message.arg1;
                PageHeader header = pageHeader_;
                if (header != null) {
                    if (arg1 == 2) {
                        // arg1 2 hides the header with View.GONE (8). Any other value shows it
                        // with View.VISIBLE (0).
                        header.setVisibility(8);
                    } else {
                        header.setVisibility(0);
                    }
                }
                break;
            }
            case 1237:
                if (!ReaderPrefs.isMenuGuideShown(getApplicationContext())) {
                    initPageAdDialog();
                    dismissMenu();
                    showMenuGuide();
                    ReaderPrefs.setMenuGuideShown(getApplicationContext(), true);
                }
                break;
            case 1240:
                reportMarkStat("event_XB053");
                showLoginDialog();
                break;
            case 1243:
                startAutoRead();
                return true;
            // Consumed without any action, which keeps it from the base class.
            case 1244:
                return true;
            case 1245:
                // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON. After clearing it, the
                // screen may turn off again.
                getWindow().clearFlags(128);
                break;
            // Clears the paying flag and asks for a reload. The chapter is fetched again only when
            // reading online and when the page status code is not 999.
            case 1246: {
                ChapterPayState payState = ChapterPayState.current;
                if (payState != null) {
                    payState.needReload = true;
                    payState.isPaying = false;
                }
                if (openMode == 1 && pageSwitcher.getBookCore().getPageStatusManager().getStatusCode() != 999) {
                    loadChapter(pageController.getMark(), pageController.getMark().getFetchChapterId());
                }
                return true;
            }
            // Reports a payment outcome. Two combinations mark the chapter pay state for reload:
            // arg2 1 with arg1 -1000 or -1001, and arg2 2 with arg1 1, 2 or 3. Outcome -1000 also
            // resets the read time reporter. Every outcome then shows the toast (obj, or a default
            // text when obj is null), clears isPaying and reloads the current page.
            case 1247: {
                Object obj = message.obj;
                String toastText = obj == null
                        ? getResources().getString(R.string.T4)
                        : (String) obj;
                int arg2 = message.arg2;
                if (arg2 != 1) {
                    if (arg2 == 2) {
                        int arg1 = message.arg1;
                        if (arg1 == 1 || arg1 == 2 || arg1 == 3) {
                            ChapterPayState payState = ChapterPayState.current;
                            if (payState != null) {
                                payState.needReload = true;
                            }
                        }
                    }
                } else {
                    int arg1 = message.arg1;
                    if (arg1 == -1000 || arg1 == -1001) {
                        ChapterPayState payState = ChapterPayState.current;
                        if (payState != null) {
                            payState.needReload = true;
                        }
                        if (arg1 == -1000) {
                            ReadTimeReporter reporter = readTimeReporter;
                            if (reporter != null) {
                                reporter.reset();
                            }
                        }
                    }
                }
                Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
                ChapterPayState payState = ChapterPayState.current;
                if (payState != null) {
                    payState.isPaying = false;
                }
                pageSwitcher.reloadPage(PageIndex.current);
                disableAutoPlay();
                return true;
            }
            case 1248: {
                OnlineChapterHandle handle = onlineChapterHandle;
                if (handle != null) {
                    handle.verifyChapterCache(this.mHandler);
                }
                return true;
            }
            // Only logs. The current chapter id is read but not used.
            case 1250: {
                Log.d("cacheChapterId", "" + message.arg1);
                ReadOnlineController controller = pageController;
                if (controller != null) {
                    Mark mark = controller.getMark();
                    Log.d("currentChapter", "" + mark.getCurChapterId());
                    mark.getCurChapterId();
                }
                return true;
            }
            case 1259:
                showEndPopup();
                return true;
            case 1290:
                // Cached ads are dropped before the refresh so that the redrawn pages do not reuse
                // them.
                pageSwitcher.getBookCore().getAdLoader().clear();
                pageSwitcher.refreshPage();
                disableAutoPlay();
                return true;
            // obj is a CloudSyncResult. The cloud position offer is skipped for imported local
            // files. Because && binds before ||, isCloudSyncBlocked alone is also enough to skip
            // it.
            case 2000: {
                if (openMode == 0 && BookFileUtils.isImportedFile(currentMark.getBookPath()) || isCloudSyncBlocked) {
                    return true;
                }
                CloudSyncResult syncResult = (CloudSyncResult) message.obj;
                StringBuffer buffer = new StringBuffer()
                        .append(getString(R.string.r0)).append(syncResult.getChapterId())
                        .append(getString(R.string.s0));
                Bundle bundle = new Bundle();
                bundle.putString("message", buffer.toString());
                bundle.putLong("CLOUD_SYN_TASK_RESULT_BOOKID", syncResult.getBookId());
                bundle.putInt("CLOUD_SYN_TASK_RESULT_CHAPTERID", syncResult.getChapterId());
                bundle.putInt("CLOUD_SYN_TASK_RESULT_OFFSET", syncResult.getOffset());
                showCloudSyncDialog(605, bundle);
                break;
            }
            case 2001: {
                Log.d("chapterId",
                        "MESSAGE_CLOUD_PREPARE_CHAPTER_OK excute");
                if (isBookmarkSaved) {
                    QRBook book = currentBook;
                    if (book != null && !TextUtils.isEmpty(book.getBookName())) {
                        ToastUtil.showText(String.format(getString(R.string.Y3),
                                currentBook.getBookName()));
                        isBookmarkSaved = false;
                    }
                }
                if (isBookmarked && currentBook != null) {
                    ReaderToast.makeText(this,
                            "\u5df2\u4e3a\u60a8\u8df3\u8f6c\u81f3\u5df2\u9605\u8bfb\u7ae0\u8282",
                            1).show();
                    isBookmarked = false;
                }
                if (isBookLoaded) {
                    QRBook book = currentBook;
                    if (book != null) {
                        showRewardDialog(String.valueOf(book.getBookNetId()), "", "");
                    }
                }
                // The Looper recycles a Message once dispatch returns. The payload is therefore
                // copied to a local before the asynchronous chain starts. Reading message.obj
                // inside the callbacks could see a cleared or reused message.
                Object cloudObj = message.obj;
                zs.e_2.g("").i(jt.a_2.b()).h(value -> loadCloudChapter(value))
                        .i(bt.a_2.a())
                        .m(loaded -> onCloudChapterLoaded(cloudObj, loaded), error -> onCloudChapterError(error));
                break;
            }
            case 8001:
                handleBookDownloaded(message);
                break;
            // Runs when a book file download has finished, and obj is the book id as a Long.
            // currentMark is replaced by the stored mark even when the lookup returns null or a
            // different book.
            case 8003: {
                long bookId = (Long) message.obj;
                Mark mark = ServiceLocator.getService(BookHandleService.class)
                        .getBookmarkHandle().getMarkByBookId("" + bookId, true);
                currentMark = mark;
                if (mark != null && mark.getBookId() == bookId) {
                    // The book is opened only if it is a hard-cover book that either has arg1 1 or
                    // still needs its epub. In every other case the downloaded file is deleted and
                    // the book detail page is offered.
                    if (currentMark.isHardCoverBook()
                            && (message.arg1 == 1 || currentMark.epubNeedDownload())) {
                        readLogTool.logStep(ReadLogTool.ReadLogType.FETCH_DONE);
                        onBookReady(true);
                        ReaderPageSwitcher switcher = pageSwitcher;
                        if (switcher != null) {
                            PageStatusManager statusManager = switcher.getBookCore()
                                    .getPageStatusManager();
                            if (statusManager != null) {
                                statusManager.getCurrentStatus().setProgress(0);
                            }
                        }
                        String progressText = getString(R.string.h3) + "100%";
                        PageIndex current = PageIndex.current;
                        Mark loadedMark = currentMark;
                        // Passes 10000 together with a text ending in 100%. Case 8018 passes the
                        // same value.
                        applyOnlineResult(1000, -1, "", 10000, progressText, "", current,
                                loadedMark != null ? loadedMark.getBookShortName() : "",
                                null);
                        menuView = null;
                    } else {
                        BookFileUtils.deleteFile(currentMark.getBookPath());
                        int messageRes = currentMark.isHardCoverBook() ? R.string.u4
                                : R.string.t4;
                        DialogWrapper dialog = new AlertDialogWrapper.Builder(this).setTitle(R.string.w4)
                                .setMessage(messageRes)
                                .setPositiveButton(R.string.v4,
                                new DialogInterface.OnClickListener() {
                            // Confirming and cancelling both close the reader and open the detail
                            // page for the same book id.
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                ReaderPageActivity.this.finish();
                                ReaderPageActivity.accessOpenBookDetail(ReaderPageActivity.this,
                                        bookId);
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface di) {
                                ReaderPageActivity.this.finish();
                                ReaderPageActivity.accessOpenBookDetail(ReaderPageActivity.this,
                                        bookId);
                            }
                        }).create();
                        ScreenModeUtils.setDialogFullScreen(dialog.getDialogWindow(), 0);
                        dialog.show();
                    }
                }
                break;
            }
            case 8018:
                applyOnlineResult(1001, -1, "", 10000, getString(R.string.q3), "",
                        PageIndex.current, "", null);
                break;
            case 10010: {
                CloudSyncRequest request = (CloudSyncRequest) message.obj;
                CloudSyncDialogHelper.show(result -> onCloudSyncResult(result),
                        this, request);
                break;
            }
            case 20001: {
                String value = (String) message.obj;
                applyTheme(value);
                // The theme is applied before it is saved.
                saveTheme(value);
                break;
            }
            case 20002: {
                ReaderEndPager pager = endPager;
                if (pager != null) {
                    pager.setHasMatchedBook(hasMatchedBook);
                    endPager.setHasRecommend(hasEndPageRecommend);
                    endPager.refreshView();
                }
                break;
            }
            // A chapter list has arrived, and obj is the OnlineChapterOperation. refreshAll is
            // false only when arg2 is 4. arg1 3 updates the book data only: it skips the file
            // list, page refresh, author icon and limit-free check. Without a pageController the
            // message is consumed and nothing changes.
            case 21000: {
                if (pageController == null) {
                    return true;
                }
                OnlineChapterOperation operation = (OnlineChapterOperation) message.obj;
                boolean refreshAll = message.arg2 != 4;
                ArrayList list;
                if (openMode == 1) {
                    if (operation.getChapterList() != null) {
                        // The book receives its own list instance built from the operation's list.
                        list = new ArrayList<>(operation.getChapterList());
                        currentBook.addChapters(list);
                        refreshPageInfo();
                    } else {
                        list = null;
                    }
                    AdvManager.getInstance().setChapterAdConfig(operation.getAdConfig());
                } else {
                    list = null;
                }
                currentBook.setBookTailInfo(operation.getBookInfo());
                if (message.arg1 != 3 && openMode == 1) {
                    if (((OnlineBookInput) bookInput).getFileListProvider() != null) {
                        ((OnlineBookInput) bookInput).getFileListProvider()
                                .initFileList(list, refreshAll);
                    }
                    // The refresh is queued as a short task that posts back to the handler. It
                    // therefore runs after this message has been fully handled, on the handler's
                    // thread.
                    ReaderTaskManager.getInstance()
                            .addTask(new ReaderShortTask() {
                        @Override
                        public void run() {
                            ReaderPageActivity.this.mHandler.post(() -> {
                                ReaderPageActivity.accessRefreshBookInfo(ReaderPageActivity.this);
                                ReaderPageActivity.this.pageSwitcher.refreshPage();
                                ReaderPageActivity.accessDisableAutoPlay(ReaderPageActivity.this);
                            });
                        }
                    });
                    OnlineChapterHandle handle = onlineChapterHandle;
                    if (handle != null && handle.getChapterOperation() != null) {
                        String authorIcon = onlineChapterHandle.getChapterOperation().getBookInfo().getAuthorIcon();
                        String authorId = onlineChapterHandle.getChapterOperation().getBookInfo().getAuthorId();
                        QRBook book = currentBook;
                        if (book != null) {
                            book.setAuthorId(authorId);
                        }
                        if (!TextUtils.isEmpty(authorIcon)) {
                            // The author icon is applied only if a book is still open when the
                            // image arrives. The page is refreshed again at that point.
                            ImageLoaderHelper.loadBitmap(this, authorIcon,
                                    new r0.k_2<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap,
                                        @Nullable s0.b_2<? super Bitmap> transition) {
                                    if (bitmap != null) {
                                        RoundBorderDrawable drawable = new RoundBorderDrawable(bitmap,
                                                CommonUtility.dip2px(15.0F), 266724837, 1,
                                                true);
                                        if (ReaderPageActivity.accessCurrentBook(ReaderPageActivity.this)
                                                != null) {
                                            ReaderPageActivity.accessCurrentBook(ReaderPageActivity.this)
                                                    .setAuthorIconDrawable(drawable);
                                            ReaderPageActivity.accessCurrentBook(ReaderPageActivity.this)
                                                    .setAuthorId(authorId);
                                            ReaderPageActivity.this.pageSwitcher.refreshPage();
                                            ReaderPageActivity.accessDisableAutoPlay(ReaderPageActivity.this);
                                        }
                                    }
                                }
                            });
                        }
                    }
                    // The limit-free expiry check is skipped for the first chapter list and runs
                    // for every later one, because chapterListLoaded is set only after this point.
                    if (chapterListLoaded) {
                        ReaderDBTask limitFreeTask = new ReaderDBTask() {
                            @Override
                            public void run() {
                                super.run();
                                if (BookLimitFreeHandler.getInstance()
                                        .isLimitFree(String.valueOf(ReaderPageActivity.accessCurrentBook(ReaderPageActivity.this)
                                        .getBookNetId()))) {
                                    long endTime = operation.getBookInfo().getLimitFreeEndTime();
                                    // An end time of 0 or less, or one already in the past, clears
                                    // the limit-free state for the mark's current chapter.
                                    if (endTime <= 0L || endTime < System.currentTimeMillis()) {
                                        Mark mark = ReaderPageActivity.this.pageController.getMark();
                                        if (mark != null) {
                                            BookLimitFreeHandler.getInstance()
                                                    .clearLimitFree(mark.getBookId(),
                                                    mark.getCurChapterId());
                                        }
                                    }
                                }
                            }
                        };
                        ReaderTaskManager.getInstance().addTask(limitFreeTask);
                    }
                    chapterListLoaded = true;
                }
                onlineBookOperator = (OnlineChapterOperation) message.obj;
                ReadTimeReporter reporter = readTimeReporter;
                if (reporter != null) {
                    // Chapter id 0 stands for the current chapter. When the book info has no entry
                    // for the id, the plain index is returned instead of a ccid.
                    reporter.setChapterIdProvider(new ReadTimeReporter.ChapterIdProvider() {
                        @Override
                        public long getChapterCcid(int chapterId) {
                            if (chapterId == 0) {
                                chapterId = ReaderPageActivity.accessCurrentChapterIndex(ReaderPageActivity.this);
                            }
                            if (ReaderPageActivity.accessOnlineBookOperator(ReaderPageActivity.this)
                                    != null
                                    && ReaderPageActivity.accessOnlineBookOperator(ReaderPageActivity.this)
                                    .getBookInfo() != null) {
                                OnlineChapter chapter = ReaderPageActivity.accessOnlineBookOperator(ReaderPageActivity.this)
                                        .getBookInfo().getChapter(chapterId);
                                if (chapter != null) {
                                    return chapter.getCCId();
                                }
                            }
                            return chapterId;
                        }
                    });
                }
                int totalCount = 0;
                // If reading the total fails, totalCount stays 0, and 0 is still passed to the
                // page switcher below.
                try {
                    totalCount = onlineBookOperator.getBookInfo().getTotalChapterCount();
                    if (pageController.getMark().getTotalChapterCount() != totalCount) {
                        pageController.getMark().setTotalChapterCount(totalCount);
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("ReaderPageActivity", e, null,
                            null);
                    e.printStackTrace();
                }
                pageSwitcher.setTotalChapterCount(totalCount);
                int status = onlineBookOperator.getStatus();
                // Statuses 0 and 1 only refresh a download dialog that is showing, and the message
                // is consumed otherwise. Statuses 2 and 3 start a whole-book download. Any other
                // status just breaks. When the chapter message cannot be handled, a pending top
                // dialog close is delivered as action 1004 and the message is consumed.
                if (status != 0 && status != 1) {
                    if (!canHandleChapterMessage()) {
                        if (pendingTopDialogClose) {
                            ReadPageTopDialog.OnActionListener listener = topDialogListener;
                            if (listener != null) {
                                listener.onAction(1004, null);
                            }
                            pendingTopDialogClose = false;
                        }
                        return true;
                    }
                    if (status != 2 && status != 3) {
                        if (status == 3) {
                            ReaderToast.makeTextRes(this, R.string.K2, 0).show();
                        }
                        break;
                    }
                    downloadWholeBook(pageController.getMark());
                    break;
                }
                BaseDialog dialog = readDialog;
                if (dialog != null && dialog.isShowing()) {
                    updateDownloadDialog(onlineBookOperator.getDownloadList());
                    break;
                }
                return true;
            }
            case 21001:
                if (!canHandleChapterMessage()) {
                    return true;
                }
                ReaderToast.makeText(this, getString(R.string.m1), 0).show();
                break;
            case 21007:
                Log.i("ReaderPageActivity isDownloadSucess", "true");
                ReaderToast.makeText(this, CommonUtility.getStringById(R.string.l1), 0).show();
                Log.d("ReaderPageDownload",
                        new StringBuilder()
                        .append("MESSAGE_CHAPTERS_DOWNLOAD_OK mReadType ")
                        .append(openMode == 1).append(" ").toString());
                if (openMode == 1) {
                    int statusCode = pageSwitcher.getBookCore().getPageStatusManager().getStatusCode();
                    Log.d("ReaderPageDownload",
                            "MESSAGE_CHAPTERS_DOWNLOAD_OK pageStatus " + statusCode);
                    if (statusCode != 999) {
                        loadChapter(pageController.getMark(), pageController.getMark().getFetchChapterId());
                    } else {
                        pageSwitcher.refreshPage();
                        disableAutoPlay();
                    }
                }
                break;
            case 21008:
                ReaderToast.makeText(this, CommonUtility.getStringById(R.string.k1), 0).show();
                break;
            // Follows the same status rules as 21000 but never starts a download. Only statuses 0
            // and 1 touch the download dialog.
            case 21012: {
                OnlineChapterOperation operation = (OnlineChapterOperation) message.obj;
                int status = operation.getStatus();
                if (status != 0 && status != 1) {
                    if (!canHandleChapterMessage()) {
                        return true;
                    }
                    break;
                }
                BaseDialog dialog = readDialog;
                if (dialog != null && dialog.isShowing()) {
                    updateDownloadDialog(operation.getDownloadList());
                    break;
                }
                return true;
            }
            case 21013:
                if (!canHandleChapterMessage()) {
                    return true;
                }
                ReaderToast.makeText(this, getString(R.string.m1), 0).show();
                break;
            // obj is an OnlineChapter. The chapter is loaded only when it belongs to the open
            // online book. Its ad is preloaded here only when none of the three ad kinds is
            // enabled. The chapter list refresh is posted in every case.
            case 21014: {
                OnlineChapter chapter = (OnlineChapter) message.obj;
                QRBook book = currentBook;
                if (book != null && openMode == 1 && chapter != null
                        && book.getBookNetId() == chapter.getBookId()) {
                    if (!AdvManager.getInstance().isChapterEndAdEnabled()
                            && !AdvManager.getInstance().isInsertAdEnabled()
                            && !AdvManager.getInstance().isBottomAdEnabled()) {
                        pageSwitcher.getBookCore().getAdLoader().loadChapterAd(chapter.getChapterId());
                    }
                    OnlineChapterHandle handle = onlineChapterHandle;
                    if (handle != null) {
                        handle.downloadChapter(chapter, this.mHandler);
                    }
                }
                Handler handler = this.mHandler;
                if (handler != null) {
                    handler.post(() -> refreshChapterList());
                }
                break;
            }
            // Moves the reading position after the chapter cache has been checked. The current
            // chapter is looked up among the chapters marked for deletion, keyed by its index as a
            // string. If it is not there, nothing moves. Any exception is swallowed, and the
            // message is consumed either way.
            case 21102:
                try {
                    OnlineCacheVerifyResult verifyResult = (OnlineCacheVerifyResult) message.obj;
                    ReadPosition position = getCurrentPageInfo();
                    if (position != null && verifyResult != null && onlineChapterHandle != null) {
                        String curChapterId = String.valueOf(position.getChapterId());
                        OnlineChapter chapter = verifyResult.oldNeedDelChapterMap.get(curChapterId);
                        int chapterTotal = onlineChapterHandle.getChapterOperation().getBookInfo().getTotalChapterCount();
                        Log.w("ChapterSync", "curChapterId : [" + curChapterId + "]");
                        if (chapter != null) {
                            int uuid = (int) chapter.getUUID();
                            int newChapterId = position.getChapterId();
                            LongSparseArray<Integer> uuidMap = onlineChapterHandle.getChapterOperation().getBookInfo().getUuidIndexMap();
                            boolean foundUuid;
                            // Searches the new list for the old chapter's UUID. If it is found,
                            // the new index is the mapped one and the content is compared. If it
                            // is not found, the old index is kept but counted as changed.
                            if (uuidMap != null) {
                                long key = uuid;
                                foundUuid = uuidMap.get(key) != null;
                                if (foundUuid) {
                                    newChapterId = uuidMap.get(key).intValue();
                                }
                            } else {
                                foundUuid = false;
                            }
                            boolean chapterChanged;
                            if (foundUuid) {
                                Log.w("ChapterSync", "findUUId : " + uuid);
                                // Clamps to the new total. For example, a UUID mapped to index 15
                                // in a book that now has 14 chapters gives 14.
                                newChapterId = Math.min(newChapterId, chapterTotal);
                                OnlineChapter newChapter = onlineChapterHandle.getChapterOperation().getBookInfo().getChapter(newChapterId);
                                if (!onlineChapterHandle.isChapterChanged(chapter, newChapter)) {
                                    Log.w("ChapterSync", "curChapter = newChapter");
                                    chapterChanged = false;
                                } else {
                                    Log.w("ChapterSync", "chapterHasChanged");
                                    chapterChanged = true;
                                }
                            } else {
                                Log.w("ChapterSync", "find no uuid");
                                if (newChapterId > chapterTotal) {
                                    newChapterId = chapterTotal;
                                }
                                chapterChanged = true;
                            }
                            Log.w("ChapterSync", "newChapterId : " + newChapterId);
                            // The mark is stored with the new index before any dialog or jump
                            // runs.
                            Mark mark = pageController.getMark();
                            mark.setCurChapterId(newChapterId);
                            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                                    .updateMark(mark, true);
                            updateCurrentChapter(newChapterId);
                            if (chapterChanged) {
                                // Only the first changed chapter during this activity's life shows
                                // dialog 612. Later ones jump directly without asking.
                                if (!chapterChangeDialogShown) {
                                    chapterChangeDialogShown = true;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("changeChapterid", newChapterId);
                                    showFragmentDialog(612, bundle);
                                } else {
                                    jumpToChapter(newChapterId, true);
                                }
                            } else if (newChapterId != Integer.parseInt(curChapterId)) {
                                Log.w("ChapterSync", "lastChapterId : " + chapterTotal);
                                jumpToChapter(newChapterId, Integer.parseInt(curChapterId) > chapterTotal);
                            }
                        } else {
                            Log.w("ChapterSync", "find no curchapter");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            // Carries a new chapter count in arg1 for the book id in obj, which must be a Long. It
            // applies only when the id is non-zero, matches the open book and the count grew. For
            // example, with 120 stored and 123 received, the follow service gets the old count 120
            // before the mark is raised to 123.
            case 100002: {
                int newChapterCount = message.arg1;
                long messageBookId = (Long) message.obj;
                ReadOnlineController controller = pageController;
                if (controller != null) {
                    Mark mark = controller.getMark();
                    int totalChapterCount = mark.getTotalChapterCount();
                    long bookId = mark.getBookId();
                    if (messageBookId != 0L && messageBookId == bookId
                            && totalChapterCount < newChapterCount) {
                        ServiceLocator.getService(BookHandleService.class)
                                .getFollowNewContent()
                                .updateChapterCount("" + bookId, totalChapterCount);
                        pageController.getMark().setTotalChapterCount(newChapterCount);
                        ((OnlineBookInput) bookInput).getFileListProvider()
                                .findNewFile(newChapterCount);
                    }
                    // Runs even when the new count was not applied.
                    updateChapterCount(getChapterCount());
                }
                break;
            }
            case 200001:
                // arg1 is formatted into the toast before TTS stops.
                showToast(CommonUtility.formatString(R.string.w5,
                        Integer.valueOf(message.arg1)));
                stopTts();
                break;
            case 200003: {
                // obj must be a TtsInputHolder. The controller is notified before the book core
                // syncs its position.
                TtsInputHolder holder = (TtsInputHolder) message.obj;
                getTtsPageController().onParagraphStart(holder);
                pageSwitcher.getBookCore().syncTtsPosition(holder);
                Log.d("TtsFacade",
                        "tts | progressStart \u6bb5\u843d\u5f00\u59cb\u8bfb\u4e4b\u524d, TtsInputHolder ="
                        + holder);
                break;
            }
            // A paragraph has finished. With empty text, the page turns only when no TTS pages are
            // pending. With text, the position is synced and the page turns only at the page end.
            // A result of -1 means no turn was attempted.
            case 200004: {
                TtsInputHolder holder = (TtsInputHolder) message.obj;
                TtsSentenceQueue sentenceQueue = pageSwitcher.getBookCore().getTtsDataSource();
                Log.d("TtsFacade",
                        "tts | progressEnd \u6bb5\u843d\u8bfb\u5b8c\u7ed3\u675f, \u68c0\u67e5\u662f\u5426\u8981\u7ffb\u9875 TtsInputHolder "
                        + holder);
                int turnResult;
                if (TextUtils.isEmpty(holder.getText())) {
                    if (getPendingTtsPages() <= 0) {
                        turnResult = getTtsPageController().turnPageIfNeeded(holder);
                    } else {
                        turnResult = -1;
                    }
                } else {
                    pageSwitcher.getBookCore().syncTtsPosition(holder);
                    if (holder.isPageEnd()) {
                        turnResult = getTtsPageController().turnPageIfNeeded(holder);
                    } else {
                        turnResult = -1;
                    }
                }
                // While a chapter is being fetched, the next sentence waits for the fetch to
                // finish. It is then spoken only if TTS is still active, and speechNext is not
                // called here.
                if (getTtsPageController().isFetchingChapter()) {
                    Log.e("TtsFacade",
                            "tts | progressEnd  \u6bb5\u843d\u8bfb\u5b8c\uff0c\u53d1\u73b0\u6b63\u5728\u8054\u7f51\u62c9\u53d6\u7ae0\u8282\uff0c\u7b49\u5f85\u7ed3\u679c\u8fd4\u56de\u624d\u6267\u884c\u8bfb\u4e0b\u4e00\u6bb5\u843d");
                    getTtsPageController().setFetchFinishListener(new ReaderPageStatus.OnFetchFinishListener() {
                        @Override
                        public void onFinish() {
                            if (ReaderPageActivity.accessIsTtsActive(ReaderPageActivity.this)) {
                                TtsFacade.myFacade().speechNext();
                                Log.e("TtsFacade",
                                        "tts | progressEnd \u8054\u7f51\u62c9\u53d6\u7ae0\u8282\u7ed3\u675f\uff0c\u6267\u884c\u8bfb\u4e0b\u4e00\u6bb5\u843d");
                            }
                        }
                    });
                    break;
                }
                // For local books, a turn with any result other than -1, 2, 3 or 7, followed by an
                // empty sentence queue, refills the queue before moving on.
                if (isLocalBook() && turnResult != -1 && turnResult != 3 && turnResult != 2 && turnResult != 7
                        && sentenceQueue != null && sentenceQueue.size() == 0) {
                    Log.e("TtsFacade",
                            "tts | progressEnd  \u6bb5\u843d\u8bfb\u5b8c\uff0c\u7ffb\u9875\u540e\u6709\u5185\u5bb9\uff0c\u4f46\u662f\u53e5\u5b50\u961f\u5217\u4e3a\u7a7a\uff0c\u751f\u4ea7\u4e00\u6b21\u6570\u636e");
                    sentenceQueue.produceData();
                }
                TtsFacade.myFacade().speechNext();
                break;
            }
            case 200006:
                Log.e("TtsFacade",
                        "tts | NoMoreInput, \u65e0\u6cd5\u9605\u8bfb\uff0c\u6ca1\u5185\u5bb9\u4e86\uff0c\u6267\u884c\u7ffb\u9875");
                // A holder marked as having no more input forces the page turn check. Online books
                // always refill the queue. Local books refill it only for results other than -1,
                // 2, 3 and 7, and otherwise call speechNext. Exceptions are logged and the message
                // still reaches the base class.
                try {
                    TtsSentenceQueue sentenceQueue = pageSwitcher.getBookCore().getTtsDataSource();
                    TtsInputHolder holder = new TtsInputHolder();
                    holder.setNoMoreInput(true);
                    int turnResult = getTtsPageController().turnPageIfNeeded(holder);
                    if (sentenceQueue != null) {
                        if (isLocalBook()) {
                            if (turnResult != -1 && turnResult != 3 && turnResult != 2 && turnResult != 7) {
                                sentenceQueue.produceData();
                            } else {
                                Log.e("TtsFacade",
                                        "tts | NoMoreInput, \u672c\u5730\u4e66\u7ee7\u7eed\u7ffb\u9875\u5931\u8d25\uff0c\u65e0\u6cd5\u9605\u8bfb\uff0c\u7ed3\u675f resultCode="
                                        + turnResult);
                                TtsFacade.myFacade().speechNext();
                            }
                        } else {
                            sentenceQueue.produceData();
                        }
                    }
                    break;
                } catch (Exception e) {
                    Log.e("TtsFacade",
                            "tts | \u65e0\u5185\u5bb9\u7ffb\u9875\uff0c\u53d1\u751f\u5f02\u5e38");
                    break;
                }
            case 200007: {
                TtsInputHolder holder = (TtsInputHolder) message.obj;
                Log.d("TtsFacade",
                        "tts | progressing  \u8bfb\u6bb5\u843d\u8fc7\u7a0b\u4e2d\u53d1\u73b0\u8de8\u9875, \u7ffb\u9875 TtsInputHolder "
                        + holder);
                // The page is turned before the paragraph start is reported.
                getTtsPageController().turnPageIfNeeded(holder);
                getTtsPageController().onParagraphStart(holder);
                break;
            }
            case 200008:
                showToast(CommonUtility.getStringById(R.string.T1));
                // Stops before resetting.
                stopTts();
                resetTts();
                break;
            case 200009:
                stopTts();
                break;
            case 200012: {
                // arg1 3 pauses auto reading and 4 resumes it. Other values do nothing.
                int arg1 = message.arg1;
                if (arg1 == 3) {
                    getAutoPageTurner().onAutoReadPause();
                    break;
                }
                if (arg1 == 4) {
                    getAutoPageTurner().onAutoReadResume();
                }
                break;
            }
            case 200099:
                if (openMode == 0) {
                    try {
                        checkLocalBook();
                    } catch (Exception e) {
                        Log.d("ReaderPageActivity", e.getMessage());
                    }
                }
                break;
            // obj is the md5 string. The same value starts both the match request and the end page
            // request.
            case 200110: {
                Log.d("md5", "get md5 success");
                new CheckLocalBookMatchTask(new ReaderNetTaskListener() {
                    @Override
                    public void onConnectionError(ReaderProtocolTask task,
                            Exception e) {
                        Log.e("bookMatch",
                                "\u5339\u914d\u6570\u636e\u8bf7\u6c42\u5931\u8d25");
                        e.printStackTrace();
                    }

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask task,
                            String response, long contentLength) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.d("bookMatch", "result=" + response);
                            int code = object.optInt("code");
                            if (code == 0) {
                                Log.d("bookMatch",
                                        "code=" + code
                                        + "\u8bf7\u6c42\u6210\u529f");
                                JSONArray books = object.optJSONArray("books");
                                // Only a non-empty books array marks the book as matched and
                                // stores the response. Every other code is only logged.
                                if (books != null && books.length() > 0) {
                                    ReaderPageActivity.accessSetBookMatched(ReaderPageActivity.this,
                                            true);
                                    ReaderPageActivity.accessSaveMatchResult(ReaderPageActivity.this,
                                            response);
                                }
                            } else if (code == -1) {
                                Log.e("bookMatch",
                                        "code=" + code
                                        + "\u53c2\u6570\u9519\u8bef");
                            } else if (code == -4) {
                                Log.e("bookMatch",
                                        "code=" + code
                                        + "\u8bf7\u6c42\u53c2\u6570\u6ca1\u6709\u52a0\u4e0a");
                            } else {
                                Log.e("bookMatch",
                                        "\u540e\u53f0\u5176\u4ed6\u9519\u8bef");
                            }
                        } catch (JSONException e) {
                            Log.e("ReaderPageActivity",
                                    "MESSAGE_GET_MD5_SUCCESS()... ", e);
                        }
                    }
                }, (String) message.obj);
                new GetLocalBookMatchEndPageTask(new ReaderNetTaskListener() {
                    @Override
                    public void onConnectionError(ReaderProtocolTask task,
                            Exception e) {
                        Log.e("bookMatchEndPage",
                                "\u5339\u914d\u6570\u636e\u8bf7\u6c42\u5931\u8d25");
                        e.printStackTrace();
                        Message endPageMessage = ReaderPageActivity.this.mHandler.obtainMessage();
                        endPageMessage.what = 200111;
                        ReaderPageActivity.this.mHandler.sendMessage(endPageMessage);
                    }

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask task,
                            String response, long contentLength) {
                        // 200111 is always sent: on a connection error, for any code, and after a
                        // parse failure. obj carries the response only when code is 0 and is null
                        // otherwise.
                        Message endPageMessage = ReaderPageActivity.this.mHandler.obtainMessage();
                        endPageMessage.what = 200111;
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.d("bookMatchEndPage", "result=" + response);
                            int code = object.optInt("code");
                            if (code == 0) {
                                Log.d("bookMatchEndPage",
                                        "code=" + code
                                        + "\u8bf7\u6c42\u6210\u529f");
                                endPageMessage.obj = response;
                            } else if (code == -1) {
                                Log.e("bookMatchEndPage",
                                        "code=" + code
                                        + "\u53c2\u6570\u9519\u8bef");
                            } else if (code == -4) {
                                Log.e("bookMatchEndPage",
                                        "code=" + code
                                        + "\u8bf7\u6c42\u53c2\u6570\u6ca1\u6709\u52a0\u4e0a");
                            } else {
                                Log.e("bookMatchEndPage",
                                        "\u540e\u53f0\u5176\u4ed6\u9519\u8bef");
                            }
                            ReaderPageActivity.this.mHandler.sendMessage(endPageMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ReaderPageActivity.this.mHandler.sendMessage(endPageMessage);
                        }
                    }
                }, (String) message.obj);
                return true;
            }
            // Only logs, and the message is consumed.
            case 200111: {
                Object obj = message.obj;
                Log.d("LocalReaderEndPager",
                        "str=" + (obj != null ? (String) obj : null));
                Log.d("LocalReaderEndPager",
                        "MsgType.MESSAGE_NOTIFY_REFRESH_LOCAL_END_PAGE_UI");
                return true;
            }
            case 200113:
                Log.d("LocalReaderEndPager",
                        "MsgType.MESSAGE_NOTIFY_LOCAL_END_PAGE_EXPOSURE");
                return true;
            case 200114: {
                SplashAdController splashAd = adManager;
                // Ink screen tips are shown once, because the flag is set right after showing.
                // They are skipped while the splash ad shows, while finishing, or while a page ad
                // image exists.
                if (splashAd != null && splashAd.isShowing() || isFinishing()
                        || InkScreenConfig.isShowInkScreenTips()
                        || adImageView != null) {
                    break;
                }
                initPageAdDialog();
                showInkScreenTips();
                InkScreenConfig.setShowInkScreenTips(true);
                break;
            }
            // obj is an UnlockResult. An extra reward with a chapter index above 0 shows the
            // reward video instead of a toast. While in the background, the text is kept in
            // pendingUnlockMessage instead of being shown. Any Throwable is logged and the message
            // still goes to the base class.
            case 200220:
                try {
                    if (AppDistributeAdUnlockFragment.isShowing()) {
                        AppDistributeAdUnlockFragment.instance.dismissDialog();
                    }
                    UnlockResult unlockResult = (UnlockResult) message.obj;
                    if (unlockResult.hasExtraReward && UnlockResult.getChapterIndex(unlockResult) > 0) {
                        RewardExtraVideoFragment.show(this, UnlockResult.getChapterIndex(unlockResult));
                    } else if (!isInBackground) {
                        if (unlockResult.showAtBottom) {
                            ToastUtil.showAtPosition(this, unlockResult.message, 80, 0,
                                    DisplayUtils.dip2px(BaseApplication.getInstance(), 30.0F));
                        } else {
                            ToastUtil.showOnActivity(this, unlockResult.message);
                        }
                    } else {
                        pendingUnlockMessage = unlockResult.message;
                    }
                    PageStatusManager.PageStatus currentStatus = pageSwitcher.getBookCore()
                            .getPageStatusManager().getCurrentStatus();
                    ReadOnlineController controller = pageController;
                    if (controller != null) {
                        Mark mark = controller.getMark();
                        // The chapter is fetched again only when the unlocked chapter is the
                        // mark's current one. In anim mode 4 the fetch id comes from the mark,
                        // otherwise from the page status. The load itself always uses the page
                        // status chapter.
                        if (mark.getCurChapterId() == unlockResult.chapterId) {
                            if (CommonConfig.getAnimMode() == 4) {
                                mark.setFetchChapterId(mark.getCurChapterId());
                            } else {
                                mark.setFetchChapterId(currentStatus.getChapterId());
                            }
                            currentStatus.setStatusText(getString(R.string.h3));
                            loadChapter(mark, currentStatus.getChapterId());
                        }
                        if (unlockResult.refreshPage) {
                            ReaderPageSwitcher switcher = pageSwitcher;
                            if (switcher != null) {
                                switcher.refreshUnlockedPage();
                            }
                        }
                    }
                    refreshPageInfo();
                    // Sent even when no reload happened.
                    Intent intent = new Intent();
                    intent.setAction("com.qq.reader.chapter.unlock.success");
                    LocalBroadcastManager.getInstance(BaseApplication.getInstance())
                            .sendBroadcast(intent);
                    break;
                } catch (Throwable e) {
                    Log.d("ReaderPageActivity", "" + e);
                    break;
                }
            // obj is the failure text, and a null value uses a default. The same background rule
            // as in 200220 applies.
            case 200221:
                try {
                    if (AppDistributeAdUnlockFragment.isShowing()) {
                        AppDistributeAdUnlockFragment.instance.dismissDialog();
                    }
                    String failText = (String) message.obj;
                    if (failText == null) {
                        failText = CommonUtility.getStringById(R.string.Z);
                    }
                    if (!isInBackground) {
                        ToastUtil.showOnActivity(this, failText);
                        break;
                    }
                    pendingUnlockMessage = failText;
                    break;
                } catch (Throwable e) {
                    Log.e("ReaderPageActivity", "" + e);
                    break;
                }
            case 200223: {
                ReadPageTopDialog dialog = topDialog;
                if (dialog != null) {
                    dialog.updateContent();
                }
                return true;
            }
            case 300221: {
                ReaderPagerAdNoticeManager manager = adNoticeManager;
                if (manager != null && manager.isNoticeShowing()) {
                    adNoticeManager.setNoticeShowing(false);
                    adNoticeManager.hideNotice();
                }
                return true;
            }
            case 400008:
                // The pending tip is shown at most once per request, because the flag is cleared
                // first.
                if (needShowPendingTip) {
                    needShowPendingTip = false;
                    showPendingTip();
                }
                refreshPageInfo();
                break;
            case 8000012:
                // obj must be a DialogWrapper.
                showAlertDialog((DialogWrapper) message.obj);
                return true;
            case 10001000: {
                SplashAdController splashAd = adManager;
                if (splashAd != null && splashAd.isShowing()) {
                    // retry once the splash ad is gone
                    Message retryMessage = this.mHandler.obtainMessage();
                    // The retry goes through 10001001 rather than reposting 10001000 directly,
                    // because the one-second delay is applied there.
                    retryMessage.what = 10001001;
                    retryMessage.obj = message.obj;
                    this.mHandler.sendMessage(retryMessage);
                } else {
                    Bundle tipBundle = (Bundle) message.obj;
                    new RewardTipDialog(this)
                            .setTitle("\u606d\u559c\u4f60")
                            .setTip(tipBundle.getString("com.qq.reader.show_tip_text"))
                            .setContent(tipBundle.getString("com.qq.reader.show_tip_content"))
                            .show();
                }
                return true;
            }
            // Together with 10001000 this is a polling loop. While the splash ad is showing, the
            // tip is checked again every 1000 ms with the same Bundle payload. There is no retry
            // limit. The loop ends only when the ad is no longer showing.
            case 10001001: {
                Message retryMessage = this.mHandler.obtainMessage();
                retryMessage.what = 10001000;
                retryMessage.obj = message.obj;
                this.mHandler.sendMessageDelayed(retryMessage, 1000L);
                return true;
            }
            case 10004001: {
                // Author fields are added to the bundle only when a book is open. The popup takes
                // priority over the dialog, and neither is shown when both test flags are off.
                Bundle rewardBundle = (Bundle) message.obj;
                QRBook book = currentBook;
                if (book != null) {
                    rewardBundle.putString("NEW_USER_REWARD_AUTHOR_NAME",
                            book.getAuthor());
                    rewardBundle.putString("NEW_USER_REWARD_AUTHOR_AVATOR",
                            currentBook.getAuthorIcon());
                    rewardBundle.putString("NEW_USER_REWARD_BID",
                            String.valueOf(currentBook.getBookNetId()));
                }
                if (AbTestConfig.isNewUserRewardPopupEnabled()) {
                    (menuController = new NewUserRewardPopup(this, rewardBundle)).showDialog();
                } else if (AbTestConfig.isNewUserRewardDialogEnabled()
                        || AbTestConfig.isNewUserRewardDialogV2Enabled()) {
                    (menuAdapter = new NewUserRewardDialog(this, rewardBundle)).showDialog();
                }
                return true;
            }
            case 20230614:
                refreshDailyTask();
                break;
            case 20231019:
                if (isPageTurningFlag) {
                    showLoadingTips();
                }
                break;
            case 20231020:
                refreshAdState();
                break;
            case 202201071:
                break;
            // While isPageTurningFlag is set, the catalog stays closed and the message is
            // consumed.
            case 202241801:
                if (isPageTurningFlag) {
                    showToast("\u4e66\u7c4d\u4fe1\u606f\u52a0\u8f7d\u4e2d");
                    return true;
                }
                openCatalog(false);
                break;
            case 202241802:
                if (isPageTurningFlag) {
                    showToast("\u4e66\u7c4d\u4fe1\u606f\u52a0\u8f7d\u4e2d");
                    return true;
                }
                openCatalog(true);
                break;
            case 202241803:
                // prepareJump runs before the bundle is applied. An obj that is not a Bundle is
                // ignored.
                if (message.obj instanceof Bundle) {
                    prepareJump();
                    handleJumpBundle((Bundle) message.obj);
                }
                break;
            case 202241805:
                openReadSettings();
                break;
            case 202241806: {
                Object obj = message.obj;
                if (obj instanceof BookPosition) {
                    BookPosition bookPosition = (BookPosition) obj;
                    pageSwitcher.getTopPage().updatePosition(bookPosition);
                }
                break;
            }
            case 202241901: {
                // arg1 goes to onBackPressedReader. arg2 0 with an available award shows the award
                // amount for 3000 ms. Otherwise the other text is shown for 1000 ms.
                int arg1 = message.arg1;
                int arg2 = message.arg2;
                ReadAwardInfo award = bookSource != null ? bookSource.getReadAward() : null;
                if (arg2 == 0 && award != null && award.isAvailable()) {
                    ReaderToast.makeText(this, CommonUtility.formatString(R.string.I4, award.getAwardAmount()),
                            3000).show();
                } else {
                    ReaderToast.makeText(this, CommonUtility.formatString(R.string.J4), 1000).show();
                }
                onBackPressedReader(arg1);
                break;
            }
            case 202241902: {
                int arg1 = message.arg1;
                ReaderToast.makeText(this, CommonUtility.formatString(R.string.J4), 1000).show();
                onBackPressedReader(arg1);
                break;
            }
            case 202308091: {
                // The toast is shown only for books that are not imported files.
                Mark mark = currentMark;
                if (mark != null && !BookFileUtils.isImportedFile(mark.getBookPath())) {
                    showToast("\u5df2\u7ecf\u8bfb\u5230\u6700\u540e\u4e86");
                }
                break;
            }
            case 202408091: {
                Object obj = message.obj;
                // "1" shows the loading dialog. Any other value, including null, cancels it. The
                // dialog is created once and then reused, so whichever case creates it first
                // decides whether it can be cancelled: this case makes it cancellable, and
                // 202503181 does not.
                if ("1".equals(obj == null ? null : obj.toString())) {
                    if (loadingDialog == null) {
                        loadingDialog = ProgressDialog.show(this, null, "Loading.....",
                                true, true);
                    }
                    loadingDialog.show();
                    break;
                }
                ProgressDialog dialog = loadingDialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            }
            case 202408092:
                needRefreshUnlock = true;
                refreshUnlockState();
                break;
            // A Boolean true in obj also refreshes the unlock state, and any other obj skips that
            // step. The unlock broadcast is sent in every case.
            case 202503131: {
                refreshPurchaseState();
                Object obj = message.obj;
                if (obj instanceof Boolean
                        ? ((Boolean) obj).booleanValue() : false) {
                    needRefreshUnlock = true;
                    refreshUnlockState();
                }
                refreshDownloadState();
                Intent intent = new Intent();
                intent.setAction("com.qq.reader.chapter.unlock.success");
                LocalBroadcastManager.getInstance(BaseApplication.getInstance())
                        .sendBroadcast(intent);
                break;
            }
            case 202503132:
                cancelBatchDownload();
                break;
            case 202503133: {
                // The download state is read before it is reset, and state 2 picks the first text.
                // The toast appears only while the window has focus. If the book's mark is not
                // stored, the book is added to the shelf and adController2 is notified. This case
                // needs onlineChapterHandle and currentMark to be non-null.
                int downloadState = onlineChapterHandle.getDownloadState();
                onlineChapterHandle.resetDownloadState();
                if (hasWindowFocus()) {
                    if (downloadState == 2) {
                        showToast("\u5df2\u4e0b\u8f7d\u5168\u672c\u7ae0\u8282");
                    } else {
                        showToast("\u5df2\u4e0b\u8f7d\u5168\u672c\u7ae0\u8282/\u5df2\u8d2d\u7ae0\u8282");
                    }
                }
                ReadPageStat.setBatchDownloadResult(1);
                refreshDownloadState();
                if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                        .getMarkById(currentMark.getId()) == null) {
                    addBookToShelf();
                    adController2.notifyBookAdded();
                }
                BaseDialog dialog = menuView;
                if (dialog != null && dialog.isShowing()) {
                    menuView.refreshDownloadStatus();
                }
                break;
            }
            case 202503134:
                if (hasWindowFocus()) {
                    showToast("\u6279\u91cf\u4e0b\u8f7d\u7ae0\u8282\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
                // The state is reset and the result recorded even without window focus.
                onlineChapterHandle.resetDownloadState();
                ReadPageStat.setBatchDownloadResult(2);
                refreshDownloadState();
                break;
            case 202503181:
                if (loadingDialog == null) {
                    loadingDialog = ProgressDialog.show(this, null, "Loading.....", true,
                            false);
                }
                loadingDialog.show();
                showToast("\u652f\u4ed8\u6210\u529f\uff0c\u6b63\u5728\u89e3\u9501\u7ae0\u8282");
                break;
            // arg1 is the number of unlocked chapters, and 0 or less shows the failure toast. obj
            // holds the unlocked chapter ids as text and may be null; it is reported as an empty
            // string then.
            case 202503182: {
                ProgressDialog dialog = loadingDialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                OnlineChapterHandle handle = onlineChapterHandle;
                if (handle != null) {
                    handle.resetDownloadState();
                }
                showToast(message.arg1 > 0
                        ? "\u89e3\u9501\u7ae0\u8282\u6210\u529f\uff0c\u5171 "
                        + message.arg1 + " \u7ae0"
                        : "\u89e3\u9501\u7ae0\u8282\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                HashMap map = new HashMap<>();
                Object obj = message.obj;
                map.put("unlock_cid", obj == null ? "" : obj.toString());
                map.put("unlock_num", "" + message.arg1);
                map.put("cid", "" + getCurrentChapterId());
                UnlockReporter.report(getOnlineBookId(), map);
                loadChapter(pageController.getMark(), pageController.getMark().getFetchChapterId());
                break;
            }
            case 2022083101:
                toggleAutoBuy(false);
                break;
            case 2022091901: {
                ReaderPageSwitcher switcher = pageSwitcher;
                if (switcher != null && switcher.isAutoPaging()) {
                    pageSwitcher.setAutoPaging(false);
                }
                break;
            }
            case 2022091902: {
                ReaderPageSwitcher switcher = pageSwitcher;
                if (switcher != null && switcher.isAutoPaging()) {
                    pageSwitcher.resumeAutoPaging();
                }
                break;
            }
            case 1110: {
                // In anim mode 4, only the chapter id and name are copied from obj, and the
                // chapter info is built if it is missing. An obj that is not a Mark is ignored.
                if (CommonConfig.getAnimMode() == 4) {
                    Object obj = message.obj;
                    if (!(obj instanceof Mark)) {
                        return true;
                    }
                    Mark scrollMark = (Mark) obj;
                    pageController.getMark().setCurChapterId(scrollMark.getCurChapterId());
                    pageController.getMark().setChapterName(scrollMark.getChapterName());
                    if (chapterLoader2.getChapterInfo() == null) {
                        initChapterInfo(pageController.getMark());
                    }
                    return true;
                }
                if (!canHandleOnlineMessage()) {
                    return true;
                }
                Mark mark = (Mark) message.obj;
                PageIndex index = pageSwitcher.getBookCore().getPageStatusManager().getCurrentStatus()
                        .getPageIndex();
                // Result 999 is applied before the book is fed. A failure below replaces it with
                // 1001.
                applyOnlineResult(999, 0, "", 0, "", "", index, "", null);
                boolean success;
                String errorMessage = null;
                try {
                    // Local books count as a success without feeding anything.
                    if (openMode == 1) {
                        readLogTool.logStep(ReadLogTool.ReadLogType.FETCH_DONE);
                        success = inputOnlineBook(mark);
                        if (success) {
                            pageFooter.setmFootInfo(getFooterInfo(mark.getCurChapterId()));
                            pageSwitcher.setText(bookInput, mark.isReadNext(), true);
                            firstPageShown = true;
                            dataLoaded = true;
                            if (isDualPage()) {
                                pageSwitcher.invalidatePages(PageIndex.current_left,
                                        PageIndex.current_right);
                            }
                            disableAutoPlay();
                            LaunchTimeReporter.Companion.getInstance().reportFirstPageShown();
                            if (isTtsRunning()) {
                                pageSwitcher.getBookCore().restartTts();
                            }
                            readLogTool.logOpenResult(null, currentMark);
                        }
                    } else {
                        success = true;
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("ReaderPageActivity", e,
                            null, null);
                    Log.e("handleMessageImp", "readonline failed!",
                            e);
                    errorMessage = e.getMessage();
                    success = false;
                }
                if (!success) {
                    onlineReadFailed = true;
                    applyOnlineResult(1001, mark.getCurChapterId(), "", -1,
                            getResources().getString(R.string.q3),
                            CommonUtility.getStringById(R.string.E1), index,
                            "", null);
                    readLogTool.logOpenResult("inputOnlineBook init online book err, errMsg "
                            + errorMessage, currentMark);
                } else {
                    pageController.getMark().setCurChapterId(mark.getCurChapterId());
                    pageController.getMark().setChapterName(mark.getChapterName());
                    if (chapterLoader2.getChapterInfo() == null) {
                        initChapterInfo(pageController.getMark());
                    }
                }
                return true;
            }
            case 1111: {
                if (!canHandleOnlineMessage()) {
                    return true;
                }
                dismissLoading();
                ReadOnlineResult onlineResult = (ReadOnlineResult) message.obj;
                readLogTool.logOpenResult(onlineResult.getMessage(), currentMark);
                int fetchChapterId = pageController.getMark().getFetchChapterId();
                PageIndex index = pageSwitcher.getBookCore().getPageStatusManager().getCurrentStatus().getPageIndex();
                PageStatusManager statusManager = pageSwitcher.getBookCore()
                        .getPageStatusManager();
                int statusType = statusManager.getStatusType();
                ReadOnlineResult result = statusManager.getCurrentStatus().getReadOnlineResult();
                // A result that carries pay info on a page of type 1003 keeps its pay data, with
                // its error message cleared. In any other case, the 1001 state carries no result.
                if ((result != null ? result.hasPayInfo() : false)
                        && statusType == 1003) {
                    result.setErrorMessage("");
                    applyOnlineResult(1001, fetchChapterId, "", -1,
                            getString(R.string.q3),
                            CommonUtility.getStringById(R.string.E1), index, "",
                            result);
                } else {
                    applyOnlineResult(1001, fetchChapterId, "", -1,
                            getString(R.string.q3),
                            CommonUtility.getStringById(R.string.E1), index, "",
                            null);
                }
                // Code -1 is a login problem. A logged-in user is asked to log in again and is
                // logged out if that fails. A logged-out user gets page 1005.
                if (onlineResult.getCode() == -1) {
                    if (ServiceLocator.getService(LoginService.class).isLogin()) {
                        new Bundle().putString("message", onlineResult.getMessage());
                        if (!ServiceLocator.getService(LoginService.class)
                                .tryLogin(this, Boolean.TRUE)) {
                            ServiceLocator.getService(LoginService.class).logout();
                            applyOnlineResult(1005, fetchChapterId, "", -1,
                                    getString(R.string.i3),
                                    CommonUtility.getStringById(R.string.E1),
                                    PageIndex.next, "", onlineResult);
                        } else if (isTtsRunning()) {
                            pageSwitcher.getBookCore().stopTtsWithReason(3);
                        }
                    } else {
                        applyOnlineResult(1005, fetchChapterId, "", -1,
                                getResources().getString(R.string.i3),
                                getString(R.string.w3), PageIndex.next,
                                "", onlineResult);
                    }
                } else if (onlineResult.getCode() == -31) {
                    applyOnlineResult(1010, fetchChapterId, "", -1,
                            ChapterUnlockConfig.getUnlockText(AbTestConfig.useCooperateAdSdk()
                            ? ChapterUnlockConfig.fromPositionRule((AdPositionRule) AdvManager.getInstance()
                            .getPositionRule(91L))
                            : ChapterUnlockConfig.fromBusinessRule((AdBusinessRule) AdvManager.getInstance()
                            .getBusinessRule(91L)), getAdUnlockedCount() + 1), "", PageIndex.next,
                            "", onlineResult);
                } else if (isTtsRunning()) {
                    pageSwitcher.getBookCore().stopTtsWithReason(3);
                }
                if (isBookOffShelf) {
                    ToastUtil.showLong(this,
                            "\u8be5\u672c\u4e66\u7248\u6743\u5230\u671f\uff0c\u5df2\u4e0b\u67b6\u3002");
                }
                return true;
            }
            case 1112: {
                if (!canHandleOnlineMessage()) {
                    return true;
                }
                dismissLoading();
                ReadOnlineResult onlineResult = (ReadOnlineResult) message.obj;
                int fetchChapterId = pageController.getMark().getFetchChapterId();
                String chapterName = onlineResult.getChapterName();
                pageController.getMark().setChapterName(chapterName);
                PageIndex index = pageSwitcher.getBookCore().getPageStatusManager().getCurrentStatus().getPageIndex();
                if (ServiceLocator.getService(LoginService.class).isLogin()) {
                    new Bundle().putString("message", onlineResult.getMessage());
                    // arg1 -5 shows the VIP page with the server message.
                    if (message.arg1 == -5) {
                        applyOnlineResult(1006, fetchChapterId, "", -1,
                                PageStatusManager.getVipTitle(),
                                onlineResult.getMessage(), index, chapterName, onlineResult);
                        break;
                    }
                    String priceText = onlineResult.getPriceText();
                    boolean isDiscount = onlineResult.isDiscount();
                    // A positive freeEndTime counts as free whatever the discount flag says.
                    // Otherwise the discount flag decides.
                    boolean isFree = onlineResult.freeEndTime > 0L ? true : isDiscount;
                    pendingBuyCount = onlineResult.getUnpaidChapterCount();
                    if (!isFree) {
                        // With a usable coupon, CouponFetchCallback decides the page state later.
                        // A TTS fetch that is in progress is told to wait.
                        if (CouponChecker.getInstance().hasUsableCoupon(currentMark, onlineResult)) {
                            if (currentMark != null) {
                                if (isTtsRunning() && getTtsPageController().isFetchingChapter()) {
                                    Log.e("TtsFacade",
                                            "tts | dealyFetchOnlineChapter \u63a8\u8fdftts\u8054\u7f51\u56de\u8c03");
                                    getTtsPageController().setDelayFetch(true);
                                }
                                CouponChecker.getInstance().fetchCoupons(currentMark.getBookId(),
                                        new CouponFetchCallback(this,
                                        fetchChapterId, priceText, message, index, chapterName,
                                        onlineResult));
                            }
                            break;
                        }
                        // A paid chapter without a coupon shows buy page 1009, with arg2 passed
                        // through.
                        applyOnlineResult(1009, fetchChapterId, priceText, message.arg2,
                                PageStatusManager.getBuyTitle(),
                                getString(R.string.x3), index, chapterName, onlineResult);
                        break;
                    }
                    // A free or discounted chapter shows page 1003, with a title that depends on
                    // monthly VIP.
                    boolean isMelsaZa = onlineResult.isMelsaZa();
                    applyOnlineResult(1003, fetchChapterId, priceText, message.arg2,
                            isMelsaZa ? getString(R.string.n3)
                            : getString(R.string.l3),
                            getString(R.string.x3), index, chapterName, onlineResult);
                    break;
                }
                // A logged-out user gets login page 1005.
                applyOnlineResult(1005, fetchChapterId, "", -1,
                        getString(R.string.i3),
                        getResources().getString(R.string.w3),
                        index, chapterName, null);
                break;
            }
            case 1114: {
                Log.d("ReaderPage",
                        "MESSAGE_ACTION_ORIENTATION");
                // Only 0 and 1 change the orientation, but arg1 goes to setBackground whatever its
                // value.
                int arg1 = message.arg1;
                if (arg1 == 0 || arg1 == 1) {
                    setScreenOrientation(arg1);
                }
                ImmerseModeService modeService = immerseModeService;
                if (modeService != null) {
                    modeService.onOrientationChanged();
                }
                PageBottomAdv adv = bottomAdv;
                if (adv != null) {
                    adv.refreshLayout();
                }
                pageSwitcher.setBackground(message.arg1);
                refreshAfterOrientation();
                break;
            }
            case 1115:
                // Reloads the config before recording the read type.
                reloadReadConfig();
                ReadLogTool.setReadType(openMode);
                break;
            case 1116:
                try {
                    ProgressDialog dialog = progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        progressDialog.cancel();
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("ReaderPageActivity", e,
                            null, null);
                }
                if (isDualPage()) {
                    pageSwitcher.invalidatePages(PageIndex.current_left,
                            PageIndex.current_right);
                }
                pageSwitcher.refreshPage();
                pageSwitcher.resetPage();
                disableAutoPlay();
                break;
            case 1117:
                reloadBook();
                break;
            case 1203: {
                if (!canHandleChapterMessage()) {
                    return true;
                }
                // obj is a DownloadUrlResult. With a pageController, the url is stored and the
                // download starts only when the result's book id matches. The local branch below
                // runs only when pageController is null.
                DownloadUrlResult urlResult = (DownloadUrlResult) message.obj;
                ReadOnlineController controller = pageController;
                if (controller != null) {
                    Mark mark = controller.getMark();
                    mark.setDownloadUrl(urlResult.getUrl());
                    if (("" + mark.getBookId()).equals(urlResult.getBookId())) {
                        try {
                            DownloadBookTask downloadTask = mark.getDownloadTask();
                            downloadTask.setNetChannel(ChannelHelper.getNetChannel(""
                                    + mark.getBookId()));
                            BookDownloader.startDownload(downloadTask, this, true);
                        } catch (Exception e) {
                            Log.printErrStackTrace("ReaderPageActivity", e,
                                    null, null);
                            Log.e("ONLINE",
                                    "downLoadWholeBook NumberFormatException : "
                                    + e.toString());
                        }
                    }
                    break;
                }
                if (openMode == 0) {
                    currentMark.setDownloadUrl(urlResult.getUrl());
                    downloadLocalBook(currentMark);
                }
                break;
            }
            case 1204:
                if (!canHandleChapterMessage()) {
                    return true;
                }
                ReaderToast.makeText(this, getString(R.string.m1), 0).show();
                break;
            case 1205: {
                if (!canHandleChapterMessage()) {
                    return true;
                }
                // Price data come from the online chapter operation when reading online and from
                // the local book loader otherwise. A local read without currentMark is consumed.
                String bookName;
                String bookId;
                int price;
                int discount;
                String discountMsg;
                int buyType;
                String buyTip;
                if (openMode == 1) {
                    Mark mark = pageController.getMark();
                    bookName = mark.getBookName();
                    bookId = "" + mark.getBookId();
                    price = onlineChapterHandle.getChapterOperation().getPrice();
                    discount = onlineChapterHandle.getChapterOperation().getDiscount();
                    discountMsg = onlineChapterHandle.getChapterOperation().getDiscountMsg();
                    buyType = onlineChapterHandle.getChapterOperation().getBuyType();
                    buyTip = onlineChapterHandle.getChapterOperation().getBuyTip();
                } else {
                    if (currentMark == null) {
                        return true;
                    }
                    bookId = "" + currentMark.getBookId();
                    bookName = currentMark.getBookShortName();
                    price = bookPageLoader.getBookBuyInfo().getPrice();
                    discount = bookPageLoader.getBookBuyInfo().getDiscount();
                    discountMsg = bookPageLoader.getBookBuyInfo().getDiscountMsg();
                    buyType = bookPageLoader.getBookBuyInfo().getBuyType();
                    buyTip = bookPageLoader.getBookBuyInfo().getBuyTip();
                }
                (bookPayDialog = ServiceLocator.getService(BookHandleService.class)
                        .getBuyBookDialog(this, this.mHandler,
                        bookId, bookName, price, discount, discountMsg, buyType, buyTip, null,
                        0)).setSource("1");
                bookPayDialog.setFromType(5);
                bookPayDialog.setBuyCallback(buyCallback);
                bookPayDialog.show();
                new ExposureEvent.Builder("reading")
                        .setType("charge")
                        .setColumnId("readingTopDownloadDialog").build().report();
                break;
            }
            case 1206:
                ReadStat.reportAction(message.arg1);
                break;
            case 1207: {
                if (!canHandleOnlineMessage()) {
                    return true;
                }
                dismissLoading();
                // -3 marks the book finished. -11 queues a cache check. onAutoBuyResult gets false
                // only for -3.
                int arg1 = message.arg1;
                if (arg1 == -3) {
                    pageController.getMark().setFinished(1);
                    pageSwitcher.setBookFinished(true);
                    updateBuyState(true);
                } else if (arg1 == -11) {
                    updateBuyState(false);
                    Handler handler = this.mHandler;
                    // The hasMessages check keeps at most one 1248 in the queue.
                    if (handler != null
                            && !handler.hasMessages(1248)) {
                        this.mHandler.sendEmptyMessage(1248);
                    }
                }
                onAutoBuyResult(arg1 != -3, true);
                break;
            }
            case 1214:
                // obj must be a Mark. It is saved before the page is reset.
                saveMark((Mark) message.obj);
                pageSwitcher.resetPage();
                break;
            case 1215:
                showGuide();
                break;
            case 1216:
                // Clearing the cache before refresh and reset makes every page be laid out again.
                pageSwitcher.clearCache();
                pageSwitcher.refreshPage();
                pageSwitcher.resetPage();
                disableAutoPlay();
                break;
            case 1217:
                MoneyEntryConfig.isMoneyVisible();
                if (headerView2 != null) {
                    boolean moneyVisible = MoneyEntryConfig.isMoneyVisible();
                    headerView2.setMoneyVisible(moneyVisible);
                }
                break;
            case 1218: {
                // Result code 1 means success: it brings a toast, a report and a bookSource
                // notice. The reported price is the dialog's price, falling back to the pay amount
                // when there is no dialog.
                ChargeResult chargeResult = (ChargeResult) message.obj;
                if (chargeResult.getResultCode() == 1) {
                    ReaderToast.makeText(this, getString(R.string.o), 0).show();
                    BuyBookDialog dialog = bookPayDialog;
                    int price = dialog != null ? dialog.getPrice() : chargeResult.getPayAmount();
                    new ExposureEvent.Builder("buydialog")
                            .setType("charge").setColumnId("success").setBookId(chargeResult.getBookId())
                            .setChapterId(String.valueOf(chargeResult.getPayAmount())).setPayInfo(chargeResult.getOrderId())
                            .setAmount(String.valueOf(chargeResult.getBalance())).setExtra("-1")
                            .setPrice(String.valueOf(price)).build().report();
                    ReadEntryManager entryManager = bookSource;
                    if (entryManager != null) {
                        entryManager.onChargeSuccess();
                    }
                }
                // A charge whose type is not 1 is consumed here when the pay message cannot be
                // handled.
                if (chargeResult.getType() != 1 && !canHandlePayMessage()) {
                    return true;
                }
                handleChargeResult(chargeResult);
                if (openMode == 1) {
                    if (pageSwitcher.getBookCore().getPageStatusManager().getStatusCode() != 999) {
                        loadChapter(pageController.getMark(), pageController.getMark().getFetchChapterId());
                    }
                    refreshPageInfo();
                }
                break;
            }
            case 1219: {
                ChargeResult chargeResult = (ChargeResult) message.obj;
                // A failed type 1 charge. The charge tip is shown once for a positive
                // chapterCount, which is then reset to 0. Error -6 shows buy page 1009. Any other
                // error shows page 1001 with the result's error message cleared.
                if (chargeResult.getType() == 1) {
                    canHandlePayMessage();
                    int fetchChapterId = pageController.getMark().getFetchChapterId();
                    PageIndex index = pageSwitcher.getBookCore().getPageStatusManager().getCurrentStatus().getPageIndex();
                    ReadOnlineResult result = pageSwitcher.getBookCore().getPageStatusManager()
                            .getCurrentStatus().getReadOnlineResult();
                    if (chapterCount > 0 && PayConfig.INSTANCE.showChargeTip) {
                        Bundle bundle = new Bundle();
                        bundle.putString("message",
                                String.format(getString(R.string.T2),
                                Integer.valueOf(chapterCount)));
                        showFragmentDialog(901, bundle);
                        chapterCount = 0;
                    }
                    if (chargeResult.getErrorCode() == -6) {
                        applyOnlineResult(1009, fetchChapterId, "", 0,
                                PageStatusManager.getBuyTitle(),
                                getString(R.string.x3), index, "",
                                result);
                        break;
                    }
                    if (result != null) {
                        result.setErrorMessage("");
                    }
                    applyOnlineResult(1001, fetchChapterId, "", -1,
                            getString(R.string.r3),
                            CommonUtility.getStringById(R.string.U), index, "",
                            result);
                    break;
                }
                if (!canHandlePayMessage()) {
                    return true;
                }
                // For other types: -2 retries login and, if that fails, logs out and shows dialog
                // 607. -6 reopens the buy dialog if one exists. Any other error shows dialog 607
                // with the charge message.
                int errorCode = chargeResult.getErrorCode();
                Bundle bundle = new Bundle();
                bundle.putString("message", chargeResult.getMessage());
                if (errorCode == -2) {
                    if (!ServiceLocator.getService(LoginService.class)
                            .tryLogin(this, Boolean.TRUE)) {
                        ServiceLocator.getService(LoginService.class).logout();
                        bundle.putString("message",
                                getString(R.string.Y2));
                        showFragmentDialog(607, bundle);
                    }
                    break;
                }
                if (errorCode == -6) {
                    BuyBookDialog dialog = bookPayDialog;
                    if (dialog != null) {
                        dialog.show();
                    }
                    break;
                }
                showFragmentDialog(607, bundle);
                break;
            }
            // Unknown codes are logged with empty text and still passed to the base class.
            default:
                Log.e("ReaderPageActivity", "");
                break;
        }
        // Every case that breaks ends up here. Cases that return true never reach this call.
        return super.handleMessageImp(message);
    }
}
