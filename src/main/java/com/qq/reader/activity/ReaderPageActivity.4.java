package com.qq.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.audiobook.AudioBookService;
import com.qq.reader.bookhandle.download.task.DownloadTaskService;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.DownloadItem;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readpage.ImmerseModeService;
import com.qq.reader.module.readpage.LimitTimeAppDownloadAdManager;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.ReadPageStat;
import com.qq.reader.module.readpage.ReaderDetailManager;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.fileparse.FileGroup;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.utils.ReadLogTool;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.view.AbstractDismissListener;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.LoadingDialog;
import com.qq.reader.view.PopupConfigFactory;
import com.qq.reader.view.StatusBarThemeDialog;
import com.qq.reader.widget.guide.GuideFlowDialog;
import com.qq.reader.widget.guide.ListenBookGuideView;
import com.tencent.mars.xlog.Log;
import com.ixlefen.readbase.model.Chapter;

import app.settings.SettingsStore;
import ak.ExtraKeys;
import aq.TextPosition;
import tipdialog.TipDialog;
import app.config.AppPaths;
import app.mark.CouponTask;
import ch.BookmarkNotifier;
import reader.dialog.InkScreenDialog;
import reader.state.StatusHolder;
import fa.AdvListener;
import fa.BookDetailHelper;
import app.login.IntTask;
import app.lannebex.LanneBexListener;
import sb.StringConverter;
import app.bookdetail.OnlinePayOption;
import app.bookdetail.OnlineReadProvider;
import app.reading.shelf.LoginListener;
import app.config7.ReaderConfig;
import xk.DownloadNotifier;
import app.reader.MarkUtils;
import app.almenia.AlmeNiaManager;
import zk.CloudBookmarkSync;

import java.io.File;

@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {
    public static boolean isPluginDownloading;
    public LoadingDialog readDialog;
    public StatusHolder statusHolder;
    public BroadcastReceiver batteryReceiver;
    public IntentFilter receiverFilter;
    public boolean isAutoBuy2;
    public String bookId;
    public InkScreenDialog chapterLoader;
    public TipDialog adManager;
    public ReaderDetailManager adController2;
    public ReaderPagerAdNoticeManager pagerAdNoticeManager;
    public CouponTask bookPageLoader;
    public LimitTimeAppDownloadAdManager limitTimeAdManager;
    public MenuContainer menuView;
    public PageFooter pageFooter;
    public PageBottomAdv bottomAdv;
    public boolean isAdShown;
    public volatile BookFileSource fileParser;
    public QRBook currentBook;
    public StatusBarThemeDialog fragmentDialog;
    public DialogWrapper alertDialog;
    public LoginListener bottomBar;
    public AlmeNiaManager listenController;
    public OnlineReadProvider pageController;
    public OnlineChapterHandle onlineChapterHandle;
    public ImmerseModeService bottomMenu2;
    public int chapterIndex2;
    public long lastReadTime;
    public final AdvListener advListener;
    public final LanneBexListener chapterPayListener;
    public final LanneBexListener batchPayListener;
    public boolean isPaused2;
    public ReaderPageSwitcher pageSwitcher;
    public volatile boolean isDestroyed;
    public boolean isFullScreen;
    public boolean isJumpingToChapter;
    public boolean isAdShowing2;
    public BookmarkNotifier bookmarkNotifier;
    public final BroadcastReceiver adReceiverLocal;
    public Mark currentMark;
    public DownloadTaskService downloadTask;
    public int lastChapterPos;
    public BookDetailHelper bookDetailHelper;
    public final BroadcastReceiver closeMonthPopupReceiver;
    public final LoginListener.Listener chapterListener;
    public boolean isBookShelfSynced;
    public boolean isAdLoaded;
    public boolean isAdHidden;
    public final BroadcastReceiver exchangeReceiver;
    public BroadcastReceiver fontReceiver;
    public final TipDialog.Listener adDialogListener;
    public final BroadcastReceiver buyDialogReceiver;
    public final ReadLogTool readLogTool;
    public final BroadcastReceiver lowMemoryReceiver;

    // Shows the listen-book guide anchored to the menu's listen entry, at most once.
    public final void showListenBookGuide() {
        if (!ExtraKeys.showListenGuide) {
            return;
        }
        if (!MarkUtils.canListen(currentMark)) {
            return;
        }
        if (ServiceLocator.getService(AudioBookService.class).hasListenBookRecord()) {
            ExtraKeys.showListenGuide = false;
            return;
        }
        if (!SettingsStore.isListenGuideEnabled()) {
            ExtraKeys.showListenGuide = false;
            return;
        }
        if (ReaderConfig.shouldSkipGuide()) {
            ExtraKeys.showListenGuide = false;
            return;
        }
        // The top dialog and read menu are hidden first so the guide is the only overlay.
        getTopDialog().hide();
        getReadMenu().hide();
        BaseDialog dialog = menuView;
        if (dialog != null && dialog.getDialog() != null) {
            View anchor = menuView.getDialog().findViewById(R.id.menu_listen);
            if (anchor == null) {
                return;
            }
            ListenBookGuideView guideView = new ListenBookGuideView(this);
            guideView.setAnchorView(anchor);
            new GuideFlowDialog.Builder(this).setGuideView(guideView).setOnFinish(() -> onListenGuideDismissed()).build().show();
            ReadPageStat.markListenGuideShown();
            ExtraKeys.showListenGuide = false;
        }
    }

    /**
     * While an ad notice is pending, the guide is deferred to the notice-finished callback instead
     * of being shown now.
     */
    public final void tryShowListenBookGuide() {
        ReaderPagerAdNoticeManager manager = pagerAdNoticeManager;
        if (manager != null && manager.hasNotice()) {
            // the guide waits until the ad notice is finished
            pagerAdNoticeManager.setOnNoticeFinished(() -> onAdNoticeFinished());
            return;
        }
        showListenBookGuide();
    }

    /**
     * Mode 0 selects footer style 1 and the primary color. Every other mode selects style 2 and
     * the secondary color.
     */
    public final void updateAlmeNiaStyle(int mode) {
        boolean isFirstMode = mode == 0;
        if (pageFooter != null) {
            pageFooter.setAlmeNiaStyle(isFirstMode ? 1 : 2);
        }
        if (listenController != null && listenController.getListenView() != null) {
            int color = isFirstMode ? getResources().getColor(R.color.listen_style_primary) : getResources().getColor(R.color.listen_style_secondary);
            listenController.getListenView().setTextColor(color);
        }
    }

    /**
     * Returns true when the request was handled or deferred, such as by an open dialog, a login, a
     * coupon panel or a started download. It returns false only for a null mark or a coupon check
     * result other than -2 or 1.
     */
    public boolean downloadHardCoverBook(final Mark mark) {
        if (mark == null) {
            return false;
        }
        // A showing read dialog or a fragment tagged "dialog" ends the call, so a second download
        // flow is not started on top of it.
        if (readDialog != null && readDialog.isShowing()) {
            Log.e("ReaderPage", "downLoadHardCoverBook-> return1");
            return true;
        }
        // A fragment-manager failure is logged, and the download attempt goes on.
        try {
            if (getSupportFragmentManager().findFragmentByTag("dialog") != null) {
                Log.e("ReaderPage", "downLoadHardCoverBook-> return2");
                return true;
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            e.printStackTrace();
        }
        Log.e("ReaderPage", "downLoadHardCoverBook->");
        // An empty download URL goes through login and the coupon check. A non-empty one queues a
        // download task straight away.
        if (TextUtils.isEmpty(mark.getDownloadUrl())) {
            if (!ServiceLocator.getService(LoginService.class).isLogin()) {

                // isAdLoaded is set after the first login request and not cleared in this method,
                // so repeated calls start login only once. The stored task re-runs this method
                // with the same mark when the login callback reports 1.
                if (!isAdLoaded) {
                    mLoginNextTask = new IntTask() {
                        @Override
                        public void doTask(int cmdId) {
                            if (cmdId == 1) {
                                downloadHardCoverBook(mark);
                            }
                        }
                    };
                    startLogin();
                    isAdLoaded = true;
                }
                return true;
            }
            // Built once and reused, so it keeps the mark it was first constructed with.
            if (bookPageLoader == null) {
                bookPageLoader = new CouponTask(getApplicationContext(), mark);
            }
            bookPageLoader.setHandler(mHandler);
            int res = bookPageLoader.check();
            // Result -2 keeps the task's state for the coupon panel. Any other result resets it
            // first.
            if (res != -2) {
                bookPageLoader.reset();
            }
            if (res == -2) {
                showCouponPanel();
                return true;
            }
            // Only result 1 starts the download, keyed by the book id as a string.
            if (res == 1) {
                downloadBook(mark.getBookId() + "");
            } else {
                return false;
            }
            return true;
        }
        long bid = mark.getBookId();
        DownloadBookTask task = DownloadBookTask.genDownloadTask(bid, mark.getBookShortName(), mark.getAuthor(), mark.getDownloadUrl(), mark.getImageURI(), 0, "qteb", 1, -1);
        task.setmDiscount(mark.getDiscount());
        task.setmDiscountEndtime(mark.getLimitFreeEndTime());
        task.setmDownloadInfo(mark.getDownloadInfo());
        task.setNetChannel(StringConverter.convert(String.valueOf(bid)));
        DownloadNotifier.addTask(task, this, true);
        // currentBook must be non-null here.
        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateBookPath(bid, currentBook.getBookPath());
        return true;
    }

    /**
     * The total comes from pageController's mark when present, otherwise from currentMark. With no
     * source it returns 0. For example, 120 chapters at index 30 give 90. The result is not
     * clamped.
     */
    public int getRemainingChapterCount() {
        int currentIndex = getCurrentChapterIndex();
        int totalChapterCount;
        if (pageController != null) {
            totalChapterCount = pageController.getMark().getTotalChapterCount();
        } else {
            if (currentMark == null) {
                return 0;
            }
            totalChapterCount = currentMark.getTotalChapterCount();
        }
        return totalChapterCount - currentIndex;
    }

    /**
     * batteryReceiver and receiverFilter are only built here and are not registered by this
     * method.
     */
    public final void registerReceivers() {
        this.batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                    // Missing extras fall back to level 0 of scale 100.
                    int battLevel = intent.getIntExtra("level", 0);
                    int battScale = intent.getIntExtra("scale", 100);
                    ReaderPageActivity.getPageFooter(ReaderPageActivity.this).setBattery(battLevel, battScale);
                }
            }
        };
        this.receiverFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        LocalBroadcastManager.getInstance(this).registerReceiver(adReceiverLocal, new IntentFilter("com.qq.reader.pagecal.finished"));
        LocalBroadcastManager.getInstance(this).registerReceiver(lowMemoryReceiver, new IntentFilter(AppPaths.parallelOpenNewBookKey));
        IntentFilter filter = new IntentFilter("com.qq.reader.page.rebuild");
        filter.addAction("com.qq.reader.page.paypagerebuild");
        filter.addAction(ExtraKeys.payPageRebuildAction);
        LocalBroadcastManager.getInstance(this).registerReceiver(fontReceiver, filter);
        // If any registration below throws, the ones after it are skipped, while those above stay
        // registered.
        try {
            IntentFilter payDialogFilter = new IntentFilter();
            payDialogFilter.addAction("com.qq.reader.update_buy_dialog");
            payDialogFilter.addAction("com.qq.reader.user_exchange_coupon");
            // This one is a system-wide registration, so senders must hold
            // CommonConstant.BROADCAST_PERMISSION. The rest use the in-process
            // LocalBroadcastManager.
            registerReceiver(buyDialogReceiver, payDialogFilter, CommonConstant.BROADCAST_PERMISSION, null);
            IntentFilter exchangeFilter = new IntentFilter();
            exchangeFilter.addAction(ExtraKeys.bookUpdateAction);
            exchangeFilter.addAction(ExtraKeys.bookStatusAction);
            LocalBroadcastManager.getInstance(this).registerReceiver(exchangeReceiver, exchangeFilter);
            IntentFilter closeMonthPopupFilter = new IntentFilter("com.qq.reader.close_monthbookpup");
            // LocalBroadcastManager keeps one instance per application, so this
            // application-context registration uses the same manager as the ones above.
            LocalBroadcastManager.getInstance(BaseApplication.Companion.getContext()).registerReceiver(closeMonthPopupReceiver, closeMonthPopupFilter);
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
        }
    }

    /**
     * Opens only when the mark exists and its book file is on disk. Otherwise nothing happens. The
     * mark is updated before the open call.
     */
    public final void openMarkById(long id) {
        Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMark(id + "");
        if (mark != null) {
            String filePath2 = mark.getBookPath();
            File file = new File(filePath2);
            if (file.exists()) {
                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateMark(mark);
                Intent intent = new Intent();
                intent.putExtra("com.qq.reader.mark", mark);
                ServiceLocator.getService(OpenBookService.class).openBook(intent, this);
            }
        }
    }

    /**
     * Does nothing while isAdHidden is set or bottomAdv is null. The requested state is kept in
     * isBookShelfSynced, which onBookLoaded reads.
     */
    public void setBottomInfoVisible(boolean show) {
        if (!isAdHidden) {
            View adBox = bottomAdv;
            if (adBox != null) {
                isBookShelfSynced = show;
                bottomAdv.setBottomInfoShow(show);
                boolean showAdv = shouldShowBottomAdv();
                // Simple-anim mode takes the hiding branch even when show is true.
                if (show && !shouldUseSimpleAnim()) {
                    if (showAdv && bottomAdv != null && bottomAdv.getVisibility() != View.VISIBLE) {
                        bottomAdv.setVisibility(View.VISIBLE);
                        ImmerseModeService immerseModeService3 = bottomMenu2;
                        if (immerseModeService3 != null) {
                            immerseModeService3.setImmerseReaderBackground();
                        }
                    }
                    if (pageFooter != null && pageFooter.getVisibility() != 0) {
                        pageFooter.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The bottom ad is hidden only when it would otherwise be shown, but the
                    // footer is always hidden.
                    if (showAdv && bottomAdv != null) {
                        bottomAdv.setVisibility(View.GONE);
                    }
                    if (pageFooter != null) {
                        pageFooter.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public final void applyOnlineResult(int status, int progress, String chapterName, int pageTotal, String chapterId, String colorFlag, PageIndex pageIndex, String sourceUrl, ReadOnlineResult onlineResult) {
        // In anim mode 4 only the status reaches the page switcher. No state is filled and
        // showFullReductionOrCoupon is skipped.
        if (CommonConfig.getAnimMode() == 4) {
            pageSwitcher.setPayStatus(status);
            return;
        }
        ReaderPageController onlinePayPage = pageSwitcher.getBookCore().getOnlinePage();
        onlinePayPage.getState().setSource(colorFlag);
        onlinePayPage.getState().setChapterName(chapterId);
        onlinePayPage.getState().setSourceFlag(bookmarkNotifier.sourceFlag);
        onlinePayPage.getState().setLoading(bookmarkNotifier.loading);
        if (onlineResult != null) {
            onlinePayPage.getState().setTtsState(onlineResult.getTotalPrice());
            // Price left after payment and reduction, in the smallest unit. For example, total
            // 500, pay 300 and reduce 50 give 150, which is stored through setFontSize and shown
            // as "1.5" in the discount text. Zero or less stores 0 and leaves the title untouched.
            int right = onlineResult.getTotalPrice() - onlineResult.getPayPrice() - onlineResult.getReducePrice();
            if (right > 0) {
                onlinePayPage.getState().setFontSize(right);
                onlinePayPage.getState().setBookTitle(String.format(getString(R.string.discount_format), (right / 100.0) + ""));
            } else {
                onlinePayPage.getState().setFontSize(0);
            }
        }
        onlinePayPage.getState().setOnlineResult(onlineResult);
        switch (status) {
            case -1:
                onlinePayPage.setStatus(status);
                break;
            case 999:
                onlinePayPage.setStatus(status);
                onlinePayPage.cancel();
                break;
            case 1000:
            case 1001:
                // A page total of 10000 skips the chapter lookup and read progress, and only
                // records the page index and a non-empty source URL.
                if (pageTotal == 10000) {
                    onlinePayPage.getState().setPageIndex(pageIndex);
                    if (sourceUrl != null && sourceUrl.length() > 0) {
                        onlinePayPage.getState().setReferrer(sourceUrl);
                    }
                } else {
                    // The cast requires fileParser to be a FileGroup whenever status 1000 or 1001
                    // arrives with another page total.
                    Chapter chapterInfo = (OnlineChapter) ((FileGroup) fileParser).getMultiFile().getChapterInfo(progress);
                    onlinePayPage.getState().setPageIndex(pageIndex);
                    // A progress of 0 leaves the stored read progress as it was. Ad lifetime and
                    // placement also need a positive progress and a current mark.
                    if (progress != 0) {
                        onlinePayPage.getState().setReadProgress(progress);
                        if (progress > 0 && currentMark != null) {
                            AdvLogicManager.getInstance().setAdvLifetime(progress, currentMark.getBookId());
                            int placement2 = calcChapterPosition(progress);
                            AdvLogicManager.getInstance().setPlacement(placement2);
                        }
                    }
                    // Referrer priority is the non-empty source URL, then the chapter's name, then
                    // a title formatted from the progress number.
                    if (sourceUrl != null && sourceUrl.length() > 0) {
                        onlinePayPage.getState().setReferrer(sourceUrl);
                    } else if (chapterInfo != null) {
                        onlinePayPage.getState().setReferrer(chapterInfo.getChapterName());
                    } else {
                        onlinePayPage.getState().setReferrer(CommonUtility.formatString(R.string.chapter_title_format, progress));
                    }
                }
                onlinePayPage.setStatus(status);
                break;
            case 1003:
            case 1009:
                // Ad state and read progress update only when progress differs from
                // getRetryCount(), so the same value does not reset them again.
                if (progress > 0 && AdvLogicManager.getInstance().getRetryCount() != progress && currentMark != null) {
                    AdvLogicManager.getInstance().setAdvLifetime(progress, currentMark.getBookId());
                    int placement = calcChapterPosition(progress);
                    AdvLogicManager.getInstance().setPlacement(placement);
                    onlinePayPage.getState().setReadProgress(progress);
                }
                onlinePayPage.getState().setChapterTitle(chapterName);
                onlinePayPage.getState().setPageCount(pageTotal);
                if (sourceUrl != null && sourceUrl.length() > 0) {
                    onlinePayPage.getState().setReferrer(sourceUrl);
                }
                onlinePayPage.setStatus(status);
                // Each of statuses 1003/1009, 1004, 1005 and 1006 sends its own TTS event code,
                // and only while TTS is playing.
                if (isTtsPlaying()) {
                    pageSwitcher.getBookCore().onTtsEvent(4);
                }
                break;
            case 1004:
                onlinePayPage.resetStatus();
                onlinePayPage.getState().setPageIndex(pageIndex);
                onlinePayPage.getState().setReadProgress(progress);
                onlinePayPage.getState().setReferrer(sourceUrl);
                onlinePayPage.setStatus(status);
                if (isTtsPlaying()) {
                    pageSwitcher.getBookCore().onTtsEvent(1);
                }
                break;
            case 1005:
                onlinePayPage.getState().setPageIndex(pageIndex);
                onlinePayPage.setStatus(status);
                if (isTtsPlaying()) {
                    pageSwitcher.getBookCore().onTtsEvent(2);
                }
                break;
            case 1006:
                onlinePayPage.getState().setPageIndex(pageIndex);
                onlinePayPage.setStatus(status);
                if (isTtsPlaying()) {
                    pageSwitcher.getBookCore().onTtsEvent(5);
                }
                break;
            case 1010:
                if (progress > 0 && AdvLogicManager.getInstance().getRetryCount() != progress && currentMark != null) {
                    AdvLogicManager.getInstance().setAdvLifetime(progress, currentMark.getBookId());
                    int placement = calcChapterPosition(progress);
                    AdvLogicManager.getInstance().setPlacement(placement);
                    onlinePayPage.getState().setReadProgress(progress);
                }
                // Unlike 1003/1009, status 1010 stores the read progress even when the guarded
                // block above was skipped.
                onlinePayPage.getState().setPageIndex(pageIndex);
                onlinePayPage.getState().setReadProgress(progress);
                onlinePayPage.setStatus(status);
                break;
            default:
                break;
        }
        // Runs for every status, including unknown ones that fall to default.
        showFullReductionOrCoupon(onlineResult, progress);
    }

    public final void handleChapterAction(String chapterIds) {
        if (shouldShowAd()) {
            showReaderDialog(chapterIds);
        } else {
            // pageController must be non-null whenever no ad is shown.
            startBatchDownload(pageController.getMark(), chapterIds);
        }
    }

    public StatusBarThemeDialog getSettingDialog() {
        final ReaderPageActivity activity = (ReaderPageActivity) ReaderPageActivity.this;
        // A leftover setting fragment is removed synchronously before the dialog is built. The
        // state-loss variant lets this run after the activity state was saved.
        if (fragmentDialog == null) {
            Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.setting_fragment);
            if (fragmentById != null) {
                getSupportFragmentManager().beginTransaction().remove(fragmentById).commitNowAllowingStateLoss();
            }
            fragmentDialog = new StatusBarThemeDialog(this);
            fragmentDialog.setDismissListener((new AbstractDismissListener() {
                private void applyCurrentStyle() {
                    int style = CommonConfig.getStyle();
                    activity.pageSwitcher.applyStyle(style);
                    getConfigSnapshot(activity).style = style;
                }

                @Override
                public DeviceUtils getCallback() {
                    if (getSettingsDialog(ReaderPageActivity.this) == null) {
                        return null;
                    }
                    return getSettingsDialog(ReaderPageActivity.this).getDeviceUtils();
                }

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    super.onDismiss(dialogInterface);
                    final boolean readFullScreen = CommonConfig.getReadFullScreen();
                    final boolean isNightModeAllowed = ReaderConfig.isNightModeAllowed(getApplicationContext());
                    // Full screen with night mode allowed applies the style after 500 ms. Full
                    // screen without it applies it at once. Outside full screen the style is not
                    // reapplied here.
                    if (readFullScreen && isNightModeAllowed) {
                        ReaderPageActivity.this.mHandler.postDelayed(this::applyCurrentStyle, 500L);
                    } else if (readFullScreen && !isNightModeAllowed) {
                        int style = CommonConfig.getStyle();
                        activity.pageSwitcher.applyStyle(style);
                        getConfigSnapshot(activity).style = style;
                    }
                    // Only a change against the previous full-screen state touches the system
                    // bars.
                    if (wasFullScreen(activity) != readFullScreen) {
                        if (!readFullScreen) {
                            activity.bottomMenu2.setFullScreenAndNavigationStatus(isNavBarLight(activity));
                        } else {
                            activity.applyFullScreenChange();
                        }
                    }
                    syncSettingsState(activity);
                    // autoCoupon is a one-shot flag and is cleared once the switch is applied.
                    if (OnlinePayOption.autoCoupon) {
                        activity.pageSwitcher.getTopPage().setAutoBuySwitch();
                        OnlinePayOption.autoCoupon = false;
                    }
                }
            }));
        }
        return fragmentDialog;
    }

    /**
     * limitTimeAdManager and bottomAdv must be non-null here.
     */
    public final void onBookLoaded(Mark mark) {
        updatePayedChapters(mark.getBookId());
        AdvLogicManager.getInstance().setMark(mark);
        if (pagerAdNoticeManager != null) {
            pagerAdNoticeManager.setMark(mark);
        }
        limitTimeAdManager.loadAd(this, String.valueOf(mark.getBookId()));
        // The bottom ad shows only when allowed and the last setBottomInfoVisible call asked to
        // show info.
        if (shouldShowBottomAdv() && isBookShelfSynced) {
            bottomAdv.setVisibility(View.VISIBLE);
        } else {
            bottomAdv.setVisibility(View.GONE);
        }
        CloudBookmarkSync.init(BaseApplication.getInstance());
        CloudBookmarkSync.start(BaseApplication.getInstance(), mHandler);
        AdvLogicManager.getInstance().reset();
        initReadActions();
        ServiceLocator.getService(BookHandleService.class).doUpdateShelfBook(mark);
        checkAntiPiracy(mark);
    }

    /**
     * Non-free books, simple-anim mode and special books get a toast instead of TTS.
     */
    public void playTts(TextPosition start) {
        if (isNotFreeBook()) {
            showToast(CommonUtility.getString(R.string.tts_unavailable));
            return;
        }
        if (isSimpleAnimMode() || !isNotSpecialBook()) {
            showToast(CommonUtility.getString(R.string.tts_unavailable));
            return;
        }
        Mark mark = buildMarkFromPosition(start);
        // On the special channel, an empty cover is filled from the online task's book info when
        // that has an image URL.
        if (ChannelChecker.isSpecialChannel() && mark != null && TextUtils.isEmpty(mark.getBookCover()) && onlineChapterHandle != null && onlineChapterHandle.getTask() != null && onlineChapterHandle.getTask().getBookInfo() != null) {
            String imageURI = onlineChapterHandle.getTask().getBookInfo().getImageUrl();
            if (!TextUtils.isEmpty(imageURI)) {
                mark.setBookCover(imageURI);
            }
        }
        ServiceLocator.getService(AudioBookService.class).startTtsPlay(mark, mark.getId(), mark.getCurChapterId(), true);
        switchAlmeNiaMode(true, mark);
    }

    public final void initPageAdDialog() {
        // An enabled previous popup is dismissed before it is replaced, so two are not left open.
        if (adManager != null && adManager.isEnabled()) {
            adManager.dismiss2();
        }
        adManager = PopupConfigFactory.createDefaultPopupConfig(10, this);
        adManager.addTip(this.chapterLoader);
        adManager.setListener(adDialogListener);
        adManager.show();
    }

    public final void refreshShelfStatus() {
        // Anim mode 4 routes shelf status through the page switcher and otherwise through
        // adController2.
        if (CommonConfig.getAnimMode() == 4) {
            pageSwitcher.setShelfStatus();
        } else {
            this.adController2.refreshShelfStatus();
        }
    }

    /**
     * The order is network check first, then the EPUB download, then the online pay page.
     */
    public void handlePayOrDownload() {
        if (!NetworkInterceptUtils.isNetworkAvailable()) {
            showToast(BaseApplication.getInstance().getString(R.string.network_unavailable));
            return;
        }
        if (currentMark != null && currentMark.epubNeedDownload()) {
            DownloadItem item = bookDetailHelper.getDownloadItem(currentMark.getBookId());
            // With no download item or no object URI, content is prepared instead of downloaded.
            if (item == null || TextUtils.isEmpty(item.getObjectURI())) {
                prepareBookContent();
                return;
            } else {
                downloadTask.startDownload(item);
                return;
            }
        }

        ReaderPageController onlinePage = pageSwitcher.getOnlinePayPage();
        if (onlinePage == null) {
            return;
        }
        ReaderPageController.ReadState state = onlinePage.getState();
        if (state == null) {
            return;
        }
        ReadOnlineResult result = state.getOnlineResult();
        boolean isFree = false;
        boolean isDiscount = false;
        if (result != null) {
            isFree = result.isFree();
            isDiscount = result.isDiscount();
        }

        // Free or discounted results open the buy dialog. Otherwise the chapter at the stored read
        // progress is fetched again.
        if (isFree || isDiscount) {
            showBuyDialog();
        } else {
            int loadedChapter = state.getReadProgress();
            if (pageController == null) {
                return;
            }
            Mark flag = pageController.getMark();
            flag.setFetchChapterId(loadedChapter);
            loadChapter(flag, loadedChapter);
        }
    }

    /**
     * Built on first call and reused. Its change callback refreshes the size formatter and the
     * bottom bar.
     */
    public LoginListener getPageSwitchDialog() {
        final ReaderPageActivity activity = (ReaderPageActivity) ReaderPageActivity.this;
        if (bottomBar == null) {
            bottomBar = new LoginListener(this);
            bottomBar.setListener(chapterListener);
            bottomBar.setCallback(new LoginListener.Callback() {
                @Override
                public void onChanged() {
                    getSizeFormatter(activity).refresh();
                    getBottomBar(activity).update();
                }
            });
        }
        return bottomBar;
    }
}
