package com.qq.reader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coui.appcompat.poplist.PopupListItem;
import com.qq.reader.BookHandleService;
import com.qq.reader.BookStoreService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdvCallback;
import com.qq.reader.adv.AdvManager;
import com.qq.reader.bookhandle.download.task.DownloadTaskService;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.download.DownloadInfo;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.qqreadertask.NetworkStateForConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readpage.ImmerseModeService;
import com.qq.reader.module.readpage.OnlinePayPage;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.PageContent;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderStringCallback;
import com.qq.reader.module.readpage.config.PageConfigTracker;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.utils.ReadFileUtils;
import com.qq.reader.talmero.view.BookmarkView;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.utils.ReaderShortCutManager;
import app.settings.SettingsStore;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.PageTipDialog;
import com.qq.reader.view.PopupConfigFactory;
import com.qq.reader.view.ReadPageTopDialog;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.adsdk.constant.AdLogicSetting;

import adcallback.AdRuleCallback;
import ad.strategy.AdRuleLoader;
import advert.AdvListener;
import batchbuy.BatchBuyCache;
import discount.BatchDiscountConfig;
import app.listener.CountProvider;
import pagecontrol.PageController;
import popupmenu.ListMenuDialog;
import popupmenu.ListMenuItem;
import app.config7.ReaderConfig;
import readhelper.ReadPageHelper;
import readview.ClassifyStatistics;
import readview.StyleManager;
import remoteconfig.ServerConfig;
import route.RouteBuilder;
import router.Router;
import tipdialog.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reader page screen, reached through this router path. Most state lives in public fields that
 * other code in the package reads and writes directly.
 */
@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {
    /**
     * Static, so it outlives this instance and is shared by all of them. startBatchDownload sets
     * it to true just before routing.
     */
    public static boolean batchDownloadStarted;
    /**
     * Static map shared by every instance of this activity.
     */
    public static HashMap pageCacheMap = new HashMap<>();
    public ClassifyStatistics pageSearch;
    public ReadPageTopDialog readPageTopDialog;
    public ChapterBatchBuyInfo onlineBookOperator;
    public ListMenuDialog listMenuDialog;
    public TipDialog tipDialog;
    public MenuContainer menuContainer;
    public NetworkStateForConfig.NetworkStateCallback networkStateCallback;
    public boolean readFullScreen;
    public PageBottomAdv pageBottomAdv;
    public ReaderEndPager endPager;
    public boolean pageFlag;
    public boolean activityFlag;
    public long enterTime;
    public QRBook book;
    public BookmarkView bookmarkView;
    public int bookmarkMaxWidth;
    public PageTipDialog pageTipDialog;
    public int bookmarkMaxHeight;
    public boolean batchDownloadOpened;
    public String jumpFrom;
    public PageController pageController;
    public OnlineChapterHandle onlineChapterHandle;
    public String bookPath;
    public FrameLayout contentFrame;
    public ImmerseModeService immerseModeService;
    public long resumeTime;
    public final AdvListener advListener;
    public ReaderPageSwitcher pageSwitcher;
    /**
     * Volatile, so a write on one thread is seen by readers on other threads without extra
     * locking.
     */
    public volatile boolean pendingResume;
    public int currentPosition;
    public boolean loadFlag;
    public boolean menuFlag;
    public boolean batBuyNextChapter;
    public boolean usingDefaultPageCount;
    public boolean readyFlag;
    public boolean layoutFlag;
    public Mark currentMark;
    public final ReadPageHelper readPageHelper;
    public int jumpSourceType;
    public int bookFileType;
    public int readType;
    public int endPageSource;
    public DownloadTaskService downloadTaskService;
    public int pageCount;
    public int currentChapter;
    public boolean simpleAnimEnabled;
    public final StyleManager.StyleListener chapterListener;
    public final PageConfigTracker pageConfig;
    public int downloadStatus;
    public boolean endPageFlag;
    public boolean batchDownloadRequested;
    public final OnlinePayPage.PayListener onlinePayCallback;
    public final TipDialog.Listener tipDialogListener;

    /**
     * Builds the "more" popup. It does nothing until a book is loaded and the top dialog has a
     * more button. The dialog is created once and reused, but its items are rebuilt on every call,
     * so they reflect the current mark and read type.
     */
    public final void showMoreMenu() {
        Mark mark;
        int btnID;
        if (isBookLoaded() && getTopDialog().getMoreButton() != null) {
            if (this.listMenuDialog == null) {
                this.listMenuDialog = getPageHelper();
            }
            // The button id passed to the switcher depends only on readType: 21 when it is 0, 22
            // for any other value.
            if (this.readType == 0) {
                btnID = 21;
            } else {
                btnID = 22;
            }
            mark = this.pageSwitcher.getMarkForButton(btnID);
            List<PopupListItem> itemList = new ArrayList<>();
            // Both labels share item id 1000, and the click handler toggles the bookmark. Only the
            // label shows whether the mark is already bookmarked.
            if (mark != null && ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().hasBookmark((UserMark) mark)) {
                itemList.add(new ListMenuItem(1000, getString(R.string.O4), true));
            } else {
                itemList.add(new ListMenuItem(1000, getString(R.string.N4), true));
            }
            itemList.add(new ListMenuItem(1001, getString(R.string.R4), true));
            // Items 1002, 1003 and 1006 need readType 1 or a current mark with a positive book id.
            // Item 1002 is also left out on the Hongxiu channel.
            if (!ChannelChecker.isHongxiu() && (this.readType == 1 || !(this.currentMark == null || this.currentMark.getBookId() <= 0))) {
                itemList.add(new ListMenuItem(1002, getString(R.string.P4), true));
            }
            if (this.readType == 1 || !(this.currentMark == null || this.currentMark.getBookId() <= 0)) {
                itemList.add(new ListMenuItem(1003, getString(R.string.S4), true));
            }
            if (this.readType == 1 || !(this.currentMark == null || this.currentMark.getBookId() <= 0)) {
                if (mark != null) {
                    if (ReaderShortCutManager.canAddBookShortcut(mark)) {
                        itemList.add(new ListMenuItem(1006, "发送到桌面", true));
                    }
                }
            }
            // Item 1005 appears only when the screen was opened with jump source 11005 and the
            // current mark has type 1.
            if (this.jumpSourceType == 11005 && this.currentMark != null && this.currentMark.getType() == 1) {
                itemList.add(new ListMenuItem(1005, getString(R.string.Q4), true));
            }

            this.listMenuDialog.setItems(itemList);
            this.listMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (getMenuContainer(ReaderPageActivity.this) != null) {
                        getMenuContainer(ReaderPageActivity.this).hideSubMenu();
                    }
                    // The position is checked against the current item list, because the list is
                    // replaced on each showMoreMenu call. An out-of-range position only dismisses
                    // the dialog.
                    if (position < getListMenuDialog(ReaderPageActivity.this).getItems().size()) {
                        // If reading the item fails, the id stays -1. That matches no case, so the
                        // click just dismisses the dialog.
                        int itemId = -1;
                        try {
                            itemId = ((ListMenuItem) getListMenuDialog(ReaderPageActivity.this).getItems().get(position)).getItemId();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        switch (itemId) {
                            case 1000:
                                ReaderPageActivity.this.reportMarkStat("event_XB014");
                                toggleBookmark(ReaderPageActivity.this);
                                break;
                            case 1001:
                                ReaderPageActivity.this.reportMarkStat("event_XB015");
                                invokeResetState(ReaderPageActivity.this);
                                break;
                            case 1002:
                                ReaderPageActivity.this.reportMarkStat("event_XB016");
                                invokeHideMenu(ReaderPageActivity.this);
                                break;
                            case 1003:
                                ReaderPageActivity.this.reportMarkStat("event_XB017");
                                invokeShowMenu(ReaderPageActivity.this);
                                break;
                            case 1005:
                                ReadFileUtils.openBookFile(ReaderPageActivity.this, getCurrentMark(ReaderPageActivity.this));
                                break;
                            case 1006:
                                ReaderPageActivity.this.getTopDialog().addToShortcut();
                                break;
                        }
                    } else {
                        getListMenuDialog(ReaderPageActivity.this).dismiss();
                        return;
                    }
                    getListMenuDialog(ReaderPageActivity.this).dismiss();
                }
            });
            this.listMenuDialog.showAtAnchor(getTopDialog().getMoreButton());
        }
    }

    /**
     * Returns the id of the download task for the book path when readType is 0, otherwise the
     * current mark's book id. It returns 0 when no task matches, or when any exception is thrown,
     * for example a null book or controller.
     */
    public final long getBookId2() {
        long id = 0;
        try {
            if (this.readType == 0) {
                DownloadInfo bookDownloadInfo = ServiceLocator.getService(BookHandleService.class).getDownloadHandle()
                        .getTaskByPath(this.book.getBookPath());
                if (bookDownloadInfo != null) {
                    id = bookDownloadInfo.getId();
                }
            } else {
                id = this.pageController.getMark().getBookId();
            }
        } catch (Exception e2) {
            Log.printErrStackTrace("ReaderPageActivity", e2, null, null);
        }
        return id;
    }

    /**
     * Opens the batch download flow, but only while NetworkInterceptUtils reports enabled.
     * Otherwise it shows a toast and changes no state. Outside Hongxiu, downloadStatus 1 stops
     * here before any flag is set.
     */
    public void startBatchDownload(Mark mark, String batchJumpFrom) {
        if (NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            if (!ChannelChecker.isHongxiu() && this.downloadStatus == 1) {
                showToast("所有解锁成功的章节均已下载，请勿重复操作");
                return;
            }
            // A stored default page count of 0 is remembered here in usingDefaultPageCount.
            if (ReaderConfig.getDefaultPageCount(getApplicationContext()) == 0) {
                this.usingDefaultPageCount = true;
            }
            setFullScreenIfNeeded(true);
            this.batchDownloadRequested = true;

            Bundle bundle = new Bundle();
            bundle.putParcelable("com.qq.reader.mark", mark);

            // This value is only logged. It falls back to true if any step of the lookup chain
            // throws.
            boolean isChapterPay;
            try {
                isChapterPay = pageSwitcher.getBookCore().getInput().getOnlineInfo().isChapterPay();
            } catch (Exception e2) {
                e2.printStackTrace();
                isChapterPay = true;
            }
            Log.d("ReaderPage", " !isChapterPay " + (!isChapterPay) + " isFree "
                    + mark.isFree() + " isBookPayed " + mark.isBookPayed() + " !isBatchBuyDiscountEnable "
                    + (!BatchDiscountConfig.instance.batchBuyDiscountEnable));
            int discountFlag = BatchBuyCache.getDiscountFlag(mark.getBookId());
            // A null source is replaced with "reader_page_topdialog", so "from_jump" is always
            // set.
            if (batchJumpFrom == null) {
                batchJumpFrom = "reader_page_topdialog";
            }
            batchDownloadStarted = true;
            // The discount popup needs all of these: a nonzero discount flag, a mark that is
            // neither free nor book-paid, discounts enabled, and no buy info with status 0.
            // Anything else goes to the plain batch download route.
            if (discountFlag != 0 && !mark.isFree() && !mark.isBookPayed() && BatchDiscountConfig.instance.batchBuyDiscountEnable
                    && (this.onlineChapterHandle == null || this.onlineChapterHandle.getBuyInfo() == null
                    || this.onlineChapterHandle.getBuyInfo().getStatus() != 0)) {
                bundle.putString("from_jump", batchJumpFrom);
                bundle.putInt("BAT_BUY_START_CHAPTER", mark.getCurChapterId());
                bundle.putBoolean("BAT_BUY_NEXT_CHAPTER", this.batBuyNextChapter);
                bundle.putBoolean("FROM_READ", true);
                try {
                    RouteBuilder builder;
                    // Cash register type 1 selects the newer popup route. Every other value uses
                    // the older one.
                    if (ServerConfig.getCashRegisterType() == 1) {
                        builder = Router.getInstance().build("/bookhandle/batDownloadPopupNew");
                    } else {
                        builder = Router.getInstance().build("/bookhandle/batDownloadPopup");
                    }
                    builder.putExtras(bundle).setTransition(R.anim.d, R.anim.g);
                    builder.navigate(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bundle.putString("from_jump", batchJumpFrom);
                try {
                    Router.getInstance().build("/bookhandle/batDownload")
                            .putExtras(bundle).navigate(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Set even when navigation threw, because those exceptions are caught above.
            this.batchDownloadOpened = true;
        } else {
            showToast(getString(R.string.v2));
        }
    }

    /**
     * Enables bottom adverts on the switcher only when a PageBottomAdv exists. Under simple
     * animation the read-bottom ad setting is switched off first.
     */
    public final void updateBottomAdvState() {
        if (this.pageBottomAdv != null) {
            if (shouldUseSimpleAnim()) {
                AdLogicSetting.setReadBottomAd(false);
            }
            this.pageBottomAdv.onConfigChanged();
            pageSwitcher.setBottomAdvEnabled(true);
        } else {
            pageSwitcher.setBottomAdvEnabled(false);
        }
        if (this.immerseModeService != null) {
            this.immerseModeService.update();
        }
    }

    public void showPageSearch(final String text, final ReaderStringCallback callback) {
        this.pageSearch = new ClassifyStatistics(this);
        this.pageSearch.setText(text);
        this.pageSearch.setResultCallback(new ClassifyStatistics.ResultCallback() {
            @Override
            public void onResult(String str) {
                callback.onTextEvent(str);
            }
        });
        this.pageSearch.show();
    }

    /**
     * The mark, chapter id and operator are captured as finals, so the background task uses the
     * values from pause time. A null mark schedules nothing. A null operator is logged and skipped
     * inside the task.
     */
    public final void clearOnlineCacheOnPause(final Mark mark, final int currentChapterID, final ChapterBatchBuyInfo onlineBookOperator) {
        if (mark == null) {
            return;
        }

        ReaderShortTask checkReadPageOnPauseClearOnlineCache = new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                if (onlineBookOperator == null) {
                    Log.e("demon", "checkReadPageOnPauseClearOnlineCache run: 异常情况：onlineBookOperator:" + onlineBookOperator);
                    return;
                }
                invokeClearOnlineCache(ReaderPageActivity.this, onlineBookOperator, currentChapterID);
            }
        };
        TaskScheduler.getInstance().addTask(checkReadPageOnPauseClearOnlineCache);
    }

    /**
     * When no user is logged in, the action is stored in mLoginNextTask and login is started. When
     * a user is logged in, the action runs at once.
     */
    public void runAfterLogin(String pendingAction) {
        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            mLoginNextTask = new ProtocolTaskHandler(this, pendingAction);
            startLogin();
            return;
        }
        handleChapterAction(pendingAction);
    }

    /**
     * Returns false when there is no pay page, state or result. The comparison is strict, so a
     * balance equal to the threshold does not count as insufficient.
     */
    public final boolean isBalanceInsufficient() {
        OnlinePayPage onlinePayPage = pageSwitcher.getOnlinePayPage();
        if (onlinePayPage == null || onlinePayPage.getState() == null) {
            return false;
        }
        ReadOnlineResult onlineResult = onlinePayPage.getState().getResult();
        return onlineResult != null && onlineResult.balance < ReaderConfig.getReadRemindChapterUnlockBalance();
    }

    public void dismissMenu() {
        if (createReadMenu().isShowing()) {
            this.menuContainer.hideMenu();
        }
    }

    /**
     * Any enabled dialog is dismissed before the field is reassigned. Otherwise the old dialog
     * would stay up with nothing referencing it.
     */
    public final void showAdDialog() {
        if (this.tipDialog != null && this.tipDialog.isEnabled()) {
            this.tipDialog.dismiss2();
        }
        this.tipDialog = PopupConfigFactory.createDefaultPopupConfig(2, this);
        this.tipDialog.addTip(this.readPageTopDialog);
        this.tipDialog.setListener(this.tipDialogListener);
        this.tipDialog.close();
        this.tipDialog.show();
    }

    /**
     * Does nothing unless updateChangeFlags reports a change. The flags are reset after applying,
     * so the next call does not apply the same change again.
     */
    public final void applyPendingSettings() {
        if (this.pageConfig.updateChangeFlags()) {
            if (this.pageConfig.isAnimChanged()) {
                applyAnimMode();
            }
            if (this.pageConfig.isStyleChanged()) {
                // The style listener is notified before onStyleChanged runs.
                this.chapterListener.onStyleChange(CommonConfig.getStyle());
                onStyleChanged();
            }
            if (this.pageConfig.isTextSizeChanged()) {
                pageSwitcher.setTextSize(CommonConfig.getTextSize());
                this.endPager.onTextSizeChanged();
            }
            this.pageConfig.resetChangeFlags();
            markSeekShown();
        }
    }

    /**
     * Sets bookFileType from the launch intent. A path ending in .teb, .epub, .trial or .qteb, in
     * any case, gives 1. A mark of type 1 gives 2, checked before the path, whatever its
     * extension. currentChapter defaults to -1 when the extra is missing.
     */
    public final void initBookFileType() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            this.currentChapter = intent.getIntExtra("current_chapter", -1);
            this.jumpFrom = intent.getStringExtra("JUMP_FROM");
            if ("android.intent.action.VIEW".equals(action)) {
                // A VIEW intent must carry data, because getData() is dereferenced here.
                this.bookPath = intent.getData().getPath();
                if (this.bookPath != null && !this.bookPath.equals("")) {
                    String tempPath = this.bookPath.toLowerCase();
                    if (tempPath.endsWith(".teb") || tempPath.endsWith(".epub") || tempPath.endsWith(".trial") || tempPath.endsWith(".qteb")) {
                        this.bookFileType = 1;
                    }
                }
            } else {
                Mark ms = null;
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    ms = (Mark) extras.getParcelable("com.qq.reader.mark");
                }
                // The download service is started only for non-VIEW launches, and only when it is
                // not already running.
                if (!this.downloadTaskService.isStarted()) {
                    this.downloadTaskService.startService(getApplicationContext());
                }
                if (ms != null && ms.getType() == 1) {
                    this.bookFileType = 2;
                } else if (ms != null) {
                    String tempPath2 = ms.getBookPath().toLowerCase();
                    if (tempPath2.endsWith(".teb") || tempPath2.endsWith(".epub") || tempPath2.endsWith(".trial") || tempPath2.endsWith(".qteb")) {
                        this.bookFileType = 1;
                    }
                }
            }
        }
        // For type 1 files, page animation type 1 is switched to anim mode 2. A default page count
        // of 0 sets defaultSizeLevel to 1.
        if (this.bookFileType == 1) {
            if (ReaderConfig.getPageAnimType(getApplicationContext()) == 1) {
                CommonConfig.setAnimMode(2);
            }
            if (ReaderConfig.getDefaultPageCount(getApplicationContext()) == 0) {
                ReaderConfig.defaultSizeLevel = 1;
            }
        }
    }

    /**
     * In anim mode 4 the answer follows the switcher's scroll state, and is true while no switcher
     * exists. In every other mode it is simpleAnimEnabled.
     */
    public final boolean shouldUseSimpleAnim() {
        if (CommonConfig.getAnimMode() == 4) {
            if (pageSwitcher == null) {
                return true;
            }
            return pageSwitcher.isScrollIdle();
        }
        return this.simpleAnimEnabled;
    }

    public final void showRewardDialog(String title, String message, String buttonTitle) {
        ServiceLocator.getService(BookStoreService.class).showUserRewardReceiveDialog(this, title, message, buttonTitle, new CountProvider() {
            @Override
            public int getCount() {
                return ReaderPageActivity.getAdCount(ReaderPageActivity.this);
            }
        });
        SettingsStore.getInstance().setRewardDialogShown(true);
    }

    /**
     * Back is blocked only while pageTipDialog is showing and refuses to be dismissed by back.
     */
    public final boolean isDialogAllowingBack() {
        boolean result = true;
        BaseDialog dialog = this.pageTipDialog;
        if (dialog != null && dialog.isShowing() && !this.pageTipDialog.canDismissOnBack()) {
            result = false;
        }
        return result;
    }

    /**
     * Built once and then reused. In landscape (orientation 2) the limits are 60% of the width and
     * a third of the height, and the width also replaces the height passed on. In portrait they
     * are 80% and a quarter. Multiplying before dividing keeps precision: a 1080x2340 portrait
     * display gives 1080*80/100 = 864 and 2340/4 = 585.
     */
    public final BookmarkView getBookmarkView() {
        if (this.bookmarkView == null) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            int width = defaultDisplay.getWidth();
            int height = defaultDisplay.getHeight();
            if (getResources().getConfiguration().orientation == 2) {
                this.bookmarkMaxWidth = width * 60 / 100;
                this.bookmarkMaxHeight = height / 3;
                height = width;
            } else {
                this.bookmarkMaxWidth = width * 80 / 100;
                this.bookmarkMaxHeight = height / 4;
            }
            this.bookmarkView = new BookmarkView(this, this.bookmarkMaxWidth, this.bookmarkMaxHeight, width, height);
            // The layout height is capped at the display height so the image cannot exceed it.
            addContentView(this.bookmarkView,
                    new LinearLayout.LayoutParams(this.bookmarkView.getImgWidth(),
                    this.bookmarkView.getImgHeight() <= height ? this.bookmarkView.getImgHeight() : height));
        }
        return this.bookmarkView;
    }

    public void updateScreenMode() {
        // Both branches clear the light navigation bar flag. Only the bar color differs.
        if (CommonConfig.isNightMode) {
            ScreenModeUtils.setNavigationBarColor(getMenuHelper().getNavigationView(), getResources().getColor(R.color.l0));
            ScreenModeUtils.setLightNavigationBar(this, false);
        } else {
            ScreenModeUtils.setNavigationBarColor(getMenuHelper().getNavigationView(), getResources().getColor(R.color.N));
            ScreenModeUtils.setLightNavigationBar(this, false);
        }
        this.readFullScreen = CommonConfig.getReadFullScreen();
        getMenuHelper().refreshLayout();
    }

    public synchronized void reloadPageSwitcher() {
        pageSwitcher.reload();
    }

    public void refreshPageSwitcher() {
        if (pageSwitcher != null) {
            pageSwitcher.resetPages();
            pageSwitcher.invalidate();
        }
    }

    /**
     * Any end page switch value other than 1 shows the end page, tagged with source 10002.
     */
    public final void checkAndShowFullScreen() {
        if (ServerConfig.getEndPageSwitch() != 1) {
            this.endPageSource = 10002;
            showBookClubEndPage(false);
        }
    }

    /**
     * Fills only fields still at zero. The show count defaults to the current chapter id, then the
     * expire time comes from that chapter's CCId. The order matters, because the lookup uses the
     * updated show count.
     */
    public void prepareAdDownload(AdvManager.AdvParams params, AdvCallback<String> callback) {
        String message = String.format(CommonUtility.getStringById(R.string.d), params.getHeight());
        if (params.getShowCount() == 0) {
            params.setShowCount(this.pageController.getMark().getCurChapterId());
        }
        if (params.getExpireTime() == 0L) {
            OnlineChapter chapter = this.onlineBookOperator.getChapterHandle().getChapterInfo(params.getShowCount());
            if (chapter != null) {
                params.setExpireTime(chapter.getCCId());
            }
        }
        goUnLockChapter(params, message, callback);
    }

    /**
     * True only when the intent carries a mark of type 3.
     */
    public boolean isFromSharedMark() {
        Intent intent = getIntent();
        Mark mark = (Mark) intent.getParcelableExtra("com.qq.reader.mark");
        if (mark == null || mark.getType() != 3) {
            return false;
        }
        return true;
    }

    /**
     * The rule is loaded asynchronously. View work is posted through mHandler instead of running
     * in the callback. A null rule, or a screen that cannot show bottom adverts, turns the setting
     * off but still initializes the view.
     */
    public void loadBottomAdv2() {
        final long positionId = getAutoHideDelay();
        AdRuleLoader.loadRuleAsync(positionId, new AdRuleCallback() {
            @Override
            public void onSuccess(AdBusinessRule adBusinessRule) {
                if (adBusinessRule == null || !ReaderPageActivity.this.canShowBottomAdv()) {
                    AdLogicSetting.setReadBottomAd(false);
                    if (ReaderPageActivity.getBottomAdvView(ReaderPageActivity.this) != null) {
                        ReaderPageActivity.this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                invokeInitBottomAdv(ReaderPageActivity.this);
                            }
                        });
                    }
                } else {
                    AdLogicSetting.setReadBottomAd(true);
                    if (ReaderPageActivity.getBottomAdvView(ReaderPageActivity.this) != null) {
                        final AdBusinessRule adBusinessRule2 = adBusinessRule;
                        ReaderPageActivity.this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                invokeInitBottomAdv(ReaderPageActivity.this);
                                ReaderPageActivity.getBottomAdvView(ReaderPageActivity.this).setPositionId(positionId);
                                ReaderPageActivity.getBottomAdvView(ReaderPageActivity.this).setDurationTime(adBusinessRule2.getDisplayTime());
                                ReaderPageActivity.getBottomAdvView(ReaderPageActivity.this).startAnimation();
                            }
                        });
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("loadBottomAdv()... onSuccess() mPageBootomAdv null is ");
                        sb.append(ReaderPageActivity.getBottomAdvView(ReaderPageActivity.this) == null);
                        Log.i("ReaderPageActivity", sb.toString());
                    }
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    public final void registerNetworkListener() {
        // Kept in a field so the registered instance stays referenced by the activity.
        this.networkStateCallback = networkAvailable -> restoreReadingState(networkAvailable);
        NetworkInterceptUtils.addNetworkStateListener(this.networkStateCallback);
    }

    public void startFreeAdWithParams(long positionId, long time, String advUrl) {
        startFreeAd(positionId, getOnlineBookId(), AdvManager.getInstance().getFreeAdConfig(), time, advUrl, false);
    }

    /**
     * Left pages are always invalidated. Right pages are invalidated for layout types 0 and 1 and
     * recycled for any other type.
     */
    public final void resetPageCache() {
        PageContent contents = pageSwitcher.getTopPage().getmPageCache();
        contents.clearCache();
        contents.invalidatePage(PageIndex.previous_left);
        contents.invalidatePage(PageIndex.current_left);
        contents.invalidatePage(PageIndex.next_left);
        int type = pageSwitcher.getBookCore().getLayoutType();
        if (type == 0 || type == 1) {
            contents.invalidatePage(PageIndex.previous_right);
            contents.invalidatePage(PageIndex.current_right);
            contents.invalidatePage(PageIndex.next_right);
            return;
        }
        contents.recyclePage(PageIndex.previous_right);
        contents.recyclePage(PageIndex.current_right);
        contents.recyclePage(PageIndex.next_right);
    }

}
