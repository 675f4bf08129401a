package com.qq.reader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.monitor.LaunchTimeRecorder;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.NoOpReportUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.FIFONetTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.cservice.cloud.CloudNoteSyncManager;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.module.readpage.ImmerseModeController;
import com.qq.reader.module.readpage.LimitTimeAppDownloadAdManager;
import com.qq.reader.module.readpage.NightModeHelper;
import app.bookdetail.OnlineReadProvider;
import com.qq.reader.module.readpage.PageAdController;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.ReadPageUtils;
import com.qq.reader.module.readpage.ReadPageView;
import com.qq.reader.module.readpage.ReaderPageContext;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.module.readpage.ReaderTextPageView;
import com.qq.reader.plugin.tts.TtsFacade;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.fileparse.FileGroup;
import com.qq.reader.talmero.fileparse.MultiFile;
import com.qq.reader.talmero.utils.ReadFileUtils;
import com.qq.reader.talmero.utils.ReadLogTool;
import com.qq.reader.talmero.utils.ReaderScreenUtil;
import com.qq.reader.talmero.view.BookmarkView;
import com.qq.reader.talmero.view.FlipContainerLayout;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.view.BookMarkPanel;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.view.ReaderMenuDialog;
import com.qq.reader.view.TtsSettingDialog;
import com.tencent.mars.xlog.Log;

import advert.AdvListener;
import bookmark.BookmarkHelper;
import compat.WindowCompat2;
import component.ReaderComponent;
import app.config7.ReaderConfig;
import extras.ExtraKeys;
import flags.AppFlags;
import listen.ListenController;
import app.bookdetail.OnlinePayOption;
import app.bookdetail.OnlineRequestParams;
import com.qq.reader.module.readpage.ReaderPageController;
import app.lannebex.OnlineAdvFetcher;
import app.lannebex.LanneBexListener;
import app.lannebex.PayPageAdv;
import popup.AdManager;
import readdialog.ChapterBuyDialog;
import readdialog.ReadDialogHelper;
import reader.util.EnabledFlag;
import stats.ReadStatsRecorder;
import app.ui.toast.ReaderToast;
import vip.VipUtils;

/**
 * Reader page screen, opened through the "/readerengine/ReaderPageActivity" route. It must be
 * started with a Mark extra under "com.qq.reader.mark", or onCreate finishes right away.
 */
@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {

    public ChapterBuyDialog baseDialog;
    public AppDownloadAdUnlockManager appDownloadAdUnlockManager;
    public BroadcastReceiver batteryReceiver;
    public long lastChangeTime;
    public ChapterBatchBuyInfo onlineBookOperator;
    public boolean pageInitialized;
    public AdManager adManager;
    public PageAdController adController2;
    public ReaderPagerAdNoticeManager adNoticeManager;
    public LimitTimeAppDownloadAdManager limitTimeAdManager;
    public MenuContainer menuView;
    public PageFooter pageFooter;
    public FlipContainerLayout flipContainer;
    public PageBottomAdv bottomAdv;
    public ImageView coverImageView;
    public boolean isResumed;
    /**
     * Volatile because background tasks read it, such as the chapter-list reload started from
     * onActivityResult. A new assignment is then seen by those tasks.
     */
    public volatile BookFileSource fileParser;
    public long resumeTime;
    public QRBook currentBook;
    public BookmarkView bookmarkView;
    public boolean activityLaunched;
    public ReaderMenuDialog fragmentDialog;
    public ReadDialogHelper readDialogHelper;
    public TtsSettingDialog bottomMenuView;
    public ReaderComponent readerComponent;
    public PageHeaderViewV2 pageHeaderView;
    public ListenController listenController;
    public ReaderPageController pageController;
    public boolean isChapterUnlocked;
    public FrameLayout contentLayout;
    public BookMarkPanel bookMarkPanel;
    public BookmarkHelper bookmarkHelper;
    public ImmerseModeController bottomMenu2;
    public final boolean debugEnabled;
    public int screenWidth;
    public int screenHeight;
    public long createTime;
    public ReadStatsRecorder readStatsRecorder;
    public final AdvListener advListener;
    public final LanneBexListener lanneBexListener;
    public final LanneBexListener chapterAdvListener;
    public final ReaderPageSwitcher.OnPageSwitchListener pageSwitchListener;
    public boolean isMenuInited;
    public ReaderPageSwitcher pageSwitcher;
    public final Runnable autoRefreshTask;
    /**
     * Volatile so a change made on one thread is seen by reads on another.
     */
    public volatile boolean isLoading;
    public boolean isJumpingToChapter;
    public boolean isRestarted;
    public boolean hasCoupon;
    public boolean needRefresh;
    public boolean isPaused;
    public boolean inActivityResult;
    public boolean isAdShown2;
    public boolean isLandscape;
    public boolean hasShownGuide;
    public Mark currentMark;
    public boolean isFromShelf;
    public int bookmarkIndex;
    public int bookType2;
    public boolean hasPageResult;
    public int lastPageIndex;
    public boolean isAdPlaying;
    public boolean downloadPending;
    public boolean fullScreenRequested;
    public boolean isAutoPageTurn;
    public boolean isBatchPaying;
    public boolean isBatchMode;
    public final ReadLogTool readLogTool;
    public boolean autoStartFromRestore;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onReaderActivityResult(requestCode, resultCode, data);
        try {
            pageSwitcher.refreshPages();
            disableAutoPlay();
            OnlinePayOption.autoRead = false;
            // A default page count of zero marks the reader as having a coupon, whatever the
            // request code.
            if (ReaderConfig.getDefaultPageCount(
                    getApplicationContext()) == 0) {
                hasCoupon = true;
            }
            if (10001 == requestCode) {
                // Rebuilds the chapter file list on a scheduler task, from the mark current when
                // the task runs. This keeps file listing off the main thread. It assumes
                // fileParser is a FileGroup.
                if (this.bookType2 == 1) {
                    TaskScheduler.getInstance()
                            .addTask(new ReaderShortTask() {
                                @Override
                                public void run() {
                                    MultiFile file = ((FileGroup) (ReaderPageActivity.getFileParser(ReaderPageActivity.this)))
                                            .getMultiFile();
                                    file.initFileList(
                                            ReadFileUtils
                                                    .getChapterFiles(
                                                            ReaderPageActivity.this,
                                                            pageController.getMark()),
                                            false);
                                }
                            });
                }
                if (Activity.RESULT_OK == resultCode && data != null) {
                    handleActivityResult(data.getExtras());
                }
            } else if (10 == requestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    mHandler.sendEmptyMessage(1200);
                }
            } else if (100 == requestCode) {
                if (data != null) {
                    String role = data.getStringExtra("selected_role");
                    if (role != null && role.length() > 0) {
                        String oldRole = ReaderConfig
                                .getTtsSettingVoice(getApplicationContext());
                        // The voice changes only when the chosen role differs from the saved one,
                        // ignoring case. It is saved only if the TTS facade accepts it, so a
                        // rejected role leaves the old setting in place.
                        if (!oldRole.equalsIgnoreCase(role)) {
                            if (TtsFacade.myFacade().changeVoice(role)) {
                                ReaderConfig.setTtsSettingVoice(
                                        getApplicationContext(), role);
                                TtsFacade.myFacade().repeat();
                            }
                        }

                    }
                    // Voices are reloaded whenever result data is present, even if no role was
                    // picked.
                    getTtsSettingDialog().loadVoices();
                }
            } else if (requestCode == 101) {
                if (resultCode == ExtraKeys.RESULT_BATCH_BUY) {
                    boolean autoBuy = data
                            .getBooleanExtra(ExtraKeys.EXTRA_AUTO_BUY, true);
                    if (pageController != null
                            && pageController.getMark() != null) {
                        Mark tag = pageController.getMark();
                        Log.i("autopay", "onActivityResult  tag.getCouponId()=" + tag.getCouponId());
                        Log.i("autopay", "onActivityResult  tag.getCouponType()=" + tag.getCouponType());
                        // Coupon type 2 stores the choice as auto-coupon. Type 1 stores it
                        // nowhere. Any other type stores it as auto-pay. The mark is saved in all
                        // three cases.
                        if (tag.getCouponType() == 2) {
                            tag.setAutoCoupon(autoBuy);
                            Log.i("autopay", "onActivityResult  tag.setAutoCoupon=" + autoBuy);
                        } else if (tag.getCouponType() != 1) {
                            tag.setAutoPay(autoBuy);
                            Log.i("autopay", "onActivityResult  tag.setAutoPay=" + autoBuy);
                        }
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(tag, true);
                    }
                    if (data.getBooleanExtra(ExtraKeys.EXTRA_FONT_CHANGED, false)) {
                        Message msg = Message.obtain();
                        msg.what = 1216;
                        msg.arg1 = CommonConfig.getFontUsedLineSpace();
                        mHandler.sendMessage(msg);
                    }
                    if (data.getBooleanExtra(ExtraKeys.EXTRA_PAGE_CHANGED, false)) {
                        ReadPageView topPage = pageSwitcher.getTopPage();
                        topPage.setAnimationProvider(null);
                        topPage.setSize(topPage.getWidth(), topPage.getHeight());
                    }
                    if (data.getBooleanExtra(ExtraKeys.EXTRA_IMMERSE_CHANGED, false)
                            && this.bottomMenu2 != null) {
                        this.isChapterUnlocked = true;
                        this.bottomMenu2.setImmerseReaderBackground();
                    }
                }
            } else if (requestCode == 20001) {
                if (resultCode == VipUtils.getResultCode(this, 0)) {
                    if (baseDialog != null && baseDialog.isShowing()) {
                        baseDialog.getHandler().sendEmptyMessage(1230);
                    }
                    if (isJumpingToChapter) {
                        refreshAfterLogin();
                    }
                    if (bookmarkHelper != null) {
                        bookmarkHelper.onActivityResult(resultCode, data, true);
                    }
                    // Only one of these paths runs, in this order: pending activity result, shown
                    // ad, no auto page turn, auto page turn. The first three return early and skip
                    // the isAutoPageTurn reset below.
                    if (bookType2 == 1) {
                        if (inActivityResult) {
                            reportBuyDialog();
                            isBatchPaying = true;
                            mHandler.obtainMessage(1212, pageSwitcher.getBookCore()
                                    .getReadController().getReadState()).sendToTarget();
                            return;
                        } else if (isAdShown2) {
                            handleLoginResult(data);
                            return;
                        } else if (!isAutoPageTurn) {
                            if (pageSwitcher.getBookCore().getReadController().getPageStatus() != 999) {
                                loadChapter(pageController.getMark(), pageController.getMark().getFetchChapterId());
                            }
                            return;
                        } else {
                            OnlineReadProvider.ReadState state = pageSwitcher.getBookCore().getReadController().getReadState();
                            // Only status 1009 re-applies the online result and queues message
                            // 1212.
                            if (state != null && state.getStatus() == 1009) {
                                applyOnlineResult(1003, state.getReadProgress(), state.getChapterTitle(), state.getPageCount(), state.isOnlineTrial() ? getString(R.string.n3) : getString(R.string.l3), getString(R.string.x3), state.getPageIndex(), "", state.getOnlineResult());
                                isBatchPaying = true;
                                Message msg = Message.obtain();
                                msg.what = 1212;
                                msg.obj = pageSwitcher.getBookCore().getReadController().getReadState();
                                // The read state is captured now, and the message is handled 150
                                // ms later.
                                mHandler.sendMessageDelayed(msg, 150L);
                            }
                        }
                    }

                } else if (resultCode == VipUtils.getResultCode(this, -3)) {
                    String stringExtra = data
                            .getStringExtra("CHARGE_FROM_TYPE");
                    if ("CHARGE_FROM_TYPE_BUY_READ_NEWUSER_BENEFIT"
                            .equals(stringExtra)) {
                        boolean obtained = data
                                .getBooleanExtra(
                                        "obtainNewUserBenefitYet",
                                        false);
                        if (obtained) {
                            if (AppFlags.instance.awardDialogEnabled) {
                                Bundle params = new Bundle();
                                params.putString(
                                        "message",
                                        String.format(
                                                getString(R.string.S2),
                                                bookmarkIndex));
                                showFragmentDialog(
                                        901,
                                        params);
                                // Cleared after it has been formatted into the dialog message.
                                bookmarkIndex = 0;
                            } else {
                                ToastUtil.show(this, R.string.a0);
                            }
                        }
                    }
                } else if (resultCode == 20003) {
                    pageSwitcher.getTopPage().onAnimationEnd2();
                }
                // Reached in this branch unless one of the early returns above was taken.
                isAutoPageTurn = false;
            } else if (requestCode == 20002) {
                if (resultCode == VipUtils.getResultCode(this, 0)
                        || resultCode == 20000) {
                    if (bookType2 == 1) {
                        // A result of 20000 pauses a visible page ad before the chapter state is
                        // re-applied.
                        if (resultCode == 20000
                                && adController2 != null
                                && adController2.isVisible()) {
                            adController2.onPause();
                        }
                        int chapterId = pageController.getMark().getCurChapterId();
                        OnlineChapter chapter = (OnlineChapter) ((FileGroup) fileParser)
                                .getMultiFile()
                                .getChapterInfo(chapterId);
                        // The chapter is looked up by the mark's current chapter id. A null lookup
                        // or a free chapter skips re-applying the result.
                        if (chapter != null) {
                            if (!chapter.getBooleanIsFree()) {
                                OnlineReadProvider.ReadState state =
                                        pageSwitcher.getBookCore().getReadController().getReadState();
                                applyOnlineResult(
                                        1003,
                                        state.getReadProgress(),
                                        state.getChapterTitle(),
                                        state.getPageCount(),
                                        state.isOnlineTrial() ?
                                                getString(R.string.n3) :
                                                getString(R.string.l3),
                                        getString(R.string.x3),
                                        state.getPageIndex(), "",
                                        state.getOnlineResult());
                            }
                        }
                        // Anim mode 4 skips both the delayed 1212 refresh and the pay-state
                        // refresh below.
                        if (CommonConfig.getAnimMode() != 4) {
                            Message msg = Message.obtain();
                            msg.what = 1212;
                            msg.obj = pageSwitcher.getBookCore().getReadController().getReadState();
                            msg.arg1 = 100;
                            mHandler.sendMessageDelayed(msg, 150L);
                        }

                        if (!ChannelChecker.isEnabled()) {
                            ReaderToast.makeText(this,
                                    R.string.I3,
                                    Toast.LENGTH_SHORT).show();
                            ExtraKeys.showBuyTip = false;
                            if (CommonConfig.getAnimMode() != 4
                                    && pageSwitcher
                                    .getmPageContext() instanceof
                                    ReaderPageContext) {
                                ((ReaderPageContext) (pageSwitcher
                                        .getmPageContext())).refreshPayState();
                            }
                        }
                    }
                } else if (resultCode == 5) {
                    startLogin();
                }
                // Runs for every result code of request 20002, not only the success codes.
                if (data != null && pageSwitcher != null &&
                        data.getBooleanExtra("show_other_unlock_way_from_vip", false)) {
                    pageSwitcher.getTopPage().clearSelection();
                }
            } else if (requestCode == 1000) {
                // Set for any result. Only code 1001 restores the position.
                hasPageResult = true;
                if (resultCode == 1001) {
                    onRestorePosition();
                }
            } else if (requestCode == 1002) {
                hasPageResult = true;
                if (pageController != null) {
                    Mark tag = pageController.getMark();
                    tag.getCurChapterId();
                    Message msg = Message.obtain();
                    msg.arg1 = tag.getCurChapterId();
                    // Jumps to the chapter id carried in arg1.
                    pageSwitcher.jumpToChapter(msg);
                }
            } else if (requestCode == 6666) {
                // The pay-page ad is fetched on a network task. A failure is printed and
                // swallowed, which leaves the previous ad on the online result.
                TaskScheduler.getInstance()
                        .addTask(new FIFONetTask() {
                            @Override
                            public void run() {

                                super.run();

                                try {
                                    PayPageAdv payPageAdv = OnlineAdvFetcher.fetch(OnlineRequestParams.create(null), 0L);
                                    ReaderPageActivity.this.pageSwitcher.getBookCore().getReadController()
                                            .getReadState().getOnlineResult()
                                            .setPayPageAdv(payPageAdv);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });

            } else if (requestCode == 11005) {
                openBook3(currentMark);
            } else if (requestCode == 10112) {
                if (resultCode == Activity.RESULT_OK) {
                    Mark mark = data.getParcelableExtra("com.qq.reader.mark");
                    boolean enterAlmeNiaMode = data
                            .getBooleanExtra("enterAlmeNiaMode", false);
                    handleMarkSelection(mark, enterAlmeNiaMode);
                }
                // Runs whether or not a mark was selected.
                refreshListenMode();
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
        }
    }

    @Override
    public void onBackEvent() {
        // While the read controller is busy, back is swallowed. The remaining checks run in this
        // order: selection mode, open menu, enabled ad, and only then does the page leave full
        // screen.
        if (this.pageSwitcher.getBookCore().getReadController().isBusy()) {
            return;
        }
        if (pageSwitcher != null && pageSwitcher.isInSelectMode()) {
            pageSwitcher.getTopPage().hideSelectMenu();
            pageSwitcher.getTopPage().resetSelectState();
            ReaderTextPageView.resetActiveMode();
            pageSwitcher.invalidate();
            return;
        }
        if (isMenuShowing()) {
            return;
        }
        if (adManager != null
                && adManager.isEnabled()) {
            adManager.dismiss2();
            return;
        }
        setFullScreenMode(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs before the batch-mode check, so the unlock manager sees every configuration change.
        if (this.appDownloadAdUnlockManager != null) {
            this.appDownloadAdUnlockManager.onConfigChanged(newConfig);
        }
        // The flag absorbs a single configuration change. It is cleared, and only the base class
        // handles that change.
        if (isBatchMode) {
            isBatchMode = false;
            super.onConfigurationChanged(newConfig);
            return;
        }
        dismissPopups();
        if (DeviceUtils.isSpecialRom()) {
            NightModeHelper.syncNightMode(this);
        }
        // Dropped before the layout reset, so any later use has to build them again.
        bookmarkView = null;
        bookMarkPanel = null;
        resetLayout();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int size = dm.widthPixels;
        // in landscape the status bar (and a shown navigation bar) add to the usable width
        if (newConfig.orientation == 2) {
            if (SysDeviceUtils.isNavigationBarShown(this)) {
                // For example, widthPixels 2200, a navigation bar of 130 and a status bar of 80
                // give a right size of 2410.
                size = size + SysDeviceUtils.getNavigationBarHeight(this)
                        + SysDeviceUtils.getStatusBarHeight(this);
            } else {
                size = size + SysDeviceUtils.getStatusBarHeight(this);
            }
        }
        flipContainer.setRightSize(size);
        // Posted to the decor view, so it runs on a later main-thread pass after this method and
        // the base handler have returned.
        getWindow().getDecorView().post(() -> applyConfiguration(newConfig));
        View animLabel = findViewById(R.id.v7);
        if (CommonConfig.getAnimMode() != 4) {
            animLabel.setVisibility(View.VISIBLE);
        } else {
            animLabel.setVisibility(View.GONE);
        }
        pageSwitcher.getTopPage().onPageReady();
        pageSwitcher.getTopPage().setMenuVisible(true);
        int pageStatus = pageSwitcher.getBookCore().getReadController().getPageStatus();
        Log.d("ReaderPageDownload",
                "MESSAGE_CHAPTERS_DOWNLOAD_OK pageStatus " + pageStatus);
        // With no mark, or page status 999 or 1000, the current pages are only redrawn. Otherwise
        // the chapter at the fetch chapter id is loaded again.
        if (pageController == null
                || pageController.getMark() == null
                || pageStatus == 999
                || pageStatus == 1000) {
            if (pageSwitcher != null) {
                pageSwitcher.refreshPages();
                disableAutoPlay();
                // Auto-read restarts only when no dialog is on screen.
                if (pageSwitcher.isAutoReading() && isNoDialogShowing()) {
                    pageSwitcher.startAutoRead();
                }
            }
        } else {
            loadChapter(pageController.getMark(),
                    pageController.getMark().getFetchChapterId());
        }
        if (ScreenModeUtils.isImmerseMode()) {
            this.bottomMenu2.setImmerseReaderBackground();
            if (menuView != null) {
                menuView.refreshMenu(true);
            }
        }
        if (fragmentDialog != null && fragmentDialog.isShowing()) {
            fragmentDialog.handleConfigChange(newConfig);
        }
        if (bottomMenuView != null) {
            bottomMenuView.onConfigChanged(newConfig);
        }

        // The base handler runs last here, after the reader views have been updated.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Stamped before the base onCreate, so the launch timing includes base class setup.
        LaunchTimeRecorder.readerCreatedTime = LaunchTimeRecorder.currentTimeOrNegative();
        readLogTool.record(ReadLogTool.ReadLogType.CREATE);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        EnabledFlag.enabled = true;
        // Short-edges cutout mode needs API 28. It lets the page draw into the display cutout
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            WindowCompat2.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(lp);
        }
        if ((CommonConfig.getAnimMode() == 3 || CommonConfig.getAnimMode() == 4)) {
            ReaderConfig.setUpDownGuideClicked(true);
        }

        onAdClicked();
        Mark tag = null;
        try {
            tag = getIntent().getParcelableExtra("com.qq.reader.mark");
            // Without a start mark the screen finishes before any view is built.
            if (tag == null) {
                ToastUtil.show(this, R.string.W1);
                finish();
                return;
            }
            // If this throws, tag keeps the unresolved intent mark and the init calls below still
            // run with it.
            tag = resolveStartMark(tag);
            onMarkAction("trackmark", "on create", tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReadPageUtils.syncAnimMode();
        // These steps all take the start mark and run in order: listen page mode, intent state,
        // views, reader view, listen mode.
        switchToPageModeForListen(tag);
        initFromIntent(tag);
        initViews();
        initReaderView(tag);
        initAlmeNiaMode(tag);
        // The second operand adds nothing. The test is true exactly when autoStartFromRestore is.
        if (autoStartFromRestore || autoStartFromRestore &&
                CommonConfig.getAnimMode() == 4) {
            pageSwitcher.getBookCore().getReadController().setPageStatus(100);
        }
        readLogTool.record(ReadLogTool.ReadLogType.CREATED);
    }

    @Override
    public void onDestroy() {
        Log.i("ReaderPageActivity", "--onDestroy start");
        // Resources are released before the base onDestroy. A finishing onPause has already called
        // releaseResources(true) by this point.
        releaseResources(false);
        super.onDestroy();
        System.gc();
        Log.i("ReaderPageActivity", "--onDestroy end");
    }

    @Override
    public boolean onFreeAdEnd() {
        // The base result is passed through unchanged. The finished hook runs only when it is
        // true.
        boolean re = super.onFreeAdEnd();
        if (re) {
            onFreeAdFinished();
        }
        return re;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumers are tried in this order: key interception, read controller, TTS, listen
        // controller, selection mode, then the per-key cases.
        if (interceptKey(keyCode)) {
            return true;
        }

        if (this.pageSwitcher.getBookCore().getReadController().onKeyDown(keyCode, event)) {
            return true;
        }

        // When TTS or listening takes the key, the base handler still runs and its result is
        // returned.
        if (getTtsController().onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        } else if (listenController != null && listenController.getController()
                .onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        if (pageSwitcher != null && pageSwitcher.isInSelectMode()) {
            pageSwitcher.getTopPage().hideSelectMenu();
            pageSwitcher.getTopPage().resetSelectState();
            ReaderTextPageView.resetActiveMode();
            pageSwitcher.invalidate();
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                // While an ad is showing, the menu key is swallowed.
                if (adManager != null
                        && adManager.isShowing()) {
                    return true;
                }
                updateMenuState(true);
                if (isTtsPlaying()) {
                    getTtsSettingDialog().refreshView();
                    return true;
                }
                if (pageSwitcher.toggleMenu(true)) {
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_MEDIA_NEXT: {
                boolean keyPage = CommonConfig.getVolumeKeyTurnPage();
                // Volume-key paging is off in anim mode 3. There the key falls through to the base
                // handler and adjusts volume as usual.
                if (keyPage && CommonConfig.getAnimMode() != 3) {
                    pauseReading();
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                boolean keyPage = CommonConfig.getVolumeKeyTurnPage();
                if (keyPage && CommonConfig.getAnimMode() != 3) {
                    updateReadFinishState();
                    return true;
                }
                break;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Multi-window always leaves full screen. Returning from it restores the last requested
        // full-screen state.
        if (isInMultiWindowMode) {
            if (bottomMenu2 != null) {
                bottomMenu2.setImmerseReaderBackground();
                bottomMenu2.setFullScreenAndNavigationStatus(false);
            }
        } else {
            markSeekShown();
            setFullScreenIfNeeded(fullScreenRequested);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification-bar click keeps the current intent. Any other intent replaces it, so
        // later getIntent reads, such as the start mark in onPause and the widget flag, see the
        // new one.
        if (intent != null
                && "com.qq.reader.appwidget.ClickNotificationBar"
                .equals(intent.getAction())) {
            return;
        }
        setIntent(intent);
    }

    @Override
    public void onPause() {

        limitTimeAdManager.clearResumeTime();
        CloudNoteSyncManager.getInstance().setListener(null);
        if (AdvLogicManager.getInstance().isEnabled()) {
            if (pageController != null && pageController.getMark() != null) {
                Mark startMark = (Mark) getIntent()
                        .getParcelableExtra("com.qq.reader.mark");
                // The online cache is cleared when there is no start mark, or when the start mark
                // is not free and has a non-zero discount.
                if (startMark == null
                        || (!startMark.isFree()
                        && startMark.getDiscount() != 0)) {

                    clearOnlineCacheOnPause(this.currentMark, pageController.getMark().getCurChapterId(),
                            this.onlineBookOperator);
                }
            }
        }
        isAdPlaying = true;
        downloadPending = true;
        // A negative value means no custom brightness is set, so the window brightness is reset.
        // Otherwise the screen flags are updated instead.
        if (ReaderScreenUtil.getScreenBrightness(this, false) < 0) {
            ReaderScreenUtil.setWindowBrightness(getWindow(), false);
        } else {
            updateScreenFlags();
        }
        super.onPause();
        // Both brightness values are saved after the base onPause.
        CommonConfig.setNightModeBrightness(CommonConfig.brightnessOfNight);
        CommonConfig.setDayModeBrightness(CommonConfig.brightnessOfDay);
        if (ReaderConfig.isSysAutoBrightness(this)
                && Build.MODEL.contains("LT29i")) {
            ReaderScreenUtil.setBrightnessMode(this, 1);
        }
        pageFooter.onPause();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
        // That case is logged and onPause carries on.
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            Log.d("unregister", e.toString());
        }

        if (CommonConfig.isNightMode) {
            ReaderScreenUtil.setNightBrightness(this, true);
        }
        if (getIntent().getBooleanExtra("widget", false)) {
            if (activityLaunched) {
                activityLaunched = false;
            }
        }

        onNetworkRestored();
        syncCloudBook();
        if (adManager != null
                && adManager.isEnabled()) {
            adManager.dismiss2();
        }

        if (ChannelChecker.isEnabled()) {
            long nowTime = System.currentTimeMillis();

            // Milliseconds since lastChangeTime. For example, 1000 and 61000 give 60000. The book
            // id is empty when no book is loaded.
            long readTime = nowTime - lastChangeTime;
            final String bookId = currentBook != null ? ("" + currentBook.getBookNetId()) : "";

            NoOpReportUtils.reportReadTime(this.getApplicationContext(),
                    bookId, lastChangeTime,
                    nowTime, readTime);
        }

        PayPageAdv.clearCache();
        if (this.bottomAdv != null && !AdvLogicManager.getInstance().isReady()) {
            bottomAdv.hideBottomBar();
        }
        // When finishing, reading is stopped and resources are released here with true. onDestroy
        // later calls releaseResources again with false.
        if (isFinishing()) {
            Log.i("ReaderPageActivity", "--onPause called and isFinishing =true and call doDestroy()");
            onPauseReading();
            releaseResources(true);
        }
        Log.i("ReaderPageActivity", "--onPause end");
    }
}
