package com.qq.reader.activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.audiobook.AudioBookService;
import com.qq.reader.bookhandle.download.task.DownloadTaskService;
import com.qq.reader.bookhandle.download.task.TaskStateListener;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.common.inkscreen.InkScreenManager;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DateFormatUtil;
import com.qq.reader.common.utils.NavBarUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.entity.AdLinkBean;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readday.PushRewardManager;
import com.qq.reader.module.readpage.BookLoadNotifier;
import com.qq.reader.module.readpage.CloudSyncManager;
import com.qq.reader.module.readpage.ImmerseModeService;
import com.qq.reader.module.readpage.LimitTimeAppDownloadAdManager;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.ReadPageStat;
import com.qq.reader.module.readpage.ReadPageUtils;
import com.qq.reader.module.readpage.ReadPageView;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderTextPageView;
import com.qq.reader.module.readpage.config.ReadPageConfigSnapshot;
import com.qq.reader.plugin.tts.TtsFacade;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.fileparse.FileGroup;
import com.qq.reader.talmero.fileparse.MultiFile;
import com.qq.reader.talmero.utils.ReadFileUtils;
import com.qq.reader.talmero.utils.ReaderScreenUtil;
import com.qq.reader.talmero.view.PageHeader;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.view.LanternAdDialog;
import com.qq.reader.view.LoadingDialog;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.view.ReadGuideDialog;
import com.qq.reader.view.ReadPageTopDialog;
import com.qq.reader.view.ReaderMenuCallbacks;
import com.qq.reader.view.ReaderTipDialog;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;

import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.EmptyLoginUser;
import app.account.LoginUser;
import adlink.DownloadNotifier;
import advload.AdvLoader;
import callback.ActionCallback;
import callback.TwoButtonCallback;
import chapternav.ChapterNavState;
import entry.BookEntryHelper;
import feature.ReadFeatureManager;
import handle.DownloadHandle;
import intercept.ExitInterceptor;
import app.almenia.AlmeNiaManager;
import listmenu.ListMenuDialog;
import online.OnlineReadHelper;
import app.bookdetail.OnlineReadProvider;
import app.lannebex.LanneBexListener;
import app.config7.ReaderConfig;
import app.reading.shelf.AddShelfDialog;
import readmenu.ReaderMenuHelper;
import readmenu.ReaderMenuListener;
import readstat.ReadStatistics;
import runner.TaskRunner;
import app.settings.SettingsStore;
import com.qq.reader.view.StatusBarThemeDialog;
import app.ui.toast.ReaderToast;

@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity
         implements ReaderEventListener
{

    private static final String TAG = "ReaderPageActivity";

    // ---- Constants ----
    private static final String PREF_UPDOWN_GUIDE = "updownGuideSwitch";

    /**
     * Anim mode used for listen-read. Switching into or out of it triggers a full reload in
     * applyAnimMode.
     */
    private static final int ANIM_MODE_LISTEN = 4;
    /**
     * Compared with the "readfrom" intent extra, which defaults to 11000.
     */
    private static final int READ_FROM_LOCAL = 11003;
    private static final int READ_FROM_SHELF = 11005;

    private static final int MSG_LOCAL_AD = 200223;

    public boolean isBookLoaded2;
    public LoadingDialog readDialog;
    public ProgressDialog loadingDialog;
    public OnlineReadHelper onlineReadHelper;
    public ReaderMenuHelper bottomMenu;
    public BookEntryHelper bookEntryHelper;
    public ReadPageTopDialog topDialog;
    public boolean hasReported;
    public LanternAdDialog downloadDialog;
    public ListMenuDialog adController;
    public String currentBookId;
    public boolean hasOpenedBook;
    public StatusBarThemeDialog adManager;
    public long lastClickTime;
    public LimitTimeAppDownloadAdManager limitTimeAdManager;
    public MenuContainer menuView2;
    public PageBottomAdv bottomAdv;
    public boolean isPaused;
    /**
     * volatile so a parser set on one thread is seen by others.
     */
    public volatile BookFileSource fileParser;
    public long startTime;
    public QRBook currentBook;
    public BroadcastReceiver screenReceiver;
    public PageHeader pageHeader;
    public CloudSyncManager chapterLoader2;
    public ReaderTipDialog tipDialog;
    public ReadGuideDialog guideDialog;
    public ReadFeatureManager featureManager;
    public PageHeaderViewV2 headerView;
    public AlmeNiaManager listenController;
    public OnlineReadProvider pageController;
    public String bookId;
    public FrameLayout contentLayout;
    public ProgressDialog progressDialog;
    public ImmerseModeService bottomMenu2;
    public ProgressDialog loadingDialog2;
    public final boolean startFlag;
    public int currentPageIndex;
    public long lastTime;
    public ReadStatistics readStatistics;
    public final TaskRunner firstRunner;
    public final TaskRunner secondRunner;
    public final ReaderPageSwitcher.OnMiddleTouchListener pageSwitchListener;
    public boolean inActivityResult;
    public ReaderPageSwitcher pageSwitcher;
    public volatile boolean isDestroyed;
    public int chapterIndex;
    public boolean isFullScreen;
    public boolean isShowCatalog;
    public boolean isJumpingToChapter;
    public boolean bookmarkSaved;
    public boolean firstFocusPending;
    public int readErrorType;
    public boolean isBookReady;
    public Mark currentMark;
    public boolean isAdShowing;
    public final TaskStateListener downloadTaskCallback;
    public final AdvLoader.Callback advCallback;
    public final LanneBexListener buyCallback;
    public int openMode;
    public boolean hasPendingDialog;
    public int bookType;
    public DownloadTaskService downloadTask;
    public int bookType2;
    public boolean isAdVisible;
    public String chapterId;
    public boolean isAdShowing2;
    public boolean isBookLoaded3;
    public DownloadHandle bookDetailHelper;
    public boolean isEndPageShown;
    public boolean isDialogShowing;
    public final ReadPageConfigSnapshot pageConfig;
    public ReaderToast autoPageHelper;
    public Mark[] chapterMarks;
    public final BookLoadNotifier.Listener bookLoadListener;
    public List<ExitInterceptor> chapterAdList;
    public final ReaderMenuListener chapterEventListener;
    public final ReadPageTopDialog.OnActionListener topDialogListener;
    public final BroadcastReceiver lowMemoryReceiver;

    /**
     * Settings are refreshed before the listeners are attached. The handler is set on the book
     * core before the load listener is added, and receivers are registered before onBookLoaded
     * runs.
     */
    public final void initReaderView(final Mark mark)
    {
        contentLayout = (FrameLayout) findViewById(android.R.id.content);
        refreshReaderSettings();
        pageSwitcher.setOnAreaClickListener(
                 new ReaderPageSwitcher.OnAreaClickListener()
                {
                    @Override
                    public boolean onAreaClick(View view, MotionEvent event)
                    {
                        return ReaderPageActivity.accessHandleAreaClick(ReaderPageActivity.this,
                                view, event);
                    }
                });
        pageSwitcher.setOnMiddleTouchListener(pageSwitchListener);
        pageSwitcher.getBookCore().setHandler(mHandler);
        pageSwitcher.getBookCore().getLoadNotifier().addListener(bookLoadListener);
        chapterLoader2 = new CloudSyncManager(getApplicationContext(),
                mHandler);
        if (ReaderScreenUtil.shouldUseHardwareAcceleration())
        {
            // The same value is passed as flags and mask, so only that bit is set and the other
            // window flags are left as they are.
            getWindow().setFlags(16777216, 16777216);
        }
        ReaderConfig.setAutoRead(this, false);
        PushRewardManager.getInstance().startReadSession(this, mark, mHandler);
        registerReceivers();
        onBookLoaded(mark);
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Drops the anim mode from ANIM_MODE_LISTEN to 0 ahead of time, but only when the mark matches
     * the book the audio service is playing and the intent does not already ask for listen-read
     * mode. Any check that fails leaves the mode unchanged. Exceptions are logged and swallowed.
     */
    public final void switchToPageModeForListen(final Mark mark)
    {
        if (mark == null)
        {
            return;
        }
        try
        {
            if (CommonConfig.getAnimMode() != ANIM_MODE_LISTEN)
            {
                return;
            }
            if (getIntent().getBooleanExtra("enterAlmeNiaMode", false))
            {
                return;
            }
            AudioBookService service = ServiceLocator
                    .getService(AudioBookService.class);
            if (service == null)
            {
                return;
            }
            Mark currentPlayingMark = service.getCurrentPlayingMark();
            if (currentPlayingMark == null
                     || TextUtils.isEmpty(currentPlayingMark.getId()))
            {
                return;
            }
            if (!currentPlayingMark.getId().equals(mark.getId()))
            {
                return;
            }
            ReadPageUtils.resetLockState();
            CommonConfig.setAnimMode(0);
            Log.i(TAG,
                    "preSwitch to page mode for listen-read, avoid re-init cost");
        } catch (Exception e)
        {
            Log.printErrStackTrace(TAG, e, null, null);
        }
    }

    /**
     * Mode 3 is never kept. The user's default turn animation is restored, and a default of -1 or
     * 3 falls back to mode 1.
     */
    public final void applyViewModeChange()
    {
        if (CommonConfig.getAnimMode() == 3)
        {
            SettingsStore.UserConfig.setShouldResetToUpDownAnim(true);
            int index = SettingsStore.UserConfig.getDefaultTurnPageAnim();
            if (index != -1 && index != 3)
            {
                CommonConfig.setAnimMode(index);
            } else
            {
                CommonConfig.setAnimMode(1);
            }
            pageSwitcher.setViewMode(
                     ReaderConfig.getPageAnimType(getApplicationContext()));
            ReadPageView topPage = pageSwitcher.getTopPage();
            if (topPage != null
                     && topPage instanceof ReaderTextPageView)
            {
                ReaderTextPageView textPage = (ReaderTextPageView) pageSwitcher
                        .getTopPage();
                if (textPage != null)
                {
                    // Clearing the provider and re-applying the current size makes the top text
                    // page rebuild its animation for the new view mode.
                    textPage.animationProvider = (null);
                    textPage.setSize(textPage.getWidth(), textPage.getHeight());
                }
            }
        }
    }

    public final void refreshTopDialog()
    {
        // 朗读
        if (isTtsPlaying() && !getTtsController().isStarted())
        {
            getTtsController().start();
        }
    }

    /**
     * mark must be non-null, since its id is read for logging. Without extras, openMode keeps its
     * earlier value. Without a "readfrom" entry it becomes 11000.
     */
    public final void initFromIntent(Mark mark)
    {
        isEndPageShown = getIntent().getBooleanExtra("book_publish", false);
        isDialogShowing = getIntent().getBooleanExtra("book_politics_publish",
                false);
        BaseBundle extras = getIntent().getExtras();
        if (extras != null)
        {
            openMode = extras.getInt("readfrom", 11000);
            Log.e("trackmark", "on create" + openMode);
        }

        Log.d(TAG, "bookId:" + mark.getId() + ";bookname:"
                + mark.getBookName());
        BuglyLog.i(TAG, "bookId:" + mark.getId() + ";bookname:"
                + mark.getBookName());

        setIsShowNightMask(false);
        downloadTask = ServiceLocator.getService(BookHandleService.class)
                .getTaskModuleCenter().getTask(1001);
        downloadTask.registerListener(
                 TaskStateEnum.values(), downloadTaskCallback);
        bookDetailHelper = ServiceLocator.getService(BookHandleService.class)
                .getDownloadHandle();

        // A failing parseIntent is only logged, and initialisation continues with whatever book
        // type is already set.
        try
        {
            parseIntent();
        } catch (Exception e)
        {
            Log.printErrStackTrace(TAG, e, null, null);
            Log.e("readerpage",
                    "readerpage getBookTypeFromIntent exception : " + e.toString());
        }
        reportReadPageEvent(mark);
        hasPendingDialog = false;
        CommonConfig.getReadFullScreen();

        getReaderActionBar().hide();
        pageConfig.captureCurrentConfig();

        bottomMenu2 = new ImmerseModeService(this);
        limitTimeAdManager = new LimitTimeAppDownloadAdManager();

        // Opening from the shelf resets the read file. Opening a local file takes the mark's start
        // point as startTime.
        if (openMode == READ_FROM_SHELF)
        {
            ReadFileUtils.resetReadFile();
        }
        if (openMode == READ_FROM_LOCAL)
        {
            startTime = mark.getStartPoint();
        }
    }

    /**
     * Returns at once while the activity is finishing. Auto paging is stopped and the toast
     * cancelled before the read menu, the ink screen dialog and the top dialog are shown.
     */
    public void releaseResources()
    {
        if (isFinishing())
        {
            return;
        }
        if (isPagerReady())
        {
            pageSwitcher.setAutoPaging(false);
        }
        reportMarkStat("event_XB005");
        ReaderToast toast = autoPageHelper;
        if (toast != null)
        {
            toast.cancel();
        }
        ReaderPageSwitcher switcher = pageSwitcher;
        if (switcher != null)
        {
            switcher.onMenuShown();
        }
        // Applies only to Honor or Huawei channels. getCurrentPosition is called twice, so it must
        // still be non-null at the second call.
        if (ChannelChecker.isHonorOrHuawei() && getCurrentPosition() != null)
        {
            getTopDialog().updateChapterInfo(isAdVisible, chapterId,
                    CommonUtility.indexOf(chapterMarks, getCurrentPosition().getMark()) + 1);
        }

        createReadMenu().show();

        if (canShowPageTurnHint())
        {
            ReadPageStat.reportListenV1();
        }
        if (InkScreenManager.getInstance().isSupported())
        {
            getInkScreenDialog().show();
        }
        getTopDialog().show();
        NavBarUtil.applyNavigationBar(this, getWindow(), true);
    }

    /**
     * The mark comes from the intent extra; without one nothing happens. The book's cached adv is
     * removed before message 1214 hands the mark to the handler.
     */
    public final void handleMarkFromIntent()
    {
        Mark mark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
        if (mark == null)
        {
            return;
        }
        AdvLogicManager instance = AdvLogicManager.getInstance();
        instance.removeAdv(mark.getBookId());
        Message msg = Message.obtain();
        msg.what = 1214;
        msg.obj = mark;
        getHandler().sendMessage(msg);
    }

    /**
     * When the anim mode is still ANIM_MODE_LISTEN, it is first reset to 0 and applied. The
     * controller binding and the start of listen-read are then delayed by 500 ms, and the method
     * returns so the immediate path below is not also taken.
     */
    public final void switchAlmeNiaMode(final boolean listenMode,
             final Mark mark)
    {
        if (listenMode)
        {
            if (CommonConfig.getAnimMode() == ANIM_MODE_LISTEN)
            {
                ReadPageUtils.resetLockState();
                CommonConfig.setAnimMode(0);
                applyAnimMode();
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        accessListenController(ReaderPageActivity.this).getController()
                                .bindBookCore(pageSwitcher.getBookCore());
                        pageSwitcher.setAlmeNiaModeController(
                                accessListenController(ReaderPageActivity.this).getController());
                        ReaderPageActivity.accessStartAlmeNia(ReaderPageActivity.this, true,
                                mark);
                    }
                }, 500L);
                return;
            }
            hideMenus();
            enterListenLayout();
            listenController.startListening(mark);
            updateAlmeNiaStyle(CommonConfig.getStyle());
        } else
        {
            maybeScheduleAdCheck(false);
            listenController.stopListening();
        }
    }

    /**
     * Created once on first call and reused afterwards.
     */
    public final ListMenuDialog getPageHelper()
    {
        if (adController == null)
        {
            adController = ((new ListMenuDialog(this)));
        }
        return adController;
    }

    public final void initMenuDialog()
    {
        menuView2 = new MenuContainer(this, 4,
                 getInitialMark(), true, chapterEventListener);

        menuView2.setListenEnabled(!isSpeechActive());
        menuView2.setMenuCallback(new TwoButtonCallback()
        {
            @Override
            public void onPositive()
            {
                ReaderScreenUtil.applyScreenSettings(ReaderPageActivity.this);
            }

            @Override
            public void onNegative()
            {
            }
        });
        menuView2
                .setMenuActionListener(new ReaderMenuCallbacks.MenuActionListener()
                {
                    @Override
                    public boolean isAutoReading()
                    {
                        ReaderPageSwitcher switcher = pageSwitcher;
                        if (switcher == null)
                        {
                            return false;
                        }
                        return switcher.isAutoReading();
                    }

                    @Override
                    public void onClick(int type)
                    {
                        switch (type)
                        {
                            case 100:
                                accessOpenDiscountInfo(ReaderPageActivity.this);
                                break;
                            case 1:
                                accessShowBottomMenu(ReaderPageActivity.this);
                                break;
                            case 4:
                                updateNightMode();
                                break;
                            case 3:
                                if (pageSwitcher.isAutoReading())
                                {
                                    stopAutoRead();
                                } else
                                {
                                    showMoreDialog();
                                    if (accessTopDialog(ReaderPageActivity.this) != null
                                             && accessTopDialog(ReaderPageActivity.this)
                                                     .isShowing())
                                    {
                                        accessTopDialog(ReaderPageActivity.this)
                                                .dismiss();
                                    }
                                    accessMenuView(ReaderPageActivity.this).dismiss();
                                }
                                break;
                            case 99:
                            {
                                // The view mode is re-applied only when the stored page index no
                                // longer matches the global anim mode.
                                int animMode = CommonConfig.getAnimMode();
                                if (animMode != getCurrentPageIndex(
                                         ReaderPageActivity.this))
                                {
                                    setCurrentPageIndex(
                                            ReaderPageActivity.this,
                                            animMode);
                                    pageSwitcher.setViewMode(
                                            ReaderConfig
                                                    .getPageAnimType(
                                                            getApplicationContext()));
                                }
                                accessApplyMenuLayout(ReaderPageActivity.this, null);
                                break;
                            }
                        }
                    }
                });
        menuView2.setBookType(bookType);
        menuView2.setTextSizeListener(new ReaderMenuCallbacks.TextSizeListener()
        {
            @Override
            public void onZoom(float zoom)
            {
                Log.d("test", "zoom == " + zoom);
                pageSwitcher.setZoom(zoom);
                getReaderEndPager(ReaderPageActivity.this)
                        .refresh();
            }

            @Override
            public void onZoomEnd()
            {
                // Message 1201 is sent once when zooming ends, while each zoom step only rescales
                // and refreshes the end pager.
                mHandler.sendEmptyMessage(1201);
            }
        });
        menuView2
                .setPageStyleListener(new ReaderMenuCallbacks.PageStyleListener()
                {
                    @Override
                    public void onStyleSelected(int style)
                    {
                        invokeSetPageIndex(ReaderPageActivity.this, style);
                        // Style 9 is not stored as the page style. It resets the page mode,
                        // applies style 8 and opens the page mode dialog.
                        if (style == 9)
                        {
                            resetPageMode();
                            accessPageStyleHandler(ReaderPageActivity.this).setPageStyle(8);
                            accessPageModeDialog(ReaderPageActivity.this).show();
                            return;
                        }
                        accessPageStyleHandler(ReaderPageActivity.this).setPageStyle(style);
                    }
                });
        menuView2.setPageTurnHintEnabled(canShowPageTurnHint());
        menuView2.setShelfDialogCallback(new AddShelfDialog.ShelfDialogCallback()
        {
            @Override
            public void onTtsClick()
            {
                HashMap<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("ext1", String.valueOf(TtsFacade.myFacade().getTTSType()));
                dataMap.put("did", String.valueOf(getOnlineBookId()));
                RdmServiceHelper.stat("event_XB008", dataMap);
                accessTopDialogListener(ReaderPageActivity.this)
                        .onAction(1009, null);
            }

            @Override
            public void onStyleClick()
            {
                onStyleChanged();
            }

            @Override
            public void onExtraClick()
            {
                accessTopDialogListener(ReaderPageActivity.this)
                        .onAction(1012, null);
            }

            @Override
            public boolean onBookmarkClick()
            {
                return saveBookmark();
            }
        });
        menuView2.setMenuConfig(createOnStopCallback());
        isBookReady = true;
        int bookType = this.bookType;
        // 根据书的类型添加底部菜单
        if (bookType == 0)
        {
            menuView2.addMenuItem(0, CommonUtility.getString(R.string.h1),
                     R.drawable.O0, false);
        } else if (bookType == 1)
        {
            menuView2.addMenuItem(11, CommonUtility.getString(R.string.h1),
                     R.drawable.O0, false);
        }
        menuView2.addToolItem(16, "夜间", R.drawable.E1, false, 0);
        menuView2.addToolItem(3, "亮度", R.drawable.F1, false, 0);

        // The guide badge shows only when the remote config has "isOpen" true and the user has not
        // clicked the guide. A JSONException leaves the badge off.
        JSONObject updownGuide = ConfigManager.getInstance().getJson(PREF_UPDOWN_GUIDE, null);
        boolean isShowUpDownGuide = false;
        if (updownGuide != null)
        {
            try
            {
                isShowUpDownGuide = updownGuide.getBoolean("isOpen");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        boolean isClickUpDownGuide = ReaderConfig.isUpDownGuideClicked();
        menuView2.addMenuItem(9, CommonUtility.getString(R.string.c5),
                 R.drawable.P0,
                 isShowUpDownGuide && !isClickUpDownGuide);
        // isBookReady is set to true a few lines above, so this branch does not run when reached
        // from here.
        if (!isBookReady)
        {
            menuView2.refreshItems();
        }
    }

    /**
     * Both flags are cleared first. They can only become true for online chapter reads whose
     * parser is a FileGroup, and a null MultiFile leaves both false.
     */
    public final void updateChapterNavFlags(ChapterNavState data)
    {
        data.hasPrevious = false;
        data.hasNext = false;
        if (QRBook.isOnlineChapterRead(bookType)
                 && fileParser instanceof FileGroup)
        {
            MultiFile multiFile = ((FileGroup) fileParser)
                    .getMultiFile();
            if (multiFile != null
                     && !multiFile.isFirstFile(getCurrentFileIndex()))
            {
                data.hasPrevious = true;
            }
            if (multiFile != null
                     && !multiFile.isLastFile(getCurrentFileIndex()))
            {
                data.hasNext = true;
            }
        }
    }

    /**
     * True only for a special book that has ad links for its slot and whose user is not logged in
     * with loginFlag set. A null or empty link list gives false. A null or EmptyLoginUser counts
     * as not logged in.
     */
    public final boolean shouldShowAd()
    {
        List<AdLinkBean> list = DownloadNotifier.getAdLinks(BaseApplication.Companion.getInstance(), "204662");
        boolean isAdLinkAvailable = list != null && !list.isEmpty();

        LoginUser loginUser = ServiceLocator.getService(LoginService.class).getLoginUser();
        boolean isNotLogin = loginUser == null || (loginUser instanceof EmptyLoginUser);
        boolean isInGrayTest = !isNotLogin && loginUser.isLoginFlag();

        return isSpecialBook() && isAdLinkAvailable && !isInGrayTest;
    }

    /**
     * Acts only when the global anim mode differs from the one captured in pageConfig. Progress is
     * saved before the switch so the position survives the page reset. The book data is fully
     * reloaded only when entering or leaving mode ANIM_MODE_LISTEN. A switch among modes 0 to 3
     * only changes the view mode and resets pages.
     */
    public final void applyAnimMode()
    {
        int animMode = CommonConfig.getAnimMode();
        if (animMode != pageConfig.animMode)
        {
            saveReadingProgress(false);
            int oldMode = pageConfig.animMode;
            pageConfig.animMode = animMode;
            pageSwitcher.setViewMode(
                     ReaderConfig.getPageAnimType(getApplicationContext()));
            pageSwitcher.resetPages();
            if (oldMode == ANIM_MODE_LISTEN
                     || animMode == ANIM_MODE_LISTEN)
            {
                if (isPagerReady())
                {
                    stopAutoRead();
                }
                markResumeAndRefresh();
                initBookData(true);
                // The header is made visible only for modes 0 to 3, and only when neither
                // isPagerReady nor TTS is active.
                if (animMode <= 3
                         && !isPagerReady() && !isTtsPlaying())
                {
                    View header = headerView;
                    if (header != null)
                    {
                        header.setVisibility(View.VISIBLE);
                    }
                }
                // Failures while re-binding the text are printed and the mode change is kept.
                try
                {
                    pageSwitcher.setText(fileParser);
                    pageSwitcher.getTopPage().postInvalidate();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the interceptors in chapterAdList one after another, starting at index. An index below
     * 0 or at or past the list size calls onProceed at once. With two interceptors, index 0 runs
     * the first, its onNext runs the second, and that one's onNext asks for index 2, which
     * proceeds. cancel only logs, so the chain stops and the caller's callback is never called.
     */
    public final void showDialogAt(final int index,
             final ExitInterceptor.ExitCallback callback)
    {
        if (index < 0 || index + 1 > chapterAdList.size())
        {
            callback.onProceed();
        } else
        {
            chapterAdList.get(index).intercept(new ExitInterceptor.ExitCallback()
            {
                @Override
                public void cancel()
                {
                    Log.d(TAG, "cancle black!");
                }

                @Override
                public void onNext()
                {
                    accessShowDialogAt(ReaderPageActivity.this,
                            index + 1, callback);
                }

                @Override
                public void onProceed()
                {
                    callback.onProceed();
                }
            }, this);
        }

    }

    /**
     * Built lazily on first use. The constructor arguments (bookType, loaded state, currentMark,
     * online flag, end page flag) are captured at that moment, so later changes to them do not
     * reach an existing dialog. The theme flag and the cancel listener below are applied again on
     * every call.
     */
    public ReadPageTopDialog getTopDialog()
    {
        if (topDialog == null)
        {
            ReadPageTopDialog dialog = new ReadPageTopDialog(this,
                     bookType, isBookLoaded(), currentMark,
                     isOnlineBook(),
                     isEndPageShown);
            topDialog = dialog;
            dialog.setAdManager(limitTimeAdManager);
            topDialog.setOnActionListener(topDialogListener);
            topDialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    // On Oppo channels, a dialog already shown today returns early, which also
                    // skips the ad rule load and the stat report below. Other channels show the
                    // import bar instead and return when the stored show day equals today.
                    if (ChannelChecker.isOppo())
                    {
                        String str = AdLogicSetting.getMenuLocalLastShowDay();
                        String es = DateFormatUtil
                                .formatToday("-");
                        if (es.equals(str))
                        {
                            return;
                        }
                    } else
                    {
                        String showTime = ReaderConfig
                                .getAdvHuaweiShowTime();
                        String s = accessFormatDay(ReaderPageActivity.this,
                                System.currentTimeMillis());
                        if (TextUtils.equals(showTime, s))
                        {
                            accessTopDialog(ReaderPageActivity.this)
                                    .showImportBar();
                            return;
                        }
                    }
                    // Only marks of type 1 load the ad rule. On failure the import bar is shown;
                    // on success MSG_LOCAL_AD is posted so the ad is handled on the handler
                    // thread.
                    if (accessCurrentMark(ReaderPageActivity.this) != null
                             && accessCurrentMark(ReaderPageActivity.this).getType() == 1)
                    {
                        accessTopDialog(ReaderPageActivity.this)
                                .loadAdRule(
                                         new ReadPageTopDialog.AdRuleCallback()
                                        {
                                            @Override
                                            public void onFail()
                                            {
                                                Log.d("ReaderPage",
                                                        "showLocalBookAdv  Fail");
                                                accessTopDialog(
                                                        ReaderPageActivity.this)
                                                        .showImportBar();
                                            }

                                            @Override
                                            public void onSuccess()
                                            {
                                                Message msg = Message
                                                        .obtain();
                                                msg.what = MSG_LOCAL_AD;
                                                mHandler.sendMessage(msg);
                                            }
                                        });
                    }
                    new StatEvent.Builder("reading")
                            .setColumnId("charge")
                            .setItemId("readingTopDownload").build()
                            .report();
                }
            });
        }

        if (adManager != null)
        {
            topDialog.setThemeDialogShowing(adManager.isShowing());
        }
        topDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (accessMenuView(ReaderPageActivity.this) == null)
                {
                    return;
                }
                if (accessMenuView(ReaderPageActivity.this).isShowing())
                {
                    accessMenuView(ReaderPageActivity.this).hide();
                }
            }
        });
        return this.topDialog;
    }

    /**
     * Both flags are cleared first so stale values never survive. A previous chapter exists
     * whenever index is above 0. A next chapter exists when the following mark's id is not
     * "trial", or when its percent string is "1" and its id ends with "trial". With three marks
     * and index 2 there is no following mark, so hasNext stays false. currentBook must be non-null
     * here.
     */
    public final void updateNextMarkFlag(ChapterNavState data, int index)
    {
        data.hasPrevious = false;
        data.hasNext = false;
        if (index > 0)
        {
            data.hasPrevious = true;
        }
        Mark[] marks = ServiceLocator
                .getService(BookHandleService.class).getLocalBookHandle()
                .getMarks(currentBook.getBookPath());
        if (marks != null && marks.length > 0)
        {
            Mark nextMark = null;
            if (index < marks.length - 1)
            {
                nextMark = marks[index + 1];
            }
            if (nextMark != null
                     && (!nextMark.getId().equals("trial") || ("1".equals(
                            nextMark.getPercentStr())
                            && nextMark.getId().endsWith("trial"))))
            {
                data.hasNext = true;
            }
        }
    }

    /**
     * An open dialog is reused; otherwise a new one replaces the field. An empty chapterId makes
     * confirm reload the chapter, while any other value starts a batch download from that chapter.
     * Exceptions are logged and not rethrown.
     */
    public final void showReaderDialog(final String chapterId)
    {
        try
        {
            if (downloadDialog == null
                     || !downloadDialog.isShowing())
            {
                downloadDialog = new LanternAdDialog(
                         this, getOnlineBookKey(), getOnlineBookId(), null);
                downloadDialog.setAutoDismiss(true);
            }
            final LanternAdDialog lanternDialog = downloadDialog;
            if (TextUtils.isEmpty(chapterId))
            {
                lanternDialog.setOnConfirmListener(new ActionCallback()
                {
                    @Override
                    public void onAction()
                    {
                        invokeReloadChapter(ReaderPageActivity.this);
                    }
                });
            } else
            {
                lanternDialog.setOnConfirmListener(new ActionCallback()
                {
                    @Override
                    public void onAction()
                    {
                        startBatchDownload(pageController.getMark(), chapterId);
                    }
                });
            }
            if (!lanternDialog.isShowing())
            {
                lanternDialog.show();
            }

        } catch (Exception e)
        {
            Log.printErrStackTrace(TAG, e, null, null);
            e.printStackTrace();
        }

    }

    /**
     * Switches mode directly when not animated, in teenager mode 1, or when request interception
     * is disabled. Otherwise the interceptor chain runs from index 0, and full screen is set only
     * if it proceeds.
     */
    public final void maybeShowGuide(final boolean fullScreen,
             final boolean animated)
    {
        if (!animated || SettingsStore.getTeenagerMode() == 1
                 || !NetworkInterceptUtils.isNetReqInterceptEnabled())
        {
            switchPageMode(fullScreen, animated);
        } else
        {
            showDialogAt(0, new ExitInterceptor.ExitCallback()
            {
                @Override
                public void onNext()
                {
                }

                @Override
                public void onProceed()
                {
                    invokeSetFullScreen(
                            ReaderPageActivity.this, fullScreen, animated);
                }

                @Override
                public void cancel()
                {
                }
            });
        }
    }

}
