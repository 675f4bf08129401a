package com.qq.reader.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.bookhandle.download.task.DownloadTaskListener;
import com.qq.reader.bookhandle.download.task.DownloadTaskService;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.qqreadertask.NetworkStateForConfig;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.module.readpage.CloudSyncManager;
import com.qq.reader.module.readpage.FullScreenHelper;
import com.qq.reader.module.readpage.ImmerseModeService;
import com.qq.reader.module.readpage.LimitTimeAppDownloadAdManager;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.PageContextListener;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.ReadTimeReporter;
import com.qq.reader.module.readpage.ReaderDetailManager;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.module.readpage.config.ReadPageConfigSnapshot;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.utils.ReadLogTool;
import com.qq.reader.talmero.view.BookmarkView;
import com.qq.reader.talmero.view.FlipContainerLayout;
import com.qq.reader.talmero.view.FlipLayout;
import com.qq.reader.talmero.view.PageHeader;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.FileSizeFormatter;
import com.qq.reader.view.FullDiscountDialog;
import com.qq.reader.view.LanternAdDialog;
import com.qq.reader.view.LoadingDialog;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.view.ReadPageTopDialog;
import com.qq.reader.view.ReaderSettingDialog;
import com.qq.reader.view.StatusBarThemeDialog;
import com.qq.reader.view.TtsSettingDialog;
import com.qq.reader.widget.CooperateLoadingView;

import adv.AdRequestCallback;
import adv.AdvListener;
import app.audio.repo.AudioRepository;
import bookinfo.BookInfoLoader;
import bookinfo.BookInfoPresenter;
import bookmark.BookmarkNotifier;
import bookpath.BookPathUtil;
import app.mark.ChapterCallback;
import classify.ClassifyStatistics;
import app.config7.ReaderConfig;
import app.mark.CouponTask;
import datasource.ReaderDataSource;
import exit.ExitInterceptor;
import java.util.HashMap;
import java.util.List;
import listen.ListenStateListener;
import listen.ReaderHost;
import app.almenia.AlmeNiaManager;
import listmenu.ListMenuDialog;
import loginstate.LoginListener;
import app.bookdetail.OnlineReadProvider;
import vh.PayController;
import app.lannebex.LanneBexListener;
import payment.PaymentHelper;
import readerview.ReadStatusHolder;
import readerview.ReaderDialogHelper;
import readerview.ReaderGuideManager;
import readerview.ReaderMenuManager;
import readerview.ReaderTipManager;
import readerview.ReaderViewCallback;
import shelf.ShelfCallback;
import shelf.ShelfDataLoader;
import app.readtask.ReaderPageTaskManager;
import tts.TtsController;

/**
 * Other modules open this screen by this ARouter path string, so renaming it breaks every
 * navigation that still uses the old path.
 */
@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {
    /**
     * Static, so this flag is shared by every instance of the activity and outlives a destroyed
     * instance for as long as the class stays loaded in the process.
     */
    public static boolean reloadRequested;
    /**
     * Read once, when the class is initialized. A later change in gesture navigation mode does not
     * show up here unless code assigns the field again.
     */
    public static boolean fullScreenMode = ReaderConfig.isGestureNavMode();
    /**
     * Static and raw-typed. Entries are shared by all instances and stay until removed or the
     * process ends, and the compiler checks neither key nor value types.
     */
    public static HashMap cachedPageMaps = new HashMap<>();
    /**
     * Non-final fields start at Java defaults (false, 0 or null) until assigned, so code that
     * reads a reference field before setup must allow for null.
     */
    public boolean mIsFirstOpen;
    public ReadStatusHolder mStatusHolder;
    public LoadingDialog mLoadingDialog;
    public ProgressDialog mADLoading;
    public PaymentHelper mPaymentHelper;
    public BookInfoLoader mBookInfoLoader;
    public ReaderIOTask mReaderIOTask;
    public ReaderDialogHelper mDialogHelper;
    public ReadTimeReporter mReadTimeReporter;
    public AudioRepository mAudioRepo;
    public ReadPageTopDialog mReadPageTopDialog;
    public AppDownloadAdUnlockManager mAppDownloadAdUnlockManager;
    public BroadcastReceiver mBrowserRewardReceiver;
    public BroadcastReceiver mFaceBroadcastReceiver;
    public CooperateLoadingView mCooperateLoadingView;
    public IntentFilter mBrowserRewardFilter;
    public CooperateLoadingView mCooperateLoadingView2;
    public long mLastClickTime;
    public boolean mIsPaused;
    public ChapterBatchBuyInfo mChapterBatchBuyInfo;
    public LanternAdDialog mLanternAdDialog;
    public int mScreenOrientation;
    public boolean mIsResumed;
    public ListMenuDialog mListMenuDialog;
    public String mOnlineTag;
    public ClassifyStatistics mClassifyStat;
    public String mChapterTitle;
    public boolean mNeedRefresh;
    public OnlineReadProvider mOptProvider;
    public FullScreenHelper mFullScreenHelper;
    public long mResumeTime;
    public ReaderPagerAdNoticeManager mAdNoticeManager;
    public ShelfDataLoader mShelfDataLoader;
    public boolean mIsDestroyed;
    public LimitTimeAppDownloadAdManager mLimitTimeAppDownloadAdManager;
    public MenuContainer mMenu;
    public NetworkStateForConfig.NetworkStateListener mNetworkReceiver;
    public boolean mHasReportedExposure;
    public boolean mIsBookmark;
    public PageFooter mPageFooter;
    public int mMoreMenuUnreadCount;
    public FlipContainerLayout flipContainer;
    public PageBottomAdv mBottomAdv;
    public ReaderEndPager mReaderEndPager;
    public boolean mIsFlipBottomAdv;
    public boolean mShowPager;
    public ImageView mBackpageMoreMenuImage;
    public int mJichongTime;
    public boolean mIsLeftMnueTouchLeftView;
    /**
     * Volatile, so a write on one thread is visible to later reads on another. A null check
     * followed by a use reads the field twice and can see two different values, so copy it to a
     * local first.
     */
    public volatile BookFileSource mFileSourceV3;
    public boolean mOpenBookFromTxt;
    public boolean mTaskFromSearch;
    public long mReadPageStartTime;
    public ImageView mImgBookmark;
    public QRBook mBook;
    public BroadcastReceiver mNightModeReceiver;
    public BookmarkView mBookmarkView;
    public BroadcastReceiver mLoginReceiver;
    public int mDestChapID;
    public BroadcastReceiver mPayResultReceiver;
    public ReaderSettingDialog mReaderSettingDialog;
    public int mDestPos;
    public PageHeader mPageHeader;
    public ReaderDetailManager mDetailManager;
    public boolean mReportShow;
    public int mOriChapID;
    public FullDiscountDialog mFullDiscountDialog;
    public StatusBarThemeDialog mStatusBarThemeDialog;
    public boolean mUpdateImage;
    public FullDiscountDialog mRewardDiscountDialog;
    public ReaderMenuManager mMenuManager;
    public TtsSettingDialog mTtsSettingDialog;
    public LoadingDialog mPayLoadingDialog;
    public ShelfCallback mShelfCallback;
    public String mBookName;
    public QRBook.ReadProgress mReadProgress;
    public PageHeaderViewV2 mCustomTitle;
    public AlmeNiaManager mAlmeNiaManager;
    public BookInfoPresenter mBookInfoPresenter;
    public boolean mLanternLightShow;
    public boolean mIsHaveShowMarkView;
    public OnlineChapterHandle mOnlineChapterHandle;
    public String mFromSource;
    public FrameLayout mRootLayout;
    public DialogWrapper mPayMessageDialog;
    public ReaderPageTaskManager mTaskManager;
    public ProgressDialog mProgrssDialogDeleteBook;
    public boolean mShowedMarkView;
    public ReaderPageController mController;
    public ProgressDialog mDownloadProgressDialog;
    public FileSizeFormatter mFileSizeFormatter;
    public final String mJumpFrom = null;
    /**
     * Blank final: it must be assigned exactly once in every constructor and cannot be reassigned
     * afterward. The same holds for the final listener, receiver and runnable fields below, though
     * the objects they refer to can still change their own state.
     */
    public final boolean mCheckVersion;
    public int mReplayWidth;
    public int updown_bubble_height;
    public long mOpenTime;
    public TtsController mTtsController;
    public final AdRequestCallback mAdRequestCallback;
    public final LoginListener mLoginListener;
    public final LoginListener mPayLoginListener;
    public final ReaderPageSwitcher.OnPageChangeListener mPageChangeListener;
    public boolean mIsPageSwitching;
    public ReaderPageSwitcher mPageSwitcher;
    public final Runnable mHideMenuRunnable;
    /**
     * Volatile makes each single read or write visible across threads. A test followed by a set is
     * still not atomic, so two threads can both see false and both proceed.
     */
    public volatile boolean mIsLoading;
    public int mCurChapIndex;
    public boolean mIsNightMode;
    public boolean mIsFullScreen;
    public boolean mIsFromShelf;
    public boolean mIsAutoReading;
    public boolean mIsOnlineBook;
    public boolean mNeedReopenBook;
    public boolean mIsMenuShowing;
    public boolean mIsFirstLoad;
    public boolean mHasShownGuide;
    public BookmarkNotifier mBookmarkNotifier;
    public boolean mIsLandscape;
    public boolean mIsListening;
    public long mLastFlipTime;
    public int mCurrentPageIndex;
    public boolean mIsBookDeleted;
    public final BroadcastReceiver mTimeTickReceiver;
    public boolean mEnableSpot;
    public boolean mIsPressing;
    public boolean mCheckBookTicketHasChanged;
    public Mark mLastMark;
    public boolean needAutoShowDownDialog;
    public final ListenStateListener mListenStateListener;
    public final ReaderHost mReaderHost;
    public final DownloadTaskListener mDownloadTaskListener;
    public final BookPathUtil.Callback mBookPathCallback;
    public final LanneBexListener mLanneBexListener;
    public int mBatteryLevel;
    public int mScreenWidth;
    public int mScreenHeight;
    public boolean mIsScreenOn;
    public boolean mIsInMultiWindow;
    public ReaderGuideManager mGuideManager;
    public ReaderTipManager mTipManager;
    public int mFontSize;
    public int mLineSpace;
    public int mPageTurnMode;
    public boolean mHasChapterUpdate;
    public DownloadTaskService mDownloadTaskService;
    public int mPayChapterId;
    public int mPayChapterIndex;
    public boolean mIsPayDialogShowing;
    public String mPayMessage;
    public int mRetryCount;
    public int mReadChapterCount;
    public CloudSyncManager mCloudSyncManager;
    public CouponTask mCouponTask;
    public boolean mIsCouponChecked;
    public boolean mHasShownFullDiscount;
    public boolean mIsAdLoading;
    public boolean mIsAdShowing;
    public boolean mHasRequestedAd;
    public long mAdRequestTime;
    public boolean mIsRewardVideoPlaying;
    public boolean mIsRewardGained;
    public boolean mIsEndPageShowing;
    public long mEndPageShowTime;
    public AdvListener mAdvListener;
    public boolean mReportTimeOut;
    public final Runnable mReportTimeoutRunnable;
    public boolean mIsSyncing;
    public final BroadcastReceiver mBookDownloadReceiver;
    public boolean mIsChapterLoading;
    public boolean mIsFirstChapterLoaded;
    public boolean mIsImmerseMode;
    public final ReaderMenuManager.MenuListener mMenuListener;
    public final ReadPageConfigSnapshot mConfigSnapshot;
    public boolean mIsConfigChanged;
    public int mThemeIndex;
    public boolean mIsThemeChanged;
    public ChapterCallback mChapterCallback;
    public final ReaderSettingDialog.OnSettingChangeListener mSettingChangeListener;
    public boolean mIsBookmarkShowing;
    public Mark[] mMarks;
    public boolean mIsMarkLoaded;
    public boolean mIsMarkReupload;
    public final PageContextListener mPageContextListener;
    public boolean mIsTtsPlaying;
    public ReaderDataSource mDataSource;
    public boolean mIsDataReady;
    public boolean mIsLastPage;
    public PayController mPayController;
    public final BroadcastReceiver mScreenOffReceiver;
    public final ImmerseModeService.Callback mImmerseModeCallback;
    public int mStatusBarHeight;
    /**
     * Not initialized here, so it stays null until assigned. Iterating it before then throws a
     * NullPointerException.
     */
    public List<ExitInterceptor> mExitInterceptors;
    public BroadcastReceiver mChapterUpdateReceiver;
    public ReaderPageSwitcher.OnSwitchListener mSwitchListener;
    public final TtsSettingDialog.Listener mTtsSettingListener;
    public boolean mIsExiting;
    public boolean mIsExitIntercepted;
    public final ReaderViewCallback mViewCallback;
    public final ReadPageTopDialog.OnTopDialogListener mTopDialogListener;
    public final OnlineReadProvider.Listener mOnlineReadListener;
    public final FlipLayout.OnFlipListener mFlipListener;
    public final ReaderPageSwitcher.OnPageTurnListener mPageTurnListener;
    public final BroadcastReceiver mConfigChangeReceiver;
    public final ReadLogTool mReadLogTool;
    public int mNavigationBarHeight;
    public int mNotchHeight;
    public final BroadcastReceiver mListenStateReceiver;
    public boolean mIsNotchScreen;
    public boolean mIsNotchChecked;
}
