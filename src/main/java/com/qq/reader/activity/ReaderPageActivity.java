package com.qq.reader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coui.appcompat.poplist.PopupListItem;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.adsdk.constant.CalteVoTypeProxy;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdPositionRule;
import com.ixlefen.readbase.model.Chapter;
import com.qq.reader.BookHandleService;
import com.qq.reader.BookStoreService;
import com.qq.reader.DeleteLimitBookManager;
import com.qq.reader.GetBookPublishTask;
import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.ServiceRouter;
import com.qq.reader.adv.AdLogicCallback;
import com.qq.reader.adv.AdLogicManager;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.adv.AdvManager;
import com.qq.reader.adv.IAdvService;
import com.qq.reader.audiobook.AudioBookService;
import com.qq.reader.bookhandle.buy.task.QueryNewUserRewardTask;
import com.qq.reader.bookhandle.buy.task.QueryUserBalanceTask;
import com.qq.reader.bookhandle.db.handle.BookLimitFreeHandler;
import com.qq.reader.bookhandle.db.handle.BookLimitTimeDownloadHandler;
import com.qq.reader.bookhandle.db.handle.ChannelHandler;
import com.qq.reader.bookhandle.db.handle.LocalSaveLastBookmarkHandle;
import com.qq.reader.bookhandle.db.handle.ReadDialogConfigDao;
import com.qq.reader.bookhandle.db.handle.NoteDbHandle;
import com.qq.reader.bookhandle.db.handle.model.ReadDialogConfigItem;
import com.qq.reader.bookhandle.download.task.DownloadTaskCallback;
import com.qq.reader.bookhandle.download.task.DownloadTaskListener;
import download.DownloadTaskManager;
import com.qq.reader.bookhandle.download.task.DownloadTaskService;
import com.qq.reader.bookhandle.download.task.TaskStateListener;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineCacheVerifyResult;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterOperation;
import com.qq.reader.bookhandle.online.ReadOnlineFile;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.common.inkscreen.InkScreenConfig;
import com.qq.reader.common.inkscreen.InkScreenManager;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.common.monitor.LaunchTimeRecorder;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.ReadEndReporter;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.monitor.performance.LaunchTimeReporter;
import com.qq.reader.common.monitor.v1.ActionEvent;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.readertask.protocol.CheckLocalBookMatchTask;
import com.qq.reader.common.readertask.protocol.FirstAutoBuyTask;
import com.qq.reader.common.readertask.protocol.GetLocalBookMatchEndPageTask;
import com.qq.reader.common.readertask.protocol.LoginStateTask;
import com.qq.reader.common.readertask.protocol.QueryChapterAntiPiracyTask;
import com.qq.reader.common.readertask.protocol.RentBookQueryTask;
import com.qq.reader.common.readertask.protocol.RentBookTask;
import com.qq.reader.common.readertask.protocol.UserProfileManager;
import com.qq.reader.common.share.export.ShareService;
import com.qq.reader.common.utils.AbTestConfig;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DateFormatUtil;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.NavBarUtil;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.common.utils.NoOpReportUtils;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.common.utils.PayRecordUtil;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.SecureWindowHelper;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.core.qqreadertask.NetworkStateForConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.FIFONetTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderNetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.CommonUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.NetworkUtils;
import com.qq.reader.core.utils.StoragePermissionHelper;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.cservice.cloud.CloudNoteSyncManager;
import com.qq.reader.cservice.cloud.CloudSyncConflictHandler;
import com.qq.reader.cservice.cloud.CloudSyncDialogHelper;
import com.qq.reader.cservice.cloud.CloudSyncListener;
import com.qq.reader.cservice.cloud.CloudSyncRequest;
import com.qq.reader.cservice.cloud.CloudSyncResult;
import com.qq.reader.entity.AdLinkBean;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.model.book.entity.book.QRUmdBook;
import com.qq.reader.module.readday.PushRewardManager;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readendpage.recommend.GetBookDetailTask;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.module.readpage.BookDirectoryController;
import com.qq.reader.module.readpage.BookLoadNotifier;
import com.qq.reader.module.readpage.CloudSyncManager;
import com.qq.reader.module.readpage.FullScreenHelper;
import com.qq.reader.module.readpage.ImmerseModeController;
import com.qq.reader.module.readpage.ImmerseModeService;
import com.qq.reader.module.readpage.LimitTimeAppDownloadAdManager;
import com.qq.reader.module.readpage.LocalBookStatisticsHelper;
import com.qq.reader.module.readpage.NightModeHelper;
import com.qq.reader.module.readpage.OnlinePayPage;
import com.qq.reader.module.readpage.PageAdController;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.PageContent;
import com.qq.reader.module.readpage.PageContextListener;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.PageRenderer;
import com.qq.reader.module.readpage.PageSwitchHelper;
import com.qq.reader.module.readpage.PayReporter;
import com.qq.reader.module.readpage.ReadNoticeHelper;
import com.qq.reader.module.readpage.ReadPageDelegate;
import com.qq.reader.module.readpage.ReadPageFlipState;
import com.qq.reader.module.readpage.ReadPageGuide;
import com.qq.reader.module.readpage.ReadPageHelper;
import com.qq.reader.module.readpage.ReadPageNotifier;
import com.qq.reader.module.readpage.ReadPagePanel;
import com.qq.reader.module.readpage.ReadPageStat;
import com.qq.reader.module.readpage.ReadPageUtils;
import com.qq.reader.module.readpage.ReadPageView;
import com.qq.reader.module.readpage.ReadPositionCalculator;
import com.qq.reader.module.readpage.ReaderPageController.ReadState;
import com.qq.reader.module.readpage.ReadTimeReporter;
import com.qq.reader.module.readpage.ReaderChapterCache;
import com.qq.reader.module.readpage.ReaderDetailManager;
import com.qq.reader.module.readpage.ReaderPageContext;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.module.readpage.ReaderPageHelper;
import com.qq.reader.module.readpage.ReaderPageStatus;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.module.readpage.ReaderStringCallback;
import com.qq.reader.module.readpage.ReaderTextPageFactory;
import com.qq.reader.module.readpage.ReaderTextPageView;
import com.qq.reader.module.readpage.RewardTipDialog;
import com.qq.reader.module.readpage.ShowCallback;
import com.qq.reader.module.readpage.config.ChapterUnlockConfig;
import com.qq.reader.module.readpage.config.GuideDialogConfigManager;
import com.qq.reader.module.readpage.config.PageConfigTracker;
import com.qq.reader.module.readpage.config.ReadPageConfigSnapshot;
import com.qq.reader.module.readpage.presenter.ReadPagePresenter;
import com.qq.reader.module.readpage.render.PageRenderCallback;
import com.qq.reader.module.readpage.state.PageStateCallback;
import com.qq.reader.module.readpage.view.AppDistributeAdUnlockFragment;
import com.qq.reader.module.readpage.voteview.RoundBorderDrawable;
import com.qq.reader.pay.PayService;
import com.qq.reader.plugin.tts.TtsFacade;
import com.qq.reader.pluginmodule.statistics.PluginDataReporter;
import com.qq.reader.privacy.PrivacyListener;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileParser;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.fileparse.FileGroup;
import com.qq.reader.talmero.fileparse.MultiFile;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.moudle.readpage.TabViewBookInfo;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.qq.reader.talmero.utils.AntiPiracyCache;
import com.qq.reader.talmero.utils.AuthorInteractDialogFactory;
import com.qq.reader.talmero.utils.ReadFileUtils;
import com.qq.reader.talmero.utils.ReadLogTool;
import com.qq.reader.talmero.utils.ReaderScreenUtil;
import com.qq.reader.talmero.utils.ScreenOnUtils;
import com.qq.reader.talmero.utils.SecureChapterUtil;
import com.qq.reader.talmero.utils.StatUtils;
import com.qq.reader.talmero.utils.UnlockReporter;
import com.qq.reader.talmero.view.BookmarkView;
import com.qq.reader.talmero.view.FlipContainerLayout;
import com.qq.reader.talmero.view.FlipLayout;
import com.qq.reader.talmero.view.PageHeader;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.talmero.view.menu.ReaderMenu;
import com.qq.reader.utils.ReaderShortCutManager;
import com.qq.reader.utils.RecommendSettingStore;
import com.qq.reader.view.AbstractDismissListener;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.CouponDialog;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.ExcludeDialogRegistry;
import com.qq.reader.view.FileSizeFormatter;
import app.ads.ConcessionAdDataHandler;
import com.qq.reader.core.utils.Releasable;
import com.qq.reader.view.FullDiscountDialog;
import com.qq.reader.view.ItemBounds;
import com.qq.reader.view.LanternAdDialog;
import com.qq.reader.view.LoadingDialog;
import com.qq.reader.view.NoteListDialog;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.view.PageTipDialog;
import com.qq.reader.view.PopupConfigFactory;
import com.qq.reader.view.ReadGuideDialog;
import com.qq.reader.view.ReadPageLoadingView;
import com.qq.reader.view.ReadPageTopDialog;
import com.qq.reader.view.ReaderMenuCallbacks;
import com.qq.reader.view.ReaderMenuDialog;
import com.qq.reader.view.ReaderPanel;
import com.qq.reader.view.ReaderSettingDialog;
import com.qq.reader.view.ReaderTipView;
import com.qq.reader.view.ReaderViewGroupV2;
import com.qq.reader.view.RewardExtraVideoFragment;
import com.qq.reader.view.StatusBarThemeDialog;
import com.qq.reader.view.TtsSettingDialog;
import com.qq.reader.view.animation.AnimationProvider;
import com.qq.reader.widget.CooperateLoadingView;
import com.qq.reader.widget.guide.GuideFlowDialog;
import com.qq.reader.widget.guide.ListenBookGuideView;
import com.qq.ttsengine.DataProducer;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.mars.xlog.Log;

import account.coupon.CouponConfig;
import accountstate.AccountListener;
import activitydelegate.ReaderActivityDelegate;
import ad.AdStyleTypeIds;
import ad.strategy.AdRuleLoader;
import adrulelistener.AdRuleCallback;
import adv.AdRequestCallback;
import adv.AdvListener;
import adview.AdViewHolder;
import adview.AdViewLoader;
import advload.AdvLoader;
import anim.AnimationHelper;
import app.account.EmptyLoginUser;
import app.account.LoginUser;
import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;
import app.almenia.AlmeNiaController;
import app.almenia.AlmeNiaManager;
import app.audio.model.ItemBase;
import app.audio.repo.AudioRepository;
import app.bookdetail.OnlinePayOption;
import app.bookdetail.OnlineReadProvider;
import app.bookdetail.OnlineReadView;
import app.bookdetail.OnlineRequestParams;
import app.bookmark2.MarkFactory;
import app.caltevo.BookTypeQueryManager;
import app.config.AppPaths;
import app.config.AudioTimeSettings;
import app.config5.ThreadLocalHolder;
import app.config7.ReaderConfig;
import app.dradelio.DialogView;
import app.errormsg.ErrorMessages;
import app.lannebex.LanneBexListener;
import app.lannebex.OnlineAdvFetcher;
import app.lannebex.PayPageAdv;
import app.listener.CountProvider;
import app.listener.StateListener;
import app.login.IntTask;
import app.mark.BookSnapshot;
import app.mark.ChapterCallback;
import app.mark.CouponTask;
import app.mark.EmptyChapterCallback;
import app.model3.BookRecord;
import app.model3.ChapterGroup;
import app.playback.BookFileUtils;
import app.playback.Seekable;
import app.plugin.repo.PluginRepository;
import app.reader.MarkUtils;
import app.reading.shelf.AddShelfDialog;
import app.readtask.ReaderPageTaskManager;
import app.settings.SettingsStore;
import app.ui.toast.ReaderToast;
import app.util2.FileUtils;
import appconfig.ConfigStore;
import audio.player2.AudioPlayer;
import audio.player2.PlayCallback;
import audio.player2.TtsPlayer;
import audiobook.playback.AudioBookPlayManager;
import callback.AudioListCallback;
import audiorepo.AudioListRepository;
import autoread.AutoReadHelper;
import award.ReadAwardInfo;
import batch.BatchDownloadCallback;
import chaptercache.BatchBuyCache;
import book.intro.BookIntroListener;
import book.intro.BookIntroLoader;
import bookcache.BookCacheUtils;
import bookcore.EpubBookCore;
import bookdownload.BookDownloadChecker;
import bookinfo.BookInfo;
import bookinfo.BookInfoLoader;
import bookinfo.BookInfoPresenter;
import bookload.BookLoadHelper;
import bookmark.BookMarkHelper;
import bookmark.BookmarkHelper;
import bookpath.BookPathResolver;
import bookpath.BookPathUtil;
import bookpay.BookPayChecker;
import booksource.BookSource;
import cache.BookCache;
import callback.ActionCallback;
import callback.TwoButtonCallback;
import channel.ChannelEvent;
import channel.StringConverter;
import chapterad.ChapterAdItem;
import chapterlist.ChapterItem;
import chapterload.ChapterLoader;
import chapternav.ChapterNavState;
import chapterpage.ChapterPage;
import chaptertag.ChapterTag;
import chaptertag.ChapterTagInfo;
import charge.ChargeCallback;
import charge.ChargeResult;
import charge.ChargeTask;
import compat.WindowCompat2;
import coupon.CouponChecker;
import couponbean.CouponInfo;
import datasource.ReaderDataSource;
import discount.BatchDiscountConfig;
import discount.DiscountInfo;
import download.BookDownloadTask;
import download.DefaultBuiltInResourceLoader;
import download.DownloadChecker;
import download.DownloadTask;
import downloadmanager.BookDownloader;
import downloadurl.DownloadUrlCallback;
import downloadurl.DownloadUrlFetcher;
import downloadurl.DownloadUrlResult;
import effect.PageEffectManager;
import com.qq.reader.core.utils.EncodingUtils;
import entry.BookEntryHelper;
import epub.reader.EpubFileReader;
import epub.reader.EpubReaderModel;
import extension.ReaderExtension;
import extrainfo.ReadPageExtraInfo;
import extras.ExtraKeys;
import extras.PageExtras;
import feature.FeatureHelper;
import feature.ReadFeatureManager;
import appconfig.AppFlags;
import handle.DownloadHandle;
import helper.ActivityHelper;
import helpers.FileUtil;
import interceptor.ExitInterceptor;
import kernelext.ReaderKernelHelper;
import listen.ListenController;
import listen.ListenStateListener;
import listen.ReaderHost;
import listening.ListenReadStateListener;
import menu.ListMenuDialog;
import localbook.LocalBookEntryHelper;
import localbook.LocalBookInfoLoader;
import loginstate.LoginListener;
import threading.MainThreadRunner;
import network.NetworkUtil;
import notify.NotifyCallback;
import online.OnlineReadHelper;
import onlinepage.OnlinePageLoader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pagecache.PageCache;
import pagecontent.PageContentProvider;
import pagecontrol.PageController;
import pageevent.PageEventDispatcher;
import pagehelper.PageHelper;
import pageinfo.ReadPosition;
import pagelayout.ContentElement;
import pagelayout.ContentMarker;
import pagelayout.PageInfo2;
import online.OnlinePagePaintContext;
import pay.PayOrder;
import payconfig.PayConfig;
import payment.PaymentHelper;
import plugin.config.PluginPrefs;
import plugininfo.FontInfo;
import popup.PopupScheduler;
import popup.PopupTask;
import menu.ListMenuItem;
import position.BookPosition;
import position.TextPosition;
import prefs.ReaderPrefs;
import promo.PopupHelper;
import readcache.ReadCache;
import readconfig.ReadSettings;
import readdialog.ChapterBuyDialog;
import readdialog.ReadDialogHelper;
import readend.ReadEndHelper;
import readentry.ReadEntryManager;
import reader.dialog.InkScreenDialog;
import reader.online.AbstractBookInput;
import reader.online.OnlineBookInput;
import reader.online.TxtBookReader;
import reader.online.UmdBookReader;
import reader.state.StatusHolder;
import reader.text.BookChapterStore;
import reader.util.EnabledFlag;
import reader.welfare.WelfarePageHeader;
import reader.welfare.WelfareSettings;
import readercore.ReaderContext;
import readerkit.ReaderComponent;
import readertool.ReaderToolManager;
import readerview.ReadStatusHolder;
import readerview.ReaderDialogHelper;
import readerview.ReaderGuideManager;
import readerview.ReaderMenuManager;
import readerview.ReaderTipManager;
import readerview.ReaderViewCallback;
import readfeature.ReaderFeatureController;
import readflow.ChapterPayState;
import readflow.ReadActionListener;
import readmenu.ReaderMenuHelper;
import readmenu.ReaderMenuListener;
import readmode.ReadMode;
import readmode.ReadModeController;
import readonline.AutoPayConfig;
import readprogress.ReadProgressTracker;
import readrecord.ReadingRecorder;
import readstat.ReadStat;
import readstat.ReadStatistics;
import readstate.ReadPageStateHolder;
import readstate.ReadStateHolder;
import readtime.ReadTimeRecorder;
import readtime.ReadTimeSource;
import readtimer.ReadTimer;
import readview.StyleManager;
import recorder.ReadRecorder;
import remoteconfig.ServerConfig;
import report.ReportBuilder;
import report.ReportDispatcher;
import reward.AuthorInteractDialog;
import reward.NewUserRewardDialog;
import reward.NewUserRewardPopup;
import reward.RewardDialogListener;
import route.RouteBuilder;
import router.Router;
import runner.TaskRunner;
import screen.ScreenStateObserver;
import settings.ReaderSettings;
import share.ShareDialogParams;
import shelf.ReadingStateHolder;
import shelf.ShelfCallback;
import shelf.ShelfDataLoader;
import splashad.SplashAdController;
import statistics.ReaderState;
import stats.ReadStatsRecorder;
import textinput.TextInputDialog;
import tipdialog.TipDialog;
import touch.ScrollDirectionUtil;
import touch.TouchListener;
import tts.TtsController;
import tts.TtsInputHolder;
import typeset.TypesetConfig;
import uachecker.UaChecker;
import umd.UmdMarkCallback;
import umd.UmdParser;
import umd.UmdParserBase;
import upgrade.PaymentConfig;
import vh.PayController;
import vh.PayResultAction;
import vip.VipUtils;
import xk.DownloadNotifier;
import zk.CloudBookmarkSync;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import app.lannebex.LanneBexItem;
import chapter.AccountInfo;
import com.qq.reader.talmero.selection.SelectionController;

/**
 * Other modules open this screen by this ARouter path string, so renaming it breaks every
 * navigation that still uses the old path.
 *
 * Most listeners built in the constructor only hand their results to mHandler, so handling runs on
 * that handler's thread.
 *
 * Reader page screen, reached through this router path. Most state lives in public fields that
 * other code in the package reads and writes directly.
 *
 * 阅读器的阅读页面等相关操作
 *
 *
 * Reader activity reached through this route path. It receives reader events and builds its
 * dialogs in createDialog below.
 *
 * 阅读页面的主体逻辑都在该Activity里面
 *
 * The reading screen. Most of its UI reacts to codes received in handleMessageImp on the activity
 * handler.
 *
 * 阅读器页面主Activity
 * 负责文本阅读的核心页面，包含翻页、菜单、设置等功能
 *
 * Reader page screen, opened through the "/readerengine/ReaderPageActivity" route. It must be
 * started with a Mark extra under "com.qq.reader.mark", or onCreate finishes right away.
 *
 * 书籍阅读页面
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
    public static boolean fullScreenMode = ReaderConfig.isGestureNavModeOn();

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

    public com.qq.reader.common.monitor.v1.ClassifyStatistics mClassifyStat;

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


    public int mReplayWidth;

    public int updown_bubble_height;

    public long mOpenTime;

    public TtsController mTtsController;

    public final ReaderPageSwitcher.PageTurnListener mPageChangeListener;

    public boolean mIsPageSwitching;

    public ReaderPageSwitcher mPageSwitcher;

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

    public ReadPageExtraInfo mBookmarkNotifier;

    public boolean mIsLandscape;

    public boolean mIsListening;

    public long mLastFlipTime;

    public int mCurrentPageIndex;

    public boolean mIsBookDeleted;

    public boolean mEnableSpot;

    public boolean mIsPressing;

    public boolean mCheckBookTicketHasChanged;

    public Mark mLastMark;

    public boolean needAutoShowDownDialog;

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

    public boolean mIsSyncing;

    public boolean mIsChapterLoading;

    public boolean mIsFirstChapterLoaded;

    public boolean mIsImmerseMode;

    public boolean mIsConfigChanged;

    public int mThemeIndex;

    public boolean mIsThemeChanged;

    public ChapterCallback mChapterCallback;

    public boolean mIsBookmarkShowing;

    public Mark[] mMarks;

    public boolean mIsMarkLoaded;

    public boolean mIsMarkReupload;

    public boolean mIsTtsPlaying;

    public ReaderDataSource mDataSource;

    public boolean mIsDataReady;

    public boolean mIsLastPage;

    public PayController mPayController;

    public int mStatusBarHeight;

    /**
     * Not initialized here, so it stays null until assigned. Iterating it before then throws a
     * NullPointerException.
     */
    public List<ExitInterceptor> mExitInterceptors;

    public BroadcastReceiver mChapterUpdateReceiver;

    public boolean mIsExiting;

    public boolean mIsExitIntercepted;

    public int mNavigationBarHeight;

    public int mNotchHeight;

    public boolean mIsNotchScreen;

    public boolean mIsNotchChecked;

    /**
     * Static, so the flag is shared by every instance. It is set just before leaving for the
     * coupon list or the book detail.
     */
    public static boolean jumpedOut;

    public boolean firstDrawDone;

    public ReaderIOTask pendingIoTask;

    public ReadPageGuide readPageGuide;

    public AppDownloadAdUnlockManager appDownloadAdUnlockManager;

    public BroadcastReceiver accountReceiver;

    public boolean resumedOnce;

    public String fromSource;

    public boolean fromShelf;

    public long openTime;

    public boolean exitHandled;

    public boolean bookOpened;

    public boolean adLoaded;

    public PageFooter pageFooter;

    public PageBottomAdv pageBottomAdv;

    public boolean payDialogShowing;

    public boolean isCreated;

    public long createTime;

    public ImageView maskView;

    public PageHeader pageHeader;

    public ReadPageLoadingView loadingView;



    public OnlineChapterHandle onlineChapterHandle;

    public String lastChapterTitle;

    public FrameLayout rootLayout;


    public ProgressDialog progressDialog;

    public ReadPageFlipState flipState = new ReadPageFlipState();

    public final String defaultTag = null;

    public final boolean isDebug;

    public int startChapterId;

    public int endChapterId;

    public long startOffset;


    public final DownloadUrlCallback downloadUrlCallback;


    public final LanneBexListener batchPayListener;

    public final ReaderPageSwitcher.BrightnessListener brightnessListener;

    public boolean isPaused;

    public ReaderPageSwitcher pageSwitcher;


    /**
     * volatile, so a write from one thread is seen by reads on others.
     */
    public volatile boolean isExiting;

    public int batchChapterCount;

    public boolean menuShowing;

    public boolean adShowing;

    public boolean guideShowing;

    public boolean autoBuyChecked;

    /**
     * False until the first 21000 chapter list has been handled.
     */
    public boolean chapterListLoaded;

    public boolean fromNotification;

    public boolean fromSearch;

    public boolean fromDetail;

    public boolean needRefresh;

    public readmode.ReadMode readMode;

    public boolean isVoiceReading;

    public boolean isRestarting;

    public long lastPauseTime;

    public int lastOrientation;

    public boolean isLandscape;


    public boolean firstResume;

    public boolean shouldRefresh;

    public boolean isTtsActive;

    public Mark lastMark;

    public boolean hasSaved;


    public final almenia.AutoReadListener autoReadListener;


    public final identify.BookIdentifier.IdentifyListener identifyListener;

    public final pay.PayCallback bookPayListener;

    public int retryCount;

    public int lastStatus;

    public int enterCount;

    public boolean isMenuLocked;

    public boolean isRotating;



    public int screenWidth;

    public int screenHeight;

    public int lastChapterId;

    public boolean canShowAd;


    public int pendingChapterId;

    public int pendingPageIndex;

    public boolean fromAudio;

    public String sourceTag;

    public int selectionStart;

    public int selectionEnd;

    public ReadTimeReporter readTimeReporter;


    public boolean isShareShowing;

    public boolean isCommentShowing;

    public boolean isAdClicked;

    public boolean isChapterEnd;

    public boolean isBookEnd;

    public long lastAdTime;

    public boolean isAutoBuy;

    public boolean showGuide;

    public boolean guideShown;

    public long lastSaveTime;


    public boolean hasReportedOpen;


    public boolean isRefreshing;


    public boolean isTopDialogShowing;

    public boolean hasTopNotice;

    public boolean isTopNoticeClosed;



    public boolean needCheckAuth;

    public int payState;

    public boolean isPaying;


    public final NoteListDialog.OnNoteClickListener noteClickListener;

    public boolean marksLoaded;

    public Mark[] chapterMarks;

    public boolean marksDirty;

    public boolean isJumping;


    public boolean pageEventHandled;


    public boolean isFirstPage;

    public boolean isLastPage;




    public int chapterTipCount;



    public ReaderPageSwitcher.PageSwitchListener pageSwitchListener;


    public boolean isTtsShowing;

    public boolean isTtsPaused;




    public final FlipLayout.OnFlipListener flipListener;



    public final ReadLogTool readLogTool;

    public int detailSyncCount;

    public int detailSyncState;


    public boolean waitingForDetail;

    public boolean openAfterDetail;

    /**
     * Chapter ids, offsets, indexes and selections start at -1, meaning unset.
     */
    public ReaderPageActivity() {
        isDebug = false;
        startChapterId = -1;
        endChapterId = -1;
        startOffset = -1L;
        downloadUrlCallback = new DownloadUrlCallback() {
            @Override
            public void getDownloadUrlFailed(DownloadUrlResult result) {
                // Each callback only forwards its result to mHandler, as 1203, 1204 or 1205.
                ReaderPageActivity.this.mHandler.obtainMessage(1204, result).sendToTarget();
            }

            @Override
            public void getDownloadUrlNeedBuy(DownloadUrlResult result) {
                ReaderPageActivity.this.mHandler.obtainMessage(1205, result).sendToTarget();
            }

            @Override
            public void getDownloadUrlSuccess(DownloadUrlResult result) {
                ReaderPageActivity.this.mHandler.obtainMessage(1203, result).sendToTarget();
            }

            @Override
            public Context getContext() {
                // The application context is returned, not the activity.
                return ReaderPageActivity.this.getApplicationContext();
            }
        };
        buyCallback = new LanneBexListener() {
            @Override
            public void onError(int code, String info) {
                Message message = ReaderPageActivity.this.mHandler.obtainMessage();
                message.arg1 = code;
                // arg2 marks the flow: 1 for this listener, 2 for the batch one. Both share 1246
                // and 1247. On success arg1 stays 0.
                message.arg2 = 1;
                message.obj = info;
                message.what = 1247;
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String info) {
                Message message = ReaderPageActivity.this.mHandler.obtainMessage();
                message.arg2 = 1;
                message.obj = info;
                message.what = 1246;
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }
        };
        batchPayListener = new LanneBexListener() {
            @Override
            public void onError(int code, String info) {
                Message message = ReaderPageActivity.this.mHandler.obtainMessage();
                message.arg1 = code;
                message.arg2 = 2;
                message.obj = info;
                message.what = 1247;
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(int code, String info) {
                Message message = ReaderPageActivity.this.mHandler.obtainMessage();
                message.arg2 = 2;
                message.obj = info;
                message.what = 1246;
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }
        };
        brightnessListener = new ReaderPageSwitcher.BrightnessListener() {
            @Override
            public boolean onBrightnessChanged(int brightness) {
                // Brightness is applied only when the system brightness is not followed. The
                // method always returns false.
                if (!CommonConfig.iSFollowSysBrightness()) {
                    ReaderScreenUtil.setBrightness(ReaderPageActivity.this, brightness);
                }
                return false;
            }
        };
        isPaused = false;
        pageSwitcher = null;
        ReaderPageActivity activity = this;
        autoTurnRunnable = () -> activity.onDelayedCheck();
        isExiting = false;
        batchChapterCount = 0;
        menuShowing = false;
        adShowing = false;
        guideShowing = false;
        autoBuyChecked = false;
        chapterListLoaded = false;
        fromNotification = false;
        fromSearch = false;
        fromDetail = false;
        needRefresh = false;
        readMode = readmode.ReadMode.NORMAL;
        isVoiceReading = false;
        isRestarting = false;
        lastPauseTime = 0L;
        lastOrientation = -1;
        isLandscape = false;
        adReceiverLocal = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.qq.reader.pagecal.finished".equals(intent.getAction())) {
                    ReaderPageActivity.getProgressView(ReaderPageActivity.this).onPageCalFinished();
                }
            }
        };
        firstResume = true;
        shouldRefresh = false;
        isTtsActive = false;
        lastMark = null;
        hasSaved = false;
        chapterUpdater = new ReaderHost() {
            @Override
            public void backToListeningPage(TextPosition readPosition, Bundle bundle) {
                // Only listen-read books go back. A position forces a jump; otherwise the state is
                // restored from the bundle.
                if (!ReaderPageActivity.isAlmeNiaBook(ReaderPageActivity.this)) {
                    Log.d("ReaderPageActivity", "backToListeningPage skip, not listen read book");
                    return;
                }
                if (readPosition != null) {
                    readPosition.setForceJump(true);
                    ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, readPosition, false, true, false);
                } else {
                    ReaderPageActivity.restoreFromBundle(ReaderPageActivity.this, bundle);
                }
            }

            @Override
            public QRBook getBook() {
                return ReaderPageActivity.getBook(ReaderPageActivity.this);
            }

            @Override
            public int getChapterId() {
                return ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this);
            }

            @Override
            public void startFromCurrentPage() {
                ReaderPageActivity activity = ReaderPageActivity.this;
                activity.playTts(ReaderPageActivity.getCurrentPosition(activity));
            }

            @Override
            public ReaderPageSwitcher getPageSwitcher() {
                return ReaderPageActivity.this.pageSwitcher;
            }
        };
        autoReadListener = new almenia.AutoReadListener() {
            @Override
            public void onAutoReadStop() {
                // Menu updates are skipped while no read menu exists.
                if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this)
                            .setAutoReadState(ReaderPageActivity.getAutoReadState(ReaderPageActivity.this));
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this).setAutoReadEnabled(false);
                }
            }

            @Override
            public void onAutoReadStart() {
                ReaderPageActivity.setAutoReadOn(ReaderPageActivity.this, false);
                if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this)
                            .setAutoReadState(ReaderPageActivity.getAutoReadState(ReaderPageActivity.this));
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this).setAutoReadEnabled(true);
                }
            }
        };
        downloadTaskCallback = new com.qq.reader.bookhandle.download.task.TaskStateListener() {
            @Override
            public void onStateChanged(com.qq.reader.bookhandle.download.task.TaskStateEvent event) {
                TaskStateEnum lastState = event.getOldState();
                TaskStateEnum currentState = event.getNewState();
                DownloadBookTask task = (DownloadBookTask) event.getTask();
                // With no current mark, events from every task pass this filter. With a mark, only
                // the task whose id equals the mark's book id passes.
                if (task != null && (ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) == null
                        || task.getId() == ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookId())) {
                    // The trial flag is kept as 1 or 0 so it can go straight into Message.arg1
                    // below.
                    int isTrial = "trial".equals(task.getBookFormat()) ? 1 : 0;
                    Log.d("isTrailVersion\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002",
                            "" + (isTrial != 0));
                    // While the last state is Started, progress goes out as message 8001 with arg1
                    // set to 1 and the percentage in obj, but only when a current mark exists.
                    if (lastState == TaskStateEnum.Started) {
                        // The percentage uses float math and truncates: 512 of 2048 bytes gives
                        // 25. A size of 0 or less reports 0 instead of dividing by zero.
                        int percent = task.getSize() > 0L ? (int) (task.getCurrentSize() * 100.0F / task.getSize()) : 0;
                        if (ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) != null) {
                            Message message = Message.obtain();
                            message.what = 8001;
                            message.arg1 = 1;
                            message.obj = percent;
                            ReaderPageActivity.this.mHandler.sendMessage(message);
                        }
                        if (currentState == TaskStateEnum.Prepared) {
                            if (isTrial == 0) {
                                ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                        .logStart(ReadLogTool.ReadLogType.EPUB_TRIAL_DOWNLOADING);
                            } else {
                                ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                        .log(ReadLogTool.ReadLogType.BOOK_DOWNLOADING);
                            }
                        }
                    } else {
                        TaskStateEnum installing = TaskStateEnum.Installing;
                        // Leaving Installing for any other state sends 8003, with the trial flag
                        // in arg1 and the task id in obj.
                        if (lastState == installing && currentState != installing) {
                            Message message = Message.obtain();
                            message.what = 8003;
                            message.arg1 = isTrial;
                            message.obj = task.getId();
                            ReaderPageActivity.this.mHandler.sendMessage(message);
                            if (isTrial != 0) {
                                ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                        .log(ReadLogTool.ReadLogType.EPUB_TRIAL_DOWNLOADED);
                            } else {
                                ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                        .logWithBook(ReadLogTool.ReadLogType.BOOK_DOWNLOADED, null,
                                        ReaderPageActivity.getCurrentMark(ReaderPageActivity.this));
                            }
                        } else {
                            TaskStateEnum failed = TaskStateEnum.Failed;
                            // The three nested checks return unless the task is leaving Failed,
                            // DeactivePrepared or DeactiveStarted for some other state. For
                            // example, Failed to Started carries on below, while Failed to Failed
                            // or Prepared to Started returns here.
                            if (lastState != failed || currentState == failed) {
                                TaskStateEnum deactivePrepared = TaskStateEnum.DeactivePrepared;
                                if (lastState != deactivePrepared || currentState == deactivePrepared) {
                                    TaskStateEnum deactiveStarted = TaskStateEnum.DeactiveStarted;
                                    if (lastState != deactiveStarted || currentState == deactiveStarted) {
                                        return;
                                    }
                                }
                            }
                            // Leaving any of those three states is reported as a download failure.
                            // Trial books also send message 8018 with arg1 set to 1; full books
                            // only write the failure log.
                            if (isTrial != 0) {
                                Message message = Message.obtain();
                                message.what = 8018;
                                message.arg1 = 1;
                                ReaderPageActivity.this.mHandler.sendMessage(message);
                                ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                        .logError(ReadLogTool.ReadLogType.EPUB_TRIAL_DOWNLOAD_FAIL, event.toString(),
                                        ReaderPageActivity.getCurrentMark(ReaderPageActivity.this));
                            } else {
                                ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                        .logWithBook(ReadLogTool.ReadLogType.BOOK_DOWNLOAD_FAIL, event.toString(),
                                        ReaderPageActivity.getCurrentMark(ReaderPageActivity.this));
                            }
                        }
                    }
                }
            }
        };
        identifyListener = new identify.BookIdentifier.IdentifyListener() {
            private void dismissDialog() {
                // Failures while cancelling the dialog are logged so that error reporting still
                // goes on.
                try {
                    if (ReaderPageActivity.getIdentifyDialog(ReaderPageActivity.this) != null
                            && ReaderPageActivity.getIdentifyDialog(ReaderPageActivity.this).isShowing()) {
                        ReaderPageActivity.getIdentifyDialog(ReaderPageActivity.this).cancel();
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                }
            }

            @Override
            public void onIdentifyError(int code) {
                Log.e("ReadPage", "onIdentifyError code:" + code);
                // Dismissal is posted to mHandler, not run on the calling thread.
                ReaderPageActivity.this.mHandler.post(() -> dismissDialog());
                Message message = ReaderPageActivity.this.mHandler.obtainMessage();
                // Codes map to messages: -3 to 1123, -2 to 1122, -1 to 1121, 2 to 1124 and 3 to
                // 1120. Any other code still sends a message, with what left at 0.
                if (code != -3) {
                    if (code != -2) {
                        if (code != -1) {
                            if (code != 2) {
                                if (code == 3) {
                                    message.what = 1120;
                                }
                            } else {
                                message.what = 1124;
                            }
                        } else {
                            message.what = 1121;
                        }
                    } else {
                        message.what = 1122;
                    }
                } else {
                    message.what = 1123;
                }
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void onIdentifySuccess() {
                // The book reload runs as an IO task, not on the calling thread.
                com.qq.reader.core.readertask.TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                    @Override
                    public void run() {
                        super.run();
                        ReaderPageActivity.this.pageSwitcher.getBookCore()
                                .openBook(ReaderPageActivity.getCurrentMark(ReaderPageActivity.this));
                    }
                });
            }
        };
        bookPayListener = new pay.PayCallback() {
            @Override
            public void onPayFailed(pay.PayOrder result) {
                Message message = Message.obtain();
                message.what = 1219;
                message.obj = result;
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void onPaySuccess(pay.PayOrder result) {
                // A null result sends no message and saves no record. Failures always send 1219,
                // even with a null result.
                if (result != null) {
                    Message message = Message.obtain();
                    message.what = 1218;
                    message.obj = result;
                    ReaderPageActivity.this.mHandler.sendMessage(message);
                    ReaderPageActivity activity = ReaderPageActivity.this;
                }
            }

            @Override
            public void onPayStart() {
                // Loading is shown through mHandler.
                ReaderPageActivity.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ReaderPageActivity.showPayLoading(ReaderPageActivity.this);
                    }
                });
            }
        };
        retryCount = 0;
        lastStatus = -1;
        enterCount = 0;
        isMenuLocked = false;
        isRotating = false;
        screenWidth = 0;
        screenHeight = 0;
        lastChapterId = -1;
        canShowAd = true;
        pendingChapterId = -1;
        pendingPageIndex = -1;
        fromAudio = false;
        sourceTag = "";
        selectionStart = -1;
        selectionEnd = -1;
        readTimeReporter = null;
        isShareShowing = false;
        isCommentShowing = false;
        isAdClicked = false;
        isChapterEnd = false;
        isBookEnd = false;
        lastAdTime = 0L;
        isAutoBuy = false;
        showGuide = true;
        guideShown = false;
        lastSaveTime = 0L;
        hasReportedOpen = false;
        autoRefreshTask = new Runnable() {
            @Override
            public void run() {
                ReaderPageActivity.this.onDelayedRefresh();
            }
        };
        isRefreshing = false;
        closeMonthPopupReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.qq.reader.close_monthbookpup".equals(intent.getAction())
                        && ReaderPageActivity.getMonthBookPopup(ReaderPageActivity.this) != null
                        && ReaderPageActivity.getMonthBookPopup(ReaderPageActivity.this).isShowing()) {
                    ReaderPageActivity.getMonthBookPopup(ReaderPageActivity.this).dismiss();
                }
            }
        };
        isTopDialogShowing = false;
        hasTopNotice = false;
        isTopNoticeClosed = false;
        chapterListener = new LoginListener.Listener() {
            @Override
            public void onStyleChanged(int style) {
                // Night mode is switched off and saved before the new style is applied. The status
                // and navigation bars are updated first.
                CommonConfig.isNightMode = false;
                if (ReaderPageActivity.getNightModeSwitch(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getNightModeSwitch(ReaderPageActivity.this).reset();
                }
                CommonConfig.setNightMode(ReaderPageActivity.this, CommonConfig.isNightMode);
                ReaderScreenUtil.updateStatusBar(ReaderPageActivity.this, true);
                ReaderScreenUtil.updateNavigationBar(ReaderPageActivity.this);
                ReaderPageSwitcher switcher = ReaderPageActivity.this.pageSwitcher;
                if (switcher != null && switcher.getmPageContext() != null) {
                    ReaderPageActivity.this.pageSwitcher.getmPageContext().resetBackground();
                }
                CommonConfig.setStyle(style);
                ReaderPageActivity.this.pageSwitcher.applyStyle(style);
                ReaderPageActivity.getStyleState(ReaderPageActivity.this).style = style;
                // A full relayout happens only in scroll mode or anim mode 4. The top page is
                // restyled in every mode.
                if (ReaderPageActivity.this.pageSwitcher.getmPageContext().isScrollMode()
                        || CommonConfig.getAnimMode() == 4) {
                    ReaderPageActivity.this.pageSwitcher.refreshPages();
                    ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                }
                ReaderPageActivity.this.pageSwitcher.getTopPage().applyStyle();
                if (ReaderPageActivity.getTitleBar(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getTitleBar(ReaderPageActivity.this).refreshTheme();
                }
                if (ReaderPageActivity.getAdNoticeManager(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getAdNoticeManager(ReaderPageActivity.this).applyStyle();
                }
                if (ReaderPageActivity.getChapterEndView(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getChapterEndView(ReaderPageActivity.this).applyStyle();
                }
                PageHeaderViewV2 headerView = ReaderPageActivity.this.headerView;
                if (headerView != null) {
                    headerView.refreshTheme();
                }
                if (ReaderPageActivity.getBottomAdView(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getBottomAdView(ReaderPageActivity.this).onConfigChanged();
                }
            }
        };
        needCheckAuth = true;
        payState = -2;
        isPaying = false;
        noteClickListener = new NoteListDialog.OnNoteClickListener() {
            @Override
            public void onNoteClick(booknote.NoteEntry entry) {
                long offset = entry.getOffset();
                // The highlight spans the note's start and end points within its chapter.
                highlight.NoteHighlight noteHighlight = new highlight.NoteHighlight(entry.getStartPoint(),
                        entry.getEndPoint(), ReaderPageActivity.getBook(ReaderPageActivity.this).getBookNetId(),
                        entry.getChapterId(), entry.getStartPoint(), entry.getChapterId(), entry.getEndPoint(),
                        entry.getType());
                // The highlight is marked online only for book type 1.
                noteHighlight.setOnline(ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1);
                ReaderPageActivity.this.pageSwitcher.getTopPage().clearSelection();
                ReaderPageActivity.this.pageSwitcher.getTopPage().showHighlight(noteHighlight);
                if (ReaderPageActivity.getNoteDialog(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getNoteDialog(ReaderPageActivity.this).dismiss();
                }
                ReaderPageActivity.this.pageSwitcher.refreshPages();
                ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                // Book type 0 jumps by offset alone. Other types jump by chapter and offset, with
                // a forced jump.
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 0) {
                    TextPosition target = new TextPosition();
                    target.setOffset(offset);
                    ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, target, false, true, true);
                } else {
                    TextPosition target = new TextPosition();
                    target.setChapterOffset(entry.getChapterId(), entry.getOffset());
                    target.setForceJump(true);
                    ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, target, false, true, false);
                }
                // Listening highlight restarts after the clear above if reading aloud is active.
                if (ReaderPageActivity.isListening(ReaderPageActivity.this)) {
                    ReaderPageActivity.this.pageSwitcher.getTopPage().startListenHighlight();
                }
            }
        };
        marksLoaded = false;
        chapterMarks = null;
        marksDirty = false;
        isJumping = false;
        adListener = new PageContextListener() {
            @Override
            public boolean onEvent(int event, Bundle bundle) {
                // Event 1000 is the only event reported as consumed; 1001 and 1002 return false.
                if (event == 1000) {
                    ReaderPageActivity.onPageActive(ReaderPageActivity.this);
                    Log.d("reader", " EVENT_ACTIVE ");
                    return true;
                }
                if (event == 1001) {
                    Log.d("reader", " EVENT_ACTIVETEXT_APPEAR ");
                    try {
                        // The marker is added once. Repeated 1001 events are ignored while it is
                        // shown.
                        if (ReaderPageActivity.isActiveTextShown(ReaderPageActivity.this)) {
                            return false;
                        }
                        float x = bundle.getFloat("x");
                        float y = bundle.getFloat("y");
                        // -2 is WRAP_CONTENT and 51 is TOP|LEFT, so the margins place the marker
                        // at x, y.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = 51;
                        layoutParams.leftMargin = (int) x;
                        layoutParams.topMargin = (int) y;
                        ReaderPageActivity activity = ReaderPageActivity.this;
                        activity.addContentView(ReaderPageActivity.getActiveTextView(activity), layoutParams);
                        // Blink the active text marker until it is removed
                        Animation animation = new AlphaAnimation(0.1F, 1.0F);
                        animation.setDuration(500L);
                        // The repeat is infinite and reverses, so the alpha swings between 0.1 and
                        // 1.0 every 500 ms.
                        animation.setRepeatCount(-1);
                        animation.setRepeatMode(2);
                        ReaderPageActivity.getActiveTextView(ReaderPageActivity.this).setAnimation(animation);
                        animation.start();
                        ReaderPageActivity.setActiveTextShown(ReaderPageActivity.this, true);
                    } catch (Throwable e) {
                        Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                    }
                } else if (event == 1002) {
                    Log.d("reader", " EVENT_PAGE_PAINT_CONTEXT_ONCLICK ");
                    ReaderPageActivity.onPageContextClick(ReaderPageActivity.this, bundle);
                }
                return false;
            }
        };
        pageEventHandled = false;
        isFirstPage = false;
        isLastPage = false;
        exchangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                try {
                    if (ExtraKeys.bookUpdateAction.equals(action)) {
                        if (ReaderPageActivity.canQueryNewUserReward(ReaderPageActivity.this)) {
                            ReaderPageActivity.this.queryNewUserReward();
                            Log.d("newUserReward", "queryNewUserReward--------------------");
                        }
                    } else if (ExtraKeys.bookStatusAction.equals(action)) {
                        ReaderPageSwitcher switcher = ReaderPageActivity.this.pageSwitcher;
                        if (switcher != null && switcher.getBookCore() != null
                                && ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState() != null) {
                            // Pages are relaid out and redrawn before the online result is read
                            // and patched.
                            ReaderPageActivity.this.pageSwitcher.refreshPages();
                            ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                            ReaderPageController controller = ReaderPageActivity.this.pageSwitcher.getBookCore()
                                    .getReadState();
                            ReaderPageController.ReadState state = controller.getState();
                            ReadOnlineResult result = state.getOnlineResult();
                            int chapterCount = result.getChapterCount();
                            int chapterBase = result.getChapterBase();
                            int freeCount = result.getFreeCount();
                            String format = ReaderPageActivity.this.getResources().getString(R.string.m3);
                            Object[] args = new Object[2];
                            args[0] = chapterBase;
                            // Worked numbers: base 10, free 5 and coupon base 3 give title
                            // arguments 10 and 8, a recorded unlocked chapter count of 18, and a
                            // new free count of 8.
                            Integer unlockedCount = ReaderPageActivity.getCouponBase(ReaderPageActivity.this) + freeCount;
                            boolean defaultUnlocked = true;
                            args[1] = unlockedCount;
                            String title = String.format(format, args);
                            int freeTotal = chapterBase + freeCount;
                            readrecord.ReadRecord.setUnlockedChapterCount(
                                    ReaderPageActivity.getCouponBase(ReaderPageActivity.this) + freeTotal);
                            result.setTitle(title);
                            result.setFreeCount(freeCount + ReaderPageActivity.getCouponBase(ReaderPageActivity.this));
                            state.setOnlineResult(result);
                            // The view is invalidated after setOnlineResult, so it redraws with
                            // the new title and free count.
                            controller.invalidateView();
                            int pageCount = state.getPageCount();
                            int fetchChapterId = ReaderPageActivity.this.pageController.getMark().getFetchChapterId();
                            String bookTitle = result.getBookTitle();
                            PageIndex index = ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState()
                                    .getState().getPageIndex();
                            String chapterName = result.getChapterName();
                            boolean isFree = result.isFree();
                            // unlocked is true whenever chapterCount is no more than freeTotal
                            // plus the coupon base. Only above that does the chapter's own free
                            // flag decide. With 20 chapters, base 10, 5 free and coupon base 3, 20
                            // > 18, so isFree decides.
                            boolean unlocked = chapterCount > freeTotal
                                    + ReaderPageActivity.getCouponBase(ReaderPageActivity.this) ? isFree : defaultUnlocked;
                            ReaderPageActivity.setCouponInfo(ReaderPageActivity.this, result.getCouponInfo());
                            if (!unlocked) {
                                ReaderPageActivity.onChapterLoaded(ReaderPageActivity.this, 1009, fetchChapterId,
                                        chapterName, pageCount, ReaderPageController.getBuyLabel(),
                                        ReaderPageActivity.this.getResources().getString(R.string.x3), index, bookTitle,
                                        result);
                            } else {
                                ReaderPageActivity.onChapterLoaded(ReaderPageActivity.this, 1003, fetchChapterId,
                                        chapterName, pageCount,
                                        result.isTrial() ? ReaderPageActivity.this.getResources().getString(R.string.n3)
                                        : ReaderPageActivity.this.getResources().getString(R.string.l3),
                                        ReaderPageActivity.this.getResources().getString(R.string.x3), index, bookTitle,
                                        result);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception during reward handling is only printed; the receiver never
                    // rethrows.
                    e.printStackTrace();
                }
            }
        };
        pageRenderer = new ReaderPageController.ReadPageCallback() {
            @Override
            public void onPageChapterEnd() {
                Mark mark = ReaderPageActivity.this.pageController.getMark();
                long bookId = ReaderPageActivity.this.pageController.getMark().getBookId();
                ReaderPageActivity.this.pageController.getMark().getBookName();
                if (mark.isFinished()) {
                    ReaderPageActivity.showBookEnd(ReaderPageActivity.this, false, false);
                } else {
                    // The contains check keeps each book id in the cache only once. Finished marks
                    // skip the cache and show the end with false.
                    if (!finishedbook.FinishedBookCache.contains("" + bookId)) {
                        finishedbook.FinishedBookCache.add("" + bookId);
                    }
                    ReaderPageActivity.showBookEnd(ReaderPageActivity.this, true, false);
                }
            }

            @Override
            public boolean canHandleTouch() {
                // Online books are always intercepted, and state 1001 is signalled for the current
                // chapter.
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    ReaderPageActivity.setPageTurning(ReaderPageActivity.this, true);
                    ReaderPageActivity activity = ReaderPageActivity.this;
                    ReaderPageActivity.onChapterLoaded(activity, 1001,
                            activity.pageController.getMark().getCurChapterId(), "", -1,
                            ReaderPageActivity.this.getResources().getString(R.string.d3), "", PageIndex.current, "",
                            null);
                    return true;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // For local books, the toast shows at most once every 3000 ms and never while the
                // epub needs downloading. The turn is intercepted only when the toast shows: two
                // turns 1 s apart return true, then false.
                if (!(ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) != null
                        && ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).epubNeedDownload())
                        && currentTimeMillis - ReaderPageActivity.getLastToastTime(ReaderPageActivity.this) > 3000L) {
                    ToastUtil.show(ReaderPageActivity.this, R.string.g2);
                    ReaderPageActivity.setLastToastTime(ReaderPageActivity.this, currentTimeMillis);
                    return true;
                }
                return false;
            }

            @Override
            public void onKeyAction(int action) {
                switch (action) {
                    case 1000:
                        {
                            // The current page is reloaded and redrawn before message 202241805 is
                            // sent.
                            ReaderPageActivity.this.pageSwitcher.refreshPages(PageIndex.current);
                            ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                            ReaderPageActivity.this.getHandler().sendEmptyMessage(202241805);
                            break;
                        }
                    case 1001:
                        Log.e("QQReader", "doBatBuy");
                        openBatchBuy();
                        break;
                    case 1002:
                        ReaderPageActivity.this.gotoLogin();
                        break;
                    case 1003:
                        ReaderPageActivity.this.checkRentBookAndShowDialog();
                        break;
                    case 1004:
                        {
                            // item.handled stops a second open. A disabled item returns without
                            // reloading the page. An item whose state is not 0 opens directly.
                            app.lannebex.LanneBexItem item = app.lannebex.LanneBexItem.current;
                            if (item != null) {
                                if (ReaderPageActivity.getLanneBexState(ReaderPageActivity.this, item) == 0) {
                                    if (item.shown) {
                                        return;
                                    }
                                    if (item.visible) {
                                        if (item.type == 1) {
                                            item.setListener(ReaderPageActivity.getVideoAdvCallback(ReaderPageActivity.this));
                                        } else {
                                            item.setListener(ReaderPageActivity.getAdvCallback(ReaderPageActivity.this));
                                        }
                                        item.handleClick(ReaderPageActivity.this, item);
                                        item.shown = true;
                                        ReaderPageActivity.this.pageSwitcher.refreshPages(PageIndex.current);
                                        ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                                        break;
                                    }
                                    return;
                                }
                                item.handleClick(ReaderPageActivity.this, item);
                            }
                            break;
                        }
                    case 1005:
                        {
                            // If reading fails, couponId stays -1 and availability becomes false.
                            long couponId = -1L;
                            boolean couponAvailable;
                            try {
                                couponId = ReaderPageActivity.this.pageController.getMark().getCouponId();
                                couponAvailable = ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState()
                                        .getState().getOnlineResult().getCouponInfo() != null;
                            } catch (Exception e) {
                                Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                                e.printStackTrace();
                                couponAvailable = false;
                            }
                            // The static flag is set before leaving for the coupon list.
                            ReaderPageActivity.jumpedOut = true;
                            app.ad.route.ReaderJumpUtil.openCouponPage(ReaderPageActivity.this);
                            break;
                        }
                    case 1006:
                        {
                            app.lannebex.LanneBexItem item = app.lannebex.LanneBexItem.current;
                            if (item != null) {
                                // Action 1006 is ignored while the item's state is 0. A type-7
                                // item goes to login instead of opening.
                                if (ReaderPageActivity.getLanneBexState(ReaderPageActivity.this, item) == 0) {
                                    return;
                                }
                                if (item.type == 7) {
                                    ReaderPageActivity.this.gotoLogin();
                                    break;
                                }
                                item.handleClick(ReaderPageActivity.this, item);
                            }
                            break;
                        }
                    case 1007:
                        {
                            app.lannebex.PayPageAdv pageAdv = app.lannebex.PayPageAdv.pendingAdv;
                            if (pageAdv != null) {
                                pageAdv.handleClick(ReaderPageActivity.this, pageAdv);
                            }
                            break;
                        }
                    case 1009:
                        limitfree.LimitFreeManager.getInstance().openLimitFreePage(ReaderPageActivity.this);
                        break;
                    default:
                        break;
                }
            }

            public void onBatchBuyClick() {
                if (switches.ReadSwitch.isBatchBuyHidden()) {
                    return;
                }
                ReaderPageController controller = ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState();
                ReadOnlineResult result = controller.getState().getOnlineResult();
                if (result == null) {
                    return;
                }
                int remainCount = result.getRemainCount();
                ReaderPageActivity.this.batchChapterCount = remainCount;
                int chapterCount = result.getChapterCount();
                // The batch count defaults to the remaining count and switches to the chapter
                // count only when both are nonzero and differ. 12 remaining of 30 gives 30; 0
                // remaining gives 0; 30 of 30 gives 30.
                if (remainCount != 0 && chapterCount != 0 && remainCount != chapterCount) {
                    ReaderPageActivity.this.batchChapterCount = chapterCount;
                }
                Long parsedBookId = com.qq.reader.core.utils.NumberParseUtils
                        .parseLong2(ReaderPageActivity.this.getOnlineBookId());
                // A book id that does not parse is passed on as 0.
                long bookId = parsedBookId != null ? parsedBookId.longValue() : 0L;
                readrecord.ReadRecord.setChapterIndex(controller.getState().getChapterIndex());
                // The launcher is reset before either variant opens it.
                batchbuy.BatchBuyLauncher.reset(ReaderPageActivity.this);
                // When full-discount info is present, the discounted launch is used, with the
                // discount id passed as a string.
                if (ReaderPageActivity.getPayInfo(ReaderPageActivity.this) != null
                        && ReaderPageActivity.getPayInfo(ReaderPageActivity.this).fullDiscount != null) {
                    discount.FullDiscountInfo discountInfo = ReaderPageActivity.getPayInfo(ReaderPageActivity.this).fullDiscount;
                    ReaderPageActivity activity = ReaderPageActivity.this;
                    batchbuy.BatchBuyLauncher.openWithDiscount(activity, "give me money", activity.batchChapterCount, 7,
                            bookId, discountInfo.getDiscount(), String.valueOf(discountInfo.getDiscountId()));
                } else {
                    ReaderPageActivity activity = ReaderPageActivity.this;
                    batchbuy.BatchBuyLauncher.open(activity, "give me money", activity.batchChapterCount, 7, bookId);
                }
                ReaderPageActivity.setBatchBuyOpened(ReaderPageActivity.this, true);
            }

            public void openBatchBuy() {
                batchbuy.BatchBuyLauncher.reset(ReaderPageActivity.this);
                batchbuy.BatchBuyLauncher.openFrom(ReaderPageActivity.this, "5");
            }

            @Override
            public void onStatusChanged() {
                // The pay-page flag is cleared first and set again only for status 1000 and on the
                // buy-page path, so every other status leaves it false.
                ReaderPageActivity.setPayPageShowing(ReaderPageActivity.this, false);
                int status = ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState().getState()
                        .getStatus();
                if (status != -1) {
                    if (status != 100) {
                        statusSwitch: switch (status) {
                            case 999:
                                ReaderPageActivity.this.pageSwitcher.getTopPage().showFreeCheckPage();
                                break;
                            case 1000:
                                ReaderPageActivity.setPayPageShowing(ReaderPageActivity.this, true);
                                ReaderPageActivity.this.pageSwitcher.getTopPage().showChargePage();
                                break;
                            case 1001:
                                // 1001 is a failed load (message 1111), 1005 the logged-out user (1112, excuteOnSwitchAccount)
                                ReaderPageActivity.this.pageSwitcher.getTopPage().showErrorPage();
                                break;
                            default:
                                // This middle switch decides whether the buy page is shown.
                                // Statuses 1003 and 1009 leave it, by a plain break or by break
                                // payStatus, and go on to preparePayPage and showBuyPage below.
                                // Statuses 1004, 1005, 1006, 1008 and 1010, and any status not
                                // listed, leave by break statusSwitch and never reach the buy
                                // page.
                                payStatus: switch (status) {
                                    case 1003:
                                        break;
                                    case 1004:
                                        ReaderPageActivity.this.pageSwitcher.getTopPage().showRentPage();
                                        break statusSwitch;
                                    case 1005:
                                        ReaderPageActivity.this.pageSwitcher.getTopPage().showLoginPage();
                                        break statusSwitch;
                                    case 1006:
                                        ReaderPageActivity.this.pageSwitcher.getTopPage().showVipPage();
                                        break statusSwitch;
                                    default:
                                        switch (status) {
                                            case 1008:
                                                ReaderPageActivity.this.pageSwitcher.getTopPage().showAdUnlockPage();
                                                if (ReaderPageActivity.getAdNoticeManager(ReaderPageActivity.this) != null
                                                        && ReaderPageActivity.getAdNoticeManager(ReaderPageActivity.this)
                                                        .isEnabled()) {
                                                    ReaderPageActivity.showAdUnlock(ReaderPageActivity.this);
                                                }
                                                break;
                                            case 1009:
                                                break payStatus;
                                            case 1010:
                                                ReaderPageActivity.this.pageSwitcher.getTopPage().showAutoBuyPage();
                                                break;
                                            default:
                                                break;
                                        }
                                        break statusSwitch;
                                }
                                // Only statuses 1003 and 1009 reach this point. preparePayPage
                                // runs before the price is read from getPayInfo, and the pay-page
                                // flag is set only after the buy page is shown.
                                ReaderPageActivity.this.preparePayPage();
                                ReaderPageActivity.this.pageSwitcher.getTopPage()
                                        .showBuyPage(ReaderPageActivity.getPayInfo(ReaderPageActivity.this).price);
                                ReaderPageActivity.setPayPageShowing(ReaderPageActivity.this, true);
                                break;
                        }
                    } else {
                        ReaderPageActivity activity = ReaderPageActivity.this;
                        // Status 100 shows the loading page only while the book detail is still
                        // awaited and no detail load is running. The follow-up message is delayed
                        // by 5000 ms on a weak network and by 1000 ms otherwise.
                        if (activity.waitingForDetail && !ReaderPageActivity.isLoadingDetail(activity)) {
                            ReaderPageActivity.this.pageSwitcher.getTopPage().showLoadingPage();
                            long delay = NetworkInterceptUtils.getNetworkType() == android.net.ConnectivityManager.TYPE_MOBILE ? 5000L : 1000L;
                            ReaderPageActivity.this.mHandler.sendEmptyMessageDelayed(20231019, delay);
                        }
                    }
                } else {
                    ReaderPageActivity.this.pageSwitcher.getTopPage().showErrorPage();
                }
                // These three refreshes run for every status, including statuses that put up no
                // page of their own.
                ReaderPageActivity.updateTopBar(ReaderPageActivity.this);
                ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                ReaderPageActivity.updateReadMenu(ReaderPageActivity.this);
            }

            public void onLoginRequired() {
                app.login.IntTask nextTask = new app.login.IntTask() {
                    @Override
                    public void doTask(int result) {
                        // Login result 1 resumes payment through onPayClick and reports 1. Result
                        // 2 exits and reports 2. Result 3 exits with no report. Any other value
                        // does nothing.
                        if (result != 1) {
                            if (result != 2) {
                                if (result == 3) {
                                    ReaderPageActivity.this.handleBackExit();
                                }
                            } else {
                                ReaderPageActivity.this.handleBackExit();
                                PayReporter.reportLoginResult(ReaderPageActivity.this.getOnlineBookId(),
                                        ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this), 2);
                            }
                        } else {
                            ReaderPageActivity.setPageTurning(ReaderPageActivity.this, true);
                            ReaderPageActivity.this.pageSwitcher.getTopPage().setLoginSuccessFrom();
                            onPayClick();
                            PayReporter.reportLoginResult(ReaderPageActivity.this.getOnlineBookId(),
                                    ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this), 1);
                        }
                    }
                };
                ReaderPageActivity activity = ReaderPageActivity.this;
                // The next task is stored before startLogin so it is in place when the login
                // result comes back.
                activity.mLoginNextTask = nextTask;
                activity.startLogin();
                PayReporter.reportLoginShown(ReaderPageActivity.this.getOnlineBookId(),
                        ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this));
            }

            public void onPayClick() {
                ReaderPageActivity.this.handlePayOrDownload();
            }

            @Override
            public void onRetry() {
                ReaderPageActivity.this.fetchBookmark();
            }

            public void onDownloadClick() {
                ReaderPageActivity.clearDownloadPending(ReaderPageActivity.this);
            }

            @Override
            public void onError() {
                ReaderPageActivity.this.onChapterLoadFailed();
            }

            @Override
            public void onBackPressed() {
                ReaderPageActivity.this.handleBackExit();
            }

            @Override
            public void onPageRefresh() {
                onRetry();
            }

            @Override
            public void onPageJump() {
                ReaderPageActivity.this.refreshPageInfo();
            }

            @Override
            public void onChapterLoading() {
                ReaderPageActivity.this.showLoadingTips();
            }

            @Override
            public void onAutoFlip() {
                onPayClick();
            }
        };
        chapterTipCount = 0;
        fontReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.qq.reader.page.rebuild".equals(action)) {
                    ReaderPageActivity.rebuildPages(ReaderPageActivity.this, null);
                    Log.d("ReaderPage", "onReceive: mRebuildReceiver");
                } else if ("com.qq.reader.page.paypagerebuild".equals(action)) {
                    ReaderPageSwitcher switcher = ReaderPageActivity.this.pageSwitcher;
                    // Pay-page rebuilds are skipped until a switcher and a top page exist.
                    if (switcher == null || switcher.getTopPage() == null) {
                        return;
                    }
                    ReaderPageActivity.this.pageSwitcher.getTopPage().updateBuyButton();
                } else if (ExtraKeys.payPageRebuildAction.equals(action)) {
                    ReaderPageSwitcher switcher = ReaderPageActivity.this.pageSwitcher;
                    if (switcher != null && switcher.getTopPage() != null) {
                        ReaderPageActivity.this.pageSwitcher.refreshPages();
                    }
                }
            }
        };
        pageSwitchListener = new ReaderPageSwitcher.PageSwitchListener() {
            @Override
            public void onDownloadRequired() {
                if (ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) != null
                        && app.playback.BookFileUtils.isHardCover(
                        ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookPath())) {
                    ReaderPageActivity activity = ReaderPageActivity.this;
                    activity.downloadHardCoverBook(ReaderPageActivity.getCurrentMark(activity));
                } else {
                    ReaderPageActivity.showAutoBuyHint(ReaderPageActivity.this);
                }
            }

            @Override
            public void onPageShown() {
                // Fragments refresh even when no mark exists.
                ReaderPageActivity.this.refreshFragments();
                if (ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) == null) {
                    return;
                }
                int chapterId;
                // Anim mode 4 takes the chapter from getCurrentChapterId; other modes take the
                // mark's current chapter. Both feed the ad manager's chapter and channel.
                if (CommonConfig.getAnimMode() == 4) {
                    chapterId = ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this);
                } else {
                    chapterId = ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getCurChapterId();
                }
                com.qq.reader.adv.AdvLogicManager.getInstance().setCurChapterNum(chapterId,
                        ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookId());
                int channelId = ReaderPageActivity.getChannelIdOf(ReaderPageActivity.this, chapterId);
                com.qq.reader.adv.AdvLogicManager.getInstance().setPlacement(channelId);
            }

            @Override
            public void onAutoReadChanged(boolean autoRead) {
                // The interface's default behaviour runs before the flag and config updates.
                ReaderPageSwitcher.PageSwitchListener.super.onAutoReadChanged(autoRead);
                ReaderPageActivity.setAutoReadOn(ReaderPageActivity.this, autoRead);
                ReaderConfig.setAutoReadingMode(ReaderPageActivity.this, autoRead);
            }

            @Override
            public void onProgress(double percent, boolean fromUser, int chapterId) {
                // The chapter id is recorded even without a mark.
                readrecord.ReadRecord.setChapterId(chapterId);
                if (ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) != null) {
                    com.qq.reader.adv.AdvLogicManager.getInstance().setCurChapterNum(chapterId,
                            ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookId());
                    int channelId = ReaderPageActivity.getChannelIdOf(ReaderPageActivity.this, chapterId);
                    com.qq.reader.adv.AdvLogicManager.getInstance().setPlacement(channelId);
                }
                if (ReaderPageActivity.getBottomBar(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getBottomBar(ReaderPageActivity.this).refresh(true);
                }
                ReaderPageActivity.refreshPageBottom(ReaderPageActivity.this);
            }

            public void onPageChanged(int page) {}

            public void onProgressChanged(int progress) {}

            @Override
            public void onPayPageChanged(boolean isPayPage) {}

            public void onJumpUrl(String url) {}
        };
        adDialogCallback = new TtsSettingDialog.PanelListener() {
            @Override
            public void onPauseRequested() {
                ReaderPageActivity.this.getTtsController().stop();
            }

            @Override
            public void onTimerSelected(int type) {
                ReaderPageActivity.this.setTtsTimer(type);
            }

            @Override
            public void stop() {
                ReaderPageActivity.hideTtsPanel(ReaderPageActivity.this);
            }
        };
        isTtsShowing = false;
        isTtsPaused = false;
        chapterEventListener = new ReaderMenuListener() {
            @Override
            public String getCurrentChapterTitle() {
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    int chapterId = ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this);
                    return ReaderPageActivity.getTitleByChapterId(ReaderPageActivity.this, chapterId);
                }
                // Titles are given only for txt, epub and umd books; other books get null.
                if (!(ReaderPageActivity.getBook(ReaderPageActivity.this) instanceof QRTxtBook)
                        && !(ReaderPageActivity.getBook(ReaderPageActivity.this) instanceof QREPubBook)
                        && !(ReaderPageActivity.getBook(ReaderPageActivity.this) instanceof QRUmdBook)) {
                    return null;
                }
                long offset;
                if (ReaderPageActivity.this.pageSwitcher.getBookCore() != null
                        && ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this) != null) {
                    offset = ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this).getOffset();
                } else {
                    offset = 0L;
                }
                // An offset of 0 falls back to the last cached offset plus 8192: a cached 40960
                // gives 49152. With no cache (-1), offset 0 is used. A nonzero offset is cached
                // for the next call.
                if (offset == 0L) {
                    if (ReaderPageActivity.getLastSeekOffset(ReaderPageActivity.this) != -1L) {
                        offset = ReaderPageActivity.getLastSeekOffset(ReaderPageActivity.this) + 8192L;
                    }
                } else {
                    ReaderPageActivity.setLastSeekOffset(ReaderPageActivity.this, offset);
                }
                return ReaderPageActivity.getTitleByOffset(ReaderPageActivity.this, offset);
            }

            @Override
            public void onSeek(double percent) {
                // Unless the loader state is 101, cancellation is posted to mHandler instead of
                // running inline.
                if (ReaderPageActivity.getPageLoader(ReaderPageActivity.this).isOpened()) {
                    ReaderPageActivity.this.mHandler.post(() -> cancelPageLoading());
                }
                // Both chapter caches are cleared, so the chapter buttons resolve again from the
                // new position.
                ReaderPageActivity.setNextChapterIndex(ReaderPageActivity.this, -1);
                ReaderPageActivity.setPrevChapterIndex(ReaderPageActivity.this, -1);
                long length = ReaderPageActivity.this.pageSwitcher.getBookCore().getBookLength();
                // The target offset truncates: a length of 200000 at 0.37 gives 74000.
                long target = (long) (length * percent);
                TextPosition seekPosition = ReaderPageActivity.this.pageSwitcher.getBookCore()
                        .getPointByRatio(percent);
                TextPosition currentPosition = ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this);
                // Nothing happens when the current position is unknown, the seek does not resolve
                // to a position, or the two positions are equal.
                if (currentPosition != null && !currentPosition.equals(seekPosition) && seekPosition != null) {
                    // Page-turn style 0 with scroll mode on uses a direct jump and a page refresh.
                    // Failures there are only logged.
                    if (app.config7.ReaderConfig.getPageTurnType(ReaderPageActivity.this.getApplicationContext()) == 0
                            && app.config7.ReaderConfig.getIsScrollMode()) {
                        try {
                            ReaderPageActivity.jumpToPositionDirect(ReaderPageActivity.this, seekPosition, false, true,
                                    false);
                            ReaderPageActivity.this.pageSwitcher.refreshPages();
                            // A seek to the very end with an exact offset notifies a position
                            // change here as well as below, so it fires twice in that case.
                            if (target >= length && seekPosition.getOffset() == target) {
                                ReaderPageActivity.this.pageSwitcher.getBookCore().notifyPositionChanged();
                            }
                            ReaderPageActivity.refreshTimer(ReaderPageActivity.this);
                            ReaderPageActivity.this.pageSwitcher.getBookCore().notifyPositionChanged();
                        } catch (Exception e) {
                            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                            Log.e("ReaderPage onTurnSeekBar", "exp : " + e.getMessage());
                        }
                    } else if (!com.qq.reader.common.utils.ChannelChecker.isHonorOrHuawei()
                            && ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1
                            ? ReaderPageActivity.isAdVisibleFor(ReaderPageActivity.this, currentPosition, seekPosition)
                            : true) {
                        // Outside scroll mode, an online book with the channel check false jumps
                        // only when isAdVisibleFor agrees. All other cases always jump.
                        ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, seekPosition, false, true, true);
                        if (ReaderPageActivity.isSameChapter(ReaderPageActivity.this, currentPosition, seekPosition)) {
                            if (percent >= 1.0 && seekPosition.getOffset() == target) {
                                ReaderPageActivity.this.pageSwitcher.getBookCore().notifyPositionChanged();
                                ReaderPageActivity.this.pageSwitcher.showEndPage();
                            } else if (!ReaderPageActivity.this.pageSwitcher.isAnimating()) {
                                TextPosition endPosition = new TextPosition();
                                endPosition.setOffset(length);
                                ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, endPosition, false, true,
                                        false);
                                ReaderPageActivity.this.pageSwitcher.getBookCore().notifyPositionChanged();
                                ReaderPageActivity.this.pageSwitcher.showEndPage();
                            }
                        } else if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                            ReaderPageActivity activity = ReaderPageActivity.this;
                            // For online books, the chapter is reloaded from the mark only when
                            // the parser reports the target chapter ready.
                            if (activity.pageController != null
                                    && ((OnlineBookInput) ReaderPageActivity.getFileParser(activity))
                                    .checkFileExist(seekPosition.getChapterIndex())) {
                                ReaderPageActivity.loadChapterOf(activity, activity.pageController.getMark());
                            }
                        }
                    }
                    // Outside anim mode 4, a 500 ms slide runs forward from 4/5 of the width or
                    // back from 1/5. A width of 1080 gives start x 864 or 216. Equal positions get
                    // no animation.
                    if (CommonConfig.getAnimMode() != 4) {
                        int width = ReaderPageActivity.this.pageSwitcher.getWidth();
                        int height = ReaderPageActivity.this.pageSwitcher.getHeight();
                        AnimationProvider animationProvider = ReaderPageActivity.this.pageSwitcher.getTopPage()
                                .getAnimationProvider();
                        if (currentPosition.compareTo(seekPosition) < 0) {
                            animationProvider.setStartPoint(width * 4 / 5, height / 2);
                            animationProvider.startAnimation(width, 0, -width, height,
                                    AnimationProvider.Mode.ForceScrolling, 500);
                        } else if (currentPosition.compareTo(seekPosition) > 0) {
                            animationProvider.setStartPoint(width / 5, height / 2);
                            animationProvider.startAnimation(-width, 0, width, height,
                                    AnimationProvider.Mode.ForceScrolling, 500);
                        }
                        ReaderPageActivity.refreshPageView(ReaderPageActivity.this);
                    }
                    readprogress.ProgressInfo progressInfo = new readprogress.ProgressInfo();
                    // Online books take chapter progress from the online state. Local books find
                    // the chapter index by looking up the current offset in the chapter marks.
                    if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                        ReaderPageActivity.updateProgress(ReaderPageActivity.this, progressInfo);
                    } else {
                        int index = markindex.MarkIndexUtil.findIndex(ServiceLocator.getService(BookHandleService.class)
                                .getLocalBookHandle()
                                .getMarks(ReaderPageActivity.getBook(ReaderPageActivity.this).getBookPath()),
                                ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this).getOffset());
                        ReaderPageActivity.updateProgressIndex(ReaderPageActivity.this, progressInfo, index);
                    }
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this)
                            .setChapterProgress(progressInfo.chapterName, progressInfo.percent);
                }
            }

            @Override
            public void onSeekStart() {
                // The event is reported before any progress is read.
                ReaderPageActivity.this.reportEvent("event_XB022");
                double percent = getCurrentPercent();
                if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    // The fraction is scaled for the menu: 0.42 becomes 42.0.
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this).setPercent(percent * 100.0);
                }
                readprogress.ProgressInfo progressInfo = new readprogress.ProgressInfo();
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                        ReaderPageActivity.getReadMenu(ReaderPageActivity.this)
                                .setChapterCount(((com.qq.reader.talmero.fileparse.FileGroup)
                                ReaderPageActivity.getFileParser(ReaderPageActivity.this)).getFileCount());
                    }
                    ReaderPageActivity.updateProgress(ReaderPageActivity.this, progressInfo);
                } else {
                    TextPosition currentPosition = ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this);
                    // A local book whose position is unknown stops here, before the progress
                    // update.
                    if (currentPosition == null) {
                        return;
                    }
                    int index = markindex.MarkIndexUtil.findIndex(ServiceLocator.getService(BookHandleService.class)
                            .getLocalBookHandle()
                            .getMarks(ReaderPageActivity.getBook(ReaderPageActivity.this).getBookPath()),
                            currentPosition.getOffset());
                    ReaderPageActivity.updateProgressIndex(ReaderPageActivity.this, progressInfo, index);
                }
            }

            @Override
            public void onPrevChapter() {
                TextPosition targetPosition = new TextPosition();
                readprogress.ProgressInfo progressInfo = new readprogress.ProgressInfo();
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    // While the page controller reports load state 1000, the tap is ignored and
                    // the menu is not refreshed.
                    if (ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState().getCurrentStatus() == 1000) {
                        return;
                    }
                    // Online chapter ids are treated as starting at 1. At chapter 1 or below, a
                    // toast is shown instead of a jump.
                    if (ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this) <= 1) {
                        ReaderPageActivity activity = ReaderPageActivity.this;
                        activity.showToast(activity.getString(R.string.y4));
                        return;
                    }
                    targetPosition.setChapterOffset(ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this) - 1,
                            0L);
                    ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, targetPosition, false, false, false);
                    ReaderPageActivity.updateProgress(ReaderPageActivity.this, progressInfo);
                } else {
                    TextPosition currentPosition = ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this);
                    // Moving backward clears the forward cache, so the next onNextChapter starts
                    // from the real offset.
                    ReaderPageActivity.setNextChapterIndex(ReaderPageActivity.this, -1);
                    if (currentPosition == null) {
                        return;
                    }
                    Mark[] marks = ServiceLocator.getService(BookHandleService.class).getLocalBookHandle()
                            .getMarks(ReaderPageActivity.getBook(ReaderPageActivity.this).getBookPath());
                    int index = markindex.MarkIndexUtil.findIndex(marks, currentPosition.getOffset());
                    // This is the backward chapter cache. If an earlier tap cached an index and
                    // the current offset does not resolve to one chapter below it, the cached
                    // index is used and kept. Otherwise the found index is cached. Example: with
                    // cache 5, an offset resolving to 4 caches 4 and jumps to chapter index 3. An
                    // offset still resolving to 5 keeps 5 and jumps to index 4 again.
                    if (ReaderPageActivity.getPrevChapterIndex(ReaderPageActivity.this) != -1
                            && index != ReaderPageActivity.getPrevChapterIndex(ReaderPageActivity.this) - 1) {
                        index = ReaderPageActivity.getPrevChapterIndex(ReaderPageActivity.this);
                    } else {
                        ReaderPageActivity.setPrevChapterIndex(ReaderPageActivity.this, index);
                    }
                    // Index 0 is the first chapter, so there is nothing before it. Negative
                    // results stop here as well.
                    if (index <= 0) {
                        return;
                    }
                    // With no chapter marks nothing is jumped, and the menu below is updated from
                    // a ProgressInfo that was never filled.
                    if (marks != null && marks.length > 0) {
                        int prevIndex = index - 1;
                        targetPosition.setOffset(marks[prevIndex].getStartPoint());
                        // The pending position is recorded before the jump starts.
                        ReaderPageActivity.setPendingPosition(ReaderPageActivity.this, targetPosition);
                        ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, targetPosition, false, true, true);
                        ReaderPageActivity.updateProgressIndex(ReaderPageActivity.this, progressInfo, prevIndex);
                    }
                }
                if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this)
                            .setChapterProgress(progressInfo.chapterName, progressInfo.percent);
                }
                if ((ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1 || CommonConfig.getAnimMode() != 4)
                        && ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this).refreshChapterButtons();
                }
            }

            @Override
            public void onNextChapter() {
                TextPosition targetPosition = new TextPosition();
                readprogress.ProgressInfo progressInfo = new readprogress.ProgressInfo();
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    if (ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState().getCurrentStatus() == 1000) {
                        return;
                    }
                    int chapterId = ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this);
                    // At or past the parser's chapter count, a toast is shown instead of a jump.
                    if (chapterId >= ((com.qq.reader.talmero.fileparse.FileGroup)
                            ReaderPageActivity.getFileParser(ReaderPageActivity.this)).getFileCount()) {
                        ReaderPageActivity activity = ReaderPageActivity.this;
                        activity.showToast(activity.getString(R.string.z4));
                        return;
                    }
                    // Offset 0 places the reader at the start of the next chapter.
                    targetPosition.setChapterOffset(chapterId + 1, 0L);
                    ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, targetPosition, false, false, false);
                    ReaderPageActivity.updateProgress(ReaderPageActivity.this, progressInfo);
                } else {
                    TextPosition currentPosition = ReaderPageActivity.getCurrentPosition(ReaderPageActivity.this);
                    if (currentPosition == null) {
                        return;
                    }
                    Mark[] marks = ServiceLocator.getService(BookHandleService.class).getLocalBookHandle()
                            .getMarks(ReaderPageActivity.getBook(ReaderPageActivity.this).getBookPath());
                    int index = markindex.MarkIndexUtil.findIndex(marks, currentPosition.getOffset());
                    // Moving forward clears the backward cache.
                    ReaderPageActivity.setPrevChapterIndex(ReaderPageActivity.this, -1);
                    // This mirrors the backward cache. With cache 5, an offset resolving to 6
                    // caches 6 and targets index 7. An offset still resolving to 5 keeps 5 and
                    // targets index 6 again.
                    if (ReaderPageActivity.getNextChapterIndex(ReaderPageActivity.this) != -1
                            && index != ReaderPageActivity.getNextChapterIndex(ReaderPageActivity.this) + 1) {
                        index = ReaderPageActivity.getNextChapterIndex(ReaderPageActivity.this);
                    } else {
                        ReaderPageActivity.setNextChapterIndex(ReaderPageActivity.this, index);
                    }
                    Mark mark;
                    // The check index < marks.length - 1 keeps index + 1 inside the array. At the
                    // last chapter the mark is null, and the method returns before the menu
                    // update.
                    if (marks != null && marks.length > 0 && index < marks.length - 1) {
                        mark = marks[index + 1];
                    } else {
                        mark = null;
                    }
                    // Trial chapters that are not fully downloaded cannot be opened
                    if (mark == null || !"1".equals(mark.getPercentStr()) && mark.getId().endsWith("trial")) {
                        return;
                    }
                    targetPosition.setOffset(mark.getStartPoint());
                    ReaderPageActivity.setPendingPosition(ReaderPageActivity.this, targetPosition);
                    ReaderPageActivity.jumpToPosition(ReaderPageActivity.this, targetPosition, false, true, true);
                    ReaderPageActivity.updateProgressIndex(ReaderPageActivity.this, progressInfo, index + 1);
                }
                if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this)
                            .setChapterProgress(progressInfo.chapterName, progressInfo.percent);
                }
                if ((ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1 || CommonConfig.getAnimMode() != 4)
                        && ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this).refreshChapterButtons();
                }
            }

            @Override
            public int getChapterId() {
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    return ReaderPageActivity.getCurrentChapterId(ReaderPageActivity.this);
                }
                // Non-online books always report chapter 0.
                return 0;
            }

            @Override
            public String getChapterTitleAt(double percent) {
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    TextPosition readPosition = ReaderPageActivity.this.pageSwitcher.getBookCore()
                            .getPointByRatio(percent);
                    if (readPosition != null) {
                        return ReaderPageActivity.getTitleByChapterId(ReaderPageActivity.this,
                                readPosition.getChapterIndex());
                    }
                    return null;
                }
                if (!(ReaderPageActivity.getBook(ReaderPageActivity.this) instanceof QRTxtBook)
                        && !(ReaderPageActivity.getBook(ReaderPageActivity.this) instanceof QREPubBook)
                        && !(ReaderPageActivity.getBook(ReaderPageActivity.this) instanceof QRUmdBook)) {
                    return null;
                }
                TextPosition readPosition = ReaderPageActivity.this.pageSwitcher.getBookCore()
                        .getPointByRatio(percent);
                if (readPosition != null) {
                    return ReaderPageActivity.getTitleByOffset(ReaderPageActivity.this, readPosition.getOffset());
                }
                return null;
            }

            private void cancelPageLoading() {
                ReaderPageActivity.getPageLoader(ReaderPageActivity.this).hideDrawer();
            }

            @Override
            public Double getCurrentPercent() {
                return ReaderPageActivity.this.pageSwitcher.getCurReadPagePercent();
            }
        };
        topDialogListener = new ReadPageTopDialog.MenuActionListener() {
            @Override
            public void onAction(int id, View view) {
                switch (id) {
                    case 1000:
                        // Share failures are only logged.
                        try {
                            ReaderPageActivity.showShareDialog(ReaderPageActivity.this);
                            break;
                        } catch (Exception e) {
                            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                            e.printStackTrace();
                            break;
                        }
                    case 1003:
                        if (!ReaderPageActivity.this.isBookReady()) {
                            ReaderPageActivity.this.showToast("\u4e66\u7c4d\u52a0\u8f7d\u4e2d\uff0c\u4e0d\u652f\u6301\u6b64\u64cd\u4f5c");
                        }
                        if (ReaderPageActivity.getChapterListPanel(ReaderPageActivity.this).isDrawerOpen2()) {
                            ReaderPageActivity.getChapterListPanel(ReaderPageActivity.this).hideDrawer();
                            break;
                        }
                        ReaderPageActivity.showChapterListPanel(ReaderPageActivity.this);
                        break;
                    case 1007:
                        ReaderPageActivity.this.showMoreMenu();
                        break;
                    case 1004:
                        // While a download runs, a toast is shown and nothing is started.
                        if (ReaderPageActivity.isDownloading(ReaderPageActivity.this)) {
                            ToastUtil.show(ReaderPageActivity.this, R.string.x4);
                            return;
                        }
                        ReaderPageActivity.startDownloadBook(ReaderPageActivity.this);
                        break;
                    case 1005:
                        {
                            ReaderPageActivity.jumpedOut = true;
                            ReaderPageActivity activity = ReaderPageActivity.this;
                            app.ad.route.ReaderJumpUtil.goBookDetail(activity, String.valueOf(ReaderPageActivity.getBook(activity).getBookNetId()),
                                    new JumpActivityParameter());
                            break;
                        }
                    case 1009:
                        if (ReaderPageActivity.getBook(ReaderPageActivity.this) != null) {
                            ReaderPageActivity activity = ReaderPageActivity.this;
                            ReaderPageActivity.addBookmark(activity, ReaderPageActivity.getCurrentPosition(activity), true);
                        }
                        break;
                    case 1011:
                        {
                            ReaderPageActivity.this.showReportDialog();
                            break;
                        }
                    case 1012:
                        ReaderPageActivity.this.showMoreSettings();
                        break;
                    case 1013:
                        ScreenModeUtils.setScreenMode(ReaderPageActivity.this, 2);
                        break;
                    default:
                        break;
                }
            }
        };
        settingListener = new ReaderSettingDialog.SettingListener() {
            @Override
            public void onSettingChanged(int type) {
                // Types 1, 2 and 14 hide the panels and refresh the bottom menu. Type 10 takes its
                // own path. All other types are ignored.
                if (type != 1 && type != 2) {
                    if (type == 10) {
                        ReaderPageActivity.hideMenuPanels(ReaderPageActivity.this);
                        ReaderPageActivity.this.getReadMenuDialog().refreshStyle();
                        ReaderPageActivity.this.getBottomMenu().resetState();
                        // The ink-screen menu is refreshed only when ink screens are supported.
                        if (InkScreenManager.getInstance().isSupported()) {
                            ReaderPageActivity.this.getInkScreenMenu().refreshStyle();
                        }
                        return;
                    }
                    if (type != 14) {
                        return;
                    }
                }
                ReaderPageActivity.hideMenuPanels(ReaderPageActivity.this);
                ReaderPageActivity.this.getBottomMenu().refreshStyle();
            }

            @Override
            public void onPanelClosed(int type) {
                ReaderPageActivity.onSettingPanelClosed(ReaderPageActivity.this);
            }
        };
        flipListener = new FlipLayout.OnFlipListener() {
            @Override
            public void onFlipLeftEnd() {
                Log.d("TODO", "onFlipLeftEnd");
                ReaderPageActivity.setFlipping(ReaderPageActivity.this, true);
                // The flip layout is closed only when it is open and closable.
                if (ReaderPageActivity.getFlipLayout(ReaderPageActivity.this) != null
                        && ReaderPageActivity.getFlipLayout(ReaderPageActivity.this).isOpened()
                        && ReaderPageActivity.getFlipLayout(ReaderPageActivity.this).isClosable()) {
                    ReaderPageActivity.getFlipLayout(ReaderPageActivity.this).close();
                }
                ReaderPageActivity.this.flipState.setFlippedLeft(true);
                if (ReaderPageActivity.this.getReadMenuDialog().isShowing()) {
                    ReaderPageActivity.this.getReadMenuDialog().dismiss();
                }
            }

            @Override
            public void onFlipRightEnd() {
                ReaderPageActivity.setFlipping(ReaderPageActivity.this, false);
                ReaderPageActivity.this.flipState.setFlippedLeft(false);
                ReaderPageActivity.setFlipEnd(ReaderPageActivity.this, true);
            }

            @Override
            public void onFlipFinished() {
                ReaderPageActivity.setFlipFlag(ReaderPageActivity.this, true);
                ReaderPageActivity.flipCallbackDone(ReaderPageActivity.this);
            }

            @Override
            public void onFlipLeftStart() {}

            @Override
            public void onFlipRightStart() {}

            @Override
            public void onFlipLeftProgress(float progress) {}

            @Override
            public void onFlipCancel() {}

            @Override
            public void onFlipRightProgress(float progress) {}

            @Override
            public void onFlipMove(float distance) {}
        };
        mPageChangeListener = new ReaderPageSwitcher.PageTurnListener() {
            @Override
            public int onTurnPrevious(int type, boolean fromChapter, int chapterId) {
                // The read timer restarts on every turn, before any type check.
                ReaderPageActivity.getReadTimeTracker(ReaderPageActivity.this).getTimer().restart();
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    ReaderPageActivity.setPageTurning(ReaderPageActivity.this, false);
                    // The chapter id is adopted only when the turn came from a chapter and the id
                    // is positive.
                    if (fromChapter && chapterId > 0) {
                        Mark mark = ReaderPageActivity.this.pageController.getMark();
                        if (mark != null) {
                            mark.setCurChapterId(chapterId);
                        }
                    }
                    // Type 3 loads through the mark controller. Type 4 fetches the previous
                    // chapter and returns 2. Type 8 steps the fetch id back by one and returns 8.
                    // Other types fall through to 0.
                    if (type != 3) {
                        if (type == 4) {
                            Mark mark = ReaderPageActivity.this.pageController.getMark();
                            mark.setReadNext(false);
                            mark.setFetchChapterId(mark.getCurChapterId() - 1);
                            ReaderPageActivity.fetchChapter(ReaderPageActivity.this, mark, PageIndex.previous, false);
                            return 2;
                        }
                        if (type == 8) {
                            Mark mark = ReaderPageActivity.this.pageController.getMark();
                            mark.setFetchChapterId(mark.getFetchChapterId() - 1);
                            // Backward loads pass -11 and forward loads pass -10.
                            ReaderPageActivity.this.loadChapter(mark, -11);
                            return 8;
                        }
                    } else {
                        OnlineReadProvider controller = ReaderPageActivity.this.pageController;
                        if (controller != null) {
                            Mark mark = controller.getMark();
                            // A result of 1 is returned at once. Any other nonzero result signals
                            // state 999. A result of 2 also signals 1000 and returns 2 without
                            // loadChapterOf. Every other result loads the chapter from the mark.
                            int result = ReaderPageActivity.this.loadChapter(mark, -11);
                            if (result == 1) {
                                return result;
                            }
                            if (result != 0) {
                                ReaderPageActivity.onChapterLoaded(ReaderPageActivity.this, 999, 0, "", 0, "", "",
                                        PageIndex.previous, "", null);
                            }
                            if (2 == result) {
                                ReaderPageActivity.onChapterLoaded(ReaderPageActivity.this, 1000, 0, "", 0, "", "",
                                        PageIndex.previous, "", null);
                                return 2;
                            }
                            ReaderPageActivity activity = ReaderPageActivity.this;
                            ReaderPageActivity.loadChapterOf(activity, activity.pageController.getMark());
                            return result;
                        }
                    }
                }
                // Local books and unhandled types return 0.
                return 0;
            }

            @Override
            public int onTurnNext(int type, boolean fromChapter, int chapterId) {
                ReaderPageActivity.getReadTimeTracker(ReaderPageActivity.this).getTimer().restart();
                ReaderPageActivity activity = ReaderPageActivity.this;
                // The turn count goes up before any early return, so turns answered with 3 are
                // counted too.
                ReaderPageActivity.setPageTurnCount(activity, ReaderPageActivity.getPageTurnCount(activity) + 1);
                if (ReaderPageActivity.getBottomBar(ReaderPageActivity.this) != null) {
                    ReaderPageActivity.getBottomBar(ReaderPageActivity.this).refresh(true);
                }
                // A 3 is returned here before any book-type handling.
                if (ReaderPageActivity.isChapterReadyForTurn(ReaderPageActivity.this, type)) {
                    return 3;
                }
                if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 1) {
                    ReaderPageActivity.setPageTurning(ReaderPageActivity.this, false);
                    Mark mark = ReaderPageActivity.this.pageController.getMark();
                    if (fromChapter && chapterId > 0 && mark != null) {
                        mark.setCurChapterId(chapterId);
                    }
                    if (type != 3) {
                        if (type == 4) {
                            if (mark != null) {
                                mark.setNeedResetPoint(true);
                            }
                            mark.setFetchChapterId(mark.getCurChapterId() + 1);
                            mark.setReadNext(true);
                            ReaderPageActivity.fetchChapter(ReaderPageActivity.this, mark, PageIndex.next, false);
                            ReaderPageActivity.setPageTurnFlag(ReaderPageActivity.this, fromChapter);
                            return 2;
                        }
                        if (type != 5) {
                            if (type == 8) {
                                Mark nextMark = ReaderPageActivity.this.pageController.getMark();
                                nextMark.setFetchChapterId(nextMark.getFetchChapterId() + 1);
                                ReaderPageActivity.this.loadChapter(nextMark, -10);
                                return 8;
                            }
                        } else {
                            // Type 5 shows the book end, passing true when the mark is not
                            // finished.
                            ReaderPageActivity.showBookEnd(ReaderPageActivity.this, !mark.isFinished(), false);
                        }
                    } else if (ReaderPageActivity.this.pageController != null) {
                        if (mark != null) {
                            mark.setNeedResetPoint(true);
                        }
                        int result = ReaderPageActivity.this.loadChapter(mark, -10);
                        // Result 0 turns on full screen and result 2 sets the turn flag.
                        // loadChapterOf runs for every result.
                        if (result == 0) {
                            ReaderPageActivity.setFullScreen(ReaderPageActivity.this, true);
                        } else if (2 == result) {
                            ReaderPageActivity.setPageTurnFlag(ReaderPageActivity.this, fromChapter);
                        }
                        ReaderPageActivity.loadChapterOf(ReaderPageActivity.this, mark);
                        return result;
                    }
                } else if (ReaderPageActivity.getBookType(ReaderPageActivity.this) == 0) {
                    DownloadBookTask task = ServiceLocator.getService(BookHandleService.class).getDownloadHandle()
                            .getTaskByPath(ReaderPageActivity.getBook(ReaderPageActivity.this).getBookPath());
                    // For a local book on type 3: full paging turns one page. Otherwise, if a
                    // download task exists, a hard-cover book with a positive book id starts
                    // downloading and returns 4, and any other book turns download mode off.
                    // checkDownloadState runs in every case that does not return 4.
                    if (type == 3) {
                        if (ReaderPageActivity.isFullPaging(ReaderPageActivity.this)) {
                            ReaderPageActivity.this.pageSwitcher.getBookCore().turnPage(1);
                        } else if (task != null) {
                            // This ternary is false when there is no mark or the book id is 0 or
                            // less, so isHardCover is checked only for a mark with a positive id.
                            if (ReaderPageActivity.getCurrentMark(ReaderPageActivity.this) != null
                                    && ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookId() > 0L
                                    ? app.playback.BookFileUtils.isHardCover(
                                    ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookPath()) : false) {
                                ReaderPageActivity currentActivity = ReaderPageActivity.this;
                                currentActivity.downloadHardCoverBook(ReaderPageActivity.getCurrentMark(currentActivity));
                                return 4;
                            }
                            ReaderPageActivity.setDownloadMode(ReaderPageActivity.this, false);
                        }
                        ReaderPageActivity.checkDownloadState(ReaderPageActivity.this);
                    }
                }
                return 0;
            }

            @Override
            public void onTurnBlocked() {
                ReaderPageActivity.showAutoBuyHint(ReaderPageActivity.this);
            }
        };
        buyDialogReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                try {
                    int turnStyle = app.config7.ReaderConfig.getPageTurnType(ReaderPageActivity.this.getApplicationContext());
                    boolean defaultUnlocked = true;
                    // The scroll-reading flag is set for any action while the turn style is 0.
                    if (turnStyle == 0) {
                        ReaderPageActivity.setScrollReading(ReaderPageActivity.this, true);
                    }
                    if ("com.qq.reader.update_buy_dialog".equals(action)) {
                        // Missing extras default to 0, and the coupon name may be null.
                        long couponId = intent.getLongExtra("couponId", 0L);
                        String couponName = intent.getStringExtra("couponName");
                        int couponType = intent.getIntExtra("couponType", 0);
                        int couponDay = intent.getIntExtra("couponDay", 0);
                        ReaderPageSwitcher switcher = ReaderPageActivity.this.pageSwitcher;
                        if (switcher != null && switcher.getBookCore() != null
                                && ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState() != null) {
                            Mark mark = ReaderPageActivity.this.pageController.getMark();
                            mark.setCouponId(couponId);
                            mark.setCouponName(couponName);
                            mark.setCouponType(couponType);
                            mark.setCouponDay(couponDay);
                            // Anim mode 4 only refreshes the pay header and returns. The online
                            // result is not patched in that mode.
                            if (CommonConfig.getAnimMode() == 4) {
                                ReaderPageActivity.this.pageSwitcher.getTopPage()
                                        .setPayHeadInfo(ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState());
                                return;
                            }
                            ReaderPageController controller = ReaderPageActivity.this.pageSwitcher.getBookCore()
                                    .getReadState();
                            ReaderPageController.ReadState state = controller.getState();
                            ReadOnlineResult result = state.getOnlineResult();
                            result.couponId = couponId;
                            result.couponName = couponName;
                            result.couponType = couponType;
                            result.couponDay = couponDay;
                            controller.invalidateView();
                            int pageCount = state.getPageCount();
                            int fetchChapterId = mark.getFetchChapterId();
                            String bookTitle = result.getBookTitle();
                            PageIndex index = ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState()
                                    .getState().getPageIndex();
                            String chapterName = result.getChapterName();
                            boolean isFree = result.isFree();
                            // A positive coupon id counts as unlocked; otherwise the chapter's
                            // free flag decides.
                            boolean unlocked = result.couponId <= 0L ? isFree : defaultUnlocked;
                            ReaderPageActivity.setCouponInfo(ReaderPageActivity.this, result.getCouponInfo());
                            if (!unlocked) {
                                ReaderPageActivity.onChapterLoaded(ReaderPageActivity.this, 1009, fetchChapterId,
                                        chapterName, pageCount, ReaderPageController.getBuyLabel(),
                                        ReaderPageActivity.this.getResources().getString(R.string.x3), index, bookTitle,
                                        result);
                            } else {
                                ReaderPageActivity.onChapterLoaded(ReaderPageActivity.this, 1003, fetchChapterId,
                                        chapterName, pageCount,
                                        result.isTrial() ? ReaderPageActivity.this.getResources().getString(R.string.n3)
                                        : ReaderPageActivity.this.getResources().getString(R.string.l3),
                                        ReaderPageActivity.this.getResources().getString(R.string.x3), index, bookTitle,
                                        result);
                            }
                            // The pay header is refreshed after the chapter state has been
                            // signalled.
                            ReaderPageActivity.this.pageSwitcher.getTopPage()
                                    .setPayHeadInfo(ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState());
                        }
                    } else if ("com.qq.reader.user_exchange_coupon".equals(action)) {
                        ReaderPageSwitcher switcher = ReaderPageActivity.this.pageSwitcher;
                        if (switcher == null || switcher.getBookCore() == null
                                || ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState() == null) {
                            return;
                        }
                        // Coupon exchange acts only while the pay page is showing, and it reloads
                        // the current chapter.
                        if (!ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState().isActive()) {
                            return;
                        }
                        ReaderPageController.ReadState state = ReaderPageActivity.this.pageSwitcher.getBookCore()
                                .getReadState().getState();
                        Mark mark = ReaderPageActivity.this.pageController.getMark();
                        mark.setFetchChapterId(state.getChapterId());
                        ReaderPageActivity.this.loadChapter(mark, state.getChapterId());
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                    e.printStackTrace();
                }
            }
        };
        readLogTool = new ReadLogTool();
        detailSyncCount = 0;
        detailSyncState = 0;
        lowMemoryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ReaderPageActivity.this.getIntent() == null) {
                    return;
                }
                ReaderPageActivity activity = ReaderPageActivity.this;
                // Broadcasts are ignored unless the book detail is awaited.
                if (activity.waitingForDetail) {
                    Mark intentMark = (Mark) activity.getIntent().getParcelableExtra("com.qq.reader.mark");
                    // The mark is read again by the intent mark's id to pick up synced detail.
                    Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                            .getMark(intentMark.getId(), true);
                    Log.i("ReaderPageActivity", "Recv parallel detail info mark == null ? " + (mark == null));
                    if (mark != null) {
                        ReaderPageActivity.onDetailSynced(ReaderPageActivity.this, intentMark, mark);
                        ReaderPageActivity currentActivity = ReaderPageActivity.this;
                        if (currentActivity.openAfterDetail) {
                            ReaderPageActivity.openBookAfterSync(currentActivity);
                        }
                        // Sync timing is logged only when a positive start time was passed.
                        if (ReaderPageActivity.this.getIntent().getLongExtra(ExtraKeys.EXTRA_SYNC_BOOK_DETAIL_TIME, 0L) > 0L) {
                            ReaderPageActivity.getReadLogTool(ReaderPageActivity.this)
                                    .logWithTime(ReadLogTool.ReadLogType.SYNC_BOOK_DETAIL_DONE,
                                    ReaderPageActivity.this.getIntent().getLongExtra(ExtraKeys.EXTRA_SYNC_BOOK_DETAIL_TIME, 0L));
                        }
                    } else {
                        // A mark that is still missing is treated as a failed sync.
                        ReaderPageActivity.onDetailSyncFailed(ReaderPageActivity.this);
                    }
                }
            }
        };
        waitingForDetail = false;
        openAfterDetail = false;
    }

    public boolean firstFocusPending;

    public ProgressDialog loadingDialog;

    public PaymentHelper paymentHelper;

    public ReaderIOTask readerIOTask;

    public BookDirectoryController pageLoader;

    public FeatureHelper featureHelper;

    public InkScreenDialog inkScreenDialog;

    public ReaderDetailManager adController2;

    public ReaderPagerAdNoticeManager pagerAdNoticeManager;

    public MenuContainer menuView;

    public ReaderEndPager endPager;

    public boolean hasInitialized;

    /**
     * Volatile because background tasks read it, such as the chapter-list reload started from
     * onActivityResult. A new assignment is then seen by those tasks.
     */
    public volatile BookFileSource fileParser;

    public long startTime;

    /** 当前书籍信息 */
    public QRBook currentBook;

    public DialogWrapper dialog;

    public LoadingDialog brightnessController;

    public PageHeaderViewV2 headerView;

    public AlmeNiaManager listenController;

    public OnlineReadProvider pageController;

    public String currentBookId;

    public FrameLayout contentLayout;

    public BookmarkHelper bookmarkHelper;

    public AudioRepository readerSettings;

    public StatusHolder bookLoader;

    public boolean readerShown;

    /**
     * Volatile so a write from one thread is seen by reads on other threads, such as background
     * reader tasks.
     */
    public volatile boolean isDestroyed;

    /**
     * Reset to 0 after the charge tip has been shown in 1219.
     */
    public int chapterCount;

    public boolean isJumpingToChapter;

    public ReadPageExtraInfo bookmarkNotifier = new ReadPageExtraInfo();

    public long lastReadTime;

    public BroadcastReceiver adReceiverLocal;

 // 下载模式
    public boolean dataLoaded;

    public Mark currentMark;

    public int openMode;

    public DownloadTaskService downloadTask;

    public int lastChapterPos;

    public int currentPageIndex2;

    public int chapterIdToLoad = -1;

    public int lastOffset2;

    public ReadTimeReporter pageDataProvider;

    /** Fragment meanings of bookSource kept apart: the splash ad over the page and the coupon/charge entry. */
    public SplashAdController splashAdController;
    public ReadEntryManager readEntryManager;
    public ReaderPageTaskManager bookSource;

    public boolean hasShownGuide;

    public boolean fullScreenRequested;

    public boolean isEndPageShown;

    public boolean isDialogShowing;

    public boolean isAdHidden;

    public int savedChapterIndex;

    public boolean isChapterLoaded;

    public boolean autoStartFromRestore;

    private void refreshReadingPage() {
        pageSwitcher.refreshPages();
        disableAutoPlay();
    }

    /**
     * Short-circuits: when saveRemarks returns non-zero, saveRemarkPositions is not called. True
     * means at least one of them reported a non-zero result.
     */
    private Boolean hasPendingComments(String remarksUrl) throws Exception {
        return saveRemarks(pageSwitcher.getTopPage().getRemarksList()) != 0 || saveRemarkPositions() != 0;
    }

    /**
     * Runs once a cloud chapter is ready. It jumps to the requested chapter if one is pending,
     * records history and local-book statistics, and saves the bookmark for logged-in users. When
     * isRefresh is null it counts as false.
     */
    private void onCloudChapterPrepared(Object object, Boolean isRefresh)
        throws Exception {
        if (isRefresh != null && isRefresh) {
            pageSwitcher.refreshPages();
            disableAutoPlay();
        }
        TextPosition position = new TextPosition();
        if (chapterMarks != null) {
            // lastOffset2 takes the mark count whenever marks exist, even if no chapter jump is
            // pending.
            lastOffset2 = chapterMarks.length;
        }
        // -1 means no chapter jump is pending, so the jump and the extra top-page refresh below
        // are skipped.
        if (chapterIdToLoad != -1) {
            if (bookType2 == 0) {
                Log.d("chapterId", "MESSAGE_CLOUD_PREPARE_CHAPTER_OK excute mChapterId=" + chapterIdToLoad);
                // With no chapter marks in openMode 0 there is no start point to jump to, and the
                // jump is skipped.
                if (chapterMarks != null && chapterMarks.length > 0) {
                    // Clamps to the last mark. With 5 marks and chapterIdToLoad 9, it becomes 4
                    // and the jump uses the start point of chapterMarks[4].
                    chapterIdToLoad = (chapterIdToLoad < chapterMarks.length) ? chapterIdToLoad : chapterMarks.length - 1;
                    position.setOffset(chapterMarks[chapterIdToLoad].getStartPoint());
                    jumpWithPoint(position, false, false, true);
                }
            } else {
                if (pageController != null && pageController.getMark() != null) {
                    // Capped against the mark's total chapter count. Without a controller or mark
                    // the jump falls back to chapter 0.
                    chapterIdToLoad = (chapterIdToLoad < pageController.getMark().getTotalChapterCount()) ? chapterIdToLoad : pageController.getMark().getTotalChapterCount();
                } else {
                    chapterIdToLoad = 0;
                }
                // Other open modes jump by chapter index plus in-chapter offset 0, not by an
                // absolute offset.
                position.setChapterOffset(chapterIdToLoad, 0L);

                jumpWithPoint(position, false, true, false);
            }
            pageSwitcher.refreshPages();
            disableAutoPlay();
        }
        if (bookType2 == 0) {
            //登记:启动阅读页用时
            LaunchTimeReporter.Companion.getInstance().recordReadPageLaunched();
        }
        // History is added for every openMode other than 0, and in openMode 0 only when the
        // prepared object is a Mark of type 3.
        if (openMode != 0 || (object != null && object instanceof Mark && ((Mark) object).getType() == 3)) {
            if (currentBook != null) {
                String path = currentBook.getImageURI();
                // The cover from the mark replaces the book's image URI only when the channel
                // allows it. The cover path is used if getBookCover is null.
                if (currentMark != null && ChannelChecker.useBookCover()) {
                    path = currentMark.getBookCover();
                    if (path == null) {
                        path = currentMark.getCoverPath();
                    }
                }
                ServiceLocator.getService(BookHandleService.class).getHistoryInfoHandler().addHistory(0, "" + currentBook.getBookNetId(), currentBook.getBookName(), path);
            }
        }

        // A Mark with book id 0 is reported as an imported local book, whether or not the user is
        // logged in.
        if (object instanceof Mark && ((Mark) object).getBookId() == 0) {
            LocalBookStatisticsHelper.reportImportedBook(currentBook, chapterMarks, mHandler);
            LocalBookStatisticsHelper.uploadLocalBookInfo(currentBook, fileParser);
        }


        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            // Book id 0 never reaches saveBookMark, even for a logged-in user.
            if (object instanceof Mark && ((Mark) object).getBookId() == 0) {
                Log.i("ReaderPageActivity", "handle MESSAGE_CLOUD_PREPARE_CHAPTER_OK book id 0");
                return;
            }
            saveBookMark(object);
        }
    }

    public static void logChapterPrepareError(Throwable throwable) throws Exception {
        Log.e("ReaderPageActivity", "handle MESSAGE_CLOUD_PREPARE_CHAPTER_OK", throwable);
    }

    private void initEndPager() {
        this.endPager = new ReaderEndPager(this, isEndPageShown, isDialogShowing);
        this.pageSwitcher.setReaderEndPage(this.endPager);
        this.flipContainer.setRightView(this.endPager.getContentView());
        NightModeHelper.syncNightModeFlag(this);
        CommonUtils.handleReadGuideInfo(this);
    }

    private void refreshAfterFontChange() {
        Log.i("ReaderPageActivity", "MESSAGE_CHANGEFONT_REFRESH start");
        pageSwitcher.refreshPages();
    }

    private void resetAnimMode() {
        CommonConfig.setAnimMode(4);
        applyAnimMode();
    }

    private void applyConfiguration(Configuration config) {
        NightModeHelper.syncNightModeFlag(this);
        if (pagerAdNoticeManager != null) {
            pagerAdNoticeManager.onConfigurationChanged(config);
        }
        if (endPager != null) {
            endPager.onConfigurationChanged(config);
        }

        if (adController2 != null) {
            adController2.onConfigurationChanged(config);
        }
        if (pageLoader != null) {
            pageLoader.onConfigurationChanged(config);
        }
    }

    /**
     * Resets first focus at most once per pending flag, and clears the flag so later calls do
     * nothing.
     */
    private void releaseTopPageIfNeeded() {
        if (this.firstFocusPending) {
            pageSwitcher.getTopPage().resetFirstFocus();
            this.firstFocusPending = false;
        }
    }

    /**
     * Without an online controller, -12 is passed instead of a chapter id. clearCachedPages treats
     * the same value as the current left/right page pair.
     */
    private void loadNextChapter(Mark currentMark) {
        if (pageController != null) {
            // The fetch id is set to the current chapter before loading, and the controller's mark
            // is flagged to read onward.
            currentMark.setFetchChapterId(currentMark.getCurChapterId());
            pageController.getMark().setReadNext(true);
            loadChapter(currentMark, currentMark.getCurChapterId());
        } else {
            loadChapter(currentMark, -12);
        }
    }

    /**
     * Same one-shot reset as releaseTopPageIfNeeded.
     */
    private void recycleTopPageIfNeeded() {
        if (this.firstFocusPending) {
            pageSwitcher.getTopPage().resetFirstFocus();
            this.firstFocusPending = false;
        }
    }

    private void updateMenuVisibility() {
        if (menuView != null) {
            menuView.setPageTurnHintEnabled(canShowPageTurnHint());
        }
    }

    /**
     * Does nothing unless bSave is true. The bookmark fetch happens only when resolveStartMark
     * found no stored mark.
     */
    private void restoreReadingState(boolean bSave) {
        if (bSave) {
            handleMarkFromIntent();
            checkAntiPiracy(getInitialMark());
            if (autoStartFromRestore) {
                fetchBookmark();
            }
        }
    }

    public static void enableReadMode() {
        ReaderConfig.setGuideListenBook(true);
        ReadPageStat.reportListen();
    }

    private void handleMarkOnStart(Mark mark) {
        if (listenController == null) {
            return;
        }
        switchAlmeNiaMode(true, mark);
    }

    /**
     * The network check comes first, so without a connection neither login nor the menu refresh
     * happens.
     */
    private void requireLoginThenAction() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(this, R.string.v2);
            return;
        }
        LoginService service = ServiceLocator.getService(LoginService.class);
        if (!service.isLogin()) {
            // The follow-up task is stored before login starts, so it is in place when login
            // finishes.
            mLoginNextTask = new ProtocolRefreshHandler(this);
            startLogin();
        } else {
            menuView.refreshLoginState();
            hideReadMenu();
        }
    }

    private void toggleInkScreen() {
        // Both branches report event_XB554 with ext "0" for closing and "1" for opening. bid is
        // added only when the intent carries a mark.
        if (InkScreenManager.getInstance().isOpen()) {
            Log.i("InkScreenManager", "close Ink Screen");
            InkScreenManager.getInstance().close(DisplayUtils.isInMultiWindow(this));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ext", "0");
            if (getIntent() != null && getIntent().getParcelableExtra("com.qq.reader.mark") != null) {
                params.put("bid", String.valueOf(((Mark) getIntent().getParcelableExtra("com.qq.reader.mark")).getBookId()));
            }
            RdmServiceHelper.stat("event_XB554", params);
        } else {
            Log.i("InkScreenManager", "open Ink Screen");
            InkScreenManager.getInstance().open(DisplayUtils.isInMultiWindow(this));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ext", "1");
            if (getIntent() != null && getIntent().getParcelableExtra("com.qq.reader.mark") != null) {
                params.put("bid", String.valueOf(((Mark) getIntent().getParcelableExtra("com.qq.reader.mark")).getBookId()));
            }
            RdmServiceHelper.stat("event_XB554", params);
            RdmServiceHelper.stat("event_XG012", null);
        }
        // The menu and the ink-screen dialog are refreshed after either branch so they show the
        // new mode.
        createReadMenu().updateInkScreenMode();
        inkScreenDialog.updateInkIcon(true);
    }

    /**
     * The dialog is created once and reused. Cancelling it stops online chapter loading, and
     * show() is skipped when it is already visible.
     */
    public final void showLoadingDialog() {
        if (readDialog == null) {
            readDialog = new LoadingDialog(this);
            readDialog.setCancelable(true);
            readDialog.setMessage(getResources().getString(R.string.loading_message));
            readDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (onlineChapterHandle != null) {
                        onlineChapterHandle.removeHandler();
                    }
                }
            });
        }
        if (!readDialog.isShowing()) {
            readDialog.show();
        }
    }

    /**
     * 释放视图
     */
    public final boolean closeDialogIfShowing() {
        // True only when the brightnessController dialog was showing and dismiss returned
        // normally. If dismiss throws, the exception is logged and false is returned.
        boolean result = false;
        try {
            if (brightnessController != null && brightnessController.isShowing()) {
                brightnessController.dismiss();
                result = true;
            }
            if (result) {
                return result;
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
        }
        return result;
    }

    /**
     * -----------------------------分享这本书---------------------------------
     */
    public void shareBook2(String bid, String bookName) {
        ShareDialogParams.ShareInfoBuilder param = new ShareDialogParams.ShareInfoBuilder()
            .setBookId(bid)
            .setBookName(bookName);
        ServiceLocator.getService(ShareService.class).showShareDialog(this, param.build());
    }

    /**
     * dataLoaded is set only after the mark has been handed to the page switcher.
     */
    public final void resetReadingMark(Mark mark, boolean bEntryOpen, Mark startMark) {
        pageSwitcher.refreshPages();
        pageSwitcher.openMark(mark, bEntryOpen, startMark, currentBook);
        dataLoaded = true;
    }

    /**
     * The controller is created and attached once. Later calls only pass it the new arguments
     * before opening.
     */
    public final void showReaderFragment(Bundle arg, boolean isEpub) {
        hideReadMenu();
        if (pageLoader == null) {
            pageLoader = new BookDirectoryController();
            pageLoader.attach(this, arg);
        } else {
            pageLoader.update(arg);
        }
        pageLoader.open(isEpub);
    }

    public final void showOffShelfDialog(final String targetBookId) {

        // The setting holds comma-separated book ids that have already seen this dialog. A listed
        // id returns at once, so each book gets it only once.
        String showList = SettingsStore.getBookShelfOffShowList();
        if (!TextUtils.isEmpty(showList)) {
            String[] strings = showList.split(",");
            for (String s : strings) {
                if (s.equals(targetBookId)) {
                    return;
                }
            }
        }
        // The dialog is built once and reused, so its click handler uses the fields as they are at
        // click time.
        if (dialog == null) {
            dialog = new AlertDialogWrapper.Builder(this)
                .setGravity(80)
                .setTitle2(R.string.R)
                .setMessageRes(R.string.P)
                .setPositiveButtonRes(R.string.Q, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ClickEvent.Builder("reading")
                            .setPageName("pop")
                            .setDataType("OFF_SHELF")
                            .build()
                            .report();
                        dialog.dismiss();
                        if (onlineChapterHandle != null && onlineChapterHandle.getChapterBuyInfo() != null) {
                            BookInfo bookInfo = onlineChapterHandle.getChapterBuyInfo().getBookInfo();
                            if (bookInfo != null) {
                                // The reader closes only when the book's shelf state is not 1. The
                                // configured link, if non-empty, is opened before finishing.
                                boolean isUpShelf = bookInfo.getShelfState() == 1;
                                if (!isUpShelf) {
                                    String dp = SettingsStore.getBookShelfOffDp();
                                    if (!TextUtils.isEmpty(dp)) {
                                        UrlRouter.openUrl(ReaderPageActivity.this, dp);
                                    }
                                    finish();
                                }
                            }
                        }
                    }
                })
                .create2();
            dialog.setCanceledOnTouchOutside(false);
        }
        // Checked after building, so a destroyed or finishing activity never shows the dialog.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (dialog != null) {
            dialog.show();
            // Appends the id with a trailing comma. "" becomes "123,", then "123," becomes
            // "123,456,", which matches the split used above. Empty ids are not recorded.
            if (!TextUtils.isEmpty(targetBookId)) {
                SettingsStore.setBookShelfOffShowList(showList + targetBookId + ",");
            }
            new ExposureEvent.Builder("reading")
                .setPageName("pop")
                .setDataType("OFF_SHELF")
                .build()
                .report();
        }
    }

    /**
     * Only marks of type 2 are checked. The secure-window flag follows whether the current chapter
     * is secure.
     */
    public final void exportNote(Mark mark) {
        if (mark != null) {
            if (mark.getType() == 2) {
                isChapterLoaded = SecureChapterUtil.isSecureChapter(mark.getId(), mark.getCurChapterId());
                SecureWindowHelper.applySecureFlagAsync(this, isChapterLoaded);
            }
        }
    }

    /**
     * Returns early while isAdHidden is set, so none of the pause steps run then.
     */
    public final void onPauseReading() {
        if (isAdHidden) {
            return;
        }
        isDestroyed = false;
        // The full-screen request is cleared only when an auto flip was actually stopped.
        if (pageSwitcher.stopAutoRead(true)) {
            this.fullScreenRequested = false;
        }
        pageSwitcher.onPause();
        pageSwitcher.getTopPage().setRunInBackground(true);
        readTimeReporter.onStop();

        bookSource.onPageStop();
    }

    /**
     * currentMark wins over the intent. A failure reading the intent extra is logged, and null is
     * returned.
     */
    public final Mark getInitialMark() {
        Intent intent = getIntent();
        Mark mark = currentMark;
        if (mark != null)
            return mark;
        Mark intentMark = null;
        try {
            intentMark = (Mark) intent.getParcelableExtra("com.qq.reader.mark");
        } catch (Exception e) {
            Log.e("ReaderPageActivity", "get mark err", e);
        }
        return intentMark;
    }

    /**
     * Type 2 only when the page is not loaded and openMode is 0 or 1. Every other case gets type
     * 1.
     */
    public void updatePageFooterType() {
        boolean isLogin = isPageLoaded();
        int type = 1;
        if (!isLogin && (bookType2 == 0 || bookType2 == 1)) {
            type = 2;
        }
        pageFooter.setType(type);

    }

    /**
     * Opens the book once its file is available. An epub that still needs downloading is not
     * opened here. onBookPrepared is called on every path.
     */
    public final void prepareBookContent() {
        // Layout type 2 hides the page header.
        if (pageSwitcher.getBookCore().getMode() == 2) {
            pageHeader.setVisibility(View.GONE);
        }
        boolean isDownloadFinish = true;
        dataLoaded = true;

        if (currentMark != null && currentMark.epubNeedDownload()) {
            DownloadBookTask dt = currentMark.getDownloadTask();
            if (dt == null) {
                // Falls back to the download manager's task for this book id when the mark has no
                // trial task.
                dt = ((DownloadTaskManager) downloadTask).findTask(currentMark.getBookName());
            }

            isDownloadFinish = false;
            if (dt != null) {
                // Prepared and Started show 0% and pause the task when the net state is 0. The
                // deactive states are reactivated and shown as failed. Paused and Failed are
                // resubmitted. Only Installing and InstallCompleted count as finished.
                switch (dt.getState()) {
                    case Prepared:
                    case Started:
                        showLoadingTip("0%");
                        if (!NetworkInterceptUtils.isNetworkAvailable()) {
                            dt.setState(TaskStateEnum.Paused);
                            ((DownloadTaskManager) downloadTask).resumeTask(dt);
                        }
                        break;
                    case DeactivePrepared:
                    case DeactiveStarted:
                        dt.setIsOnlyDownLoadIcon(false);
                        ((DownloadTaskManager) downloadTask).restartTask(dt);
                        showLoadFailed();
                        break;
                    case Paused:
                    case Failed:
                        dt.setIsOnlyDownLoadIcon(false);
                        showLoadingTip("0%");
                        ((DownloadTaskManager) downloadTask).resumeTask(dt);
                        break;
                    case InstallCompleted:
                    case Installing:
                        isDownloadFinish = true;
                        break;
                    default:
                        break;
                }
            }

            if (!isDownloadFinish) {
                if (adController2 != null && adController2.isShowing()) {
                    adController2.updateDownloadState(isDownloadFinish);
                }
            }
            Log.d("dt.getFilePath()。。。。。。。。。。", dt.getFilePath());
            currentMark.setBookPath(dt.getFilePath());

            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(currentMark, true);
            this.readLogTool.log(ReadLogTool.ReadLogType.EPUB_TRIAL_DOWNLOAD);
        }
        if (isDownloadFinish) {
            if (currentMark == null) {
                // With no mark, one is built from currentBook with type 3.
                currentMark = MarkFactory.createBookIdMark(currentBook.getBookNetId()).setBookName(currentBook.getBookName()).setBookPath(currentBook.getBookPath()).setFileLength(currentBook.getLength()).setType(3);
            }

            showLoadingTip(CommonUtility.getStringById(R.string.O5));
            // The book is opened on a scheduler task instead of the calling thread.
            TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                @Override
                public void run() {
                    ReaderPageActivity.this.pageSwitcher.getBookCore().openBook(getCurrentMark(ReaderPageActivity.this));
                }
            });
        }
        onBookPrepared();
    }

    /**
     * Only a dialog that is showing is updated.
     */
    public void updateOffShelfDialog(final DialogWrapper dialog) {
        if (dialog != null && dialog.isShowing()) {
            TextView dialogTitle = (TextView) dialog.findViewById(R.id.uc);
            if (dialogTitle != null) {
                dialogTitle.setText(CommonUtility.formatStringById(R.string.t2, lastChapterPos, currentPageIndex2));
            }
            CooperateLoadingView loadingView = (CooperateLoadingView) dialog.findViewById(R.id.O6);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            Map<String, String> maps = new HashMap<>();
            maps.put("origin", "1");
            // -1 and -2 match DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
            final TextView TV_OK = dialog.findTextView(-1);
            final TextView TV_CANCEL = dialog.findTextView(-2);
            if (TV_OK != null && TV_CANCEL != null) {
                int chapterCount = getChapterCount();
                // With lastChapterPos 10, currentPageIndex2 1 and 11 chapters, the index is 11.
                // That is out of range, so the end-of-book buttons are shown.
                int nextChapterIndex = lastChapterPos + currentPageIndex2;
                if (nextChapterIndex < 0 || nextChapterIndex >= chapterCount) {
                    TV_OK.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            ReaderPageActivity.onReadToEnd(ReaderPageActivity.this);
                        }
                    });
                    TV_OK.setText(getString(R.string.n));
                    TV_CANCEL.setVisibility(View.VISIBLE);
                    TV_CANCEL.setText(getString(R.string.f));
                    TV_CANCEL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // The chapter count is stored only on the in-range branch, before the
                    // auto-flip button is wired.
                    this.chapterCount = chapterCount;
                    TV_OK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            isJumpingToChapter = true;
                            ReaderPageActivity.getAdPresenterStatic(ReaderPageActivity.this).onAutoFlip();
                        }
                    });
                    TV_OK.setText(getString(R.string.e));
                    TV_CANCEL.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The top page is resized to its own current size. The current page pair is repainted only
     * when the parser is an AbstractBookInput.
     */
    public final void refreshPageSize() {
        int width = pageSwitcher.getTopPage().getWidth();
        int height = pageSwitcher.getTopPage().getHeight();

        pageSwitcher.getTopPage().setSize(width, height);
        if (fileParser instanceof AbstractBookInput) {
            pageSwitcher.refreshPages(PageIndex.current_left, PageIndex.current_right);

        }
    }

    /**
     * -12 is the current pair, -11 the previous and -10 the next. Any other value leaves the cache
     * untouched. The cache entries are removed before the pair is reloaded.
     */
    public final void clearCachedPages(int reloadClipIndex) {
        PageContent pct = pageSwitcher.getTopPage().getmPageCache();
        if (reloadClipIndex == -12) {
            pct.remove(PageIndex.current_left);
            pct.remove(PageIndex.current_right);
            pageSwitcher.refreshPages(false, PageIndex.current_left, PageIndex.current_right);
        } else if (reloadClipIndex == -11) {
            pct.remove(PageIndex.previous_left);
            pct.remove(PageIndex.previous_right);
            pageSwitcher.refreshPages(false, PageIndex.previous_left, PageIndex.previous_right);
        } else if (reloadClipIndex == -10) {
            pct.remove(PageIndex.next_left);
            pct.remove(PageIndex.next_right);
            pageSwitcher.refreshPages(false, PageIndex.next_left, PageIndex.next_right);
        }
    }

    public final Mark resolveStartMark(Mark mark) {
        // Only a parallel open reads the stored mark. Otherwise the given mark is returned
        // unchanged.
        if (getIntent().getBooleanExtra(AppPaths.parallelOpenNewBookKey, false)) {
            Mark inMark = ServiceLocator.getService(BookHandleService.class)
                .getBookmarkHandle()
                .queryMark(mark.getId(), true);

            if (inMark == null) {
                // No stored mark sets the flag that makes restoreReadingState fetch the bookmark.
                autoStartFromRestore = true;
            } else {
                getIntent().putExtra("com.qq.reader.mark", inMark);

                // A positive requested chapter, and a positive start point, are copied onto the
                // mark read back from the intent. Otherwise the stored mark is used as is.
                if (mark.getCurChapterId() > 0) {
                    Mark startMark = getIntent().getParcelableExtra("com.qq.reader.mark");
                    startMark.setCurChapterId(mark.getCurChapterId());

                    if (mark.getStartPoint() > 0) {
                        startMark.setStartPoint(mark.getStartPoint());
                    }
                    getIntent().putExtra("com.qq.reader.mark", inMark);
                    mark = startMark;
                } else {
                    mark = inMark;
                }
            }
            // The parallel open time is logged only when positive.
            long create = getIntent().getLongExtra(ExtraKeys.EXTRA_PARALLEL_OPEN_TIME, 0);

            if (create > 0) {
                this.readLogTool.logWithTime(ReadLogTool.ReadLogType.PRE_OPEN_BOOK, create);
            }
        }
        // The plain open time is logged separately, so a parallel open can log PRE_OPEN_BOOK
        // twice.
        if (getIntent().getLongExtra(ExtraKeys.EXTRA_OPEN_TIME, 0) > 0) {
            this.readLogTool.logWithTime(ReadLogTool.ReadLogType.PRE_OPEN_BOOK, getIntent().getLongExtra(ExtraKeys.EXTRA_OPEN_TIME, 0));
        }
        return mark;
    }

    public static boolean isPluginDownloading;

    public LoadingDialog readDialog;

    public StatusHolder statusHolder;

    public BroadcastReceiver batteryReceiver;

    public IntentFilter receiverFilter;

    public boolean isAutoBuy2;

    public String bookId;

    public InkScreenDialog chapterLoader;

    public TipDialog adManager;

    public CouponTask bookPageLoader;

    public LimitTimeAppDownloadAdManager limitTimeAdManager;

    public PageBottomAdv bottomAdv;

    public boolean isAdShown;

    public StatusBarThemeDialog fragmentDialog;

    public DialogWrapper alertDialog;

    public LoginListener bottomBar;

    public ImmerseModeService bottomMenu2;

    public int chapterIndex2;

    public boolean isPaused2;

    public boolean isFullScreen;

    public boolean isAdShowing2;

    public downloads.DownloadHandle bookDetailHelper;

    public final BroadcastReceiver closeMonthPopupReceiver;

    public final LoginListener.Listener chapterListener;

    public boolean isBookShelfSynced;

    public boolean isAdLoaded;

    public final BroadcastReceiver exchangeReceiver;

    public BroadcastReceiver fontReceiver;

    public final TipDialog.TipListener adDialogListener = new TipDialog.TipListener() {
        @Override
        public void onDismissed(int type) {
            refreshPageInfo();
        }

        @Override
        public void onShown(int type) {
        }
    };

    public final BroadcastReceiver buyDialogReceiver;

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
        if (!SettingsStore.isGuideListenBookEnable()) {
            ExtraKeys.showListenGuide = false;
            return;
        }
        if (ReaderConfig.isGuideListenBook()) {
            ExtraKeys.showListenGuide = false;
            return;
        }
        // The top dialog and read menu are hidden first so the guide is the only overlay.
        getTopDialog().hideWindow();
        getReadMenu().hide();
        MenuContainer dialog = menuView;
        if (dialog != null && dialog.getDialog() != null) {
            View anchor = menuView.getDialog().findViewById(R.id.menu_listen);
            if (anchor == null) {
                return;
            }
            ListenBookGuideView guideView = new ListenBookGuideView(this);
            guideView.setAnchorView(anchor);
            new GuideFlowDialog.Builder(this).addGuideView(guideView).setFinishListener(() -> onListenGuideDismissed()).build().show();
            ReadPageStat.reportTipPopped();
            ExtraKeys.showListenGuide = false;
        }
    }

    /**
     * While an ad notice is pending, the guide is deferred to the notice-finished callback instead
     * of being shown now.
     */
    public final void tryShowListenBookGuide() {
        ReaderPagerAdNoticeManager manager = pagerAdNoticeManager;
        if (manager != null && manager.isRootVisible()) {
            // the guide waits until the ad notice is finished
            pagerAdNoticeManager.addDismissListener(() -> onAdNoticeFinished());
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
        if (listenController != null && listenController.getController() != null) {
            int color = isFirstMode ? getResources().getColor(R.color.listen_style_primary) : getResources().getColor(R.color.listen_style_secondary);
            listenController.getController().setHighlightColor(color);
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
        ((DownloadTaskManager) downloadTask).createTask(task);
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
            LocalBroadcastManager.getInstance(BaseApplication.Companion.getInstance()).registerReceiver(closeMonthPopupReceiver, closeMonthPopupFilter);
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
        ReaderPageController onlinePayPage = pageSwitcher.getBookCore().getReadState();
        onlinePayPage.getState().setSource(colorFlag);
        onlinePayPage.getState().setChapterName(chapterId);
        onlinePayPage.getState().setSourceFlag(String.valueOf(bookmarkNotifier.sourceFlag));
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
                onlinePayPage.resetStatus();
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
                            AdvLogicManager.getInstance().setCurChapterNum(progress, currentMark.getBookId());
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
                if (progress > 0 && AdvLogicManager.getInstance().getCurChapterNum() != progress && currentMark != null) {
                    AdvLogicManager.getInstance().setCurChapterNum(progress, currentMark.getBookId());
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
                if (progress > 0 && AdvLogicManager.getInstance().getCurChapterNum() != progress && currentMark != null) {
                    AdvLogicManager.getInstance().setCurChapterNum(progress, currentMark.getBookId());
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
            fragmentDialog.setOnDismissListener((new AbstractDismissListener() {
                private void applyCurrentStyle() {
                    int style = CommonConfig.getStyle();
                    activity.pageSwitcher.applyStyle(style);
                    getConfigSnapshot(activity).style = style;
                }

                @Override
                public Releasable getCallback() {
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
        limitTimeAdManager.init(this, String.valueOf(mark.getBookId()));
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
        if (ChannelChecker.isSpecialChannel() && mark != null && TextUtils.isEmpty(mark.getBookCover()) && onlineChapterHandle != null && onlineChapterHandle.getChapterBuyInfo() != null && onlineChapterHandle.getChapterBuyInfo().getBookInfo() != null) {
            String imageURI = onlineChapterHandle.getChapterBuyInfo().getBookInfo().getCoverUrl();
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
        // the book detail manager.
        if (CommonConfig.getAnimMode() == 4) {
            pageSwitcher.setShelfStatus();
        } else {
            this.detailController.refreshShelfStatus();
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
            DownloadBookTask item = bookDetailHelper.findByBookId(currentMark.getBookId());
            // With no download item or no object URI, content is prepared instead of downloaded.
            if (item == null || TextUtils.isEmpty(item.getUrl())) {
                prepareBookContent();
                return;
            } else {
                ((DownloadTaskManager) downloadTask).createTask(item);
                return;
            }
        }

        ReaderPageController onlinePage = pageSwitcher.getBookCore().getReadState();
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

    public OnlineReadHelper onlineReadHelper;

    public ChapterCallback bookEntryHelper;

    public ReadPageTopDialog topDialog;

    public boolean hasReported;

    public LanternAdDialog downloadDialog;

    public ListMenuDialog adController;

    public boolean hasOpenedBook;

    public long lastClickTime;

    public MenuContainer menuView2;

    public BroadcastReceiver screenReceiver;

    public CloudSyncManager chapterLoader2;

    public TipDialog tipDialog;

    public ReadGuideDialog guideDialog;

    public ReadFeatureManager featureManager;

    public ProgressDialog loadingDialog2;

    public int currentPageIndex;

    public long lastTime;

    public ReadStatistics readStatistics;

    public boolean inActivityResult;

    public int chapterIndex;

    public boolean isShowCatalog;

    public boolean bookmarkSaved;

    public int readErrorType;

    public boolean isBookReady;

    public volatile boolean isAdShowing;

    public final com.qq.reader.bookhandle.download.task.TaskStateListener downloadTaskCallback;

    /** A pay-page item's answer: the pages are drawn again with it, a failure is told. */
    public final AdvLoader.Callback advCallback = new AdvLoader.Callback() {
        @Override
        public void onSuccess(int code, String result) {
            runOnUiThread(() -> pageSwitcher.refreshPages());
        }

        @Override
        public void onError(int code, String message) {
            if (!TextUtils.isEmpty(message)) {
                runOnUiThread(() -> showToast(message));
            }
        }
    };

    public final LanneBexListener buyCallback;

    public boolean hasPendingDialog;

    public int bookType;

    public int bookType2;

    public boolean isAdVisible;

    public String chapterId;

    public boolean isBookLoaded3;

    public final ReadPageConfigSnapshot pageConfig = new ReadPageConfigSnapshot();

    public ReaderToast autoPageHelper;

    /** The book core has opened the book (or failed to): the loading tip of the open goes. */
    public final BookLoadNotifier.Listener bookLoadListener = new BookLoadNotifier.Listener() {
        @Override
        public void onBookLoaded() {
            dismissLoading();
            onBookPrepared();
        }

        @Override
        public void onBookLoadFailed() {
            showLoadFailed();
        }
    };

    public List<ExitInterceptor> chapterAdList = new ArrayList<>();

    public final ReaderMenuListener chapterEventListener;

    public final ReadPageTopDialog.MenuActionListener topDialogListener;

    /**
     * Settings are refreshed before the listeners are attached. The handler is set on the book
     * core before the load listener is added, and receivers are registered before onBookLoaded
     * runs.
     */
    public final void initReaderView(final Mark mark)
    {
        contentLayout = findViewById(android.R.id.content);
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
        ReaderConfig.setAutoReadingMode(this, false);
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
                     ReaderConfig.getPageTurnType(getApplicationContext()));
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
                .getTaskModuleCenter().getTaskModule(1001);
        downloadTask.addListener(
                 TaskStateEnum.values(), downloadTaskCallback);
        bookDetailHelper = ServiceLocator.getService(BookHandleService.class)
                .getDownloadHandle();

        // A failing initBookFileType is only logged, and initialisation continues with whatever book
        // type is already set.
        try
        {
            initBookFileType();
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
            getTopDialog().setChapterInfo(isAdVisible, chapterId,
                    getCurrentChapterId());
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
                                .setBookCore(pageSwitcher.getBookCore());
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
            listenController.onStartListen(mark);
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
        menuView = menuView2 = new MenuContainer(this, 4,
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
                                                    .getPageTurnType(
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
            public void onTextSizeChanged(float zoom)
            {
                Log.d("test", "zoom == " + zoom);
                pageSwitcher.setTextSize(zoom);
                getReaderEndPager(ReaderPageActivity.this)
                        .refresh();
            }

            @Override
            public void onFontNameClick()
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
                    public void onPageStyleChanged(int style)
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
        menuView2.setShelfDialogCallback(new MenuContainer.MenuActionCallback()
        {
            @Override
            public void onTtsClick()
            {
                HashMap<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("ext1", String.valueOf(TtsFacade.myFacade().getTTSType()));
                dataMap.put("did", String.valueOf(getOnlineBookId()));
                RdmServiceHelper.stat("event_XB008", dataMap);
                // In listen-and-read, reading goes on from the start of the sentence marked.
                AlmeNiaController listen = listenController == null ? null : listenController.getController();
                gotoAudioPlayer(listen != null && listen.isListenMode() && listen.currentRange != null ? listen.currentRange.listA : getCurrentPosition(), false);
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
        boolean isClickUpDownGuide = ReaderConfig.isUpDownUseClicked();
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
        if (bookType == 0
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
        List<AdLinkBean> list = ConcessionAdDataHandler.getInstance().getAdLinks("204662");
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
                     ReaderConfig.getPageTurnType(getApplicationContext()));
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
                    pageSwitcher.setInput(fileParser);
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
            chapterAdList.get(index).handleExitRequest(new ExitInterceptor.ExitCallback()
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
    /**
     * On sub-brand channels a book shortcut takes its icon from the mark's cover path: when the
     * mark has none, the cover the page shows (the mark's book cover, else the book's image)
     * becomes that path.
     */
    public void prepareAddShortcut() {
        if (currentMark != null && TextUtils.isEmpty(currentMark.getCoverPath())) {
            String cover = currentMark.getBookCover();
            if (cover == null && currentBook != null) {
                cover = currentBook.getImageURI();
            }
            currentMark.setCoverPath(cover);
        }
    }

    public ReadPageTopDialog getTopDialog()
    {
        if (topDialog == null)
        {
            ReadPageTopDialog dialog = new ReadPageTopDialog(this,
                     bookType2, isBookLoaded(), currentMark,
                     isOnlineBook(),
                     isEndPageShown);
            topDialog = dialog;
            dialog.setDownloadAdManager(limitTimeAdManager);
            topDialog.setActionListener(topDialogListener);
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
                                .getLastAdvHuaweiShowTime();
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

        if (fragmentDialog != null)
        {
            topDialog.setThemeDialogShowing(fragmentDialog.isShowing());
        }
        topDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener()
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
                downloadDialog.setCancelable(true);
            }
            final LanternAdDialog lanternDialog = downloadDialog;
            if (TextUtils.isEmpty(chapterId))
            {
                lanternDialog.setCallback(new listener.CancelListener()
                {
                    @Override
                    public void onCancel()
                    {
                        invokeReloadChapter(ReaderPageActivity.this);
                    }
                });
            } else
            {
                lanternDialog.setCallback(new listener.CancelListener()
                {
                    @Override
                    public void onCancel()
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

    public static boolean pluginDownloading;

    public ReaderComponent readerComponent;

    public ReaderExtension readerExtension;

    public CooperateLoadingView coopLoadingView;

    public CooperateLoadingView coopLoadingOverlay;

    public boolean backIcon;

    public String backMainConfig;

    public boolean showWelfareDialog;

    public ReaderDetailManager detailController;

    public boolean isBookDetailShown;

    public MenuContainer menuContainer;

    public boolean isReadingStarted;

    public ImageView coverImage;

    public boolean activityLaunched;

    public ReaderTipView tipView;

    public TtsSettingDialog bottomMenuView;

    public ReaderDetailManager readPageHelper;

    public volatile boolean isBookLoaded;

    public boolean showToast;

    public boolean showUpdateToast;

    public boolean downloadPop;

    public boolean downloadPopRemaining;

    public long lastPageTime;

    public boolean initialized;

    public boolean hasPageResult;

    public int balanceAmount;

    public long lastRecordTime;

    public long bookUpdateTime;

    public final Runnable autoTurnRunnable;

    public boolean isGuideShown;

    public int downloadMode;

    public boolean isBatchPaying;

    public final PageContextListener adListener;

    public final ReaderPageController.ReadPageCallback pageRenderer;


    public final TtsSettingDialog.PanelListener adDialogCallback;


    /**
     * Records the jump time, then sets the start point before loading so the chapter load sees it.
     * When the mark asks for a reset, reading starts at offset 0 of the chapter. Otherwise the
     * saved offset is used and the reset flag is cleared.
     */
    public final void jumpToMark(Mark localMark, PageIndex pageIndex, boolean autoPay) {
        bookUpdateTime = System.currentTimeMillis();
        if (localMark.isNeedResetPoint()) {
            pageController.getMark().setStartPoint(0L);
        } else {
            pageController.getMark().setStartPoint(localMark.getStartPoint());
            pageController.getMark().setNeedResetPoint(false);
        }

        // This is issued with 1000 and the caller's autoPay flag. The flag is set only after the
        // load is requested. Text-to-speech is restarted so it reads from the new position.
        loadChapterContent(null, localMark.getFetchChapterId(), pageIndex, 1000,
                autoPay);

        initialized = true;

        if (isTtsPlaying()) {
            getTtsController().startReading();
        }

        pageController.reloadCurrent();
    }

    /**
     * Builds the reader view tree and wires the page switcher. It then reads the launch extras. A
     * missing mark is tolerated: the book id and name stay empty strings.
     */
    public void initLayout() {
        String bookId2 = "";
        String bookName = "";
        CommonConfig.mUsedFontId = CommonConfig.getFontUsedId();
        reportPluginEvent(CommonConfig.mUsedFontId);
        this.flipContainer = new FlipContainerLayout(this);
        final View currentView = getLayoutInflater().inflate(R.layout.readpage_content, null);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Orientation 2 is landscape. There the navigation bar height is added, so the right flip
        // area spans the full width rather than only the visible display width.
        if (getResources().getConfiguration().orientation == 2 && SysDeviceUtils.hasNavigationBar(this)) {
            width += SysDeviceUtils.getNavigationBarHeight(this);
        }
        this.flipContainer.setIsSideFlip(false);
        this.flipContainer.setRightViewFilpEnable(true);
        this.flipContainer.setRightSize(width);
        this.flipContainer.setCurrentView(new FlipContainerLayout.ContentViewProvider() {
            // Flipping is allowed only while a page turn is in progress, and taps are accepted
            // only when one is not. Between them, a gesture goes to exactly one handler.
            public boolean canFlip() {
                return ReaderPageActivity.isPageTurningStatic(ReaderPageActivity.this);
            }

            public boolean isFlipEnabled() {
                return true;
            }

            public View getView() {
                return currentView;
            }

        });

        this.flipContainer.setFlipListener(this.flipListener);
        this.flipContainer.setOnTapListener(new FlipLayout.TapListener() {
            @Override
            public boolean canHandleTap() {
                return !ReaderPageActivity.isPageTurningStatic(ReaderPageActivity.this);
            }
        });

        // This runs after the decor view has been attached and laid out, so sizes are available
        // when it runs.
        getWindow().getDecorView().post(() -> onDecorViewReady());

        setContentView(this.flipContainer);

        // The window background is cleared after the content view is set.
        getWindow().setBackgroundDrawable(null);

        Mark localMark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
        // A null mark throws here and is caught. The id and name then stay empty, and later null
        // checks on localMark skip the mark-dependent steps.
        try {
            bookId2 = String.valueOf(localMark.getBookId());
            bookName = localMark.getBookName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.headerView = (PageHeaderViewV2) findViewById(R.id.page_header_v2);
        this.headerView.setMoneyVisible(WelfareSettings.isMoneyProgressEnabled());
        this.pageHeader = findViewById(R.id.page_header);
        this.headerView.setHandler(mHandler);
        this.pageFooter = (PageFooter) findViewById(R.id.page_footer);
        this.bottomAdv = (PageBottomAdv) findViewById(R.id.page_bottom_adv);
        this.bottomAdv.loadAd(getApplicationContext(), bookId2);

        // INVISIBLE keeps the ad's layout space, while GONE releases it.
        if (shouldHideBottomAdv()) {
            this.bottomAdv.setVisibility(View.INVISIBLE);
        } else {
            this.bottomAdv.setVisibility(View.GONE);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        this.pageSwitcher = (ReaderPageSwitcher) findViewById(R.id.page_switcher);
        this.pageSwitcher.setHandler(mHandler);
        this.pageSwitcher.setBookId(bookId2);
        appDownloadAdUnlockManager = new AppDownloadAdUnlockManager(this);
        chapterAdList.add(appDownloadAdUnlockManager);
        this.pageSwitcher.setFactory(new ReaderTextPageFactory(getApplicationContext(), this, appDownloadAdUnlockManager));
        this.pageSwitcher.setViewMode(ReaderConfig.getPageTurnType(getApplicationContext()));
        this.pageSwitcher.setTurnPageListener(this.mPageChangeListener);
        initEndPager();
        // The listener order here must match reinitPages, which rebuilds the same wiring.
        this.pageSwitcher.addListener(pageFooter);
        this.pageSwitcher.addListener(limitTimeAdManager);
        this.pageSwitcher.addListener(pageSwitchListener);
        this.pageSwitcher.addListener(bottomAdv);
        this.pageSwitcher.getmPageContext().setContextListener(this.adListener);
        this.pageFooter.bind(getApplicationContext(), pageSwitcher, pageHeader, mHandler);
        pageSwitcher.getBookCore().getReadState().setPageCallback(pageRenderer);

        if (ExtraKeys.showCoverImage) {
            this.coverImage = new ImageView(this);
            this.coverImage.setImageResource(R.drawable.reader_cover);
        }

        View pagerAdRoot = findViewById(R.id.pager_ad_notice);
        this.pagerAdNoticeManager = new ReaderPagerAdNoticeManager(pagerAdRoot, bookId2);
        this.pagerAdNoticeManager.setPageSwitcher(this.pageSwitcher);
        this.pageSwitcher.setReaderPagerAdNoticeManager(this.pagerAdNoticeManager);

        View detailRoot = findViewById(R.id.book_detail_view);
        this.detailController = new ReaderDetailManager(detailRoot, bookId2, bookName, getHandler(), new ReaderDetailManager.ReaderAdActivityListener() {
            @Override
            public void onSlideProgress(int position, int arg2, float value) {
                PageBottomAdv pageBottomAdv = isChapterLocked(ReaderPageActivity.this);

                if (!pageBottomAdv.isAdShowing()) {
                    return;
                }

                // The scroll fraction is clamped to [0, 1], so 1.3 becomes 1.0 and -0.2 becomes
                // 0.0. Nothing is forwarded unless the bottom ad is showing.
                if (value < 0.0F) {
                    value = 0.0F;
                } else if (value > 1.0F) {
                    value = 1.0F;
                }

                ReaderPageActivity.this.onPageScroll(position, arg2, value);
            }

            @Override
            public void onDetailShow() {
                ReaderPageActivity.setFullScreenState(ReaderPageActivity.this, true);
                NightModeHelper.followSystemNightMode(ReaderPageActivity.this);

                if (isChapterLocked(ReaderPageActivity.this).isAdShowing()) {
                    ReaderPageActivity.this.toggleBottomAdv(false);
                }
            }

            @Override
            public void onDetailHide() {
                setFullScreenState(ReaderPageActivity.this, true);

                if (isChapterLocked(ReaderPageActivity.this).isAdShowing()) {
                    toggleBottomAdv(true);
                }
            }
        });

        ((ReaderViewGroupV2) detailRoot).setSwitherListener(this.pageSwitcher);
        this.pageSwitcher.setReaderBookDetailManager(detailController);
        boolean needRecommend = false;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.backIcon = bundle.getBoolean("back_main", false);
            backMainConfig = bundle.getString("back_main_config");
            needRecommend = bundle.getBoolean("book_recommend", false);
            this.showToast = bundle.getBoolean("show_toast", false);
            this.showUpdateToast = bundle.getBoolean("show_update_toast", false);
            this.downloadPop = bundle.getBoolean("download_pop", false);
            this.downloadPopRemaining = bundle.getBoolean("download_pop_remaining", false);

            // A string intent extra takes precedence over the bundle value. If the extra is
            // present but empty, showWelfareDialog keeps its previous value. Only "1" enables the
            // dialog, and the bundle fallback defaults to "0".
            if (getIntent().hasExtra("show_welfare_dialog")) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("show_welfare_dialog"))) {
                    showWelfareDialog = getIntent().getStringExtra("show_welfare_dialog").equals("1");
                }
            } else {
                showWelfareDialog = bundle.getString("show_welfare_dialog", "0").equals("1");
            }

            Log.d("ReaderWelfare", "showWelfareDialog = " + showWelfareDialog);
        }

        boolean showDetail = getIntent().getBooleanExtra("show_bookDetail", false);
        this.isBookDetailShown = showDetail;

        this.detailController.setShowDetail(this.isBookDetailShown);
        this.detailController.setAutoStart(this.autoStartFromRestore);
        this.detailController.setRecommend(needRecommend);
        this.detailController.setWelfareEnabled(WelfarePageHeader.getInstance().isTipEnabled());
        WelfarePageHeader.getInstance().requestTipEntry(createTipEntryCallback());

        // The guide is shown only when not entering listen mode, the detail view is requested, the
        // animation mode is not 4, and the mark type is 2 or 3.
        if (!getIntent().getBooleanExtra("enterAlmeNiaMode", false)) {
            if (this.isBookDetailShown && CommonConfig.getAnimMode() != 4) {
                if (localMark != null) {
                    if (localMark.getType() == 2 || localMark.getType() == 3) {
                        this.isGuideShown = true;
                        this.detailController.showGuide();
                    }
                }
            }
        }

        if (bundle != null && "com.qq.reader.show_tip_free".equals(bundle.getString("com.qq.reader.show_tip_free"))) {
            Message message = mHandler.obtainMessage();
            message.what = 10001001;
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        // Sent for every non-null mark whose type is not 1.
        if (localMark != null && localMark.getType() != 1) {
            Message message = mHandler.obtainMessage();
            message.what = 20001;
            message.obj = bookId2;
            mHandler.sendMessage(message);
        }

        // The progress views are attached only when a book core already exists.
        if (this.pageSwitcher != null && this.pageSwitcher.getBookCore() != null) {
            this.pageSwitcher.getTopPage().setRunInBackground(false);
            coopLoadingView = new CooperateLoadingView(this);
            coopLoadingOverlay = new CooperateLoadingView(this);
            this.pageSwitcher.getTopPage().setProgressBarButton(coopLoadingView);
            this.pageSwitcher.getTopPage().setProgressBarPage(coopLoadingOverlay);
        }
    }

    public final void startBatchPay() {
        // The flag is set before the message is queued, so the handler sees batch paying as
        // active.
        isBatchPaying = true;

        Message message = mHandler.obtainMessage(1212, pageSwitcher.getBookCore().getReadState().getState());
        message.sendToTarget();
    }

    public final void showBookFetchError() {
        String error = NetworkUtils.isNetworkAvailable() ? "获取书籍失败" : "网络异常，获取书籍失败";
        applyOnlineResult(-1, 0, "", -1, getResources().getString(R.string.book_fetch_error_title), error, null, "Title", null);
    }

    /**
     * The handle is created once, from a clone of the first mark passed. Later calls ignore their
     * mark and only reapply the handler, cache flag and download mode.
     */
    public final void initOnlineHandle(Mark mark) {
        if (this.onlineChapterHandle == null) {
            this.onlineChapterHandle = new OnlineChapterHandle(getApplicationContext(), mark.clone());
        }

        this.onlineChapterHandle.setHandler(this.mHandler);
        this.onlineChapterHandle.setDownloadState(this.downloadMode);
    }

    /**
     * Finds the chapter mark containing mark's start point. It assumes chapterMarks is sorted by
     * ascending start point. With chapters starting at 0, 100 and 250, a start of 120 returns the
     * mark at 100. A start before the first chapter returns the first mark. The last mark is
     * returned when the start is within the book file's length. Null entries are skipped, and null
     * is returned for no match or empty input.
     */
    public final Mark findChapterMark(Mark mark) {
        if (mark != null && this.chapterMarks != null && this.chapterMarks.length != 0) {
            int i = 0;
            long startPoint = mark.getStartPoint();
            String bookPath = mark.getBookPath();
            while (i < this.chapterMarks.length) {
                Mark localMark1 = this.chapterMarks[i];
                if (localMark1 != null) {
                    if (i == this.chapterMarks.length - 1) {
                        long length = new File(bookPath).length();
                        if (startPoint <= length) {
                            return localMark1;
                        }
                    } else {
                        if (i == 0 && startPoint < localMark1.getStartPoint()) {
                            return localMark1;
                        }

                        Mark localMark2 = this.chapterMarks[i + 1];
                        if (startPoint >= localMark1.getStartPoint() && startPoint < localMark2.getStartPoint()) {
                            return localMark1;
                        }
                    }
                }
                i++;
            }

            return null;
        } else {
            return null;
        }
    }

    public TtsSettingDialog getTtsSettingDialog() {
        if (this.bottomMenuView == null) {
            this.bottomMenuView = new TtsSettingDialog(this);
            this.bottomMenuView.setListener(adDialogCallback);
        }

        return this.bottomMenuView;
    }

    /**
     * Opens the online chapter and positions the reader. It returns whether a page was produced
     * and records readErrorType on failure: 1008 for a null mark, 1002 when positioning fails,
     * 1003 when the file is not found and 1004 for any other exception.
     */
    public boolean inputOnlineBook(Mark mark) {
        trackLog("trackmark", "input online book", mark);
        boolean b;

        try {
            if (mark != null) {
                // In open mode 11003 the stored startTime replaces the mark's start point.
                if (openMode == 11003) {
                    mark.setStartPoint(startTime);
                }

                // filePath stays empty when no chapter file exists on disk.
                String filePath = "";
                File chapterFile = OnlineTagUtils.getChapterFile(mark);

                if (chapterFile != null && chapterFile.exists()) {
                    filePath = BookChapterStore.getChapterFilePath(this.getApplicationContext(), mark);
                }

                TextPosition position = new TextPosition();
                position.setDescription(mark.getDescriptionStr());
                position.setChapterOffset(mark.getCurChapterId(), 0L);
                ((OnlineBookInput) this.fileParser).openFile(filePath, position);

                Log.i("ReaderPageActivity", "inputOnlineBook->filePath:" + filePath);

                // A saved offset is honoured only if the chapter file is longer than it. Otherwise
                // the reader advances from the chapter start.
                if (mark.isReadNext() && chapterFile.length() > mark.getStartPoint()) {
                    TextPosition tPosition = new TextPosition();
                    tPosition.setDescription(mark.getDescriptionStr());
                    tPosition.setChapterOffset(mark.getCurChapterId(), mark.getStartPoint());
                    if (!mark.isNeedResetPoint()) {
                        b = (((OnlineBookInput) this.fileParser).seekToPosition(tPosition, true));
                    } else {
                        b = (((OnlineBookInput) this.fileParser).seekToPosition(tPosition, false));
                    }

                    exportNote(mark);
                } else {
                    b = (((AbstractBookInput) this.fileParser).nextPage());
                }

                if (b) {
                    applyMarkToReader(mark);
                    applyOnlineResult(999, 0, "", 0, "", "", PageIndex.current, "", null);
                    int chapId = mark.getCurChapterId();
                    AdvLogicManager.getInstance().setCurChapterNum(chapId, mark.getBookId());
                    int chapterIndex = this.getChapterIndex(mark.getCurChapterId());
                    AdvLogicManager.getInstance().setPlacement(chapterIndex);
                    b = true;
                } else {
                    b = false;
                    this.readErrorType = 1002;
                }

            } else {
                this.readErrorType = 1008;
                b = false;
            }
        } catch (FileNotFoundException fileNotFoundException) {
            b = false;
            Log.printErrStackTrace("ReaderPageActivity", fileNotFoundException, null, null);
            Log.e("ReadFile:", "read failed!", fileNotFoundException);
            fileNotFoundException.printStackTrace();
            this.readErrorType = 1003;
        } catch (Exception exception) {
            b = false;
            Log.printErrStackTrace("ReaderPageActivity", exception, null, null);
            Log.e("ReadFile:", "read failed!", exception);
            exception.printStackTrace();
            this.readErrorType = 1004;
        }

        return b;
    }

    /**
     * Pages are refreshed even while a previous error is pending. The delayed recycle is scheduled
     * once per load error, because firstFocusPending blocks repeats and nothing here clears it.
     */
    public void checkReadError() {
        if (pageSwitcher == null) {
            return;
        }

        if (isPagerReady()) {
            pageSwitcher.refreshPages();
        }

        if (this.firstFocusPending) {
            return;
        }

        if (pageSwitcher.getBookCore() == null) {
            return;
        }

        if (pageSwitcher.getBookCore().getReadState() == null) {
            return;
        }

        int errorMode = pageSwitcher.getBookCore().getReadState().getCurrentStatus();
        boolean readError = errorMode == 1003;

        if (readError) {
            this.firstFocusPending = true;

            mHandler.postDelayed(() -> {
                recycleTopPageIfNeeded();
            }, 200L);
        }
    }

    /**
     * This does nothing until the ad has timed out for the current book. Any pending
     * autoTurnRunnable is removed first, so at most one stays queued.
     */
    public final void scheduleAdRefresh() {
        final long bookId = getCurrentBookId();

        // 超时检测
        if (!AdvLogicManager.getInstance().isAdvTimeout(bookId)) {
            return;
        }

        if (getHandler() != null) {
            getHandler().removeCallbacks(autoTurnRunnable);
        }

        if (AdvLogicManager.getInstance().isAdvClosed(bookId)) {
            long uptime = SystemClock.uptimeMillis();
            long closeTime = AdLogicSetting.getCloseAdUpTime(bookId);
            long currentTime = System.currentTimeMillis();
            long closeTime2 = AdLogicSetting.getCloseAdLocalTime(bookId);
            // Two deadlines are tracked, one in device up-time and one in wall-clock time, and
            // whichever comes first is used. For example, 5000 ms left on up-time and 3000 ms left
            // on wall clock gives a 3000 ms delay.
            long delayMillis = Math.min(closeTime - uptime, closeTime2 - currentTime);

            if (getHandler() != null) {
                getHandler().postDelayed(autoTurnRunnable, delayMillis);
            }
        }

        // 检查广告关闭状态
        updateBottomAdvState();
    }

    /**
     * Returns false when there is no flip container or it is in state 101. Key 82 (menu) is
     * consumed, and key 4 (back) is left to the caller. Any other key flips back, marks a page
     * result and is consumed.
     */
    public final boolean handleKeyDown(int keyCode) {
        if (this.flipContainer == null
                || this.flipContainer.getCurrentState() == 101) {
            return false;
        }


        switch (keyCode) {
            case 82:
                return true;

            case 4:
                return false;
        }

        this.hasPageResult = true;
        this.flipContainer.flipBack();
        return true;
    }

    /* 解析免费字段数据 */
    public String resolveFreeText(String text, int temp, int placement) {
        String str = text;
        int isFree;
        if (onlineChapterHandle != null && onlineChapterHandle.getChapterBuyInfo() != null && onlineChapterHandle.getChapterBuyInfo().getBookInfo() != null) {
            BookInfo bookInfo = onlineChapterHandle.getChapterBuyInfo().getBookInfo();
            isFree = bookInfo.getFreeType();
            int channelId = bookInfo.getChannelId();
            final boolean isPlacementMatch = AdvLogicManager.getInstance().isChapterRangeEnough(AdvLogicManager.getInstance().getTargetUrl(), placement, channelId, temp);
            if (!isPlacementMatch) {
                switch (isFree) {

                    case 0:
                        str = FileUtil.getString6(R.string.free_tip);
                        break;

                    case 1:
                        str = FileUtil.getString6(R.string.limited_free_tip);
                        break;

                }
            }
        }
        return str;
    }

    public final void openPluginDownload() {
        Bundle bundle = new Bundle();
        String str = "7";
        bundle.putString("plugin_type", str);

        try {
            // The static flag is raised before navigating and stays set if navigation throws.
            // activityLaunched is set only when navigation returns normally.
            pluginDownloading = true;
            Router.getInstance().build("/plugin/download").with(bundle).navigation(this);
            activityLaunched = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the pages and repeats the switcher wiring from initLayout in the same listener order.
     * It also restores the page callback on the page loader.
     */
    public final void reinitPages() {
        this.pageSwitcher.resetPages();
        Mark localMark2 = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");

        if (localMark2 != null) {
            this.pageSwitcher.setBookId(localMark2.getId());
        }

        this.pageSwitcher.setFactory(new ReaderTextPageFactory(getApplicationContext(), this, appDownloadAdUnlockManager));
        this.pageSwitcher.setViewMode(ReaderConfig.getPageTurnType(getApplicationContext()));
        this.pageSwitcher.setTurnPageListener(this.mPageChangeListener);
        this.pageSwitcher.addListener(pageFooter);
        this.pageSwitcher.addListener(limitTimeAdManager);
        this.pageSwitcher.addListener(pageSwitchListener);
        this.pageSwitcher.addListener(bottomAdv);
        this.pageSwitcher.getmPageContext().setContextListener(this.adListener);
        this.pageFooter.bind(getApplicationContext(), pageSwitcher, pageHeader, mHandler);
        pageSwitcher.getBookCore().getReadState().setPageCallback(pageRenderer);
    }

    /**
     * This applies only to EPUB models and returns 0 otherwise. The count also includes the final,
     * non-turning pass. For example, two turns followed by a page that holds a marker return 3.
     */
    public final int autoTurnEpubPages() {
        // 返回值表示自动翻页的页数
        // 如果进入一章, 则认为翻完一章然后停止

        ChapterPage chapter = null;
        int turnCount = 0;
        boolean keepTurning = true;

        if (!(fileParser instanceof EpubReaderModel)) {
            return 0;
        }

        do {
            try {
                ChapterPage page = (ChapterPage) pageSwitcher.getBookCore().getPageCursor().getCurrentPage();
                PageInfo2 pageInfo;
                List<ContentElement> elementList;

                // 页面为空或未翻动时停止；遇到 marker 视为到达章节边界，停止自动翻页
                if (page == null || chapter == page) {
                    keepTurning = false;
                } else {
                    if ((elementList = page.getElements()) != null) {
                        elementList:
                        for (ContentElement element : elementList) {
                            pageInfo = element.getPageInfo();
                            for (int i = 0; i < element.getItemCount(); i++) {
                                if (pageInfo.getItem(i) instanceof ContentMarker) {
                                    keepTurning = false;
                                    break elementList;
                                }
                            }
                        }
                    } else {
                        keepTurning = false;
                    }

                    if (keepTurning) {
                        pageSwitcher.scrollPage(false, 500);
                    }

                    chapter = page;
                }
            } catch (Exception e) {
                e.printStackTrace();
                keepTurning = false;
            }

            turnCount++;
            Log.d("tts", "turn epub page for auto count  = " + turnCount, Boolean.TRUE);

        } while (keepTurning);

        return turnCount;
    }

    public void onStartReading() {
        // Counts every call, so the read-start callback fires only on the first one. If bookSource
        // is null then, it is never fired.
        chapterIndex++;
        if (chapterIndex == 1) {
            if (bookSource != null) {
                bookSource.onReadTasksCheck();
            }
        }
        // The flag is set before the refreshes so they see reading as started.
        isReadingStarted = true;

        markSeekShown();
        refreshPageLayout();
        refreshReaderState();
    }

    public void queryUserBalance() {
        final QueryUserBalanceTask task = new QueryUserBalanceTask(new QueryUserBalanceTask.BalanceListener() {
            @Override
            public void onBalanceLoaded(int cash, int extra, int bonus, int coupon, int vip, String gift, int intCount, int giftCount) {
                // Cash and the second value are stored before message 400008 is posted, so its
                // handler reads updated values. Failures leave the stored balance unchanged.
                setBalanceAmount(ReaderPageActivity.this, cash);
                setBalanceGift(ReaderPageActivity.this, extra);
                Message message = Message.obtain();
                message.what = 400008;
                ReaderPageActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void onError() {
            }
        });

        TaskScheduler.getInstance().schedule(task);
    }

    public boolean statusFlag;

    public ReaderPanel readerPanel;

    public ReaderFeatureController featureController;

    public long recordTime;

    public boolean isEmptyBook;

    public ReaderToolManager toolManager;

    public boolean isViewPageReady;

    public OnlineChapterHandle bookController;

    public ReaderKernelHelper kernelHelper;

    public final AdvListener activityHelper = new AdvListener() {
    };

    public boolean pendingFlag;

    // Set when the saved start point lies beyond the end of the file
    public boolean startPointReset;

    public final BookPathUtil.DownloadListener downloadListener = new BookPathUtil.DownloadListener() {
    };

    public int pendingActionType;

    public int chapterPageCount;

    public int autoTurnCount;

    public void openBook3(Mark mark) {
        int encoding = 0;
        try {
            if (pageSwitcher.getBookCore().getMode() == 2) {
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
                                dataLoaded = ((AbstractBookInput) fileParser).hasContent();
                                // The position is refreshed after the jump only when the mark does
                                // not ask to go to the head.
                                if (!currentMark.isNeedResetPoint()) {
                                    pageSwitcher.getBookCore().refreshPage();
                                }
                            } else {
                                dataLoaded = false;
                            }
                        } else {
                            dataLoaded = ((AbstractBookInput) fileParser).hasContent();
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
                            boolean isCatalogBook = BookFileUtils.isEncrypted(currentMark.getBookPath());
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
        if (pageSwitcher.getBookCore().getReadState().getCurrentStatus() == 3) {
            if (currentMark.getBookPath().endsWith(".trial")) {
                ReadEndHelper.getInstance().onReadEnd(currentMark, true, this.getApplicationContext());
            } else {
                ReadEndHelper.getInstance().onOnlineReadEnd(currentMark.getBookId() + "", this.getApplicationContext());
            }
        } else {
            ReadEndHelper.getInstance().onReadEnd(currentMark, false, this.getApplicationContext());
            pageSwitcher.getBookCore().invalidateContent();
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
                    pageSwitcher.getBookCore().onTtsEvent(1);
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
                pageSwitcher.setInput(fileParser);
                // Cached pages are cleared only once a page has been loaded.
                if (isPageLoaded()) {
                    clearCachedPages(actionId);
                    pageSwitcher.getBookCore().invalidateContent();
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
        } catch (UnsupportedCharsetException e) {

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
        DialogWrapper dialog = new AlertDialogWrapper.Builder(this).setTitleText("同步").create2();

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
        if (handle.getChapterBuyInfo() == null) {
            return "";
        }
        if (bookController.getChapterBuyInfo().getBookInfo() == null) {
            return "";
        }
        return bookController.getChapterBuyInfo().getBookInfo().getBookId();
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
        pageSwitcher.getTopPage().applyStyle();
        final ReaderPageSwitcher pageSwitcherRef = this.pageSwitcher;
        if (pageSwitcherRef != null && pageSwitcherRef.getmPageContext() != null) {
            pageSwitcher.getmPageContext().refreshStyle();
        }
        final PageBottomAdv adView = this.bottomAdv;
        if (adView != null) {
            adView.refreshAnimation();
        }
        final ReaderPagerAdNoticeManager notice = this.pagerAdNoticeManager;
        if (notice != null) {
            notice.requestRefresh();
        }
        final ReaderDetailManager detail = this.adController2;
        if (detail != null) {
            detail.refreshTheme();
        }
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.bp.reader.night.mode.change");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        final BaseDialog dialogRef = this.bottomMenuView;
        if (dialogRef != null && dialogRef.isShowing()) {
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
        if (handle.getChapterBuyInfo() == null) {
            return "";
        }
        if (bookController.getChapterBuyInfo().getBookInfo() == null) {
            return "";
        }
        return bookController.getChapterBuyInfo().getBookInfo().getSecretKey();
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
        if (!isPagerReady() && chapterPageCount - autoTurnCount > 0 && ((chapterPageCount - autoTurnCount) % ReaderPageTaskManager.defaultCount == 0 && elapsed > 30000L)) {
            onNetworkRestored();
            return;
        }
        // maxShortcutCount is in minutes, e.g. 3 gives 180000 ms. Each trigger raises
        // autoTurnCount, which shifts the cycle checked above.
        if ((elapsed >= ReaderPageTaskManager.defaultStep * 60000L) && chapterPageCount > 2) {
            autoTurnCount++;
            onNetworkRestored();
        }
    }

    /**
     * Static, so it outlives this instance and is shared by all of them. startBatchDownload sets
     * it to true just before routing.
     */
    public static boolean batchDownloadStarted;

    /**
     * Static map shared by every instance of this activity.
     */
    public static HashMap pageCacheMap = new HashMap<>();

    public TextInputDialog pageSearch;

    public ReadPageTopDialog readPageTopDialog;

    public ChapterBatchBuyInfo onlineBookOperator;
    /** The last chapter-list or batch-download result handed over by message 21011. */
    public OnlineChapterOperation chapterOperation;

    public ListMenuDialog listMenuDialog;

    public NetworkStateForConfig.NetworkStateCallback networkStateCallback;

    public boolean readFullScreen;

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

    public String bookPath;

    public FrameLayout contentFrame;

    public ImmerseModeService immerseModeService;

    public long resumeTime;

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

    public int jumpSourceType;

    public int bookFileType;

    public int readType;

    public int endPageSource;

    public DownloadTaskService downloadTaskService;

    public int pageCount;

    public int currentChapter;

    public boolean simpleAnimEnabled;

    public int downloadStatus;

    public boolean endPageFlag;

    public boolean batchDownloadRequested;

    public final TipDialog.TipListener tipDialogListener = new TipDialog.TipListener() {
        @Override
        public void onDismissed(int type) {
            refreshPageInfo();
        }

        @Override
        public void onShown(int type) {
        }
    };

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
            // The button id passed to the switcher depends only on bookType2: 21 when it is 0, 22
            // for any other value.
            if (this.bookType2 == 0) {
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
            // Items 1002, 1003 and 1006 need bookType2 1 or a current mark with a positive book id.
            // Item 1002 is also left out on the Hongxiu channel.
            if (!ChannelChecker.isHongxiu() && (this.bookType2 == 1 || !(this.currentMark == null || this.currentMark.getBookId() <= 0))) {
                itemList.add(new ListMenuItem(1002, getString(R.string.P4), true));
            }
            if (this.bookType2 == 1 || !(this.currentMark == null || this.currentMark.getBookId() <= 0)) {
                itemList.add(new ListMenuItem(1003, getString(R.string.S4), true));
            }
            if (this.bookType2 == 1 || !(this.currentMark == null || this.currentMark.getBookId() <= 0)) {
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
     * Returns the id of the download task for the book path when bookType2 is 0, otherwise the
     * current mark's book id. It returns 0 when no task matches, or when any exception is thrown,
     * for example a null book or controller.
     */
    public final long getBookId2() {
        long id = 0;
        try {
            if (this.bookType2 == 0) {
                DownloadBookTask bookDownloadInfo = ServiceLocator.getService(BookHandleService.class).getDownloadHandle()
                        .getTaskByPath(this.currentBook.getBookPath());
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
                isChapterPay = pageSwitcher.getBookCore().getReadState().getState().getOnlineResult().isNeedPay();
            } catch (Exception e2) {
                e2.printStackTrace();
                isChapterPay = true;
            }
            Log.d("ReaderPage", " !isChapterPay " + (!isChapterPay) + " isFree "
                    + mark.isFree() + " isBookPayed " + mark.isBookPayed() + " !isBatchBuyDiscountEnable "
                    + (!BatchDiscountConfig.instance.batchBuyDiscountEnable));
            int discountFlag = BatchBuyCache.getUnBuyCount(mark.getBookId());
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
                    && (this.onlineChapterHandle == null || this.onlineChapterHandle.getChapterBuyInfo() == null
                    || !this.onlineChapterHandle.getChapterBuyInfo().isAllBought())) {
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
                    builder.with(bundle).withTransition(R.anim.d, R.anim.g);
                    builder.navigation(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bundle.putString("from_jump", batchJumpFrom);
                try {
                    Router.getInstance().build("/bookhandle/batDownload")
                            .with(bundle).navigation(this);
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
        if (this.bottomAdv != null) {
            if (shouldUseSimpleAnim()) {
                AdLogicSetting.setReadBottomAd(false);
            }
            this.bottomAdv.onConfigChanged();
            pageSwitcher.setBottomAdvEnabled(true);
        } else {
            pageSwitcher.setBottomAdvEnabled(false);
        }
        if (this.immerseModeService != null) {
            this.immerseModeService.update();
        }
    }

    public void showPageSearch(final String text, final ReaderStringCallback callback) {
        this.pageSearch = new TextInputDialog(this);
        this.pageSearch.setInitialText(text);
        this.pageSearch.setOnInputListener(new TextInputDialog.OnInputListener() {
            @Override
            public void onInput(String str) {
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
        ReaderPageController onlinePayPage = pageSwitcher.getBookCore().getReadState();
        if (onlinePayPage == null || onlinePayPage.getState() == null) {
            return false;
        }
        ReadOnlineResult onlineResult = onlinePayPage.getState().getOnlineResult();
        return onlineResult != null && onlineResult.balance < ReaderConfig.getPayPageShouldShowBalanceUnlockAutoChapterGuide();
    }

    public void dismissMenu() {
        if (createReadMenu().isShowing()) {
            this.menuView.hideMenu();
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
                this.chapterListener.onStyleChanged(CommonConfig.getStyle());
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
                if (!this.downloadTaskService.isServiceStarted()) {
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
            if (ReaderConfig.getPageTurnType(getApplicationContext()) == 1) {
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
            return !pageSwitcher.isAnimating();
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
        SettingsStore.UserConfig.setUserRewardDialogShowCount(SettingsStore.UserConfig.getUserRewardDialogShowCount() + 1);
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
        pageSwitcher.refreshPages();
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
    public void prepareAdDownload(AdvLogicManager.AdvParams params, AdLogicCallback<String> callback) {
        String message = String.format(CommonUtility.getStringById(R.string.d), params.getHeight());
        if (params.getShowCount() == 0) {
            params.setShowCount(this.pageController.getMark().getCurChapterId());
        }
        if (params.getExpireTime() == 0L) {
            OnlineChapter chapter = this.onlineBookOperator.getChapterDirectory().getChapter(params.getShowCount());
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
        // Kept in a field so the registered instance stays referenced by the activity; a reload
        // replaces the one registered before.
        NetworkInterceptUtils.removeNetworkStateListener(this.networkStateCallback);
        this.networkStateCallback = networkAvailable -> restoreReadingState(networkAvailable);
        NetworkInterceptUtils.addNetworkStateListener(this.networkStateCallback);
    }

    public void startFreeAdWithParams(long positionId, long time, String advUrl) {
        AdvLogicManager.getInstance().updateAdvState(time, 1);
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
        int type = pageSwitcher.getBookCore().getMode();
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

    public static boolean loadDataWithCallback;

    public BroadcastReceiver chapterUpdateReceiver;

    public BroadcastReceiver bookStateReceiver;


    public boolean isChapterUnlocked;

    public int endPageIndex;

    public boolean isPageEnd;

    public boolean isBookDownloading;

    /**
     * Holder posted with message 200220. bookId holds the chapter key built in goUnLockChapter,
     * not a plain book id.
     */
    public static class ChapterUnlockResult {
        public long chapterId;
        public String bookId;
        public boolean isLoaded;
        public boolean hasNextChapter;
        public int chapterIndex;
        public boolean isBought;

        public static int getChapterIndex(ChapterUnlockResult result) {
            return result.chapterIndex;
        }

        public static void setChapterIndex(ChapterUnlockResult result, int chapterIndex) {
            result.chapterIndex = chapterIndex;
        }
    }

    public void goUnLockChapter(AdvLogicManager.AdvParams advParams, String bookKey, AdLogicCallback<String> callBack) {
        advParams.setShowTime(pageController.getMark().getBookId());
        AdvLogicManager.getInstance().showAdv(advParams, new AdLogicCallback<String>() {
            @Override
            public void onAdLogicSuccess(String result) {
                Log.d("ReaderPageActivity", "goUnLockChapter onAdLogicSuccess  \n " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when "code" is missing, so a reply without a code is
                    // handled as a successful unlock.
                    int code = jsonObject.optInt("code");
                    String retStr = jsonObject.optString("message");

                    Message msg = Message.obtain();
                    if (code == 0) {
                        // 200220 carries a ChapterUnlockResult and 200221 carries the server
                        // message. Both go through mHandler and are dropped when it is null.
                        msg.what = 200220;
                        ChapterUnlockResult chapterUnlockResult = new ChapterUnlockResult();
                        chapterUnlockResult.isLoaded = advParams.isClickable();
                        // The result is filled from the ad params: the show count becomes
                        // chapterId and the height becomes chapterIndex.
                        chapterUnlockResult.chapterId = advParams.getShowCount();
                        int chapterCount = pageController.getMark().getTotalChapterCount();
                        // Example: 100 chapters, show count 10 and height 5 give 15 < 100, so more
                        // chapters remain. A count of 0 or less always counts as a full book.
                        boolean isNotFullBook = chapterCount > 0 && advParams.getShowCount() + advParams.getHeight() < chapterCount;
                        // A next chapter is offered only when chapters remain, the type is 1 and
                        // the params report closed.
                        chapterUnlockResult.hasNextChapter = isNotFullBook && advParams.getType() == 1 && advParams.isClosed();
                        ChapterUnlockResult.setChapterIndex(chapterUnlockResult, advParams.getHeight());
                        chapterUnlockResult.bookId = getChapterKey(bookKey, advParams.getHeight(), advParams.getShowCount()); // 章节key
                        chapterUnlockResult.isBought = advParams.isVisible();
                        msg.obj = chapterUnlockResult;

                        // A positive sort order is recorded, then the top page's unlock state is
                        // cleared to way 0 and chapter -1.
                        if (advParams.getSortOrder() > 0) {
                            ReadPageUtils.recordUnlockWay(advParams.getSortOrder());
                            if (pageSwitcher != null) {
                                pageSwitcher.getTopPage().setUnlockWay(0);
                                pageSwitcher.getTopPage().setUnlockMarkChapterId(-1);
                            }
                        }

                    } else {
                        msg.what = 200221;
                        msg.obj = retStr;
                    }
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is reported as a failure (200221), with no
                    // message text.
                    e.printStackTrace();
                    Log.e("ReaderPageActivity", "goUnLockChapter: " + e.getMessage());
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(200221);
                    }
                }
                // The caller's callback always gets the raw result, even when the code was
                // non-zero or parsing failed.
                if (callBack != null) {
                    callBack.onAdLogicSuccess(result);
                }
            }

            @Override
            public void onAdLogicError(int code, Exception e) {
                Log.e("ReaderPageActivity", "goUnLockChapter: " + e.getMessage());
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(200221);
                }
                if (callBack != null) {
                    callBack.onAdLogicError(code, e);
                }
            }
        });
    }

    public synchronized void stopReader() {
        pageSwitcher.stopAutoRead();
    }

    public void fetchBookmark() {
        // The intent must carry the "com.qq.reader.mark" extra, because its book id is read
        // without a null check.
        Mark markForm = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
        final BookIntroLoader bookIntroLoader = new BookIntroLoader("" + markForm.getBookId());
        bookIntroLoader.setListener(new BookIntroListener() {
            @Override
            public void onLoaded(JSONObject json) {
                Mark markFormSet = bookIntroLoader.getMark();
                // A load that returns no mark is handled like a failed load.
                if (markFormSet != null) {
                    // The bookmark is stored before the marks are applied on the UI thread.
                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addBookmark(markFormSet, true);
                    runOnUiThread(() -> applyMarks(markForm, markFormSet));
                } else {
                    ReaderPageActivity.handleBookLoadFailure(ReaderPageActivity.this);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                ReaderPageActivity.handleBookLoadFailure(ReaderPageActivity.this);
            }

            private void applyMarks(Mark markForm, Mark markFormSet) {
                ReaderPageActivity.applyBookmarks(ReaderPageActivity.this, markForm, markFormSet);
                ReaderPageActivity activity = ReaderPageActivity.this;
                // The page state is refreshed only while a book download is in progress.
                if (activity.isBookDownloading) {
                    ReaderPageActivity.refreshPageState(activity);
                }
            }
        });
    }

    public final void rentBook() {
        RentBookTask rentTask = new RentBookTask(new NetTaskListener() {

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask rentBookTask, String str, long j) {
                try {
                    JSONObject object = new JSONObject(str);
                    Log.e("RentBookTask", str);
                    // A missing "code" defaults to 0 here too and counts as a successful rent.
                    int code = object.optInt("code", 0);
                    final String msg = object.optString("msg", "");
                    if (code == 0) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                ReaderToast.makeCharText(ReaderPageActivity.this, "租书成功", 0).show();
                                ReaderPageActivity.setBookRented(ReaderPageActivity.this, true);
                                ReaderPageActivity.refreshRentedState(ReaderPageActivity.this);
                                ReaderPageActivity.this.onNetworkRestored();
                            }
                        });
                        // Sent 150 ms after the success runnable is posted, so the rented state is
                        // set and refreshed before message 1212 handles the page state.
                        Message obMsg = Message.obtain();
                        obMsg.what = 1212;
                        obMsg.obj = pageSwitcher.getBookCore().getReadState().getState();
                        obMsg.arg1 = 101;
                        mHandler.sendMessageDelayed(obMsg, 150L);
                    } else {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                ReaderToast.makeCharText(ReaderPageActivity.this, msg, 0).show();
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Only JSON errors are caught. The user gets no toast when the reply cannot be
                    // parsed.
                    Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask rentBookTask, Exception exc) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        ReaderToast.makeTextRes(ReaderPageActivity.this, R.string.u2, 0).show();
                    }
                });

            }
        }, currentBook.getBookNetId());
        TaskScheduler.getInstance().execute(rentTask);
    }

    public final void finishBookReading() {
        // Chapter id below the total means reading stopped before the last chapter, so the
        // not-finished end page is shown.
        if (currentMark.getCurChapterId() < currentMark.getTotalChapterCount()) {
            ReadEndHelper.getInstance().onReadEnd(currentMark, false, getApplicationContext());
        } else {
            // Stays 0 when reading the status throws, which takes the else branch and releases the
            // book core.
            int bookState = 0;
            try {
                bookState = pageSwitcher.getBookCore().getReadState().getCurrentStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Status 3 keeps the book core. The book-level end page is used only when the mark is
            // finished.
            if (bookState == 3) {
                if (currentMark.isFinished()) {
                    ReadEndHelper.getInstance().onOnlineReadEnd("" + currentMark.getBookId(), getApplicationContext());
                } else {
                    ReadEndHelper.getInstance().onReadEnd(currentMark, true, getApplicationContext());
                }
            } else {
                ReadEndHelper.getInstance().onReadEnd(currentMark, false, getApplicationContext());
                try {
                    pageSwitcher.getBookCore().onRelease();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Index 0 and a missing book both give null. Otherwise fileParser must be a FileGroup, or the
     * cast throws ClassCastException.
     */
    public OnlineChapter getOnlineChapter(int chapterIndex) {
        if (currentBook == null || chapterIndex == 0) {
            return null;
        }
        return (OnlineChapter) ((FileGroup) fileParser).getMultiFile().getChapterInfo(chapterIndex);
    }

    /**
     * One-shot: the flag is set before the ad is removed. Later calls return without removing
     * anything until isPageEnd is cleared again.
     */
    public final void updatePayedChapters(long chapterId) {
        Log.d("", "goUpdatePayedChapters: 拉取章节购买信息");
        if (isPageEnd) return;
        isPageEnd = true;
        AdvLogicManager.getInstance().removeAdv(chapterId);
    }

    /**
     * True only when the audio player's current book id or path equals this mark's id.
     */
    public final boolean isPlayingBook(Mark mark) {
        if (mark == null) {
            return false;
        }
        PlayInfo info = AudioBookPlayManager.getInstance().getPlayInfo();
        if (info != null && !TextUtils.isEmpty(info.getBookIdOrPath()) && info.getBookIdOrPath().equals(mark.getId())) {
            return true;
        }
        return false;
    }

    public final void downloadBook(String id) {
        DefaultBuiltInResourceLoader loader = new DefaultBuiltInResourceLoader(id);
        loader.setFileName(StringConverter.convert(id));
        // Type 0 books are saved with the "qteb" extension. Other types keep the loader's default.
        if (bookType2 == 0) {
            loader.setExtension("qteb");
        }
        BookDownloadTask downloadTask = new BookDownloadTask(getApplicationContext(), loader);
        downloadTask.setListener(activityHelper);
        // Download state is reset before start, so listener callbacks never see values from an
        // earlier download.
        resetDownloadState();
        downloadTask.start();
    }

    /**
     * Clears the global bookshelf-entry id only when it names the book open in this page.
     */
    public final void clearBookShelfTag() {
        if (pageController != null) {
            Mark mark = pageController.getMark();
            if (mark != null) {
                String bookId = mark.getId();
                if (!TextUtils.isEmpty(bookId) && bookId.equals(CommonConstant.BID_ENTERED_FROM_BOOK_SHELF)) {
                    CommonConstant.BID_ENTERED_FROM_BOOK_SHELF = "";
                }
            }
        }
    }

    /**
     * 0 is returned for chapter 0 and for chapters without online metadata, so callers cannot tell
     * these apart from a real UUID of 0.
     */
    public long getChapterUUID(int chapterId) {
        if (chapterId == 0) {
            return 0;
        }
        OnlineChapter chapterMeta = getOnlineChapter(chapterId);
        if (chapterMeta != null) {
            return chapterMeta.getUUID();
        }
        return 0;
    }

    public final void gotoAudioPlayer(TextPosition curPos, boolean isOtherPlayer) {
        // Non-free, simple-animation and special books cannot switch to audio. The user only gets
        // a toast.
        if (isNotFreeBook() || isSimpleAnimMode() || !isNotSpecialBook()) {
            showToast(CommonUtility.getStringById(R.string.E0));
            return;
        }

        if (null == curPos || currentMark == null) {
            return;
        }
        if (menuView != null) {
            menuView.hide();
        }
        // Set before the mark is built. It stays true even when buildMarkFromPosition returns null
        // and the method exits.
        loadDataWithCallback = true;
        Mark curMark = buildMarkFromPosition(curPos);
        if (curMark == null) {
            return;
        }
        boolean hasListenRecord = hasAudioBookRecord();
        // Real audio is preferred only for a reader with no listen record who is on chapter 1 or
        // earlier. Chapter 2 with no record gives false.
        boolean preferRealAudio = !hasListenRecord && (curMark.getCurChapterId() <= 1);
        android.util.Log.i("ReaderPageActivity", "gotoAudioPlayer hasListenRecord=" + hasListenRecord
                + ", curChapterId=" + curMark.getCurChapterId() + ", preferRealAudio=" + preferRealAudio
                + ", chooseFromHistory=" + isOtherPlayer);
        if (MarkUtils.isAudioMark(curMark)) {
            Mark mark = resolveChapterMark(curMark);
            if (mark != null) {
                curMark.setChapterName(mark.getChapterName());
            }
        }
        JumpActivityParameter param = new JumpActivityParameter();
        // Request code 10112 identifies the audio player's result when it returns to this
        // activity.
        param.setRequestCode(10112);
        ReaderJumpUtil.jumpToAudioPlayer(this, curMark, curMark.getId(), curMark.getCurChapterId(), isOtherPlayer, true, preferRealAudio, param);
    }

    public final boolean isSameAsPlaying() {
        Mark mark = ServiceLocator.getService(AudioBookService.class).getCurrentPlayingMark();
        return mark != null && currentMark != null && !TextUtils.isEmpty(mark.getId()) && mark.getId().equals(currentMark.getId());
    }

    public final void deleteBookFiles() {
        Mark mark = currentMark;
        if (mark != null && BookFileUtils.isFileExists(mark.getBookPath())) {
            ReaderShortTask deleteTask = new ReaderShortTask() {

                @Override
                public void run() {
                    // The mark is read again when the task runs on the scheduler, not when it is
                    // queued.
                    String path = ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookPath();
                    if (new File(path).exists()) {
                        // Bookmarks and cache entries for the path are removed before the files
                        // they refer to. The chapter and index files share the same base path.
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().deleteBookmarks(path, false);
                        BookCache.deleteCacheFor(path);
                        com.qq.reader.core.utils.FileUtils.deleteFile(new File(path));
                        com.qq.reader.core.utils.FileUtils.deleteFile(new File(bookfile.BookPathUtil.getCachePath(path)));
                        com.qq.reader.core.utils.FileUtils.deleteFile(new File(bookfile.BookPathUtil.getIndexPath(path)));
                    }
                }
            };
            TaskScheduler.getInstance().execute(deleteTask);
        }
    }

    public final void reportPushClick() {
        if (getIntent() != null && getIntent().getBooleanExtra("from_push_click", false)) {
            HashMap<String, String> param = new HashMap<>();
            String messageData = getIntent().getStringExtra("pushmsg");
            if (!TextUtils.isEmpty(messageData)) {
                try {
                    JSONObject jsonObj = new JSONObject(messageData);
                    String pushBid = jsonObj.optString("push_bid");
                    String pushId = jsonObj.optString("push_id");
                    param.put("push_bid", pushBid);
                    param.put("push_id", pushId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            new ClickEvent.Builder("push").setBookId(getOnlineBookId()).setAction("message").setParams(param).setSource("0").build().send();
            // The flag is cleared on the intent so the push click is reported only once per
            // launch.
            getIntent().putExtra("from_push_click", false);
        }
    }

    public final void syncChapterTags(ChapterBatchBuyInfo info, int chapterId) {
        if (info == null) {
            return;
        }
        List list = info.getChapterList();
        List<Integer> otherChapterIds = new ArrayList<>();
        if (list != null && list.size() > 0) {
            List chapters = new ArrayList<>(list);
            String bookId = info.getBookId();
            int matched = 0;
            // the chapter at chapterId is skipped once; all other chapter ids are collected
            for (int i = 0; i < chapters.size(); i++) {
                // Only the first chapter whose id equals chapterId starts the skip. After that the
                // target moves to chapterId + 1, and every chapter with that id is also left out.
                // Ids 4,5,6,7 with chapterId 5 give [4, 7]. Ids 6,5 give [6], because 6 is checked
                // before the match.
                OnlineChapter chapter = (OnlineChapter) chapters.get(i);
                if (chapter != null) {
                    int id = chapter.getChapterId();
                    // matched stays at 0 or 1, so at most two consecutive ids are ever excluded.
                    if (id == chapterId + matched) {
                        if (matched < 1) {
                            matched++;
                        }
                    } else {
                        otherChapterIds.add(Integer.valueOf(id));
                    }
                }
            }
            OnlineTagUtils.updateChapterTags(bookId, otherChapterIds);
        }
    }

    /**
     * Created once and reused, so registering and unregistering always use the same receiver
     * instance.
     */
    public BroadcastReceiver getChapterUpdateReceiver() {
        if (chapterUpdateReceiver == null) {
            chapterUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("com.qq.reader.chapter.updatecount".equals(action)) {
                        // A missing max chapter arrives as -1. The book id is boxed into
                        // message.obj as a Long for handler 100002.
                        int maxChapter = intent.getIntExtra("book_max_chapter", -1);
                        long bookId = intent.getLongExtra("book_id", 0);
                        Message message = Message.obtain();
                        message.what = 100002;
                        message.arg1 = maxChapter;
                        message.obj = bookId;
                        getHandler().sendMessage(message);

                    } else if ("com.qq.reader.chapter.updatefilelist".equals(action)) {
                        long bookId = intent.getLongExtra("book_id", 0);

                        if (pageController != null) {
                            long currentBid = pageController.getMark().getBookId();
                            // File lists are applied only for a non-zero book id that matches the
                            // open book. Broadcasts for other books are ignored.
                            if (bookId != 0 && bookId == currentBid) {
                                for (ReadOnlineFile file : (List<ReadOnlineFile>) (List) intent.getExtras()
                                        .getSerializable("chapter_file_list")) {
                                    ((FileGroup) ReaderPageActivity.getFileParser(ReaderPageActivity.this))
                                            .getMultiFile().findNewFile(file.getChapterId());
                                }
                            }
                        }
                    }
                }
            };
        }
        return chapterUpdateReceiver;
    }

    public final void gotoMainActivity() {
        try {
            loadDataWithCallback = true;
            // activityLaunched is set only when navigation does not throw. finish() runs in either
            // case.
            Router.getInstance().build("/main/mainActivity").withTransition(R.anim.e, R.anim.f).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this);
            activityLaunched = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    public boolean isLocalBook() {
        Mark mark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
        // A book id of 0 or mark type 1 marks a local book. A missing mark extra counts as not
        // local.
        if (mark != null && (mark.getBookId() == 0 || mark.getType() == 1)) {
            return true;
        }
        return false;
    }

    public final void reportBuyDialog() {
        final ReadState state = pageSwitcher.getBookCore().getReadState().getState();
        new ActionEvent.Builder("buydialog").setCategory("charge").setAction("success").setBookId(getOnlineBookId())
                .setFontSize(String.valueOf(state.getFontSize())).setRefer(ThreadLocalHolder.getSource()).setColumnId("0")
                .setSource("1").setExtra(String.valueOf(state.getTtsState())).build().send();
    }

    public final void reportReadPageEvent(Mark mark) {
        // Only these two sources override the referrer. Any other value keeps the existing one.
        if (!TextUtils.isEmpty(fromSource) && (fromSource.equals("keepReadBar") || fromSource.equals("BookHome"))) {
            LogMonitor.setReferPageName(fromSource);
        }
        String from = LogMonitor.getReferPageName();
        Log.d("ReaderPageActivity", "refer from = " + from);
        if (mark.getType() == 1) {
            HashMap<String, String> param = new HashMap<>();
            param.put("bid", String.valueOf(mark.getBookId()));
            RdmServiceHelper.stat("event_XB002", param);
            String source = "none";
            // Source stays "none" when there is no network or the network is neither wifi nor
            // mobile.
            if (NetworkInterceptUtils.isNetworkAvailable()) {
                if (NetworkInterceptUtils.isWifiNetwork()) {
                    source = "wifi";
                } else if (NetworkInterceptUtils.isMobileNetwork()) {
                    source = "mobile";
                }
            }
            new ActionEvent.Builder("reading")
                    .setBookId(String.valueOf(mark.getBookId()))
                    .setAction("localwholePage")
                    .setRefer(from)
                    .setCategory("bid")
                    .setSource(source)
                    .build()
                    .send();
        } else {
            HashMap<String, String> param = new HashMap<>();
            String obj = getIntent().getStringExtra("URL_DATA_EXT");
            String pushOrigin = "";
            String pushBid = "";
            String pushId = "";
            String messageId = "";
            if (!TextUtils.isEmpty(obj)) {
                try {
                    JSONObject jsonObj = new JSONObject(obj);
                    pushOrigin = jsonObj.optString("push_origin");
                    pushBid = jsonObj.optString("push_bid");
                    pushId = jsonObj.optString("push_id");
                    messageId = jsonObj.optString("message_id");

                    param.put("push_origin", pushOrigin);
                    param.put("push_bid", pushBid);
                    param.put("push_id", pushId);
                    param.put("message_id", messageId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The extra is emptied after reading, so push parameters are reported and the
                // reward dialog is offered only once per intent.
                getIntent().putExtra("URL_DATA_EXT", "");
                // The literal text "null" is not treated as a push id.
                if (!TextUtils.isEmpty(pushId) && !pushId.equals("null")) {
                    showRewardDialog(String.valueOf(mark.getBookId()), pushId, messageId);
                }
            }
            param.put("bid", String.valueOf(mark.getBookId()));
            RdmServiceHelper.stat("event_XB001", param);
            StatEvent.Builder builder = new ActionEvent.Builder("reading").setTextSize(String.valueOf(CommonConfig.getTextSize())).setAction("wholePage").setBookId(String.valueOf(mark.getBookId())).setRefer(from).setSource(String.valueOf(CommonConfig.getStyle())).setExtra(String.valueOf(CommonConfig.getAnimMode())).setParams(param);
            if (getIntent() != null && getIntent().getExtras() != null) {
                BaseBundle bundle = getIntent().getExtras();
                if (bundle.get("column_id") != null) {
                    builder.setColumnId(bundle.getString("column_id"));
                }
                if (bundle.get("column_node_id") != null) {
                    builder.setColumnNodeId(bundle.getString("column_node_id"));
                }
            }
            builder.build().send();
        }
    }

    public void hideBottomAdv() {
        if (bottomAdv != null) {
            bottomAdv.hideAnimation();
        }
    }

    /**
     * Lazily built single receiver. Only the pay-result action refreshes read tasks, and only
     * while a task manager exists.
     */
    public final BroadcastReceiver getReaderStateReceiver() {
        if (bookStateReceiver == null) {
            bookStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action != null && PayResultAction.RESULT_ACTION.equals(action)
                            && ReaderPageActivity.getTaskManager(ReaderPageActivity.this) != null) {
                        ReaderPageActivity.getTaskManager(ReaderPageActivity.this).loadReadTasks();
                    }
                }
            };
        }
        return bookStateReceiver;
    }

    public void toggleBottomAdv(boolean visible) {
        // Once the ad is hidden, later calls leave the bar alone.
        if (isAdHidden) return;
        if (bottomAdv != null && bottomAdv.getVisibility() == View.VISIBLE) {
            // Animation mode 4 leaves the bar and footer where they are.
            if (CommonConfig.getAnimMode() == 4) {
                return;
            }
            if (visible) {
                bottomAdv.showBottomBar();
                pageFooter.show();
            } else {
                bottomAdv.resetTranslation();
                pageFooter.hide();
            }
        }
    }

    public ReaderIOTask ioTask;

    public boolean isAdDialogShowing;

    /** Listening starts or stops: the pages are drawn again (listen highlight on or off). */
    public final ListenStateListener adHandler = new ListenStateListener() {
        @Override
        public void onListenStart() {
            pageSwitcher.refreshPages();
        }

        @Override
        public void onListenStop() {
            pageSwitcher.refreshPages();
        }
    };

    public Mark[] marrays;

    public boolean isBookmarkAdded2;

    /**
     * Any missing link in the chapter, info or book chain counts as not special.
     */
    public final boolean isSpecialBook() {
        if (onlineChapterHandle == null) {
            return false;
        }
        if (onlineChapterHandle.getChapterBuyInfo() == null) {
            return false;
        }
        if (onlineChapterHandle.getChapterBuyInfo().getBookInfo() == null) {
            return false;
        } else {
            return onlineChapterHandle.getChapterBuyInfo().getBookInfo().getType() == 2;
        }
    }

    public void showAdFreeTip(long adLogicId) {
        // ad-free duration in milliseconds
        long stick = AdLogicSetting.getDisableAdTime();
        if (stick <= 0) {
            return;
        }

        // Float division before rounding keeps partial minutes. 1,800,000 ms shows 30, and 90,000
        // ms rounds 1.5 up to 2.
        startFreeAdWithParams(adLogicId, stick,
                "成功开启" + Math.round((float) stick / 60000) + "分钟无广告阅读");
    }

    public void reportMarkStat(String statKey) {
        if (TextUtils.isEmpty(statKey))
            return;

        // Skips reporting when the intent carries no mark, so the event always includes a bid.
        if (getIntent() == null
                || getIntent().getParcelableExtra("com.qq.reader.mark") == null)
            return;

        Mark thisMark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
        HashMap<String, String> statMap = new HashMap<>();
        if (thisMark != null)
            statMap.put("bid", String.valueOf(thisMark.getBookId()));
        StatisticsManager.statEvent(statKey, statMap);
    }

    public void releaseAdvAndClear() {
        if (bottomAdv != null)
            bottomAdv.onResume();
        clearReaderState();
    }

    /**
     * The task is built once and cached, so later calls return the task bound to the first mark
     * and ignore their own tag.
     */
    public ReaderIOTask getBookIOTask(Mark tag) {
        if (ioTask == null) {
            ioTask = new ReaderIOTask() {
                @Override
                public void run() {
                    {
                        // Limit-free books also record the current chapter, then post the same
                        // 1214 message as every other book.
                        if (BookLimitFreeHandler.getInstance().isLimitFreeBook(tag.getBookId())) {
                            BookLimitFreeHandler.getInstance().updateChapter(tag.getBookId(),
                                    tag.getCurChapterId());
                            Message msg = null;
                            msg = Message.obtain();
                            msg.what = 1214;
                            msg.obj = tag;
                            ReaderPageActivity.this.getHandler().sendMessage(msg);
                            return;
                        }
                        Message msg = null;
                        msg = Message.obtain();
                        msg.what = 1214;
                        msg.obj = tag;
                        ReaderPageActivity.this.getHandler().sendMessage(msg);
                        return;
                    }
                }
            };
        }
        return ioTask;
    }

    public final void downloadWholeBook() {
        if (pageController != null) {
            if (!downloadBook(pageController.getMark())) {
                ReaderToast.makeTextRes(this, R.string.download_failed_tip, 0).show();
            }
        } else {
            downloadHardCoverBook(currentMark);
        }
    }

    /**
     * Missing extras or a missing mark count as not online.
     */
    public final boolean isIntentOnlineBook() {
        final Bundle args = getIntent().getExtras();
        if (args == null)
            return false;

        final Mark mark = (Mark) args.getParcelable("com.qq.reader.mark");
        if (mark == null)
            return false;
        return mark.isOnlineBook();
    }

    /**
     * The delayed reset only happens in scroll mode and only when not switching to a local book.
     */
    public final void maybeScheduleAdCheck(boolean isSwitchToLocal) {
        if (!isSwitchToLocal && SettingsStore.UserConfig.isCurReadScroll()) {
            mHandler.postDelayed(this::resetAnimMode, 500L);
        }
    }

    public final void restoreAdvPosition() {
        int id = AdLogicManager.getInstance().getRetryCount();
        int pos = getNextPlacement(id);
        AdLogicManager.getInstance().setPlacement(pos);
    }

    public void reportStatEvent(String action, String page, String ywSubName,
                                String abtest, String ywPage, String ywExpoCount, String eid,
                                String trace, String pdid, String busiData) {
        new StatEvent.StatEventBuilder(action, page)
                .setSubName(ywSubName)
                .setAbtest(abtest)
                .setYwPage(ywPage)
                .setExpoCount(ywExpoCount)
                .setEid(eid)
                .setPdid(pdid)
                .setBusiData(busiData)
                .setTrace(trace)
                .build()
                .report();
    }

    public final void pausePageTurning() {
        if (pageLoader != null) {
            // The second panel is dismissed only while the loader is showing, but the loader
            // itself is always dismissed.
            if (pageLoader.isDrawerOpen2()) {
                if (adController2 != null && adController2.isShowing()) {
                    adController2.dismiss();
                }
            }
            pageLoader.hideDrawer();
        }
    }

    /**
     * Finds the entry whose range covers point, where each entry runs from its start point up to
     * the next entry's start. With starts [0, 100, 250], point 150 gives entry 1 and point 300
     * gives entry 2. Returns an empty string when there are no entries or when the first entry is
     * the cover entry.
     */
    public final String getDescriptionAtPoint(long point) {
        String msg = "";
        if (marrays != null && marrays.length > 0) {
            if (marrays[0].getDescriptionStr().equalsIgnoreCase("首页")) {
                return msg;
            }
            // first EPUB entry with an unresolved (negative) start point
            int end = -1;
            for (int num = 1; num < marrays.length; num++) {
                long ofset = marrays[num].getStartPoint();
                // A point before this start belongs to the previous entry. For point 50 and starts
                // [0, 100, 250], the loop stops at entry 1 and returns entry 0.
                if (point < ofset) {
                    msg = marrays[num - 1].getDescriptionStr();
                    break;
                } else if (point == ofset) {
                    msg = marrays[num].getDescriptionStr();
                    break;
                } else {
                    // A negative start is never greater than a non-negative point, so unresolved
                    // EPUB entries always land in this branch. The last entry is never recorded.
                    if (currentBook instanceof QREPubBook) {
                        if (ofset < 0 && end < 0
                                && num < marrays.length - 1) {
                            end = num;
                        }
                    }
                }
            }

            // When no range matched but an unresolved EPUB entry was seen, the entry just before
            // it is used.
            if (end > 0
                    && msg.equalsIgnoreCase("")) {
                msg = marrays[end - 1].getDescriptionStr();
            }

            // A point past the last start belongs to the last entry. With a single entry the loop
            // never runs, so only this check can match.
            if (msg.equalsIgnoreCase("")
                    && point > marrays[marrays.length - 1].getStartPoint()) {
                msg = marrays[marrays.length - 1].getDescriptionStr();
            }
        }
        return msg;
    }

    /**
     * Returns true when the request was handled, which includes deferring it to login. It returns
     * false only for status 4, for an unhandled status, or for an exception on the URL path, and
     * the caller shows a failure toast only then.
     */
    public boolean downloadBook(final Mark mark) {
        if (mark.getDownloadUrl() == null || mark.getDownloadUrl().length() == 0) {
            final LoginService loginService =
                    ServiceLocator.getService(LoginService.class);
            if(! loginService.isLogin()){
                // After a successful login the whole download is retried with the same mark.
                mLoginNextTask = new IntTask() {
                    @Override
                    public void doTask(final int resultCode) {
                        // 1: login succeeded
                        if (resultCode == 1) {
                            ReaderPageActivity.this.downloadBook(mark);
                        }
                    }
                };
                startLogin();
                return true;
            }

            if (onlineChapterHandle == null) {
                // Created once from a clone of the first mark and reused by later calls.
                onlineChapterHandle = new OnlineChapterHandle(getApplicationContext(), mark.clone());
            }

            onlineChapterHandle.setHandler(mHandler);
            int batchStatus = onlineChapterHandle.getDownloadState();
            // Status -2 skips preparation and goes straight to the unavailable handling.
            if (batchStatus != -2)
                onlineChapterHandle.startDownloadOnce();

            switch (batchStatus) {
                case 1:
                    handleBookDownloaded("" + mark.getBookId());
                    return true;
                case 0:
                case 2:
                case 3:
                    downloadAllChapters(mark, batchStatus);
                    return true;

                case 4:
                    ReaderToast.makeTextRes(ReaderPageActivity.this, R.string.download_failed_tip,
                            0).show();
                    return false;

                case -2:
                    handleDownloadUnavailable();
                    return true;
            }
            return false;
        } else {
            try {
                final long bookID = mark.getBookId();
                DownloadBookTask task = mark.getDownloadTask();
                task.setNetChannel(StringConverter.toNetChannel("" + mark.getBookId()));
                ((DownloadTaskManager) downloadTask).createTask(task);
                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                        .updateBookPath(bookID, currentBook.getBookPath());
                return true;
            } catch (Exception e) {
                Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                Log.e("ONLINE", "downLoadWholeBook NumberFormatException : " + e.toString());
                return false;
            }
        }
    }

    public final boolean isSimpleAnimMode() {
        return !canShowPageTurnHint() && CommonConfig.getAnimMode() == 4
                && !pageSwitcher.isAnimating();
    }

    public final void onResumeCheck() {
        if (!isBookmarkAdded2)
            return;

        // The flag is cleared before the page checks, so one flagged resume triggers at most one
        // refresh, even when the page is invalid.
        isBookmarkAdded2 = false;
        if (pageSwitcher == null || pageSwitcher.getBookCore() == null
                || pageSwitcher.getBookCore().getBook() == null
                || !pageSwitcher.getBookCore().getBook().isValid())
            return;

        markSeekShown();
        if (bookSource != null) {
            bookSource.tryReportReadCondition();
        }
    }

    public IntentFilter intentFilter;

    public long lastChangeTime;

    public ChapterBatchBuyInfo chapterBatchBuyInfo;

    public String chapterTitle;

    public ReadingRecorder readingRecorder;

    public String sourceBookId;

    public AutoReadHelper autoReadHelper;

    public ReaderEndPager readerEndPager;

    public ImageView maskImageView;

    public boolean exitRequested;

    public FrameLayout contentContainer;

    public ReaderDetailManager readerDetailManager;

    public PageCache pageCache;

    public boolean needSaveMark;

    /**
     * volatile, so a write from one thread is seen by reads on another.
     */
    public volatile boolean isAutoTurning;

    public boolean moreSetting;

    public boolean bookLoadSuccess;

    public boolean isBookmarkSaved;

    public boolean isMenuShowing;

    public boolean isExitPending;

    public AdViewLoader adViewLoader;

    public AdViewHolder adViewHolder;

    public int touchX;

    public int touchY;


    public boolean isFirstChapter;

    public Mark[] marks;

    public boolean isLastChapter;

    /**
     * Builds the reader's dialogs by id. Button -1 is DialogInterface.BUTTON_POSITIVE and -2 is
     * BUTTON_NEGATIVE. Every id that reads a key from the bundle needs a non-null bundle.
     */
    @Override
    public Dialog createDialog(int id, Bundle bundle) {
        DialogWrapper wrapper = null;
        switch (id) {
            case 300:
                wrapper = new AlertDialogWrapper.Builder(this)
                        .setTitle2(R.string.g1).create2();

                wrapper.setMessage(bundle.getString("message"));
                // The positive button does nothing beyond the press; only the negative one can
                // close the activity.
                wrapper.setButton(-1, getResources().getString(R.string.l), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                wrapper.setButton(-2, getResources().getString(R.string.f), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity closes only when invokeHasFileParser reports no parser;
                        // otherwise the reader stays open.
                        if (!invokeHasFileParser(ReaderPageActivity.this)) {
                            finish();
                        }
                    }
                });
                break;
            case 301:
                wrapper = new AlertDialogWrapper.Builder(this)
                .setTitle2(R.string.g1)
                .setMessageRes(R.string.b1).create2();

                wrapper.setButton(-1, getResources().getString(R.string.l), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReaderPageActivity.this.startLogin();
                    }
                });
                wrapper.setButton(-2, getResources().getString(R.string.f), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!invokeHasFileParser(ReaderPageActivity.this)) {
                            finish();
                        }
                    }
                });
                break;
            case 309: {
                AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
                int saveTextRes = R.string.b;
                wrapper = builder
                .setTitleText(CommonUtility.getStringRes(saveTextRes))
                .setMessage2(CommonUtility.getStringRes(R.string.L1))
                .create2();

                wrapper.setButton(-1, CommonUtility.getStringRes(saveTextRes), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportMarkStat("event_XB051");
                        // The exit-pending flag is set first. The mark is then saved locally and
                        // synced to the cloud, and pending state is cleared before the activity
                        // finishes.
                        setExitPending(ReaderPageActivity.this, true);
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                                .saveMark(bookLoadListener(ReaderPageActivity.this));
                        ReaderPageActivity activity = ReaderPageActivity.this;
                        CloudBookmarkSync.syncBookmark(activity, bookLoadListener(activity));
                        clearPendingState(ReaderPageActivity.this);
                        finish();
                    }
                });
                wrapper.setButton(-2, getResources().getString(R.string.f), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            }
            case 303: {
                String message = bundle.getString("message");

                wrapper = new AlertDialogWrapper.Builder(this)
                .setTitle2(R.string.e1).create2();

                wrapper.setMessage(message);
                wrapper.setButton(-1, getResources().getString(R.string.l), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The user is logged out before login starts again, so the new login
                        // begins from a signed-out state.
                        ServiceLocator.getService(LoginService.class).logout();
                        startLogin();
                    }
                });
                wrapper.setButton(-2, getResources().getString(R.string.f), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!invokeHasFileParser(ReaderPageActivity.this)) {
                            finish();
                        }
                    }
                });
                break;
            }
            case 500: {
                String readErrorString = ErrorMessages.getErrorMessage(bundle.getInt("read_error_type"));

                // An error type with no message of its own falls back to a generic read-error
                // text.
                if (readErrorString == null) {
                    readErrorString = getString(R.string.d1);
                }
                ReportBuilder reportBuilder = new ReportBuilder();
                reportBuilder.setMessage(readErrorString)
                        .setTime(System.currentTimeMillis())
                        .setPage("bookstand_open")
                        .setUin(ServiceLocator.getService(LoginService.class).getLoginUIN())
                        .setPosition("")
                        .setExtra("");
                ReportDispatcher.getInstance().dispatch(reportBuilder);

                // The field is reset to -1 once the error has been turned into a message. The
                // dialog works from the bundle's value read above.
                readErrorType = -1;

                wrapper = new AlertDialogWrapper.Builder(this)
                .setTitle2(R.string.e1).create2();

                wrapper.setMessage(readErrorString);
                wrapper.setButton(-1, getResources().getString(R.string.c1), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A mark of type 3 sets the ad-loaded flag before the back-exit runs.
                        if (pageController != null&&pageController.getMark()!=null&&pageController.getMark().getType() == 3) {
                            setAdLoaded(ReaderPageActivity.this, true);
                        }
                        ReaderPageActivity.this.handleBackExit();
                    }
                });
                break;
            }

        case 501: {
                String errString = bundle.getString("message");

                wrapper = new AlertDialogWrapper.Builder(ReaderPageActivity.this).setTitle2(R.string.e1)
                        .create2();

                wrapper.setMessage(errString);
                wrapper.setButton(-1, getResources().getString(R.string.K0), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReaderPageActivity.this.handleBackExit();
                    }
                });
                break;
            }

            case 400:
                wrapper = new AlertDialogWrapper.Builder(this)
                        .setTitle2(R.string.M0).setMessageRes(R.string.L0).create2();

                wrapper.setButton(-2, getResources().getString(R.string.K0), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Order: the saved flag is cleared, the mark is removed by id and from its
                        // book, and it is set as unsynced. Cached data for the id is then deleted,
                        // and only after that does the switcher get the new file parser.
                        setBookmarkSaved(ReaderPageActivity.this, false);
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().deleteMarkById(bookLoadListener(ReaderPageActivity.this).getId());
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().deleteMarkOfBook(bookLoadListener(ReaderPageActivity.this).getBookId(), bookLoadListener(ReaderPageActivity.this).getId());
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().setMarkSynced(bookLoadListener(ReaderPageActivity.this).getId(), false);
                        FileUtils.deleteCacheFor(bookLoadListener(ReaderPageActivity.this).getId());
                        try {
                            ReaderPageActivity activity = ReaderPageActivity.this;
                            // setInput can throw UnsupportedCharsetException (an unknown encoding). If it does, the
                            // error is only logged, the deleted flag stays unset and nothing is
                            // closed.
                            activity.pageSwitcher.setInput(getFileParser(activity));
                            setDeleted(ReaderPageActivity.this, true);
                            // The close runs only when a page has already been loaded.
                            if (invokeIsPageLoaded(ReaderPageActivity.this)) {
                                invokeOnClose(ReaderPageActivity.this);
                            }
                        } catch (UnsupportedCharsetException e) {
                            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                            Log.e("DIALOG_BOOK_CHANGE", "setText:", e);
                        }
                    }
                });
                break;

            case 803:
                wrapper = new AlertDialogWrapper.Builder(this).setTitle2(R.string.f1)
                        .setMessageRes( R.string.b0).create2();

                wrapper.setButton(-1, getString(R.string.m0), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a controller, its current mark is passed to onMarkUpdated; without
                        // one, the dialog is only dismissed.
                        if (pageController != null) {
                            onMarkUpdated(pageController.getMark());
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                wrapper.setButton(-2, getString(R.string.i1), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                break;
            case 612: {
                // The chapter id is read once while the dialog is built. The click jumps to it
                // with true as the last argument.
                final int changeChapterId = bundle.getInt("changeChapterid");
                wrapper = new AlertDialogWrapper.Builder(this).setTitle2(R.string.f1)
                        .setMessageRes(R.string.g0).create2();
                // Neither back nor a touch outside can dismiss this dialog, so the only way out is
                // the button that jumps to the chapter.
                wrapper.setCanceledOnTouchOutside(false);
                wrapper.setCancelable(false);

                wrapper.setButton(-1, getResources().getString(R.string.l), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToChapter(ReaderPageActivity.this, changeChapterId, true);
                    }
                });
                break;
            }
            case 901:
                wrapper = new AlertDialogWrapper.Builder(this).setTitle2(R.string.f1).setMessage2(bundle.getString("message")).setPositiveButtonRes(R.string.k,
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        }).create2();
                break;

            case 605: {
                // Book id, chapter id and offset are read while the dialog is built and are
                // captured by the click handler.
                final long cloudBookId = bundle.getLong("CLOUD_SYN_TASK_RESULT_BOOKID");
                final int chapterId = bundle.getInt("CLOUD_SYN_TASK_RESULT_CHAPTERID");
                final int offset = bundle.getInt("CLOUD_SYN_TASK_RESULT_OFFSET");
                String message2 = bundle.getString("message");
                wrapper = new AlertDialogWrapper.Builder(this).setTitleText("同步").create2();
                wrapper.setMessage(message2);

                wrapper.setTitle(CommonUtility.getStringRes(R.string.J3));
                wrapper.setButton(-1, getResources().getString(R.string.j), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 1: online book, 0: local book
                        if (getCurrentPage(ReaderPageActivity.this) == 1) {
                            Mark mark = null;
                            // Without a controller, the mark is looked up in storage by the cloud
                            // book id. With a controller, a clone of its mark is edited and then
                            // passed to onMarkUpdated.
                            if (pageController == null) {
                                mark = ServiceLocator.getService(BookHandleService.class)
                                        .getBookmarkHandle()
                                        .findMarkByBookId(String.valueOf(cloudBookId), true);
                            } else {
                                mark = pageController.getMark().clone();
                            }
                            // If no stored mark is found, the position stays as it is and only the
                            // log line runs.
                            if (mark != null) {
                                mark.setCurChapterId(chapterId);
                                mark.setStartPoint(offset);
                                mark.setNeedResetPoint(false);
                                invokeMarkAction(ReaderPageActivity.this, "trackmark", "DIALOG_CLOUD_DOWNLOAD", mark);
                                onMarkUpdated(mark);
                            }
                            Log.d("TPush", "TYPE_ONLINE  chapter id = " + chapterId + " /  offset = " + offset);

                        } else if (getCurrentPage(ReaderPageActivity.this) == 0) {
                            // For a local book, the chapter id and offset are folded into one long
                            // text position before the page moves. A page value other than 1 or 0
                            // does nothing.
                            long index = resolveLocalPosition(ReaderPageActivity.this, chapterId, offset);
                            Log.d("TPush", "TYPE_LOCAL  chapter id = " + chapterId + " /  offset = " + offset);
                            TextPosition position = new TextPosition();
                            position.setOffset(index);
                            invokeOnPositionChanged(ReaderPageActivity.this, position, false, true, false);
                        }

                    }
                });
                wrapper.setButton(-2, getResources().getString(R.string.f), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                break;
            }
            case 607:
                wrapper = new AlertDialogWrapper.Builder(this).setTitle2(R.string.P1)
                        .create2();
                wrapper.setMessage(bundle.getString("message"));
                wrapper.setButton(-1, getResources().getString(R.string.l),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                break;
            case 610:
                // This id's dialog is shown by showDialogFor. wrapper stays null, so this method
                // returns null for it.
                showDialogFor(null, this);
                break;
            case 613: {
                String replaceText = bundle.getString("message");
                LayoutInflater flatter = LayoutInflater.from(ReaderPageActivity.this);
                View contentView = flatter.inflate(R.layout.M, null);
                // 16 dp of padding on the left and right; top and bottom stay 0.
                contentView.setPadding(CommonUtility.dp(16.0F), 0, CommonUtility.dp(16.0F), 0);
                TextView tv = contentView.findViewById(R.id.Mb);
                tv.setText(replaceText);
                TextView tv1 = contentView.findViewById(R.id.Nb);
                String size = bundle.getString("plugin_size");
                tv1.setText(size);
                wrapper = new AlertDialogWrapper.Builder(ReaderPageActivity.this)
                        .setTitle2(R.string.O1).setContentView(contentView)
                        .setPositiveButtonRes(R.string.H3, new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When isNetReqInterceptOn() returns false, a toast is shown and
                                // no upgrade starts.
                                if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
                                    ReaderToast.makeCharText(
                                            ReaderPageActivity.this,
                                            CommonUtility.getStringRes(R.string.L2),
                                            0).show();
                                    return;
                                }
                                Log.i("PluginUpgradeManager", "onClick upgrade");
                                // The same plugin id "29" is used for the lookup, the upgrade
                                // config and the remind preference below.
                                FontInfo plugin = PluginRepository.getInstance().getPlugin(
                                        "29");
                                // The helper is kept in the paymentHelper field, not in a local
                                // variable, so it outlives this click.
                                paymentHelper = new PaymentHelper(
                                        ReaderPageActivity.this, plugin);
                                paymentHelper.setConfig(PaymentConfig
                                        .getUpgradeConfig("29"));
                                paymentHelper.startUpgrade();
                            }
                        })
                        .setNegativeButtonRes(R.string.X, new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // upgrade_type is read from the bundle at click time. Only type 2
                                // stores the remind flag before the dialog is dismissed.
                                int upgradeType = bundle.getInt("upgrade_type");
                                Log.i("PluginUpgradeManager",
                                        "onClick cancel upgradeType = "
                                                + upgradeType);
                                if (upgradeType == 2) {
                                    PluginPrefs.setUpgradeRemind(
                                            "29", true);
                                }
                                dialog.dismiss();
                            }
                        }).create2();
                break;
            }
            case 306:
                wrapper = new AlertDialogWrapper.Builder(this).setTitle2(R.string.Z0)
                        .setMessageRes(R.string.Y0).create2();
                wrapper.setButton(-1, getResources().getString(R.string.l),
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                startLogin();
                            }
                        });
                wrapper.setButton(-2, getResources().getString(R.string.f),
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The activity closes only when invokeHasFileParser reports none
                                // and the current parser is not an AbstractBookInput.
                                if (!invokeHasFileParser(ReaderPageActivity.this)
                                        && (getFileParser(ReaderPageActivity.this) == null || !(getFileParser(ReaderPageActivity.this) instanceof AbstractBookInput))) {
                                    finish();
                                }
                            }
                        });
                break;
            case 307: {
                // XB036 is recorded when the dialog is built, XB037 on the positive button and
                // XB038 on the negative one.
                reportMarkStat("event_XB036");
                View view = LayoutInflater.from(this).inflate(R.layout.H, null);
                view.setPadding(CommonUtility.dp(15.0F), 0, CommonUtility.dp(15.0F), 0);
                final CheckBox noRemindBox = view.findViewById(R.id.F3);
                wrapper = new AlertDialogWrapper.Builder(this).setTitle2(R.string.P0).create2();
                wrapper.setView(view);
                wrapper.setButton(-1, getString(R.string.O0), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportMarkStat("event_XB037");
                        // The network check runs before the download task is built. A failed check
                        // creates nothing and also skips saving the no-remind choice.
                        if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
                            ReaderToast.makeCharText(ReaderPageActivity.this, CommonUtility.getStringRes(R.string.y2), 0).show();
                            return;
                        }
                        // The task is built before the login check so that the login callback can
                        // start this same instance later.
                        final DownloadTask downloadTask = new DownloadTask(ReaderPageActivity.this.getApplicationContext(),
                                ReaderPageActivity.this.mHandler);
                        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
                            ReaderPageActivity.this.setLoginNextTask(new IntTask() {
                                @Override
                                public void doTask(int loginStatus) {
                                    // Only login status 1 starts the download; any other status
                                    // drops it.
                                    if (loginStatus == 1) {
                                        downloadTask.start();
                                    }
                                }
                            });
                            ReaderPageActivity.this.startLogin();
                        } else {
                            downloadTask.start();
                        }
                        // The no-remind choice is saved right away, whether or not the download
                        // has started yet.
                        if (noRemindBox.isChecked()) {
                            ReaderConfig.setShowDownLoadBatTip(ReaderPageActivity.this.getApplicationContext());
                        }
                    }
                });
                wrapper.setButton(-2, getString(R.string.N0), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportMarkStat("event_XB038");
                        // Declining also stores the no-remind choice when the box is checked.
                        if (noRemindBox.isChecked()) {
                            ReaderConfig.setShowDownLoadBatTip(ReaderPageActivity.this.getApplicationContext());
                        }
                    }
                });
                break;
            }
            case 604:
                wrapper = new AlertDialogWrapper.Builder(this).setTitle2(R.string.Z0)
                        .setMessageRes(R.string.Y0).create2();
                wrapper.setButton(-1, getResources().getString(R.string.m2),
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The next task is installed only once login reports ready. Status
                                // 1 reloads the book data, 2 and 3 leave through the back-exit
                                // path, and any other status does nothing.
                                startLogin(new PrivacyListener() {
                                    @Override
                                    public void onAgree() {
                                        IntTask nextTask = new IntTask() {

                                            @Override
                                            public void doTask(int loginStatus) {
                                                switch (loginStatus) {
                                                    case 1:
                                                        initBookData(true);
                                                        break;
                                                    case 2:
                                                    case 3:
                                                        handleBackExit();
                                                        break;
                                                }
                                            }
                                        };
                                        ReaderPageActivity.this.mLoginNextTask = nextTask;
                                    }

                                    @Override
                                    public void onCancel() {
                                        // A failed login closes the activity unless the current
                                        // file parser is an AbstractBookInput.
                                        if (getFileParser(ReaderPageActivity.this) == null || !(getFileParser(ReaderPageActivity.this) instanceof AbstractBookInput)) {
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            }
                        });
                wrapper.setButton(-2, getResources().getString(R.string.f),
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Declining follows the same rule: a book already open through an
                                // AbstractBookInput keeps the reader open.
                                if (getFileParser(ReaderPageActivity.this) == null || !(getFileParser(ReaderPageActivity.this) instanceof AbstractBookInput)) {
                                    finish();
                                }
                            }
                        });
                break;

            case 502:
                wrapper = new AlertDialogWrapper.Builder(this)
                        .setTitle2(R.string.e1).create2();
                wrapper.setMessage(getString(R.string.Q0));
                wrapper.setButton(-1,
                        getResources().getString(R.string.K0),
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                break;
            case 600:
                wrapper = new AlertDialogWrapper.Builder(this)
                        .setTitle2(R.string.e1).setMessageRes(R.string.R0).create2();
                wrapper.setButton(-1, getResources().getString(R.string.c1),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                break;
            case 602:
                wrapper = new AlertDialogWrapper.Builder(this)
                        .setTitle2(R.string.T0).setMessageRes(R.string.S0).create2();
                wrapper.setButton(-1, getResources().getString(R.string.l),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                wrapper.setButton(-2, getResources().getString(R.string.f),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                break;
            case 601: {
                AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
                wrapper = builder.setTitle2(R.string.X0)
                        .setMessageRes(R.string.W0).create2();
                wrapper.setButton(-1, getResources().getString(R.string.B4),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                break;
            }
            case 603:
                wrapper = new AlertDialogWrapper.Builder(this).setTitle2(R.string.V0)
                        .setMessageRes(R.string.U0).create2();
                wrapper.setButton(-1, getResources().getString(R.string.s4),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // This is the same login flow as the earlier login dialog, but a
                                // failed or cancelled login leaves the activity as it is.
                                startLogin(new PrivacyListener() {
                                    @Override
                                    public void onAgree() {
                                        IntTask nextTask = new IntTask() {
                                            @Override
                                            public void doTask(int loginStatus) {
                                                switch (loginStatus) {
                                                    case 1:
                                                        initBookData(true);
                                                        break;
                                                    case 2:
                                                    case 3:
                                                        handleBackExit();
                                                        break;
                                                }
                                            }
                                        };
                                        ReaderPageActivity.this.mLoginNextTask = nextTask;
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            }
                        });
                break;
            case 304: {
                int sizeTextRes = R.string.L4;
                Object[] formatArgs = new Object[1];
                // The default size text, used both for the first message and whenever the parsed
                // code is below 10000.
                String defaultSize = "1";
                formatArgs[0] = "1";
                // This message is used when there is no task manager: the same size format, filled
                // with the default "1".
                String message = CommonUtility.formatStringRes(sizeTextRes, formatArgs);
                ReaderPageTaskManager manager = bookSource;
                if (manager != null) {
                    // The loader is also stored in the bookLoader field, because the positive
                    // button below reads that field again when it is clicked.
                    StatusHolder loader = bookLoader = manager.getTaskStatusInfo();
                    int fileResult;
                    try {
                        // loader.getCode() is parsed as an integer. A null or non-numeric code
                        // lands in the catch and counts as 0, which later shows the default size
                        // "1".
                        fileResult = Integer.parseInt(loader.getCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                        fileResult = 0;
                    }
                    // A loader with a valid status shows its own text. Otherwise the code is shown
                    // in units of 10000 with one decimal: 25000 gives "2.5" and 12345 gives "1.2".
                    // Anything below 10000, including the 0 from a failed parse, shows "1".
                    message = bookLoader.isStatusValid() ? CommonUtility.formatStringRes(R.string.K4, bookLoader.getText())
                            : CommonUtility.formatStringRes(R.string.L4,
                            fileResult >= 10000 ? new DecimalFormat("0.0").format(fileResult / 10000.0F) : defaultSize);
                }
                wrapper = new AlertDialogWrapper.Builder(this)
                        .setTitle2(R.string.M4)
                        .setMessage2(message)
                        .create2();

                // This stat is recorded with true when the dialog is built. The buttons later
                // record false, with "1" for the positive choice and "0" for the negative one.
                StatUtils.recordPluginStat(getOnlineBookId(), true, null);

                // Touching outside dismisses the dialog without running either button, so no
                // choice stat is recorded in that case.
                wrapper.setCanceledOnTouchOutside(true);
                wrapper.setButton(-1,
                        CommonUtility.getStringRes(R.string.b),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // As in the save-and-exit dialog, the exit-pending flag is raised
                                // before any saving.
                                setExitPending(ReaderPageActivity.this, true);
                                // On the special channel the mark is neither saved nor synced;
                                // night mode is turned off instead. The branch below is then
                                // skipped, so this click does not finish the activity.
                                if (!ChannelChecker.isSpecialChannel()) {
                                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(bookLoadListener(ReaderPageActivity.this));
                                    ReaderPageActivity activity = ReaderPageActivity.this;
                                    CloudBookmarkSync.syncBookmark(activity, bookLoadListener(activity));
                                } else {
                                    invokeDisableNightMode(ReaderPageActivity.this);
                                }
                                clearPendingState(ReaderPageActivity.this);

                                // This is the same channel test as above. The award request, the
                                // toast, the finish and the "1" stat all happen only on the normal
                                // channel.
                                if (!ChannelChecker.isSpecialChannel()) {
                                    StatusHolder currentLoader;
                                    // The award is requested only when a task manager exists and
                                    // the stored loader reports a valid status. In every other
                                    // case a toast is shown and the activity finishes.
                                    if (getTaskManager(ReaderPageActivity.this) != null
                                            && (currentLoader = bookLoader) != null && currentLoader.isStatusValid()) {
                                        getTaskManager(ReaderPageActivity.this).requestAddShelfAward(id);
                                    } else {
                                        ReaderToast.makeCharText(ReaderPageActivity.this, CommonUtility.getStringRes(R.string.J4), 1000).show();
                                        ReaderPageActivity.this.finish();
                                    }
                                    StatUtils.recordPluginStat(getOnlineBookId(), false, "1");
                                }
                            }
                        });
                wrapper.setButton(-2,
                        getResources().getString(R.string.H4),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatUtils.recordPluginStat(getOnlineBookId(), false, "0");

                                ReaderPageActivity.this.finish();
                            }
                        });

                break;
            }
            default:
                break;
        }

        // Ids without a dialog of their own here leave nothing to show
        if (wrapper == null) {
            return null;
        }
        // Every dialog built here gets the same navigation bar colour before it is returned.
        ScreenModeUtils.setNavigationColor(wrapper.getDialog(), getResources().getColor(R.color.U1));
        return wrapper.getDialog();
    }

    public ReadPagePanel readPagePanel;

    public boolean isInitialized;

    public FileSizeFormatter bookMarkPanel;

    public ReadPageDelegate readPageDelegate;

    public FullDiscountDialog mFullReductionDialog;

    public boolean isBookmarkAdded;

    public boolean hasCoupon;

    public int[] getChapterPageOffsets(long chapterId, boolean needPadding) {
        return chapterLoader2.getPageOffsets(pageSwitcher.getBookCore(), currentBook, chapterId, needPadding);
    }

    public final void checkFirstAutoBuy() {
        // Runs only while the stored state is 1. A reply with code 0 resets the state to 0, so the
        // task is not sent again. Parse or network errors only print a trace and leave the state
        // at 1.
        if (ReaderConfig.getFirstAutoBuy() == 1) {
            TaskScheduler.getInstance().addTask(new FirstAutoBuyTask(new NetTaskListener() {
                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String response, long length) {
                    try {
                        if (new JSONObject(response).optInt("code") == 0) {
                            ReaderConfig.setFirstAutoBuy(0);
                            // The toast and the pay header update are posted to mHandler so they
                            // run on the handler's thread, not inside the network callback.
                            ReaderPageActivity.this.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    int couponCount = CouponConfig.getAutoBuyCouponCount();
                                    ReaderToast.makeCharText(ReaderPageActivity.this,
                                            String.format("\u81ea\u52a8\u8d2d\u4e70\u5f00\u901a\u6210\u529f\uff0c%d\u4e66\u5238\u5df2\u5230\u8d26",
                                            Integer.valueOf(couponCount)), 0).show();
                                    ReaderPageActivity.this.pageSwitcher.getTopPage()
                                            .setPayHeadInfo(ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState());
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
                < ReaderScreenUtil.getNavigationBarHeight(this, ReaderConfig.getAutoReadingMode(this))) {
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
                    count = NoteDbHandle.getInstance().saveRecord(bookNetId, tmp2.getPageIndex(), tmp2.getFileLength(),
                            tmp2.getCount(), tmp2.getTimestamp(), "" + startOffset, "" + endOffset, tmp2.getPosition());
                } else {
                    tmp2.setChapterId("" + tmp2.getFileLength());
                    tmp2.setBookId("" + tmp2.getTimestamp());
                    tmp2.setOffset(currentBook.getBookNetId());
                    count = NoteDbHandle.getInstance().saveRecord(currentBook.getBookNetId(), tmp2.getPageIndex(),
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
                        position.setOffset(marks[chapterIndex].getStartPoint());
                        jumpToPosition(position, false, false, true);
                        jumped = true;
                    } else {
                        ReaderToast.makeCharText(this, CommonUtility.getStringById(R.string.h5), 0).show();
                    }
                } else {
                    ReaderToast.makeCharText(this, CommonUtility.getStringById(R.string.U4), 0).show();
                }
            } else {
                showReadDialog(11);
            }
        }
        // In animation mode 4 the page is re-positioned from the mark, unless the jump above
        // already moved it.
        if (CommonConfig.getAnimMode() != 4) {
            pageSwitcher.abortAnimation();
            pageSwitcher.refreshPages();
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
            topDialog.applyMode(bookType2, isNeedPayChapter(), currentMark);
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
                pageSwitcher.refreshPages();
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
        if (switcher != null && switcher.getBookCore() != null && pageSwitcher.getBookCore().getReadState() != null
                && pageSwitcher.getBookCore().getReadState().getCurrentStatus() == 1005
                && ServiceLocator.getService(LoginService.class).isLogin()) {
            ReaderPageController.ReadPageCallback callback = pageRenderer;
            if (callback != null) {
                callback.onPageRefresh();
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
                        markCount += NoteDbHandle.getInstance().saveRecord(bookNetId, pageIndex1, fileLen1, pageIndex2,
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
                                getPayController(ReaderPageActivity.this).attachHandler(ReaderPageActivity.this.mHandler);
                            }
                            if (getReaderStateManagerStatic(ReaderPageActivity.this) != null
                                    && getReaderStateManagerStatic(ReaderPageActivity.this).discountInfo != null) {
                                reportStatEvent("request", "coupon", "receive", "", "", "", "",
                                        String.valueOf(getReaderStateManagerStatic(ReaderPageActivity.this).discountInfo.getCouponId()), "1",
                                        String.valueOf(getReaderStateManagerStatic(ReaderPageActivity.this).discountInfo.getReportInfo()));
                                getPayController(ReaderPageActivity.this)
                                        .openCoupon(getReaderStateManagerStatic(ReaderPageActivity.this).discountInfo.getCouponKey(), true);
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
                                        ReadDialogConfigDao.getInstance().updateConfig(configItem);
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
        point.setChapterOffset(id, 0L);
        ReadOnlineResult hasReadInfo = null;
        try {
            ((OnlineBookInput) fileParser).openFile(ret, point);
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
                ReaderPageController pController = pageSwitcher.getBookCore().getReadState();
                if (pController != null) {
                    hasReadInfo = pController.getState().getOnlineResult();
                }
                String title;
                // Auto-turning always sets pay state 1. Otherwise the state is 1 only for a pay
                // order, and the online result's message is cleared.
                if (isAutoTurning) {
                    title = getString(R.string.a3);
                    pController.getState().updateStatus(1);
                } else {
                    if (isPayOrder) {
                        pController.getState().updateStatus(1);
                    } else {
                        pController.getState().updateStatus(0);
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

    public PageHelper pageHelper;

    public String returnToShelf;

    public boolean isCloudSyncBlocked;

    public BroadcastReceiver correctErrBookReceiver;

    public BroadcastReceiver curBookAdInfoReceiver;

    public final Runnable autoRefreshTask;

    public boolean isBatchMode;

    @Override public void finish() {
        // Special handling runs only when the current book has a stored bookmark.
        if (this.currentMark != null && ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().findBookmark("" + this.currentMark.getBookId()) != null) {
            handleSpecialBookType();
        }
        // openMode comes from the "readfrom" extra. It defaults to 11000 when there are no extras
        // or the key is absent, and the default branch handles 11000.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.openMode = extras.getInt("readfrom", 11000);
        } else {
            this.openMode = 11000;
        }
        switch (this.openMode) {
            case 11002:
                ReaderJumpUtil.backToMain(this);
                break;
            case 11005:
                ReadFileUtils.backToFileBrowser(this);
                break;
            default:
                // Auto-buy takes priority over returnToShelf. When neither applies, no navigation
                // happens before finishing.
                if (isAutoBuy) {
                    ReaderJumpUtil.backToMain(this);
                } else if ("1".equals(returnToShelf)) {
                    ReadFileUtils.backToBookshelf(this);
                }
                break;
        }
        // The target screen is started before this activity finishes.
        super.finish();
    }

    public final BroadcastReceiver getCorrectErrBookReceiver() {
        // Created once and then reused, so every register and unregister call gets the same
        // receiver instance.
        if (correctErrBookReceiver == null) {
            correctErrBookReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        String action = intent.getAction();
                        if (action != null) {
                            Log.w("ChapterSync", "correctErrBookReceiver action : " + action);
                        }
                        // 纠正错误书籍的广播
                        if (AppPaths.errorBookAction.equals(action)) {
                            HashMap errorbookMap = (HashMap) intent.getSerializableExtra("errorbookmap");
                            OnlineReadProvider provider = ReaderPageActivity.this.pageController;
                            Mark curMark;
                            Long bookId;
                            if (provider != null && (curMark = provider.getMark()) != null) {
                                bookId = curMark.getBookId();
                            } else {
                                bookId = null;
                            }
                            // The map is looked up with the boxed Long book id, so its keys must
                            // be Long for a match. A missing or non-Integer value fails on
                            // unboxing or casting and ends in the catch below.
                            if (bookId != null && errorbookMap != null && errorbookMap.containsKey(bookId)) {
                                int newChapterId = (Integer) errorbookMap.get(bookId);
                                TaskScheduler.getInstance().addTask(new ReaderShortTask() {
                                    @Override
                                    public void run() {
                                        // The file list is rebuilt on a background short task.
                                        // Only the page reset and the jump are posted back to
                                        // mHandler, so view work stays on the handler's thread.
                                        MultiFile mFile = ((FileGroup) getFileParser(ReaderPageActivity.this)).getMultiFile();
                                        ReaderPageActivity activity = ReaderPageActivity.this;
                                        mFile.initFileList(ReadFileUtils.getReadFile(activity, activity.pageController.getMark()), true);
                                        ReaderPageActivity.this.mHandler.post(() -> {
                                            // Pages are reset before the position change so the
                                            // jump is laid out from the rebuilt file list, not
                                            // from pages cached before it. Offset 0 places the
                                            // reader at the start of the corrected chapter.
                                            pageSwitcher.resetPages();
                                            invokeDisableAutoPlay(ReaderPageActivity.this);
                                            TextPosition pos = new TextPosition();
                                            pos.setChapterOffset(newChapterId, 0L);
                                            invokeOnPositionChanged(ReaderPageActivity.this, pos, false, true, false);
                                        });
                                    }
                                });
                            }
                        }
                        // 在线书章节校验的广播
                        else if (ExtraKeys.chapterSyncAction.equals(action)) {
                            final OnlineCacheVerifyResult verifyResult = (OnlineCacheVerifyResult) intent.getSerializableExtra("syncresult");
                            if (verifyResult != null && ReaderPageActivity.this.onlineChapterHandle != null) {
                                long remoteChapListStamp = verifyResult.mChapterListTimeStamp;
                                long localChatListStamp = onlineChapterHandle.getChapterBuyInfo().getChapterDirTimeStamp();
                                // Nothing is done unless both timestamps are positive. When they
                                // differ, the chapter list is reloaded first. Either way message
                                // 21102 follows 500 ms later, so it arrives after 21000 when both
                                // are sent.
                                if (remoteChapListStamp > 0 && localChatListStamp > 0) {
                                    if (localChatListStamp != remoteChapListStamp) {
                                        ReaderIOTask task = new ReaderIOTask() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                // The handle is read again inside the task because
                                                // the field may have become null by the time the IO
                                                // task runs.
                                                OnlineChapterHandle handle = ReaderPageActivity.this.onlineChapterHandle;
                                                if (handle != null) {
                                                    handle.getChapterBuyInfo().reloadChapterList();
                                                    if (ReaderPageActivity.this.mHandler != null) {
                                                        Message msg = Message.obtain();
                                                        msg.what = 21000;
                                                        msg.obj = ReaderPageActivity.this.onlineChapterHandle.getChapterBuyInfo();
                                                        ReaderPageActivity.this.mHandler.sendMessage(msg);
                                                        Message msg2 = Message.obtain();
                                                        msg2.what = 21102;
                                                        msg2.obj = verifyResult;
                                                        ReaderPageActivity.this.mHandler.sendMessageDelayed(msg2, 500);
                                                    }
                                                }
                                            }
                                        };
                                        TaskScheduler.getInstance().addTask(task);
                                    } else {
                                        Message msg2 = Message.obtain();
                                        msg2.what = 21102;
                                        msg2.obj = verifyResult;
                                        mHandler.sendMessageDelayed(msg2, 500);
                                    }
                                }
                            }
                        }
                        // 章节推送的广播
                        else if (AppPaths.chapterPushAction.equals(action)) {
                            HashSet bidSet = (HashSet) intent.getSerializableExtra("bidset");
                            if (bidSet != null && ReaderPageActivity.this.onlineChapterHandle != null) {
                                if (bidSet.contains(onlineChapterHandle.getChapterBuyInfo().getBookId())) {
                                    // The hasMessages check keeps repeated pushes for the same
                                    // book from queueing more than one pending 1248.
                                    if (mHandler != null && !mHandler.hasMessages(1248)) {
                                        mHandler.sendEmptyMessage(1248);
                                    }

                                }
                            }
                        }
                    } catch (Throwable e) {
                        Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                    }
                }
            };
        }
        return correctErrBookReceiver;
    }

    public final boolean isOnlinePayPageShowing() {
        ReaderPageController op = pageSwitcher.getBookCore().getReadState();
        // True only when a pay page exists, has a state, and its status type is 1009 or 1003.
        return op != null && op.getState() != null && (op.getState().getStatus() == 1009 || op.getState().getStatus() == 1003);
    }

    public final void showDownloadProgress(Message msg) {
        if (msg != null && msg.obj != null && this.currentMark != null) {
            // msg.obj must be an Integer percent. For example, 42 shows the h3 text followed by
            // "42%". The controller's progress is set to 0 before the status text is applied.
            int percent = (Integer) msg.obj;
            if (pageSwitcher != null) {
                ReaderPageController ctrl = this.pageSwitcher.getBookCore().getReadState();
                if (ctrl != null) {
                    ctrl.getState().setReadProgress(0);
                }
            }
            applyOnlineResult(1000, -1, "", 10000, this.getString(R.string.h3) + percent + "%", "", PageIndex.current, this.currentMark.getBookShortName(), null);
            this.pageSwitcher.getTopPage().refreshPage();
        }
    }

    public final void resumeAlmeNiaProgress() {
        // Does nothing unless listening is active and the listened book is the one open here.
        if (!this.listenController.getController().isListenMode()) return;
        if (!isSameAsPlaying()) {
            Log.d("ReaderPageActivity", "resumeToAlmeNiaProgress skip, not listen read book");
            return;
        }
        TextPosition pos = this.listenController.getController().getPlayPosition();
        // The last listened position is used first, flagged as coming from listen-read. The saved
        // state bundle is used only when there is no such position.
        if (pos != null) {
            pos.setFromAlmeNia(true);
            jumpWithPoint(pos, false, true, false);
        } else {
            Bundle lastState = this.listenController.getController().buildResultBundle();
            if (lastState != null) {
                handleActivityResult(lastState);
            }
        }
    }

    public final void markResumeAndRefresh() {
        // The flag is set before saving and refreshing, so both run with cloud sync blocked.
        this.isCloudSyncBlocked = true;
        this.saveReadingProgress(false);
        this.refreshPageSwitcher2();
    }

    @Override
    public void goLoginSuccess() {
        super.goLoginSuccess();
        // The read-task check is skipped when no task manager has been set.
        if (bookSource != null) {
            bookSource.onReadTasksCheck();
        }
    }

    public final void showBookProgressDialog(DialogWrapper dialog, Activity activity) {
        HashMap<String, String> statItem = new HashMap();
        statItem.put("origin", "1");
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.j, null);
        View progressBar = (CooperateLoadingView) view.findViewById(R.id.O6);
        TextView watchChapterTextView = view.findViewById(R.id.Tb);
        TextView totalChapterTextView = view.findViewById(R.id.Ub);
        String title = this.currentBook.getBookName();
        String chapterCountString = this.pageSwitcher.getBookCore().getReadState().getState().getPageCount() + "";
        String currentChapterCountString = this.pageSwitcher.getBookCore().getReadState().getState().getPageIndexValue() + "";
        totalChapterTextView.setText(chapterCountString);
        watchChapterTextView.setText(currentChapterCountString);
        String titleFormat = this.getString(R.string.T);
        ((TextView) view.findViewById(R.id.I)).setText(String.format(titleFormat, title));
        // Both the chapter position and the page index feed the target, e.g. lastChapterPos 3 and
        // currentPageIndex 2 give 5. With 10 total, 5 is in range and the dialog offers to resume.
        int target = this.lastChapterPos + this.currentPageIndex;
        String content = CommonUtility.formatString(R.string.t2, this.lastChapterPos, this.currentPageIndex);

        // 显示或隐藏进度指示器和文本
        if (target < 0) {
            progressBar.setVisibility(View.VISIBLE);
            content = "";
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // 设置进度内容
        ((TextView) view.findViewById(R.id.uc)).setText(content);
        dialog.setView(view);
        dialog.setTitle(getString(R.string.m));

        // The count string was built from an int, so parsing it back gives the same value. Only an
        // in-range target gets the resume button. Otherwise the user can start from the first
        // chapter or close the dialog.
        if (target >= 0 && target < Integer.parseInt(chapterCountString)) {
            chapterCount = Integer.parseInt(chapterCountString);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.e), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                    isJumpingToChapter = true;
                    getAdPresenterStatic(ReaderPageActivity.this).resumeDownload();
                }
            });
        } else {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.n), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                    jumpToFirstChapter(ReaderPageActivity.this);
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.f), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            });

        }
        // Runs after the buttons are set, whichever branch was taken.
        queryUserBalance(dialog);
    }

    public final BroadcastReceiver getCurBookAdInfoReceiver() {
        // Created once and then reused, so registering and unregistering use the same instance.
        if (curBookAdInfoReceiver == null) {
            curBookAdInfoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action != null) {
                        Log.e("ReaderPageActivity", "getCurBookAdInfoReceiver action : " + action);
                    }
                    if (ExtraKeys.bookAdInfoAction.equals(action)) {
                        // These broadcasts are ignored until an online chapter handle exists. The
                        // settings below are then applied from that book's info.
                        if (onlineChapterHandle == null) return;
                        BookInfo bookInfo = onlineChapterHandle.getChapterBuyInfo().getBookInfo();
                        AdLogicSetting.setCurBookMaxFreeChapters(bookInfo.getMaxFreeChapters());
                        AdLogicSetting.setCurIsCalteVo(bookInfo.isCalteVo());
                        Mark mark = onlineChapterHandle.getMark();
                        if (mark != null) {
                            mark.setDiscount(bookInfo.getDiscount());
                            AdvLogicManager.getInstance().setMark(mark);
                            if (ReaderPageActivity.getPagerAdNoticeManager(ReaderPageActivity.this) != null) {
                                ReaderPageActivity.getPagerAdNoticeManager(ReaderPageActivity.this).setMark(mark);
                            }
                        }
                        AdvLogicManager.getInstance().setSingleBookFlag(bookInfo.getAutoRefreshFlag() == 1);
                        // A refresh is scheduled 200 ms later only while the page status is 1008.
                        // In any other status, a refresh that is still pending is cancelled.
                        if (pageSwitcher.getBookCore().getReadState().getCurrentStatus() == 1008) {
                            // 章末页时延迟200毫秒刷新
                            mHandler.sendEmptyMessageDelayed(300221, 200);
                        } else {
                            mHandler.removeMessages(300221);
                        }

                        LoginUser logUser = ServiceLocator.getService(LoginService.class).getLoginUser();
                        Log.d("getCurBookAdInfoReceiver", logUser == null || logUser instanceof EmptyLoginUser ? "没登录" : logUser.isLoginFlag() + " ");
                        // Runs only on that channel, for a real user whose login flag is false,
                        // and only when the book has a non-empty unlock id.
                        if (ChannelChecker.isOppo() && logUser != null && !(logUser instanceof EmptyLoginUser) && !logUser.isLoginFlag() && !TextUtils.isEmpty(bookInfo.getAdvUnlockId())) {
                            showAdUnlock(ReaderPageActivity.this);
                        }

                        // 刷新底部广告
                        loadBottomAdv();
                        if (!invokeIsSelfRead(ReaderPageActivity.this) ) {
                            loadBottomAdv();
                            Log.d("ReaderPage", "onReceive: loadBottomAdv()");
                        }

                    }
                }
            };
        }
        return curBookAdInfoReceiver;
    }

    public final boolean isAudioBookPlaying() {
        // With no current mark there is no book id to compare, so this reports not playing.
        if (currentMark == null) return false;
        return ServiceLocator.getService(AudioBookService.class).isPlayingRelatedBookId(currentMark.getId());
    }

    /**
     * Static, so it is shared by every instance. It is set in 1201 and never cleared in this
     * class.
     */
    public static boolean fontPluginLaunched;

    public AuthorInteractDialog baseDialog;

    public boolean hasPendingResume;

    public String pendingBookId;

    /**
     * Holds an unlock result text that arrived while the activity was in the background.
     */
    public String pendingUnlockMessage;

    public ReaderPagerAdNoticeManager adNoticeManager;

    public boolean isFirstLoad;

    public boolean isLoadingChapter;

    public boolean isBookOffShelf;

    /**
     * Cast to OnlineBookInput in 21000 when reading online and in 100002 whenever the book id
     * matches.
     */

    public ImageView adImageView;

    public int screenOrientation;

    public PageHeader pageHeader_;

    /**
     * Unpaid chapter count taken from the latest 1112 result.
     */
    public int pendingBuyCount;

    public StatusBarThemeDialog mFragmentDialog;

    public QRBook.AuthorInteractInfo authorInteractInfo;

    public PageHeaderViewV2 headerView2;

    public boolean needRefreshUnlock;

    public String sourceFrom;

    public ReaderTipView readerTipView;

    public app.dradelio.DialogView bookPayDialog;

    public CouponDialog couponDialog;

    public final String emptyTag = null;

    public int viewWidth;

    public int viewHeight;

    public boolean isFirstResume;

    /**
     * Volatile so a change made on one thread is seen by reads on another.
     */
    public volatile boolean isLoading;

    public int currentOrientation;

    public boolean needShowPendingTip;

    public boolean isFromShelf;

    public boolean isBookmarked;

    public boolean pendingTopDialogClose;

    public boolean isStopped;

    public long lastSyncTime;

    public boolean firstPageShown;

    public boolean isAutoReading;

    public boolean isInMultiWindow;

    public NewUserRewardDialog menuAdapter;

    public NewUserRewardPopup menuController;

    public int lastPageOffset;

    public boolean isInBackground;

    /**
     * Set the first time 21102 finds a changed chapter. Later changes jump without dialog 612.
     */
    public boolean chapterChangeDialogShown;

    public boolean isLandscapeMode;

    public boolean hasMatchedBook;

    public boolean hasEndPageRecommend;

    public boolean onlineReadFailed;

    public boolean isAdBlocked;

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
                    router.Router.getInstance().build("/plugin/fonts").with(bundle).navigation(this, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1221: {
                SplashAdController splashAd = splashAdController;
                // The auto-page guide is shown only once, tracked in ReaderPrefs. It appears only
                // for online books from chapter 10 on, with network available, and while neither a
                // splash ad nor a page ad image is showing.
                if ((splashAd == null || !splashAd.isShowing()) && !isFinishing() && bookType2 == 1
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
                SplashAdController splashAd = splashAdController;
                if (splashAd == null || !splashAd.isShowing()) {
                    // the guide is skipped while the ink screen tips are still pending
                    boolean inkTipsPending = InkScreenManager.getInstance().isSupported()
                            && InkScreenConfig.getReadPageLaunchCount() != 3;
                    if (!isFinishing() && bookType2 == 1 && pageController.getMark().getCurChapterId() <= 5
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
            // with their own code as the error field. Codes 104, 106 and 107 show the coupon panel
            // again, when there is one. Codes 105 and 108 do not. Reports are sent only when
            // bookmarkNotifier holds a coupon.
            case 104: {
                ToastUtil.showShort(R.string.H1);
                showCouponPanel();
                ReadPageExtraInfo couponHelper = bookmarkNotifier;
                if (couponHelper != null) {
                    CouponInfo couponInfo = couponHelper.couponInfo;
                    if (couponInfo != null) {
                        reportStatEvent("success", "coupon", "receive", "", "", "", "",
                                String.valueOf(couponInfo.getCouponId()), "1",
                                String.valueOf(bookmarkNotifier.couponInfo.getAmount()));
                    }
                }
                break;
            }
            case 105: {
                ToastUtil.showShort(R.string.F1);
                ReadPageExtraInfo couponHelper = bookmarkNotifier;
                if (couponHelper != null && couponHelper.couponInfo != null) {
                    reportStatEvent("fail", "coupon", "receive", "", "", String.valueOf(105), "",
                            String.valueOf(bookmarkNotifier.couponInfo.getCouponId()), "1",
                            String.valueOf(bookmarkNotifier.couponInfo.getAmount()));
                }
                break;
            }
            case 106: {
                ToastUtil.showShort(R.string.J1);
                showCouponPanel();
                ReadPageExtraInfo couponHelper = bookmarkNotifier;
                if (couponHelper != null && couponHelper.couponInfo != null) {
                    reportStatEvent("fail", "coupon", "receive", "", "", String.valueOf(106), "",
                            String.valueOf(bookmarkNotifier.couponInfo.getCouponId()), "1",
                            String.valueOf(bookmarkNotifier.couponInfo.getAmount()));
                }
                break;
            }
            case 107: {
                ToastUtil.showShort(R.string.G1);
                showCouponPanel();
                ReadPageExtraInfo couponHelper = bookmarkNotifier;
                if (couponHelper != null && couponHelper.couponInfo != null) {
                    reportStatEvent("fail", "coupon", "receive", "", "", String.valueOf(107), "",
                            String.valueOf(bookmarkNotifier.couponInfo.getCouponId()), "1",
                            String.valueOf(bookmarkNotifier.couponInfo.getAmount()));
                }
                break;
            }
            case 108: {
                ToastUtil.showShort(R.string.I1);
                ReadPageExtraInfo couponHelper = bookmarkNotifier;
                if (couponHelper != null && couponHelper.couponInfo != null) {
                    reportStatEvent("fail", "coupon", "receive", "", "", String.valueOf(108), "",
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
                    ReadEntryManager entryManager = readEntryManager;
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
                pageSwitcher.refreshPages();
                disableAutoPlay();
                break;
            // Acts on the current page status, and arg1 picks the action. A vip free end time of
            // -1 together with vip free type 1 is moved to -2. The change is made on the in-memory
            // mark and, through a database task, in storage. The task captures that mark, so it
            // writes that book's id even if pageController changes later.
            case 1212: {
                ReaderPageController.ReadState pageStatus = (ReaderPageController.ReadState) message.obj;
                if (pageStatus != null && pageController != null) {
                    ReadOnlineResult result = pageStatus.getOnlineResult();
                    boolean isMelsaZa = result != null ? result.isMelsaZa() : false;
                    Mark mark = pageController.getMark();
                    if (mark != null && mark.getVipFreeEndTime() == -1L
                            && result != null && result.getVipFreeType() == 1) {
                        mark.setVipFreeEndTime(-2L);
                        TaskScheduler.getInstance()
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
                    ReaderPageController.ReadState currentStatus = pageSwitcher.getBookCore()
                            .getReadState().getState();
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
                    ReadEntryManager entryManager = readEntryManager;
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
                pageSwitcher.sendPageMessage(message);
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
                        header.setVisibility(View.GONE);
                    } else {
                        header.setVisibility(View.VISIBLE);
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
                if (bookType2 == 1 && pageSwitcher.getBookCore().getReadState().getCurrentStatus() != 999) {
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
                                reporter.flushReport();
                            }
                        }
                    }
                }
                Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
                ChapterPayState payState = ChapterPayState.current;
                if (payState != null) {
                    payState.isPaying = false;
                }
                pageSwitcher.refreshPages(PageIndex.current);
                disableAutoPlay();
                return true;
            }
            case 1248: {
                OnlineChapterHandle handle = onlineChapterHandle;
                if (handle != null) {
                    handle.syncChapterInfo(this.mHandler);
                }
                return true;
            }
            // Only logs. The current chapter id is read but not used.
            case 1250: {
                Log.d("cacheChapterId", "" + message.arg1);
                OnlineReadProvider controller = pageController;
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
                AdvLogicManager.getInstance().clearCache();
                pageSwitcher.refreshPages();
                disableAutoPlay();
                return true;
            // obj is a CloudSyncResult. The cloud position offer is skipped for imported local
            // files. Because && binds before ||, isCloudSyncBlocked alone is also enough to skip
            // it.
            case 2000: {
                if (bookType2 == 0 && BookFileUtils.isImportedFile(currentMark.getBookPath()) || isCloudSyncBlocked) {
                    return true;
                }
                CloudSyncResult syncResult = (CloudSyncResult) message.obj;
                StringBuffer buffer = new StringBuffer()
                        .append(getString(R.string.r0)).append(syncResult.books.get(0).getPageNumber())
                        .append(getString(R.string.s0));
                Bundle bundle = new Bundle();
                bundle.putString("message", buffer.toString());
                bundle.putLong("CLOUD_SYN_TASK_RESULT_BOOKID", syncResult.books.get(0).getKey());
                bundle.putInt("CLOUD_SYN_TASK_RESULT_CHAPTERID", syncResult.books.get(0).getPageNumber());
                bundle.putInt("CLOUD_SYN_TASK_RESULT_OFFSET", syncResult.books.get(0).getProgress());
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
                    ReaderToast.makeCharText(this,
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
                io.reactivex.Observable.just("").subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(value -> hasPendingComments(value))
                        .observeOn(mainthread.MainThreadScheduler.mainThread())
                        .subscribe(loaded -> onCloudChapterPrepared(cloudObj, loaded), error -> logChapterPrepareError(error));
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
                            ReaderPageController statusManager = switcher.getBookCore()
                                    .getReadState();
                            if (statusManager != null) {
                                statusManager.getState().setProgress(0);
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
                        DialogWrapper dialog = new AlertDialogWrapper.Builder(this).setTitle2(R.string.w4)
                                .setMessageRes(messageRes)
                                .setPositiveButtonRes(R.string.v4,
                                new DialogInterface.OnClickListener() {
                            // Confirming and cancelling both close the reader and open the detail
                            // page for the same book id.
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                ReaderPageActivity.this.finish();
                                ReaderPageActivity.accessOpenBookDetail(ReaderPageActivity.this,
                                        bookId);
                            }
                        }).setOnCancelListener2(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface di) {
                                ReaderPageActivity.this.finish();
                                ReaderPageActivity.accessOpenBookDetail(ReaderPageActivity.this,
                                        bookId);
                            }
                        }).create2();
                        ScreenModeUtils.setDialogFullScreen(dialog.getDialog().getWindow(), 0);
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
                if (bookType2 == 1) {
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
                if (message.arg1 != 3 && bookType2 == 1) {
                    if (((OnlineBookInput) fileParser).getMultiFile() != null) {
                        ((OnlineBookInput) fileParser).getMultiFile()
                                .initFileList(list, refreshAll);
                    }
                    // The refresh is queued as a short task that posts back to the handler. It
                    // therefore runs after this message has been fully handled, on the handler's
                    // thread.
                    TaskScheduler.getInstance()
                            .addTask(new ReaderShortTask() {
                        @Override
                        public void run() {
                            ReaderPageActivity.this.mHandler.post(() -> {
                                ReaderPageActivity.accessRefreshBookInfo(ReaderPageActivity.this);
                                ReaderPageActivity.this.pageSwitcher.refreshPages();
                                ReaderPageActivity.accessDisableAutoPlay(ReaderPageActivity.this);
                            });
                        }
                    });
                    OnlineChapterHandle handle = onlineChapterHandle;
                    if (handle != null && handle.getChapterBuyInfo() != null) {
                        String authorIcon = onlineChapterHandle.getChapterBuyInfo().getBookInfo().getAuthorIcon();
                        String authorId = onlineChapterHandle.getChapterBuyInfo().getBookInfo().getAuthorId();
                        QRBook book = currentBook;
                        if (book != null) {
                            book.setAuthorId(authorId);
                        }
                        if (!TextUtils.isEmpty(authorIcon)) {
                            // The author icon is applied only if a book is still open when the
                            // image arrives. The page is refreshed again at that point.
                            ImageLoaderHelper.loadBitmap(this, authorIcon,
                                    new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap,
                                        @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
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
                                            ReaderPageActivity.this.pageSwitcher.refreshPages();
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
                                    long endTime = operation.getLimitFreeEndTime();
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
                        TaskScheduler.getInstance().addTask(limitFreeTask);
                    }
                    chapterListLoaded = true;
                }
                chapterOperation = (OnlineChapterOperation) message.obj;
                ReadTimeReporter reporter = readTimeReporter;
                if (reporter != null) {
                    // Chapter id 0 stands for the current chapter. When the book info has no entry
                    // for the id, the plain index is returned instead of a ccid.
                    reporter.setTimeConverter(new ReadTimeReporter.ReadTimeConverter() {
                        @Override
                        public long convert(int chapterId) {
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
                    totalCount = chapterOperation.getBookInfo().getTotalChapterCount();
                    if (pageController.getMark().getTotalChapterCount() != totalCount) {
                        pageController.getMark().setTotalChapterCount(totalCount);
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("ReaderPageActivity", e, null,
                            null);
                    e.printStackTrace();
                }
                pageSwitcher.setTotalChapterCount(totalCount);
                int status = chapterOperation.getStatus();
                // Statuses 0 and 1 only refresh a download dialog that is showing, and the message
                // is consumed otherwise. Statuses 2 and 3 start a whole-book download. Any other
                // status just breaks. When the chapter message cannot be handled, a pending top
                // dialog close is delivered as action 1004 and the message is consumed.
                if (status != 0 && status != 1) {
                    if (!canHandleChapterMessage()) {
                        if (pendingTopDialogClose) {
                            ReadPageTopDialog.MenuActionListener listener = topDialogListener;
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
                    updateDownloadDialog(chapterOperation.getDownloadList());
                    break;
                }
                return true;
            }
            case 21001:
                if (!canHandleChapterMessage()) {
                    return true;
                }
                ReaderToast.makeCharText(this, getString(R.string.m1), 0).show();
                break;
            case 21007:
                Log.i("ReaderPageActivity isDownloadSucess", "true");
                ReaderToast.makeCharText(this, CommonUtility.getStringById(R.string.l1), 0).show();
                Log.d("ReaderPageDownload",
                        new StringBuilder()
                        .append("MESSAGE_CHAPTERS_DOWNLOAD_OK mReadType ")
                        .append(bookType2 == 1).append(" ").toString());
                if (bookType2 == 1) {
                    int statusCode = pageSwitcher.getBookCore().getReadState().getCurrentStatus();
                    Log.d("ReaderPageDownload",
                            "MESSAGE_CHAPTERS_DOWNLOAD_OK pageStatus " + statusCode);
                    if (statusCode != 999) {
                        loadChapter(pageController.getMark(), pageController.getMark().getFetchChapterId());
                    } else {
                        pageSwitcher.refreshPages();
                        disableAutoPlay();
                    }
                }
                break;
            case 21008:
                ReaderToast.makeCharText(this, CommonUtility.getStringById(R.string.k1), 0).show();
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
                ReaderToast.makeCharText(this, getString(R.string.m1), 0).show();
                break;
            // obj is an OnlineChapter. The chapter is loaded only when it belongs to the open
            // online book. Its ad is preloaded here only when none of the three ad kinds is
            // enabled. The chapter list refresh is posted in every case.
            case 21014: {
                OnlineChapter chapter = (OnlineChapter) message.obj;
                QRBook book = currentBook;
                if (book != null && bookType2 == 1 && chapter != null
                        && String.valueOf(book.getBookNetId()).equals(chapter.getBookId())) {
                    if (!AdvManager.getInstance().isChapterEndAdEnabled()
                            && !AdvManager.getInstance().isInsertAdEnabled()
                            && !AdvManager.getInstance().isBottomAdEnabled()) {
                        AdvLogicManager.getInstance().setCurChapterNum(chapter.getChapterId(), book.getBookNetId());
                    }
                    OnlineChapterHandle handle = onlineChapterHandle;
                    if (handle != null) {
                        handle.verifyChapterStamp(chapter, this.mHandler);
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
                        int chapterTotal = onlineChapterHandle.getChapterBuyInfo().getBookInfo().getTotalChapterCount();
                        Log.w("ChapterSync", "curChapterId : [" + curChapterId + "]");
                        if (chapter != null) {
                            int uuid = (int) chapter.getUUID();
                            int newChapterId = position.getChapterId();
                            LongSparseArray<Integer> uuidMap = onlineChapterHandle.getChapterBuyInfo().getBookInfo().getUuidIndexMap();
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
                                OnlineChapter newChapter = onlineChapterHandle.getChapterBuyInfo().getBookInfo().getChapter(newChapterId);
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
                OnlineReadProvider controller = pageController;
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
                        ((OnlineBookInput) fileParser).getMultiFile()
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
                DataProducer sentenceQueue = pageSwitcher.getBookCore().getProducer();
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
                    DataProducer sentenceQueue = pageSwitcher.getBookCore().getProducer();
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
                if (bookType2 == 0) {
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
                SplashAdController splashAd = splashAdController;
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
                        RewardExtraVideoFragment.showExtraVideoReward(this, UnlockResult.getChapterIndex(unlockResult));
                    } else if (!isInBackground) {
                        if (unlockResult.showAtBottom) {
                            ToastUtil.showAtPosition(this, unlockResult.message, 80, 0,
                                    DisplayUtils.dpToPx(BaseApplication.getInstance(), 30.0F));
                        } else {
                            ToastUtil.showOnActivity(this, unlockResult.message);
                        }
                    } else {
                        pendingUnlockMessage = unlockResult.message;
                    }
                    ReaderPageController.ReadState currentStatus = pageSwitcher.getBookCore()
                            .getReadState().getState();
                    OnlineReadProvider controller = pageController;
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
                                switcher.refreshPages();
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
                    dialog.loadAd();
                }
                return true;
            }
            case 300221: {
                ReaderPagerAdNoticeManager manager = adNoticeManager;
                if (manager != null && manager.isRootVisible()) {
                    adNoticeManager.dismissAll();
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
                SplashAdController splashAd = splashAdController;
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
                openContentPage(false);
                break;
            case 202241802:
                if (isPageTurningFlag) {
                    showToast("\u4e66\u7c4d\u4fe1\u606f\u52a0\u8f7d\u4e2d");
                    return true;
                }
                openContentPage(true);
                break;
            case 202241803:
                // prepareJump runs before the bundle is applied. An obj that is not a Bundle is
                // ignored.
                if (message.obj instanceof Bundle) {
                    prepareJump();
                    handleActivityResult((Bundle) message.obj);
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
                    ReaderToast.makeCharText(this, CommonUtility.formatString(R.string.I4, award.getAwardAmount()),
                            3000).show();
                } else {
                    ReaderToast.makeCharText(this, CommonUtility.formatString(R.string.J4), 1000).show();
                }
                onBackPressedReader(arg1);
                break;
            }
            case 202241902: {
                int arg1 = message.arg1;
                ReaderToast.makeCharText(this, CommonUtility.formatString(R.string.J4), 1000).show();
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
                // stored, the book is added to the shelf and the detail manager is notified. This case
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
                ReadPageStat.reportDownloadResult(1);
                refreshDownloadState();
                if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                        .getMarkById(currentMark.getId()) == null) {
                    addBookToShelf();
                    detailController.notifyBookAdded();
                }
                MenuContainer dialog = menuView;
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
                ReadPageStat.reportDownloadResult(2);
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
                if (switcher != null && switcher.isAutoReading()) {
                    pageSwitcher.setAutoPaging(false);
                }
                break;
            }
            case 2022091902: {
                ReaderPageSwitcher switcher = pageSwitcher;
                if (switcher != null && switcher.isAutoReading()) {
                    pageSwitcher.onResume();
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
                PageIndex index = pageSwitcher.getBookCore().getReadState().getState()
                        .getPageIndex();
                // Result 999 is applied before the book is fed. A failure below replaces it with
                // 1001.
                applyOnlineResult(999, 0, "", 0, "", "", index, "", null);
                boolean success;
                String errorMessage = null;
                try {
                    // Local books count as a success without feeding anything.
                    if (bookType2 == 1) {
                        readLogTool.logStep(ReadLogTool.ReadLogType.FETCH_DONE);
                        success = inputOnlineBook(mark);
                        if (success) {
                            pageFooter.setmFootInfo(getFooterInfo(mark.getCurChapterId()));
                            pageSwitcher.setText(fileParser, mark.isReadNext(), true);
                            firstPageShown = true;
                            dataLoaded = true;
                            if (isDualPage()) {
                                pageSwitcher.refreshPages(PageIndex.current_left,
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
                // a failed or login page, as the other state pages (1112), asks for the chapter list
                if (chapterLoader2.getChapterInfo() == null) {
                    initChapterInfo(pageController.getMark());
                }
                int fetchChapterId = pageController.getMark().getFetchChapterId();
                PageIndex index = pageSwitcher.getBookCore().getReadState().getState().getPageIndex();
                ReaderPageController statusManager = pageSwitcher.getBookCore()
                        .getReadState();
                int statusType = statusManager.getCurrentStatus();
                ReadOnlineResult result = statusManager.getState().getOnlineResult();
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
                // a state page, as a chapter's text (1110), asks for the chapter list (which names the place left)
                if (chapterLoader2.getChapterInfo() == null) {
                    initChapterInfo(pageController.getMark());
                }
                PageIndex index = pageSwitcher.getBookCore().getReadState().getState().getPageIndex();
                if (ServiceLocator.getService(LoginService.class).isLogin()) {
                    new Bundle().putString("message", onlineResult.getMessage());
                    // arg1 -5 shows the VIP page with the server message.
                    if (message.arg1 == -5) {
                        applyOnlineResult(1006, fetchChapterId, "", -1,
                                ReaderPageController.getSubscribeLabel(),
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
                                ReaderPageController.getBuyLabel(),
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
                    adv.onConfigChanged();
                }
                pageSwitcher.applyStyle(CommonConfig.getStyle());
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
                    pageSwitcher.refreshPages(PageIndex.current_left,
                            PageIndex.current_right);
                }
                pageSwitcher.refreshPages();
                pageSwitcher.resetPages();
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
                OnlineReadProvider controller = pageController;
                if (controller != null) {
                    Mark mark = controller.getMark();
                    mark.setDownloadUrl(urlResult.getUrl());
                    if (("" + mark.getBookId()).equals(urlResult.getBookId())) {
                        try {
                            DownloadBookTask downloadTask = mark.getDownloadTask();
                            downloadTask.setNetChannel(StringConverter.toNetChannel(""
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
                if (bookType2 == 0) {
                    currentMark.setDownloadUrl(urlResult.getUrl());
                    downloadLocalBook(currentMark);
                }
                break;
            }
            case 1204:
                if (!canHandleChapterMessage()) {
                    return true;
                }
                ReaderToast.makeCharText(this, getString(R.string.m1), 0).show();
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
                if (bookType2 == 1) {
                    Mark mark = pageController.getMark();
                    bookName = mark.getBookName();
                    bookId = "" + mark.getBookId();
                    price = onlineChapterHandle.getChapterBuyInfo().getBookInfo().getPrice();
                    discount = onlineChapterHandle.getChapterBuyInfo().getDiscount();
                    discountMsg = onlineChapterHandle.getChapterBuyInfo().getDiscountMsg();
                    buyType = onlineChapterHandle.getChapterBuyInfo().getBookInfo().getBuyType();
                    buyTip = onlineChapterHandle.getChapterBuyInfo().getBookInfo().getDiscountReason();
                } else {
                    if (currentMark == null) {
                        return true;
                    }
                    bookId = "" + currentMark.getBookId();
                    bookName = currentMark.getBookShortName();
                    price = bookPageLoader.getBookBuyInfo().getBookInfo().getPrice();
                    discount = bookPageLoader.getBookBuyInfo().getDiscount();
                    discountMsg = bookPageLoader.getBookBuyInfo().getDiscountMsg();
                    buyType = bookPageLoader.getBookBuyInfo().getBookInfo().getBuyType();
                    buyTip = bookPageLoader.getBookBuyInfo().getBookInfo().getDiscountReason();
                }
                (bookPayDialog = ServiceLocator.getService(BookHandleService.class)
                        .getBuyBookDialog(this, this.mHandler,
                        bookId, bookName, price, discount, discountMsg, buyType, buyTip, null,
                        0)).setSource("1");
                bookPayDialog.setPosition(5);
                bookPayDialog.setBuyResultHandler(new pay.PayCallback() {
                    @Override
                    public void onPaySuccess(pay.PayOrder order) {
                        buyCallback.onSuccess(0, "");
                    }

                    @Override
                    public void onPayFailed(pay.PayOrder order) {
                        buyCallback.onError(-1, "");
                    }

                    @Override
                    public void onPayStart() {
                    }
                });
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
                pageSwitcher.resetPages();
                break;
            case 1215:
                showGuide();
                break;
            case 1216:
                // Clearing the cache before refresh and reset makes every page be laid out again.
                pageSwitcher.clearCache();
                pageSwitcher.refreshPages();
                pageSwitcher.resetPages();
                disableAutoPlay();
                break;
            case 1217:
                WelfareSettings.isMoneyProgressEnabled();
                if (headerView2 != null) {
                    boolean moneyVisible = WelfareSettings.isMoneyProgressEnabled();
                    headerView2.setMoneyVisible(moneyVisible);
                }
                break;
            case 1218: {
                // Result code 1 means success: it brings a toast, a report and a bookSource
                // notice. The reported price is the dialog's price, falling back to the pay amount
                // when there is no dialog.
                ChargeResult chargeResult = (ChargeResult) message.obj;
                if (chargeResult.getResultCode() == 1) {
                    ReaderToast.makeCharText(this, getString(R.string.o), 0).show();
                    app.dradelio.DialogView dialog = bookPayDialog;
                    int price = dialog != null ? dialog.getPrice() : chargeResult.getPayAmount();
                    new ExposureEvent.Builder("buydialog")
                            .setType("charge").setColumnId("success").setBookId(chargeResult.getBookId())
                            .setChapterId(String.valueOf(chargeResult.getPayAmount())).setPayInfo(chargeResult.getOrderId())
                            .setAmount(String.valueOf(chargeResult.getBalance())).setExtra("-1")
                            .setPrice(String.valueOf(price)).build().report();
                    ReadEntryManager entryManager = readEntryManager;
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
                if (bookType2 == 1) {
                    if (pageSwitcher.getBookCore().getReadState().getCurrentStatus() != 999) {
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
                    PageIndex index = pageSwitcher.getBookCore().getReadState().getState().getPageIndex();
                    ReadOnlineResult result = pageSwitcher.getBookCore().getReadState()
                            .getState().getOnlineResult();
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
                                ReaderPageController.getBuyLabel(),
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
                    app.dradelio.DialogView dialog = bookPayDialog;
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

    public boolean shouldSaveToShelf;

    public int adShownCount;

    public boolean impartRefresh;

    public ReaderSettingDialog settingDialog;

    public boolean hasJumpToActivityAchieve;

    public ReaderPageHelper readerPageHelper;

    public int pendingChapterIndex;

    public boolean isAdShown2;

    public int chapterTagType;

    public int chapterTagMode;

    public final ReaderSettingDialog.SettingListener settingListener;

    /**
     * 以给定的书名应用在线阅读结果
     * @param bookName 书籍名称
     */
    public final void applyBookByName(String bookName) {
        applyOnlineResult(1000, -1, "", 10000, bookName, "", PageIndex.current, currentMark.getBookShortName(), null);
    }

    /**
     * 上报当前页的解锁方式，并重置解锁状态
     */
    public final void reportUnlockWay(Mark mark) {
        ReaderPageSwitcher switcher = pageSwitcher;
        if (switcher != null && switcher.getTopPage() != null) {
            int unlockWay = pageSwitcher.getTopPage().getUnlockWay();
            int unlockMarkChapterId = pageSwitcher.getTopPage().getUnlockMarkChapterId();
            int buyCouponType = pageSwitcher.getTopPage().getBuyCouponType();
            // Reporting happens only when the top page was unlocked for the same chapter this mark
            // is fetching.
            if (unlockWay > 0 && unlockMarkChapterId == mark.getFetchChapterId()) {
                // Way 6 sends its own event, and only for coupon type 2. Every other positive way
                // goes to UnlockReporter.
                if (unlockWay == 6) {
                    if (buyCouponType == 2) {
                        new StatEvent.Builder("reading").setDataType("bid")
                                .setDataId(String.valueOf(mark.getBookId())).setEventName("CouponsBonus").setValue("1")
                                .setExtraId(String.valueOf(mark.getFetchChapterId())).build().report();
                    }
                } else {
                    UnlockReporter.report(unlockWay);
                }
            }
            // The unlock state is reset on every call, whether or not anything was reported, so
            // the same unlock is never reported twice.
            pageSwitcher.getTopPage().setUnlockWay(0);
            pageSwitcher.getTopPage().setUnlockMarkChapterId(-1);
            pageSwitcher.getTopPage().setBuyCouponType(0);
        }
    }

    /**
     * 章节标记加载完成后，把当前类型的标记应用到顶部页面
     */
    public final void onChapterTagsLoaded(ChapterTagInfo info) {
        // Tag results for any book other than the one now open are dropped, so a late reply cannot
        // paint tags onto a different book.
        if (info != null && currentBook != null && info.getBookId() == currentBook.getBookNetId()) {
            int mode = chapterTagMode;
            // && binds tighter than ||, so this reads as mode 1, or mode 0 with chapterMarks
            // already loaded; any other mode ignores the result.
            if (mode == 1 || mode == 0 && chapterMarks != null) {
                if (info.getTags() != null && info.getTags().size() > 0) {
                    // The full tag list goes to applyChapterItems on an IO task, while only tags
                    // of chapterTagType are added to the top page below.
                    TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                        @Override
                        public void run() {
                            super.run();
                            ReaderPageActivity.applyChapterItems(ReaderPageActivity.this, info.getTags());
                        }
                    });
                    pageSwitcher.getTopPage().clearChapterTags();
                    for (ChapterTag tag : info.getTags()) {
                        if (tag.getType() == chapterTagType) {
                            // In mode 1 every matching tag is also marked selected before it is
                            // added.
                            if (chapterTagMode == 1) {
                                tag.setSelected(true);
                            }
                            pageSwitcher.getTopPage().addChapterTag(tag);
                        }
                    }
                    pageSwitcher.refreshPages();
                    disableAutoPlay();
                } else {
                    // A null or empty tag list still clears the page's tags, so tags from an
                    // earlier load are not left showing.
                    pageSwitcher.getTopPage().clearChapterTags();
                    pageSwitcher.refreshPages();
                    disableAutoPlay();
                }
            }
        }
    }

    /**
     * 获取当前章节序号
     */
    public final int getCurrentChapterIndex() {
        // In animation mode 4 the switcher knows the chapter. Otherwise the index comes from a
        // Seekable parser, and the result is 0 when the parser is null or not Seekable.
        if (CommonConfig.getAnimMode() == 4) {
            ReaderPageSwitcher switcher = pageSwitcher;
            if (switcher != null) {
                return switcher.getCurChapterIndex();
            }
        }
        return fileParser instanceof Seekable ? ((Seekable) fileParser).getPosition() : 0;
    }

    /**
     * 处理菜单项点击
     * @param itemId 菜单项
     * @return 是否已处理
     */
    public boolean onMenuItemClick(int itemId) {
        // Item 0, and item 11 through its break below, end up opening the contents and returning true.
        if (itemId != 0) {
            if (itemId == 1) {
                (settingDialog = new ReaderSettingDialog(this)).setFileSource(fileParser);
                settingDialog.setSettingListener(settingListener);
                hideReadMenus();
                settingDialog.showDialog();
                return true;
            }
            if (itemId == 4) {
                finish();
                return true;
            }
            if (itemId == 5) {
                getReaderMenuDialog().showDialog();
                return true;
            }
            if (itemId == 8) {
                finish();
                return true;
            }
            if (itemId == 16) {
                reportStatEvent("event_XB032");
                // XOR with true flips the flag, which is then saved and applied.
                CommonConfig.isNightMode ^= true;
                CommonConfig.setNightMode(this, CommonConfig.isNightMode);
                applyNightMode();
                return true;
            }
            switch (itemId) {
                case 10:
                    {
                        if (!DownloadChecker.canDownload()) {
                            ToastUtil.show(this, R.string.download_check_failed);
                            return false;
                        }
                        Mark mark = currentMark;
                        // Limit-free info is saved only when an end time exists and the discount
                        // is 0; the save runs as a background DB task.
                        if (mark != null && !TextUtils.isEmpty(mark.getLimitFreeEndTime()) && currentMark.getDiscount() == 0) {
                            ReaderDBTask saveLimitTask = new ReaderDBTask() {
                                @Override
                                public void run() {
                                    BookLimitTimeDownloadHandler.getInstance()
                                            .saveLimitInfo(ReaderPageActivity.bookLoadListener(ReaderPageActivity.this).getId(),
                                            ReaderPageActivity.bookLoadListener(ReaderPageActivity.this).getLimitFreeEndTime(),
                                            ReaderPageActivity.bookLoadListener(ReaderPageActivity.this).getDiscount());
                                }
                            };
                            TaskScheduler.getInstance().addTask(saveLimitTask);
                        }
                        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
                            // The follow-up task is stored before login starts, so it runs once
                            // login reports back; only code 1 triggers the login-state refresh.
                            mLoginNextTask = new IntTask() {
                                @Override
                                public void doTask(int code) {
                                    if (code == 1) {
                                        LoginStateTask task = new LoginStateTask();
                                        task.setCallback(new LoginStateTask.Callback() {
                                            @Override
                                            public void onFailed() {}

                                            @Override
                                            public void onFinished(int state, boolean success) {
                                                // The finish handling is posted to the UI thread
                                                // because it touches the activity.
                                                ReaderPageActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ReaderPageActivity.onLoginTaskFinished(ReaderPageActivity.this);
                                                    }
                                                });
                                            }
                                        });
                                        task.execute();
                                    }
                                }
                            };
                            startLogin();
                        } else {
                            startDownloadBook();
                        }
                        RdmServiceHelper.stat("event_reader_download", null);
                        // The download entry returns false on every path, even after a download or
                        // login has started.
                        return false;
                    }
                case 11:
                    break;
                case 12:
                    showMoreOptions();
                    return true;
                default:
                    return false;
            }
        }
        switchMenuVisibility(false);
        return true;
    }

    /**
     * 发送TTS刷新消息，通知TTS播放状态更新
     */
    public final void sendTtsRefresh() {
        // The refresh message is sent only while TTS is playing.
        if (isTtsPlaying()) {
            Message message = new Message();
            message.what = 20230614;
            getHandler().sendMessage(message);
        }
    }

    /**
     * 切换到新的标记并重新加载书籍
     * @param oldMark 原标记，其章节位置会带到新标记上
     * @param newMark 新标记
     */
    public final void switchToMark(Mark oldMark, Mark newMark) {
        // The old chapter position is carried over only when the old mark has a positive chapter
        // id; otherwise the new mark keeps its own position.
        if (oldMark.getCurChapterId() > 0) {
            newMark.setCurChapterId(oldMark.getCurChapterId());
            newMark.setStartPoint(oldMark.getStartPoint());
        }
        getIntent().putExtra("com.qq.reader.mark", newMark);
        getIntent().putExtra(AppPaths.parallelOpenNewBookKey, false);
        pageSwitcher.getBookCore().getReadState().setStatus(999);
        // For type 3 marks the encryption extra is cleared, and the book core is reset only when
        // the current core is not already an EpubBookCore.
        if (newMark.getType() == 3) {
            getIntent().putExtra("fileencrypt", 0);
            ReaderPageSwitcher switcher = pageSwitcher;
            if (switcher != null && !(switcher.getBookCore() instanceof EpubBookCore)) {
                resetBookCore();
            }
        }
        loadBookMark(newMark);
        ReaderDetailManager detailManager = adController2;
        if (detailManager != null) {
            detailManager.setShowEnabled(false);
        }
        autoStartFromRestore = false;
    }

    /**
     * 查询在线章节状态，必要时先创建章节句柄
     */
    public final int queryOnlineChapter(int chapterId) {
        // The handle is created lazily with a clone of currentMark and loads its chapters once, at
        // creation. The method returns -1 when there is neither a handle nor a mark.
        if (onlineChapterHandle == null && currentMark != null) {
            (onlineChapterHandle = new OnlineChapterHandle(getApplicationContext(), currentMark.clone())).fetchChapterList(false);
        }
        OnlineChapterHandle handle = onlineChapterHandle;
        if (handle != null) {
            return handle.getChapterTypeById(chapterId);
        }
        return -1;
    }

    public final void hideAdNoticeIfVisible() {
        ReaderPagerAdNoticeManager manager = pagerAdNoticeManager;
        if (manager != null && manager.isRootVisible()) {
            pagerAdNoticeManager.slideOut();
        }
    }

    /**
     * 处理支付结果回调
     * @param payResult 支付结果
     * @param downloadUrl 下载链接
     */
    public void onPayResult(int payResult, String downloadUrl) {
        // A download needs a non-blank URL. With a provider, the URL is stored on its mark and the
        // mark is saved before downloading. Without one, currentMark goes the hard-cover route.
        if (payResult == 1 && downloadUrl != null && downloadUrl.trim().length() > 0) {
            OnlineReadProvider provider = pageController;
            if (provider != null) {
                Mark mark = provider.getMark();
                mark.setDownloadUrl(downloadUrl);
                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(mark);
                downloadBook(mark);
            } else {
                downloadHardCoverBook(currentMark);
            }
        } else if (payResult == 2) {
            Mark tag = pageController.getMark();
            if (tag != null) {
                Log.i("autopay", "onPayDone  tag.getCouponId()=" + tag.getCouponId());
                Log.i("autopay", "onPayDone  tag.getCouponType()=" + tag.getCouponType());
                // Coupon type 2 updates the auto-coupon setting, type 1 changes nothing, and every
                // other type updates auto-pay.
                if (tag.getCouponType() == 2) {
                    tag.setAutoCoupon(OnlinePayOption.autoPay);
                    Log.i("autopay", "onPayDone  tag.setAutoCoupon=" + OnlinePayOption.autoPay);
                } else if (tag.getCouponType() != 1) {
                    tag.setAutoPay(OnlinePayOption.autoPay);
                    Log.i("autopay", "onPayDone  tag.setAutoPay=" + OnlinePayOption.autoPay);
                }
            }
        }
    }

    public final void refreshAllState() {
        ReadPageTopDialog dialog = topDialog;
        if (dialog != null) {
            dialog.updateChapterHandle();
        }
        // In animation mode 4 only the scroll pages are refreshed, and the detail manager is
        // skipped.
        if (CommonConfig.getAnimMode() == 4) {
            pageSwitcher.refreshPages();
            return;
        }
        ReaderDetailManager detailManager = adController2;
        if (detailManager != null) {
            detailManager.refreshBookState();
        }
    }

    /**
     * 刷新当前页面
     */
    public void refreshCurrentPage(boolean endPageClickBack) {
        // The selection branch also repaints the page and stops auto play, unless the call comes
        // back from an end-page click. The highlight branch only cancels the selection.
        if (pageSwitcher.isSelectionActive()) {
            ReaderTextPageView.resetActiveMode();
            pageSwitcher.getTopPage().clearSelection();
            pageSwitcher.getTopPage().invalidate();
            if (!endPageClickBack && pageSwitcher != null && pageSwitcher.getTopPage() != null) {
                disableAutoPlay();
            }
        } else if (pageSwitcher.isHighlightActive()) {
            ReaderTextPageView.resetActiveMode();
            pageSwitcher.getTopPage().clearSelection();
        }
    }

    public void dismissAllPopups() {
        if (getReadMenuPanel().isDialogShowing()) {
            getReadMenuPanel().dismissDialog();
        }
        //only support pop inkscreen dialog when equipment is inkScreen
        if (InkScreenManager.getInstance().isSupported() && getInkScreenDialog().isShowing()) {
            getInkScreenDialog().dismiss();
        }
        BaseDialog dialog = topDialog;
        if (dialog != null && dialog.isShowing()) {
            getTopDialog().dismiss();
        }
        // The menu helper is dismissed only once adController exists, so a menu that was never
        // built is not created here.
        if (adController != null && getPageHelper().isShowing()) {
            getPageHelper().dismiss();
        }
    }

    /**
     * A refresh resets the count to 0; any other call adds one.
     */
    public void updateAdShownCount(boolean refresh) {
        if (refresh) {
            adShownCount = 0;
        } else {
            adShownCount++;
        }
    }

    /**
     * 重置在线书籍操作句柄
     */
    public final void resetOnlineHandle() {
        OnlineChapterHandle handle = onlineChapterHandle;
        if (handle != null) {
            handle.setHandler(mHandler);
            onlineChapterHandle.fetchChapterList(false);
        }
    }

    /**
     * 删除在线章节的缓存文件
     * @param chapterId 章节ID
     * @param delete 是否随后跳转到该章节开头
     */
    public final void deleteOnlineChapter(int chapterId, boolean delete) {
        OnlineReadProvider provider = pageController;
        if (provider == null) {
            return;
        }
        String bookChapterId = OnlineTagUtils.getChapterFilePath(provider.getMark().getBookId(), chapterId);

        File bookChapterIdFile = new File(bookChapterId);
        File newBookChapterIdFile = new File(bookChapterId + "del");
        // The cached file is renamed first, so its original path no longer holds it when the pages
        // are refreshed below. The renamed copy is deleted later on an IO task, off the UI thread.
        bookChapterIdFile.renameTo(newBookChapterIdFile);

        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                com.qq.reader.core.utils.FileUtils.deleteFile(newBookChapterIdFile);
            }
        });
        pageSwitcher.refreshPages();
        disableAutoPlay();

        // When requested, the reader jumps to offset 0 of the deleted chapter so it is fetched
        // again.
        if (delete) {
            TextPosition point = new TextPosition();
            point.setChapterOffset(chapterId, 0L);
            jumpWithPoint(point, false, true, false);
        }
    }

    public final String formatDate(long timestamp) {
        // A new SimpleDateFormat is made per call because instances are not thread-safe. It uses
        // the default locale and time zone.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(timestamp));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is true only while onActivityResult runs from this path and is cleared straight
        // after, so that code can tell this caller apart from a normal activity result.
        isAdShown2 = true;
        onActivityResult(requestCode, resultCode, data);
        isAdShown2 = false;
    }

    /**
     * 通知有声书播放器当前书籍是否正在播放
     */
    public final void syncAudioPlayingState() {
        AudioPlayer audioBookPlayerService = ServiceRouter.getAudioBookPlayerService();
        if (audioBookPlayerService == null) return;
        PlayInfo playInfo = audioBookPlayerService.getPlayInfo();
        if (playInfo != null && currentMark != null) {
            boolean playAudio = false;
            // The book counts as playing only when its id is non-empty and equals the player's
            // current book id or path.
            if (!TextUtils.isEmpty(currentMark.getId()) && currentMark.getId().equals(playInfo.getBookIdOrPath()))
                playAudio = true;
            Log.d("ReaderPageActivity", "onResume isPlayingCurBook: " + playAudio);
            audioBookPlayerService.seekTo(playAudio ? AppPaths.flagTwo : AppPaths.flagThree);
        }
    }

    /**
     * 上报阅读进度到云端
     */
    public final void reportCloudSync(Mark currentMark) {
        int curChapterId = currentMark.getCurChapterId();
        BookFileSource source = fileParser;
        long chapterCcid = 0L;
        // A chapter ccid is looked up only for FileGroup sources on the Hongxiu channel with a
        // positive chapter id; in every other case 0 is sent.
        if (source != null && fileParser instanceof FileGroup && curChapterId > 0 && ChannelChecker.isHongxiu()) {
            OnlineChapter chapterInfo = (OnlineChapter) ((FileGroup) fileParser).getMultiFile()
                    .getChapterInfo(curChapterId);
            if (chapterInfo != null) {
                chapterCcid = chapterInfo.getCCId();
            }
        }
        ServiceLocator.getService(BookHandleService.class).getCloudActionManager().syncReadProgress(
                currentMark.getBookId(), currentMark.getCurChapterId(), (int) currentMark.getStartPoint(),
                currentMark.getCloudSynTime(), chapterCcid
        );
    }

    /**
     * 处理页面点击：优先交给页面内容，否则按点击区域翻页或打开菜单
     */
    public final boolean onPageTouch(View v, MotionEvent ev) {
        // Touches are not consumed before the book data is loaded or while a page animation runs.
        if (!dataLoaded) {
            return false;
        }
        if (pageSwitcher.isAnimating()) {
            return false;
        }
        boolean doublePage = isDoublePage();
        // In double-page mode x is shifted left by half the top page width. For example, with a
        // width of 1080, a tap at 800 becomes 800 - 540 = 260.
        int x = (int) (doublePage ? ev.getX() - pageSwitcher.getTopPage().getWidth() / 2 : ev.getX());
        ReaderPageSwitcher switcher = (ReaderPageSwitcher) v;
        boolean ret = switcher.getTopPage().handleTap(x, (int) ev.getY());
        if (ret) {
            // Both halves are refreshed because either one may have changed.
            if (doublePage) {
                pageSwitcher.refreshPages(PageIndex.current_left, PageIndex.current_right);
            }
            return true;
        } else if (isBookmarkSaved) {
            return false;
        }
        // The area is found from the raw touch x, not from the shifted x used above.
        int direction = ScrollDirectionUtil.getTouchArea(v, ev.getX(), ev.getY());
        switch (direction) {
            case 0:
                // Page state 1000 blocks the edge actions. The method returns false even when an
                // area action ran.
                if (pageSwitcher.getBookCore().getReadState().getCurrentStatus() != 1000) {
                    stopReader();
                }
                break;
            case 1:
                if (pageSwitcher.getBookCore().getReadState().getCurrentStatus() != 1000) {
                    if (CommonConfig.getPressLeftTurnPage()) {
                        pageSwitcher.turnToNextPage();
                    } else {
                        refreshPageSwitcher();
                    }
                }
                break;
            case 2:
                seeMenu();
                break;
        }
        return false;
    }

    /**
     * 加载限免信息，包括限免结束时间和折扣
     */
    public final void loadLimitFreeInfo() {
        if (currentMark != null && !TextUtils.isEmpty(String.valueOf(currentMark.getBookId()))) {
            // The loader is created once and reused, but it gets the current handler on every
            // call.
            if (bookPageLoader == null) {
                bookPageLoader = new CouponTask(getApplicationContext(), currentMark);
            }
            bookPageLoader.setHandler(mHandler);
            bookPageLoader.request(new NetTaskListener() {
                @Override
                public void onConnectionRecieveData(final ReaderProtocolTask task, String resultMsg, long transId) {
                    // Limit info is copied onto the mark only when present; errors are just
                    // logged.
                    if (getBookmarkManager(ReaderPageActivity.this) != null && getBookmarkManager(ReaderPageActivity.this).getLimitInfo() != null) {
                        bookLoadListener(ReaderPageActivity.this).setLimitFreeEndTime(getBookmarkManager(ReaderPageActivity.this).getLimitInfo().getLimitFreeEndTime());
                        bookLoadListener(ReaderPageActivity.this).setDiscount(getBookmarkManager(ReaderPageActivity.this).getLimitInfo().getDiscount());
                    }
                }

                @Override
                public void onConnectionError(final ReaderProtocolTask task, Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public final void dismissDetailView() {
        ReaderDetailManager detailManager = adController2;
        if (detailManager != null && detailManager.isShowing()) {
            adController2.hide();
        }
    }

    public boolean isAdLoadingOrLocked() {
        // In animation mode 4 the lock is checked for the current chapter; otherwise only the
        // global loading flag counts.
        if (CommonConfig.getAnimMode() == 4) {
            int curChapterIndex = getCurrentChapterIndex();
            return AdvLogicManager.getInstance().isAdvLocked(curChapterIndex);
        } else {
            return AdvLogicManager.getInstance().isLoading();
        }
    }

    public final void refreshRemindReward(Intent intent) {
        // Without a chapter handle this does nothing. A missing remindRewardPrice extra is sent as
        // 0.
        if (onlineChapterHandle == null) return;
        Handler handler = this.mHandler;
        if (handler != null) handler.sendEmptyMessage(202503181);
        if (bookSource != null) bookSource.sendExitReadChargeReward();
        onlineChapterHandle.setHandler(this.mHandler);
        onlineChapterHandle.unlockWithCoupon(getCurrentChapterIndex(), intent.getIntExtra("remindRewardPrice", 0));
    }

    public final void setPlaybackPosition(int position) {
        if (fileParser instanceof Seekable) {
            ((Seekable) fileParser).setPosition(position);
        }
    }

    /**
     * 尝试开启自动阅读，双页模式或当前页面不支持时给出提示
     */
    public void tryStartAutoRead() {
        // Double-page mode, or a status page (isNotFreeBook: an online chapter's text is 999 or
        // 1007), shows a toast instead of starting. The toast object is created once and then
        // reused with new text.
        if (isDoublePage() && isDoublePage()) {
            ReaderToast toast = autoPageHelper;
            if (toast == null) {
                autoPageHelper = ReaderToast.makeCharText(this,
                        "\u53cc\u7ffb\u9875\u6a21\u5f0f\u4e0b\u65e0\u6cd5\u5f00\u542f\u81ea\u52a8\u9605\u8bfb\u6a21\u5f0f",
                        1500);
            } else {
                toast.setMessage("\u53cc\u7ffb\u9875\u6a21\u5f0f\u4e0b\u65e0\u6cd5\u5f00\u542f\u81ea\u52a8\u9605\u8bfb\u6a21\u5f0f");
            }
            autoPageHelper.show();
        } else if (isNotFreeBook()) {
            ReaderToast toast = autoPageHelper;
            if (toast == null) {
                autoPageHelper = ReaderToast.makeCharText(this,
                        "\u5f53\u524d\u9875\u9762\u4e0b\u65e0\u6cd5\u5f00\u542f\u81ea\u52a8\u9605\u8bfb\u6a21\u5f0f",
                        1500);
            } else {
                toast.setMessage("\u5f53\u524d\u9875\u9762\u4e0b\u65e0\u6cd5\u5f00\u542f\u81ea\u52a8\u9605\u8bfb\u6a21\u5f0f");
            }
            autoPageHelper.show();
        } else {
            pageSwitcher.startAutoRead();
        }
    }

    public final void finishIfRequested(boolean isFirst, boolean shouldFinish) {
        // The shelf tag is cleared on every call; finishing happens only when isFirst is true.
        clearBookShelfTag();
        if (!isFirst) return;
        finish();
    }

    public InkScreenDialog getInkScreenDialog() {
        // The dialog and its toggle listener are created once, on first use.
        if (chapterLoader == null) {
            chapterLoader = new InkScreenDialog(this);
            chapterLoader.setListener(() -> toggleInkScreen());
        }
        return chapterLoader;
    }

    /**
     * 把当前书籍加入云端书架，并保存服务端返回的书签
     */
    public final void syncBookmarkFromCloud() {
        if (currentMark == null) return;
        com.qq.reader.cservice.cloud.CloudActionManager.getInstance(this).doBookshelfAction("add", currentMark, null, new StateListener() {
            private void showSyncSuccess() {
                // The success toast and shelf updates appear only while a pending bookmark exists.
                if (hasPendingBookmark(ReaderPageActivity.this)) {
                    invokeOnPageChanged(ReaderPageActivity.this);
                    ReaderState.shelfChanged = true;
                    ReaderToast.makeCharText(ReaderPageActivity.this, CommonUtility.getString(R.string.add_to_shelf_success), 100).show();
                    if (getReadMenu(ReaderPageActivity.this) != null) {
                        getReadMenu(ReaderPageActivity.this).updateShelfButton();
                    }
                }
            }

            private void showSyncFailed() {
                ReaderToast.makeCharText(ReaderPageActivity.this, CommonUtility.getString(R.string.add_to_shelf_failed), 1000).show();
            }

            @Override
            public void onDataCleared() {
                ReaderPageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReaderPageActivity.this.showToast("请先登录");
                    }
                });
                // After the login prompt, the bookmark is saved only if login ends with code 1.
                ReaderPageActivity.this.mLoginNextTask = new IntTask() {
                    @Override
                    public void doTask(int code) {
                        if (code == 1) {
                            ReaderPageActivity.this.saveBookmark();
                        }
                    }
                };
                ReaderPageActivity.this.startLogin();
            }

            @Override
            public void onItemStateChanged(String json, boolean fetchSuccess) {
                if (fetchSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // The current mark is used when "data" is missing. When "data" holds
                        // several entries, each one replaces the last, so only the final entry is
                        // saved.
                        Mark mark = bookLoadListener(ReaderPageActivity.this);
                        if (jsonArray != null) {
                            JSONObject o;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                o = (JSONObject) jsonArray.get(i);
                                mark = MarkFactory.markFromJson(o, false);
                            }
                        }
                        boolean loginRequired = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(mark);
                        // addMark's return value is what gets stored as the login-required flag.
                        setLoginRequired(ReaderPageActivity.this, loginRequired);
                        // The toast and menu updates touch views, so they are posted to the UI
                        // thread.
                        ReaderPageActivity.this.runOnUiThread(this::showSyncSuccess);
                    } catch (JSONException e) {
                        // Malformed JSON is rethrown as an unchecked exception and is not reported
                        // as a failed sync.
                        throw new RuntimeException(e);
                    }
                } else {
                    ReaderPageActivity.this.runOnUiThread(this::showSyncFailed);
                }
            }
        });
    }

    /**
     * Static, so it is shared by all instances. It is cleared on every resume.
     */
    public static boolean fromPurchaseFlow;

    public CouponTask couponTask;

    public volatile BookFileSource bookFileSource;

    public AlmeNiaManager pageNavigator;

    public OnlinePageLoader onlinePageLoader;

    public PageContentProvider pageContentProvider;

    public boolean isAdPlaying;

    public boolean isVipBook;

    public int lastOffset;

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
                        }, getCurrentBook(ReaderPageActivity.this).getBookNetId());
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
            ReaderConfig.setOriCationMode(getApplicationContext(), 1);
            // The value captured in portrait is written back in landscape; portrait always writes
            // false.
            ReaderConfig.setNoOpFlag(getApplicationContext(), this.isAdShown);
        } else {
            obtainMessage.arg1 = 0;
            ReaderConfig.setOriCationMode(getApplicationContext(), 0);
            this.isAdShown = ReaderConfig.isNightModeAllowed(this);
            ReaderConfig.setNoOpFlag(getApplicationContext(), false);
        }
        // Any open fragment dialog is dismissed and cleared before message 1114 is queued.
        BaseDialog baseDialog = this.fragmentDialog;
        if (baseDialog != null) {
            baseDialog.dismiss();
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
            if (!(this.pageSwitcher.getBookCore() == null || currentPosition == null)) {
                Mark mark2 = this.currentMark;
                if (mark2 != null) {
                    Mark latestMark = ServiceLocator.getService(BookHandleService.class)
                            .getBookmarkHandle().getMark(mark2.getId(), true);
                    // The in-memory mark is replaced by a fresh stored copy, so a deleted record
                    // leaves currentMark null and nothing is saved or synced for it.
                    this.currentMark = latestMark;
                    if (latestMark != null) {
                        // Hardcover books store encoding 101; others keep the book's own encoding.
                        latestMark.setHasNewContent(false).setEncoding(this.currentMark.isHardCoverBook() ? 101 : this.currentBook.getEncoding()).setFileLength(this.currentBook.getLength()).setStartPoint(currentPosition.getOffset()).setPercentStr(AdSizeUtils.formatPercent(this.pageSwitcher.getReadPercent(currentPosition))).setOperateTime(System.currentTimeMillis());
                        RecommendSettingStore.setRecommendEnabled(this.currentMark.getBookId(), false);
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
        } else if (this.bookType2 == 1 && this.currentMark != null && this.pageController != null && this.fileParser != null && (this.fileParser instanceof AbstractBookInput)) {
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
            onlineMark.setCurChapterId(currentPosition2.getChapterIndex());
            onlineMark.setStartPoint(currentPosition2.getChapterOffset());
            onlineMark.setRead(true);
            onlineMark.setPercentStr(CommonUtility.getPercentStr(this.pageSwitcher.getReadPercent(currentPosition2)));
            onlineMark.setDescriptionStr(currentPosition2.getDescription());
            Chapter chapterInfo = (OnlineChapter) ((FileGroup) this.fileParser).getMultiFile()
                    .getChapterInfo(currentPosition2.getChapterIndex());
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
                        // the shelf's mark is saved over the same row: it takes the place and read flag just written
                        mark4.setCurChapterId(onlineMark.getCurChapterId()).setStartPoint(onlineMark.getStartPoint()).setChapterName(onlineMark.getChapterName()).setRead(onlineMark.isRead());
                        mark4.setHasNewContent(false);
                        RecommendSettingStore.setRecommendEnabled(this.currentMark.getBookId(), false);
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
                        if (onlineChapterHandle != null && onlineChapterHandle.getChapterBuyInfo().isLimitedFree()) {
                            this.currentMark.setLimitFreeEndTime(this.onlineChapterHandle.getChapterBuyInfo().getBookInfo().getLimitFreeEndTime());
                            this.currentMark.setDiscount(this.onlineChapterHandle.getChapterBuyInfo().getDiscount());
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
                this.getCurrentPosition() != null ? this.getCurrentPosition().getOffset() : 0L);
    }

    public final void showDeleteLimitBookDialog() {
        new AlertDialogWrapper.Builder(this).setTitle2(R.string.delete_limit_book_title).setMessageRes(R.string.delete_limit_book_message)
                .setPositiveButtonRes(R.string.delete_limit_book_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The book is deleted before the activity finishes.
                        DeleteLimitBookManager.getInstance().deleteLimitBook(bookLoadListener(ReaderPageActivity.this));
                        ReaderPageActivity.this.finish();
                    }
                }).create2().show();
    }

    public final boolean isSpeechActive() {
        // Speech counts as active only when a navigator exists and its controller is playing.
        return this.pageNavigator != null && this.pageNavigator.getController().isListenMode();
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
        Mark mark = this.pageSwitcher.createMark(this.bookType2 == 0 ? 21 : 22);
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

    public boolean pageInitialized;

    public ImageView coverImageView;

    public boolean isResumed;

    public ReadDialogHelper readDialogHelper;

    public ReadStatsRecorder readStatsRecorder;

    public boolean isMenuInited;

    public boolean isRestarted;

    public int bookmarkIndex;

    public int lastPageIndex;

    public boolean downloadPending;

    public boolean isAutoPageTurn;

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
                                .getTtsVoice(getApplicationContext());
                        // The voice changes only when the chosen role differs from the saved one,
                        // ignoring case. It is saved only if the TTS facade accepts it, so a
                        // rejected role leaves the old setting in place.
                        if (!oldRole.equalsIgnoreCase(role)) {
                            if (TtsFacade.myFacade().changeVoice(role)) {
                                ReaderConfig.setTtsVoice(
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
                                    .getReadState().getState()).sendToTarget();
                            return;
                        } else if (isAdShown2) {
                            handleLoginResult(data);
                            return;
                        } else if (!isAutoPageTurn) {
                            if (pageSwitcher.getBookCore().getReadState().getCurrentStatus() != 999) {
                                loadChapter(pageController.getMark(), pageController.getMark().getFetchChapterId());
                            }
                            return;
                        } else {
                            ReaderPageController.ReadState state = pageSwitcher.getBookCore().getReadState().getState();
                            // Only status 1009 re-applies the online result and queues message
                            // 1212.
                            if (state != null && state.getStatus() == 1009) {
                                applyOnlineResult(1003, state.getReadProgress(), state.getChapterTitle(), state.getPageCount(), state.isOnlineTrial() ? getString(R.string.n3) : getString(R.string.l3), getString(R.string.x3), state.getPageIndex(), "", state.getOnlineResult());
                                isBatchPaying = true;
                                Message msg = Message.obtain();
                                msg.what = 1212;
                                msg.obj = pageSwitcher.getBookCore().getReadState().getState();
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
                            if (AppFlags.instance.newUserBenefitEnabled) {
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
                                ReaderPageController.ReadState state =
                                        pageSwitcher.getBookCore().getReadState().getState();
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
                            msg.obj = pageSwitcher.getBookCore().getReadState().getState();
                            msg.arg1 = 100;
                            mHandler.sendMessageDelayed(msg, 150L);
                        }

                        if (!ChannelChecker.isEnabled()) {
                            ReaderToast.makeTextRes(this,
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
                                    PayPageAdv payPageAdv = OnlineAdvFetcher.fetchLanneBex(OnlineRequestParams.buildParams(null), 0L);
                                    ReaderPageActivity.this.pageSwitcher.getBookCore().getReadState()
                                            .getState().getOnlineResult()
                                            .setLanneBex(payPageAdv);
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
            pageSwitcher.getTopPage().clearSelection();
            pageSwitcher.getTopPage().clearSelection();
            ReaderTextPageView.resetActiveMode();
            pageSwitcher.invalidate();
            return;
        }
        if (isMenuShowing()) {
            return;
        }
        if (pageLoader != null && pageLoader.closeIfOpen()) {
            return; // the contents drawer took the Back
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
            NightModeHelper.syncNightModeFlag(this);
        }
        // Dropped before the layout reset, so any later use has to build them again.
        bookmarkView = null;
        bookMarkPanel = null;
        resetLayout();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int size = dm.widthPixels;
        // in landscape the status bar (and a shown navigation bar) add to the usable width
        if (newConfig.orientation == 2) {
            if (SysDeviceUtils.hasNavigationBarOnActivity(this)) {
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
        int pageStatus = pageSwitcher.getBookCore().getReadState().getCurrentStatus();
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
            bottomMenuView.onConfigurationChanged(newConfig);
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
            ReaderConfig.setUpDownUseClicked(true);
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
        initLayout();
        initReaderView(tag);
        initAlmeNiaMode(tag);
        // The second operand adds nothing. The test is true exactly when autoStartFromRestore is.
        if (autoStartFromRestore || autoStartFromRestore &&
                CommonConfig.getAnimMode() == 4) {
            pageSwitcher.getBookCore().getReadState().setStatus(100);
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

        if (this.pageSwitcher.getBookCore().getReadState().shouldHandleKeyEvent(keyCode, event)) {
            return true;
        }

        // When TTS or listening takes the key, the base handler still runs and its result is
        // returned.
        if (getTtsController().onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        } else if (listenController != null && listenController.getController()
                .dispatchVolumeKey(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        if (pageSwitcher != null && pageSwitcher.isInSelectMode()) {
            pageSwitcher.getTopPage().clearSelection();
            pageSwitcher.getTopPage().clearSelection();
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
        if (ReaderConfig.getSystemBrightnessMode(this)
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

            NoOpReportUtils.reportDuration(this.getApplicationContext(),
                    bookId, lastChangeTime,
                    nowTime, readTime);
        }

        PayPageAdv.clearState();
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

    public PageEffectManager pageEffectManager;

    public boolean skipNextMenu;

    public String pendingToastText;


    public TtsPlayer ttsPlayer;

    public BookLoadHelper bookLoadHelper;

    public volatile boolean isStarted;

    public boolean isPageReady;

    public int pageIndex;

    public boolean bookmarkChanged;

    public boolean hasWindowFocused;


    public boolean isLeaving;

    public long lastChapterRefreshTime;

    public boolean hasResumed;

    public PayController payController;

    public boolean antiPiracyChecked;

    public boolean hasFocusChanged;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false until the window has gained or lost focus at least once keeps the
        // options menu from opening before the page is laid out.
        if (!hasWindowFocused) {
            return false;
        }
        View bookmark = bookmarkView;
        if (bookmark != null && bookmark.getVisibility() == 0) {
            bookmarkView.hide();
            pageSwitcher.invalidate();
        }
        ReaderPageSwitcher switcher = pageSwitcher;
        if (switcher != null) {
            switcher.getTopPage().clearSelection();
            pageSwitcher.getTopPage().refreshPage();
        }
        // Devices that need a delayed menu get message 1215 after 200 ms. Otherwise skipNextMenu
        // suppresses exactly one call to releaseResources and then clears itself.
        if (ReaderScreenUtil.needsDelayedMenu()) {
            mHandler.sendEmptyMessageDelayed(1215, 200L);
        } else if (skipNextMenu) {
            skipNextMenu = false;
        } else {
            releaseResources();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // The chapter handle is rebound to the current handler on each resume. It is created from
        // currentMark only when missing, and stays null if there is no mark either.
        OnlineChapterHandle handle = onlineChapterHandle;
        if (handle != null) {
            handle.setHandler(getHandler());
        } else if (currentMark != null) {
            (onlineChapterHandle = new OnlineChapterHandle(this, currentMark)).setHandler(getHandler());
        }
        readLogTool.log(ReadLogTool.ReadLogType.RESUME);
        super.onResume();
        isLeaving = false;
        resetReaderState();
        resumeAlmeNiaProgress();
        ReaderScreenUtil.applyOrientation(this);
        ReaderScreenUtil.applyKeepScreenOn(this);
        refreshOnResume();
        updatePageSettings();
        StatisticsManager.getInstance();
        StatisticsManager.statEvent("event_reader", null, 2);
        exitRequested = false;
        mHandler.sendEmptyMessageDelayed(1243, 100L);
        updateReadProgress();
        long currentTimeMillis = System.currentTimeMillis();
        resumeTime = currentTimeMillis;
        // The two branches below implement the five-minute rule. The first resume only records the
        // time, so the earliest check comes on a later resume. A resume within the window leaves
        // the stored time alone, so the window runs from the last real refresh. With a refresh at
        // 0 min, a resume at 4 min does nothing and one at 6 min refreshes and stores 6 min.
        long lastRefresh = lastChapterRefreshTime;
        // refresh the online chapter list when more than five minutes have passed since the last refresh
        if (lastRefresh > 0L && currentTimeMillis - lastRefresh > 300000L) {
            lastChapterRefreshTime = currentTimeMillis;
            OnlineChapterHandle refreshHandle = onlineChapterHandle;
            if (refreshHandle != null) {
                refreshHandle.syncChapterInfo(mHandler);
            }
        } else if (lastRefresh <= 0L) {
            lastChapterRefreshTime = currentTimeMillis;
        }
        isLeaving = false;
        fromPurchaseFlow = false;
        // fullScreenRequested is one-shot: it forces full screen for this resume only, then later
        // resumes fall back to isFullScreen.
        if (fullScreenRequested) {
            setFullScreenIfNeeded(true);
            fullScreenRequested = false;
        } else {
            setFullScreenIfNeeded(isFullScreen);
        }
        incrementInkScreenLaunchCount();
        // On notch devices up to SDK 28 full screen is set through the window here. Newer ones are
        // handled by navigation style in onWindowFocusChanged.
        if (ChannelChecker.isNotchDevice() && Build.VERSION.SDK_INT <= 28) {
            ScreenModeUtils.applyFullScreen(getWindow(), fullScreenMode);
        }
        // A new listener is added on each resume. Results are handed to the UI thread before the
        // conflict handler applies the chapter group.
        CloudNoteSyncManager.getInstance().setListener(new com.qq.reader.cservice.cloud.ClassifyStatistics() {
            private void handleResult(CloudSyncResult result) {
                ReaderPageActivity activity = ReaderPageActivity.this;
                CloudSyncConflictHandler.resolveSyncResult(group -> applyResult(activity, group), ReaderPageActivity.this, result);
            }

            private void applyResult(ReaderPageActivity activity, ChapterGroup group) {
                ReaderPageActivity.applyChapterGroup(activity, group);
            }

            @Override
            public void onResult(CloudSyncResult result) {
                ReaderPageActivity.this.runOnUiThread(() -> handleResult(result));
            }
        });
        checkOnlineReadState();
        if (bottomAdv != null && hasBookSource()) {
            loadBottomAdv2();
        }
        // A queued toast is shown once, then cleared so it does not repeat on the next resume.
        String toastText = pendingToastText;
        if (toastText != null) {
            ToastUtil.show(this, toastText);
            pendingToastText = null;
        }
        limitTimeAdManager.markResumeTime();
        AppDownloadAdUnlockManager unlockManager = appDownloadAdUnlockManager;
        if (unlockManager != null) {
            unlockManager.refreshUnlockState();
        }
        reportPushClick();
        readLogTool.log(ReadLogTool.ReadLogType.RESUMED);
        if (PopupScheduler.getInstance() != null) {
            PopupScheduler.getInstance().schedule(new PopupTask() {
                @Override
                public void execute() {
                    if (ReaderPageActivity.getListenController(ReaderPageActivity.this) != null
                            && ReaderPageActivity.isMenuShowing(ReaderPageActivity.this)) {
                        ReaderPageActivity.getListenController(ReaderPageActivity.this).getController().requestRefresh();
                    }
                    ReaderPageActivity.onPlayCallbackDone(ReaderPageActivity.this);
                }

                @Override
                public int getTaskId() {
                    return 10112;
                }
            });
        }
        // Set last, so it becomes true only after a full pass through onResume.
        hasResumed = true;
    }

    @Override
    public void onStart() {
        readLogTool.log(ReadLogTool.ReadLogType.START);
        isStarted = true;
        pageSwitcher.getTopPage().setRunInBackground(false);
        // Set on every start so onFirstFocus runs once on the next focus gain after each start.
        firstFocusPending = true;
        ReaderPageActivity activity = this;
        mHandler.postDelayed(() -> activity.releaseTopPageIfNeeded(), 200L);
        if (readTimeReporter == null) {
            readTimeReporter = new ReadTimeReporter();
        }
        // The read-time reporter is attached and given the book id only when the launching intent
        // carries a mark.
        Mark startMark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
        if (startMark != null) {
            readTimeReporter.onStart(this);
            readTimeReporter.observeLifecycle(this);
            readTimeReporter.setBid(startMark.getBookId());
            readTimeReporter.addListener(headerView.getTimeReportListener());
            readTimeReporter.setLimiter(headerView.getTaskListener());
        }
        // The pay and task controllers are created once and reused across starts. Only
        // the task manager's onPageStart runs on every start.
        if (payController == null) {
            (payController = ServiceLocator.getService(PayService.class).getPayProxy()).attachHandler(mHandler);
        }
        if (bookSource == null) {
            (bookSource = new ReaderPageTaskManager(this, isIntentOnlineBook(), payController))
                    .setHeaderView(headerView.getOnRefreshUI());
            bookSource.setReadRemindEnabled(isBookmarkMissing());
            bookSource.setReadTimeListener(readTimeReporter);
        }
        bookSource.onPageStart();
        super.onStart();
        readLogTool.log(ReadLogTool.ReadLogType.STARTED);
    }

    @Override
    public void onStartFreeAd() {
        super.onStartFreeAd();
        onFreeAdStarted();
    }

    @Override
    public void onStop() {
        Log.i("ReaderPageActivity", "--onStop start");
        // Reading is paused before the framework stop runs.
        onPauseReading();
        super.onStop();
        Log.i("ReaderPageActivity", "--onStop end");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LaunchTimeRecorder.readerShowedTime = LaunchTimeRecorder.currentTimeOrNegative();
        LaunchTimeRecorder.reportLaunchTime();
        // Style 1 is the default. Style 2 is used when fullScreenMode is on, and only notch
        // devices above SDK 28 apply it.
        int navigationStyle = 1;
        hasFocusChanged = true;
        if (hasFocus) {
            mHandler.sendEmptyMessage(1115);
            if (firstFocusPending) {
                pageSwitcher.getTopPage().onFirstFocus();
                firstFocusPending = false;
            }
        }
        super.onWindowFocusChanged(hasFocus);
        // Set whether focus was gained or lost, so it means focus has changed at least once.
        hasWindowFocused = true;
        // The hard-cover state is re-read on every focus change, even when focus is lost. Full
        // screen is reapplied on focus gain, or on focus loss when that state check returns false.
        if (!(currentMark != null && currentMark.isHardCoverBook()) || hasFocus) {
            setFullScreenIfNeeded(hasFocus);
        }
        if (ChannelChecker.isNotchDevice() && Build.VERSION.SDK_INT > 28) {
            if (fullScreenMode) {
                navigationStyle = 2;
            }
            ScreenModeUtils.setNavigationStyle(this, navigationStyle, navigationStyle, 0);
        }
        ReaderEndPager pager = endPager;
        if (pager != null) {
            pager.onWindowFocusChanged(hasFocus);
        }
        if (hasFocus) {
            handleWindowFocus();
        }
        Log.d("ReaderPageActivity", "onWindowFocusChanged " + hasFocus);
    }

    public boolean saveBookmark() {
        bookmarkChanged = true;
        bookmarkSaved = false;
        // On a restricted channel reading ends instead of storing the bookmark, so bookmarkSaved
        // stays false and the method returns false.
        if (ChannelChecker.isRestrictedChannel()) {
            finishReading();
        } else {
            bookmarkSaved = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addBookmark(currentMark);
            CloudBookmarkSync.sync(this, currentMark);
        }
        reportMarkStatistics();
        ReaderPageTaskManager controller = bookSource;
        // The confirmation toast appears only when a task controller exists and the channel is
        // unrestricted.
        if (controller != null) {
            controller.setReadRemindEnabled(false);
            if (!ChannelChecker.isRestrictedChannel()) {
                ReaderToast.makeCharText(this, CommonUtility.getString(R.string.J4), 1000).show();
            }
        }
        refreshShelfStatus();
        return bookmarkSaved;
    }

    public final void syncReadRecord(Object bookmark) {
        // Runs on the task scheduler. Any exception is logged and not passed to the caller.
        ReaderDBTask syncTask = new ReaderDBTask() {
            @Override
            public void run() {
                super.run();
                try {
                    ReaderPageActivity.this.chapterLoader2
                            .syncProgress(ReaderPageActivity.this.pageSwitcher.getBookCore(),
                            ReaderPageActivity.getCurrentBook(ReaderPageActivity.this), bookmark);
                } catch (Exception e) {
                    Log.printErrStackTrace(e, " sync with err ", "");
                }
            }
        };
        TaskScheduler.getInstance().addTask(syncTask);
    }

    public final void checkAntiPiracy(Mark mark) {
        if (ChannelChecker.isRestrictedChannel()) {
            return;
        }
        // The query runs at most once per activity because antiPiracyChecked becomes true on
        // success or for a non-online mark. After a connection error the flag stays false, so a
        // later call sends the query again.
        if (mark != null && NetworkInterceptUtils.isNetReqInterceptOn() && !antiPiracyChecked) {
            // only online books (type 2) need the anti piracy query
            if (mark.getType() != 2) {
                // Only marks of type 2 send the query. Other types are marked checked at once so
                // they never ask again.
                antiPiracyChecked = true;
                return;
            }
            // The book id is captured before the request so the cached reply is keyed by the book
            // that was asked about, even if the current mark changes meanwhile.
            long antiPiracyBookId = mark.getBookId();
            ReaderProtocolJSONTask antiPiracy = new QueryChapterAntiPiracyTask(mark.getBookId());
            antiPiracy.registerNetTaskListener(new NetTaskListener() {
                @Override
                public void onConnectionRecieveData(ReaderProtocolTask netTask, String json, long commId) {
                    AntiPiracyCache.put(antiPiracyBookId, json);
                    ReaderPageActivity.setAntiPiracyChecked(ReaderPageActivity.this, true);
                    Mark current = ReaderPageActivity.getCurrentMark(ReaderPageActivity.this);
                    if (current == null) {
                        return;
                    }
                    Log.d("ReaderPageActivity",
                            " recv anti piracy task cur chapter " + current.getCurChapterId() + " index "
                            + ReaderPageActivity.getCurrentIndex(ReaderPageActivity.this));
                    // The reply is reapplied to whatever mark is current when it arrives, not
                    // necessarily the mark passed in.
                    ReaderPageActivity.invokeOnMarkEdit(ReaderPageActivity.this, current);
                }

                @Override
                public void onConnectionError(ReaderProtocolTask netTask, Exception error) {
                    Log.e("ReaderPageActivity", " Got anti piracy info err " + (error == null ? "" : error.getMessage()));
                }
            });
            TaskScheduler.getInstance().addTask(antiPiracy);
        }
    }

    public final void refreshOnResume() {
        pageFooter.refresh();
        if (CommonConfig.isNightMode) {
            ReaderScreenUtil.setNightBrightness(this, false);
        }
        OnlineReadProvider source = pageController;
        if (source != null) {
            source.setListener(getLoginListener());
        }
        Mark startMark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
        // startMark is tested for null before isHardCoverBook is called. A hard-cover book gets
        // brightness mode 1; every other book re-reads the hard-cover state.
        if ((startMark != null ? startMark.getBookPath() : null) != null
                && startMark.isHardCoverBook()) {
            setBrightnessMode(1);
        } else {
            ReaderScreenUtil.applyBrightness(this);
        }
        registerReceiver(batteryReceiver, receiverFilter);
        try {
            // A negative stored brightness switches the window to auto brightness and drops any
            // pending message 1245. Errors in either path are only logged.
            if (ReaderScreenUtil.getScreenBrightness(getApplicationContext(), false) < 0) {
                ReaderScreenUtil.setAutoBrightness(getWindow(), true);
                mHandler.removeMessages(1245);
            } else {
                refreshAndLayout();
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            e.printStackTrace();
        }
        chapterLoader2.resume();
        if (bookType2 == 1) {
            Mark mark = pageController.getMark();
            if (mark != null) {
                saveChannelInfo("" + mark.getBookId());
            }
            // The download flag is static, so the first online reader to resume after a finished
            // download consumes it and clears it.
            if (downloadPending && ReaderBaseActivity.isDownloadSucess) {
                Log.i("ReaderPageActivity isDownloadSucess", "invalidate");
                int pageStatus = pageSwitcher.getBookCore().getReadState().getCurrentStatus();
                Log.d("ReaderPageDownload", "MESSAGE_CHAPTERS_DOWNLOAD_OK pageStatus " + pageStatus);
                // Statuses 999 and 1000 only reload the current page and stop auto play. Any other
                // status loads the chapter again from the mark's fetch chapter id.
                if (pageStatus != 999 && pageStatus != 1000) {
                    loadChapter(pageController.getMark(), pageController.getMark().getFetchChapterId());
                } else {
                    pageSwitcher.refreshPages();
                    disableAutoPlay();
                }
                ReaderBaseActivity.isDownloadSucess = false;
            }
        }
        // This is cleared on every resume, so a download that finished while this screen was away
        // is acted on only at the next resume.
        downloadPending = false;
    }

    /**
     * Closing the menu also turns full-screen mode off.
     */
    public final void dismissReadMenu() {
        MenuContainer menu = menuView;
        if (menu != null) {
            menu.close();
        }
        setFullScreenMode(false);
    }

    public final void postMarkUpdate(Mark mark) {
        if (mark == null) {
            return;
        }
        // Only a mark for the book being played is handled, and only later through the handler
        // rather than inline.
        if (isPlayingBook(mark)) {
            ReaderPageActivity activity = this;
            getHandler().post(() -> activity.handleMarkOnStart(mark));
        }
    }

    public ReaderMenu createReadMenu() {
        isPaused2 = false;
        if (InkScreenManager.getInstance().isSupported()) {
            getInkScreenDialog();
        }
        int menuMissing;
        if (menuView == null) {
            menuMissing = 1;
        } else {
            menuMissing = 0;
        }
        // An existing menu is refreshed in place once the book is ready. Otherwise the menu is
        // built or set up again and its listeners are attached anew.
        if (menuMissing == 0 && isBookReady) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // A screen wider than it is tall picks the landscape label for item 12.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                menuView.setItem(12, CommonUtility.getString(R.string.v5), R.drawable.g0, false);
            } else {
                menuView.setItem(12, CommonUtility.getString(R.string.R1), R.drawable.g0, false);
            }
            OnlineChapterHandle handle;
            int updateCount;
            if (bookType2 != 1) {
                Mark mark = currentMark;
                // For reads other than online ones, the update badge is shown only for books with
                // a positive id. The badge count is 0 whenever no online chapter list is loaded.
                if (mark != null && mark.getBookId() > 0L) {
                    handle = onlineChapterHandle;
                    updateCount = handle != null && handle.getChapterBuyInfo() != null
                            ? Math.max(0, handle.getChapterBuyInfo().getChapterList().size() - handle.getMark().getTotalChapterCount()) : 0;
                    menuView.setItemWithBadge(14, CommonUtility.getString(R.string.J0), R.drawable.y1, false, updateCount);
                }
            } else {
                handle = onlineChapterHandle;
                updateCount = handle != null && handle.getChapterBuyInfo() != null
                        ? Math.max(0, handle.getChapterBuyInfo().getChapterList().size() - handle.getMark().getTotalChapterCount()) : 0;
                menuView.setItemWithBadge(14, CommonUtility.getString(R.string.J0), R.drawable.y1, false, updateCount);
            }
            menuView.refreshItems();
        } else {
            // A missing menu with the book not yet loaded gets a minimal menu with only item 4, so
            // the user has a menu before loading finishes.
            if (isBookLoaded()) {
                initMenuDialog();
            } else if (menuMissing != 0) {
                (menuView = new MenuContainer(this, 4, getInitialMark()))
                        .addItem(4, CommonUtility.getString(R.string.t0), R.drawable.e2, false);
                menuView.setPageTurnHintEnabled(canShowPageTurnHint());
                menuView.setSpeechEnabled(!isSpeechActive());
                menuView.build();
            }
            menuView.setOnMenuItemClickListener(new ReaderMenu.OnMenuItemClickListener() {
                @Override
                public boolean onItemClick(int index) {
                    return ReaderPageActivity.this.onMenuItemClick(index);
                }
            });
            // This provider returns no bounds for any index.
            menuView.setItemBoundsProvider(new ReaderMenu.ItemBoundsProvider() {
                @Override
                public ItemBounds getItemBounds(int index) {
                    return null;
                }
            });
            menuView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (ReaderPageActivity.getTtsControllerStatic(ReaderPageActivity.this) != null
                            && ReaderPageActivity.getTtsControllerStatic(ReaderPageActivity.this).isShowing()) {
                        ReaderPageActivity.getTtsControllerStatic(ReaderPageActivity.this).dismiss();
                    }
                    if (ReaderPageActivity.getListMenuDialog(ReaderPageActivity.this).isShowing()) {
                        ReaderPageActivity.getListMenuDialog(ReaderPageActivity.this).dismiss();
                    }
                    if (ReaderPageActivity.this.getTopDialog().isShowing()) {
                        ReaderPageActivity.this.getTopDialog().dismiss();
                    }
                    if (InkScreenManager.getInstance().isSupported() && ReaderPageActivity.this.getInkScreenDialog().isShowing()) {
                        ReaderPageActivity.this.getInkScreenDialog().dismiss();
                    }
                    if (ReaderPageActivity.this.pageSwitcher.isAutoReading()
                            && ReaderPageActivity.isSwitcherActive(ReaderPageActivity.this)) {
                        ReaderPageActivity.this.pageSwitcher.startAutoRead();
                    }
                    ReaderPageActivity.this.getWindow().closeAllPanels();
                }
            });
            // The key listener is installed only on devices that report a physical menu key.
            if (ScreenModeUtils.hasPhysicalMenuKey()) {
                menuView.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public int lastKeyDown = -1;

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Key code 4 and actions 0 and 1 are Android's back key, key down and key
                        // up.
                        if (event.getAction() == 0) {
                            lastKeyDown = keyCode;
                        }
                        // a back key counts only when its down and up events belong to the same key
                        int backReleased;
                        // A back press counts only when its up event (action 1) matches the last
                        // down event (action 0) for key 4. lastKeyDown is reset after every up, so
                        // an up with no matching down is ignored.
                        if (event.getAction() == 1) {
                            backReleased = lastKeyDown == keyCode && keyCode == 4 ? 1 : 0;
                            lastKeyDown = -1;
                        } else {
                            backReleased = 0;
                        }
                        // Back is consumed only while the top dialog is open and the list menu is
                        // not showing. Every other key and state falls through with false.
                        if (ReaderPageActivity.this.getTopDialog().isShowing()
                                && !ReaderPageActivity.getListMenuDialog(ReaderPageActivity.this).isShowing() && backReleased != 0) {
                            // Both branches turn auto paging off. Only the first also closes the
                            // read menu when it is open.
                            if (ReaderPageActivity.getCurrentPage(ReaderPageActivity.this) != 1
                                    && (ReaderPageActivity.getPendingMark(ReaderPageActivity.this) == null
                                    || ReaderPageActivity.getPendingMark(ReaderPageActivity.this).getType() != 3)) {
                                if (ReaderPageActivity.getReadMenu(ReaderPageActivity.this) != null
                                        && ReaderPageActivity.getReadMenu(ReaderPageActivity.this).isOpen()) {
                                    ReaderPageActivity.getReadMenu(ReaderPageActivity.this).close();
                                }
                                ReaderPageActivity.invokeSetAutoTurn(ReaderPageActivity.this, false);
                            } else {
                                ReaderPageActivity.invokeSetAutoTurn(ReaderPageActivity.this, false);
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
        return menuView;
    }

    /**
     * Synchronized so concurrent calls cannot interleave their writes to chapterMarks and
     * bookEntryHelper. Online books post message 2001 after 500 ms. Local books post it as soon as
     * chapter marks exist. Any other read type does nothing.
     */
    public final synchronized void loadChapterList(Object messageObject) {
        Log.d("chapterId", "initChapterList excute");
        int type = bookType2;
        if (type == 1) {
            Handler mHandler = this.mHandler;
            mHandler.sendMessageDelayed(mHandler.obtainMessage(2001, messageObject), 500L);
            Log.d("chapterId", "initChapterList excute mHandler mReadType TYPE_ONLINE");
            return;
        }
        if (type == 0) {
            if ((chapterMarks = ServiceLocator.getService(BookHandleService.class).getLocalBookHandle()
                    .getMarks(currentBook.getBookPath())) != null) {
                Log.d("localBookInput", "mChapterMarks is not null");
                chapterLoader2.setChapterMarks(chapterMarks);
                this.mHandler.obtainMessage(2001, messageObject).sendToTarget();
                Log.d("chapterId", "initChapterList excute mHandler mReadType TYPE_ONLINE");
            } else {
                Log.d("localBookInput", "mChapterMarks is null");
                BookSnapshot bookSnapshot = new BookSnapshot(currentBook);
                // With no stored chapter marks, they are loaded asynchronously and message 2001 is
                // sent only from this callback, once the marks arrive.
                bookEntryHelper = new EmptyChapterCallback() {
                    @Override
                    public void onMarksLoaded(Mark[] marks) {
                        ReaderPageActivity.setChapterMarks(ReaderPageActivity.this, marks);
                        ReaderPageActivity.this.chapterLoader2
                                .setChapterMarks(ReaderPageActivity.getChapterMarks(ReaderPageActivity.this));
                        ReaderPageActivity.this.mHandler.obtainMessage(2001, messageObject).sendToTarget();
                    }
                };
                ServiceLocator.getService(BookHandleService.class).getLocalBookHandle().loadChapters(bookSnapshot, bookEntryHelper);
            }
        }
    }

    /**
     * Same steps as onPrepareOptionsMenu but without the skipNextMenu check, so calling this does
     * not consume that one-shot flag.
     */
    public void showMenuIfReady() {
        if (!hasWindowFocused) {
            return;
        }
        View bookmark = bookmarkView;
        if (bookmark != null && bookmark.getVisibility() == 0) {
            bookmarkView.hide();
            pageSwitcher.invalidate();
        }
        ReaderPageSwitcher switcher = pageSwitcher;
        if (switcher != null) {
            switcher.getTopPage().clearSelection();
            pageSwitcher.getTopPage().refreshPage();
        }
        if (ReaderScreenUtil.needsDelayedMenu()) {
            mHandler.sendEmptyMessageDelayed(1215, 200L);
        } else {
            releaseResources();
        }
    }

    public OnlineReadView adHelper;

    public BroadcastReceiver batteryReceiver2;

    public ScreenStateObserver dataSource;

    // Releases page, ad, receiver and task resources; runs its main part only once.
    public final void releaseResources(boolean isFinishing) {
        ReaderDetailManager detailManager = adController2;
        if (detailManager != null) {
            detailManager.onVisibilityChanged(isFinishing);
        }
        // cachedPageMaps is static and shared by every instance of this activity, so clearing it
        // here also empties pages cached by any other instance.
        HashMap pageMaps = cachedPageMaps;
        if (pageMaps != null) {
            pageMaps.clear();
        }

        if (isAdHidden) return;
        PushRewardManager.getInstance().endReadSession();
        if (headerView != null) {
            headerView.unregisterNetworkListener();
        }
        if (ioTask != null) {
            TaskScheduler.getInstance().cancelTask(ioTask);
        }

        ThreadLocalHolder.setPendingValue(-1);
        getHandler().removeCallbacks(autoTurnRunnable);
        isAdHidden = true;
        mHandler.removeCallbacks(autoRefreshTask);
        if (dataSource != null) {
            dataSource.release();
        }

        if (pageSwitcher != null) {
            pageSwitcher.removeListener(limitTimeAdManager);
            pageSwitcher.removeListener(pageSwitchListener);
            pageSwitcher.release();
        }
        if (limitTimeAdManager != null) {
            limitTimeAdManager.reset();
        }
        if (currentBook != null) {
            ServiceLocator.getService(BookHandleService.class).getLocalBookHandle().unregisterChapterCallback(currentBook.getBookPath(), bookEntryHelper);
        }
        ReadCache.clear();
        AdvLogicManager.getInstance().release();
        AdLogicSetting.setCurIsCalteVo(false);

        if (currentMark != null) {
            Mark recentMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkById(String.valueOf(currentMark.getBookId()));
            // A vipFreeEndTime of -1 is rewritten to -2 on both the in-memory marks and in
            // storage. The DB task reads the book id from currentMark when it runs, not when it is
            // queued.
            if (recentMark != null && recentMark.getVipFreeEndTime() == -1) {
                currentMark.setVipFreeEndTime(-2);
                recentMark.setVipFreeEndTime(-2);
                // The storage update runs later on the task scheduler, so it may finish after this
                // method returns.
                TaskScheduler.getInstance().addTask(new ReaderDBTask() {
                    @Override
                    public void run() {
                        super.run();
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                                .updateVipFreeEndTime(ReaderPageActivity.currentMarkOf(ReaderPageActivity.this).getBookId(), -2);
                    }
                });
            }
            if (recentMark != null && !recentMark.isHardCoverBook()) {
                ReaderConfig.setOriCationMode(getApplicationContext(), ReaderConfig.defaultSizeLevel);
            }
        }

        if (readTimeReporter != null) {
            readTimeReporter.onStop();
        }
        if (bookSource != null) {
            bookSource.onActivityDestroy();
        }
        if (onlineChapterHandle != null) {
            onlineChapterHandle.removeHandler();
        }
        if (pageController != null) {
            pageController.setListener(null);
            pageController.cancelWait();
        }
        // These three local receivers are unregistered only when bookType2 is 1. A failure is
        // logged and does not stop the rest of the teardown.
        if (bookType2 == 1) {
            try {
                if (chapterUpdateReceiver != null) {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(chapterUpdateReceiver);
                }
                if (batteryReceiver2 != null) {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(batteryReceiver2);
                }
                if (screenReceiver != null) {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(screenReceiver);
                }
            } catch (Throwable e) {
                Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            }
        }
        if (fileParser != null) {
            fileParser.isValid();
        }
        // The top page's cache is cleared and its loading cancelled before it is recycled and
        // destroyed, then the renderer is released.
        if (pageSwitcher != null) {
            pageSwitcher.getTopPage().getmPageCache().clear();
            pageSwitcher.getTopPage().hideDialog();
            pageSwitcher.getTopPage().release();
            pageSwitcher.getTopPage().destroy();
            pageSwitcher.getBookCore().getEngine().stop();
        }
        if (autoPageHelper != null) {
            autoPageHelper.cancel();
            autoPageHelper = null;
        }
        if (pageSwitcher != null && isTtsPlaying()) {
            onBookLoadFailed();
        }
        ReadStat.reset();
        OnlinePayOption.autoPay = false;
        // This drops every pending callback and message on mHandler, including anything posted
        // earlier in this method. The page message below goes through pageSwitcher instead.
        mHandler.removeCallbacksAndMessages(null);
        if (pageSwitcher != null) {
            Message msg = Message.obtain();
            msg.what = 10000515;
            pageSwitcher.sendPageMessage(msg);
        }
        if (bottomAdv != null) {
            bottomAdv.notifyPageStart();
            bottomAdv.hideBottomBar();
            bottomAdv.onPause();
        }
        // All of these unregister calls share one try. If one throws, the rest of the block is
        // skipped. Context.unregisterReceiver, for example, throws IllegalArgumentException for a
        // receiver that is not registered.
        try {
            unregisterReceiver(buyDialogReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(adReceiverLocal);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(lowMemoryReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(fontReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(exchangeReceiver);
            // This receiver is removed from the instance obtained with the application context,
            // not with this activity.
            LocalBroadcastManager.getInstance(BaseApplication.Companion.getInstance()).unregisterReceiver(closeMonthPopupReceiver);
            unregisterNetworkListener();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bookStateReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(correctErrBookReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(curBookAdInfoReceiver);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        onNetworkChanged();

        try {
            if (downloadTask != null) {
                downloadTask.removeListener(TaskStateEnum.values(), downloadTaskCallback);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        AdvLogicManager.getInstance().setSingleBookFlag(false);
        ReadingStateHolder.getInstance().setListener(null);
        ExtraKeys.isReading = false;
        EnabledFlag.enabled = false;
        if (pagerAdNoticeManager != null) {
            pagerAdNoticeManager.destroy();
        }
        AdManager.getInstance().pauseAll();
        AdManager.getInstance().clearCache();
        AdManager.getInstance().preload(AdStyleTypeIds.readPositionIds);
        // chapterAdList has no null check here, so it must already be assigned when this runs.
        chapterAdList.clear();
        if (pageLoader != null) {
            pageLoader.release();
        }
        if (appDownloadAdUnlockManager != null) {
            appDownloadAdUnlockManager.destroy();
        }
        if (menuView != null) {
            menuView.dismiss();
            menuView.destroy();
        }
        if (endPager != null) {
            endPager.destroy();
        }
        if (readLogTool != null) {
            readLogTool.release();
        }
        PopupHelper.clearDialogs();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (listenController != null) {
            listenController.clearControllerPositions();
            listenController.unregisterListeners();
        }
        ServiceLocator.getService(BookStoreService.class).destroyRewardReceiveDialog();
        System.gc();
    }

    /**
     * The callback is created on first use and the same instance is returned afterwards.
     */
    public OnlineReadView getLoginListener() {
        if (adHelper == null) {
            adHelper = new ReadOnlineCallback(this);
        }
        return adHelper;
    }

    /**
     * pageSwitcher must be non-null. The snapshot is written last with the same style and text
     * size given to the switcher, plus the current animation mode.
     */
    public void refreshReaderSettings() {
        CommonConfig.isNightMode = CommonConfig.getNightMode(this);
        int style = CommonConfig.getStyle();
        pageSwitcher.applyStyle(style);
        float textSize = CommonConfig.getTextSize();
        pageSwitcher.setTextSize(textSize);
        Context context = getApplicationContext();
        ReaderConfig.colorToastTimes = ReaderConfig.getUserColorToastTimes(context);
        ReaderConfig.scrollToastTimes = ReaderConfig.getAnchorSelectionCount(context);
        ReaderConfig.defaultSizeLevel = ReaderConfig.getDefaultPageCount(context);
        TypesetConfig.apply(ReaderConfig.getFormatStyle(getApplication()));
        ReadPageConfigSnapshot pageConfig = this.pageConfig;
        pageConfig.style = style;
        pageConfig.textSize = textSize;
        pageConfig.pageMode = AnimationHelper.animMode;
    }

    /**
     * Returns true only when a hard-cover download was started or an EPUB chapter was accepted
     * without a jump. Null data, a missing online tag and every completed jump return false.
     */
    public final boolean handleActivityResult(Bundle data) {
        if (data == null) return false;
        // Both indexes are reset to -1 before any branch, even when the method later returns
        // early.
        chapterIndex2 = -1;
        endPageIndex = -1;

        if (bookType2 == 0) {
            long pointId = data.getLong("resultBookmark");
            if (currentMark != null && currentMark.getBookId() > 0 && BookFileUtils.isFileExists(currentMark.getBookPath())) {
                // A missing "resultChapterFree" counts as free, so only an explicit false starts
                // the download.
                if (!data.getBoolean("resultChapterFree", true)) {
                    downloadHardCoverBook(currentMark);
                    return true;
                }
                if (currentMark.getType() == 3 && currentBook instanceof QREPubBook) {
                    long chapterId = data.getLong("resultChapterId");
                    // chapterId is 1-based, valid from 1 to chapterMarks.length, and maps to
                    // chapterMarks[chapterId - 1]. With 5 marks, chapterId 5 reads
                    // chapterMarks[4].
                    if (chapterMarks != null && chapterId > 0 && chapterId <= chapterMarks.length) {
                        boolean isCoverMark = false;
                        // For the last chapter, the html index of the returned point is checked
                        // first. If that index holds a free mark, the chapter check is skipped and
                        // the code jumps to the point below instead.
                        if (chapterId == chapterMarks.length) {
                            int index = ((QREPubBook) currentBook).getPointHtmlIndex(pointId);
                            if (index >= 0 && index < chapterMarks.length && chapterMarks[index].isFree()) {
                                isCoverMark = true;
                            }
                        }
                        if (!isCoverMark && chapterMarks.length >= chapterId) {
                            // A free chapter returns true without jumping. A paid one starts the
                            // hard-cover download instead.
                            if (chapterMarks[(int) (chapterId - 1)].isFree()) {
                                return true;
                            } else {
                                downloadHardCoverBook(currentMark);
                                return true;
                            }
                        }
                    }
                }
            }
            TextPosition point = new TextPosition();
            point.setOffset(pointId);
            jumpWithPoint(point, false, false, true);
            if (isPageLoaded()) {
                pageSwitcher.getTopPage().refreshPage();
            }
        } else {
            final Mark onlineTag = data.getParcelable("resultOnlinetag");
            if (onlineTag == null) return false;

            onlineTag.setNeedResetPoint(false);
            // After a login result of 1, this jumps again to the captured tag's chapter and start
            // point.
            mLoginNextTask = new IntTask() {
                @Override
                public void doTask(int result) {
                    if (result == 1) {
                        TextPosition point = new TextPosition();
                        point.setOnline(true);
                        point.setChapterOffset(onlineTag.getFetchChapterId(), onlineTag.getStartPoint());
                        ReaderPageActivity.onPositionChanged(ReaderPageActivity.this, point, false, true, false);
                    }
                }
            };
            onlineTag.setNeedResetPoint(false);
            TextPosition point = new TextPosition();
            point.setChapterOffset(onlineTag.getFetchChapterId(), onlineTag.getStartPoint());
            point.setOnline(true);
            int prevIndex = getCurrentChapterIndex();
            jumpWithPoint(point, false, true, false);
            // The jump is synced only for bookType2 1 when the chapter index actually changed.
            // fileParser is cast to AbstractBookInput, so in this mode it must be an online input.
            if (bookType2 == 1 && pageController != null && prevIndex != point.getChapterIndex()) {
                if (((OnlineBookInput) fileParser).checkFileExist(point.getChapterIndex())) {
                    showMarkAndSync(pageController.getMark());
                }
            }
        }

        // The refresh is posted rather than run now, and is skipped entirely while the flip
        // container is in state 101.
        if (flipContainer.getCurrentState() != 101) {
            mHandler.post(() -> ReaderPageActivity.this.refreshAfterJump());
        }
        return false;
    }

    /**
     * Offsets are forwarded to both the bottom ad and the footer. pageFooter is therefore expected
     * to be non-null whenever the bottom ad is visible.
     */
    public void onPageScroll(int position, int state, float offset) {
        if (isAdHidden
                || bottomAdv == null
                || bottomAdv.getVisibility() != View.VISIBLE
                || CommonConfig.getAnimMode() == 4) {
            return;
        }
        // No offset is forwarded for states 101, 201 or 300.
        if (state == 101 || state == 201 || state == 300) {
            return;
        }
        bottomAdv.setTranslationProgress(offset);
        pageFooter.updateScrollOffset(offset);
    }

    public final void showBookClubEndPage(boolean needRecommend) {
        Log.d("showactiveview", "isSingleChapter " + needRecommend);
        // hasPageResult is a one-shot flag. It is cleared before any work, so a failure below
        // still consumes it. Teenager mode returns without clearing it.
        if (!hasPageResult) {
            return;
        }
        if (SettingsStore.getTeenagerMode() == 1) {
            return;
        }
        hasPageResult = false;

        try {
            if (pageSwitcher == null || !isBookLoaded()) return;

            // finished stays true unless this is a bookType2 1 book whose controller mark says
            // otherwise. A null mark counts as not finished.
            boolean finished = true;
            Mark tag = null;
            if (bookType2 == 1) {
                if (pageController != null) {
                    tag = pageController.getMark();
                    finished = tag != null && tag.isFinished();
                }
            }

            Bundle bundle = new Bundle();
            // Without a recommendation, the in-page end pager is opened and no navigation happens.
            if (!needRecommend) {
                pageSwitcher.refreshPages();
                endPager.setBookFinished(finished);
                flipContainer.openEndPage();
                ReadEndReporter.report(currentBook.getBookNetId(), finished);
                endPager.setShowing(true);
                onBookLoadFailed();
                return;
            }
            bundle.putString("KEY_JUMP_PAGENAME", "bookclubchapter");
            bundle.putBoolean("active_reply_layout",true);
            bundle.putBoolean("active_reply_layout",true);
            bundle.putString("LOCAL_STORE_IN_TITLE", currentBook.getBookShortName());
            bundle.putString("PARA_TYPE_BOOK_TITLE", currentBook.getBookShortName());
            bundle.putLong("URL_BUILD_PERE_BOOK_ID", currentBook.getBookNetId());
            if (bookType2 == 1 && tag != null) {
                bundle.putInt("URL_BUILD_PERE_CHAPTER_ID", pageController.getMark().getCurChapterId());
            }
            bundle.putBoolean("LOCAL_STORE_KEY_IS_FINISH", finished);
            bundle.putInt("function_type", 0);
            bundle.putLong("URL_BUILD_PERE_CHAPTER_UUID", getChapterUUID(pageController.getMark().getCurChapterId()));

            try {
                // The static flag is set before navigating and stays true even if navigation
                // throws. The result comes back with request code 1002.
                fromPurchaseFlow = true;
                Router.getInstance().build("/bookStoreV2/endPage").with(bundle).withFlags(268435456).navigation(this, 1002);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
        }
    }

    public final void tryShowAdNotice() {
        if (pagerAdNoticeManager == null || CommonConfig.getAnimMode() == 4) {
            return;
        }
        // The notice is attempted only while the manager reports it has not been shown yet.
        if (!pagerAdNoticeManager.isNotShownYet()) {
            return;
        }
        boolean homeArrive = true;
        Intent intent = getIntent();
        // Arriving from "book_shelf" passes homeArrive as false. Any other source, or no intent at
        // all, passes true.
        if (intent != null && "book_shelf".equals(intent.getStringExtra("JUMP_FROM"))) {
            homeArrive = false;
        }
        if (currentMark == null) {
            return;
        }
        if (intent != null) {
            String advList = intent.getStringExtra("sk_adv_list");
            if (!TextUtils.isEmpty(advList)) {
                String[] strArray = advList.split("_");
                int length = strArray.length;
                boolean contains = false;
                for (int index = 0; index < length; index++) {
                    // The extra is an underscore-separated list. Any entry equal to "69"
                    // suppresses the notice; for example, "12_69_7" does.
                    if (String.valueOf(69L).equals(strArray[index])) {
                        contains = true;
                        break;
                    }
                }
                if (contains) {
                    return;
                }
            }
        }
        boolean markEnabled = false;
        // The notice is enabled for ad books, type 1 marks, or partner channels. It is still
        // blocked in teenager mode, while this mark's book is playing, or in listen-read mode.
        if ((BookTypeQueryManager.getInstance().isCalteVo(this.currentMark)) || this.currentMark.getType() == 1) {
            markEnabled = true;
        }
        if (ChannelChecker.isPartnerChannel()) {
            markEnabled = true;
        }
        boolean isHeadPage = pageSwitcher.getBookCore().isHeadPage();
        Log.d("reader_start", " tryShowAdNotice   markEnable=" + markEnabled + ",isHeadPage=" + isHeadPage);
        int state = SettingsStore.getTeenagerMode();
        boolean isTeenagerMode = (state == 1);
        boolean almeNiaMode = getIntent().getBooleanExtra("enterAlmeNiaMode", false);
        if (!isPlayingBook(this.currentMark) && !almeNiaMode) {
            if (markEnabled && !isTeenagerMode) {
                pagerAdNoticeManager.tryShow(homeArrive, isHeadPage, false);
            }
        }
    }

    public final void openBook2(Mark mark) {
        QRTxtBook txtBook = new QRTxtBook(mark, 4);
        this.currentBook = txtBook;
        txtBook.setEncodingStr(EncodingUtils.getEncodingName(txtBook.getEncoding()));
        this.currentBook.setReadType(1);
        // The IO task is queued before the new input is set, so it may run while the old input is
        // still in place.
        TaskScheduler.getInstance().addTask(getBookIOTask(mark));
        IAdvService advService = (IAdvService) Router.getInstance().build("/adv/service/manager").navigation();
        if (advService != null) {
            advService.getAdListFormServer();
        }
        // The previous input gets isValid() and is dropped before the new online input replaces
        // it. The new input is sized by the mark's total chapter count.
        BookFileSource source = this.fileParser;
        if (source != null) {
            source.isValid();
            this.fileParser = null;
        }
        this.fileParser = new OnlineBookInput(this.currentBook, mark.getTotalChapterCount());
        this.pageSwitcher.setInput(this.fileParser);
    }

    public final void downloadAllChapters(Mark tag, int type) {
        int downloadInfoState = this.onlineChapterHandle.getDownloadState();
        // A state of -1 means the download info has not been fetched yet. The user is told to
        // retry and nothing is downloaded.
        if (downloadInfoState == -1) {
            showToast("正在获取下载信息，请稍后再试");
            return;
        }
        // If a full download is not allowed, the mark click path is taken instead.
        if (!this.onlineChapterHandle.hasDownloadableItems()) {
            onMarkClicked(tag);
            return;
        }
        this.onlineChapterHandle.setHandler(this.mHandler);
        this.onlineChapterHandle.downloadAvailableChapters();
        showDownloadingState();
        boolean visibility = true;
        if (downloadMode != 1) {
            visibility = false;
        }
        String msg = "正在下载全部章节";
        // Only type 3 changes the toast. downloadMode 1 names unlocked chapters; any other mode
        // names free chapters.
        if (type == 3) {
            if (visibility) {
                msg = "正在下载所有已解锁章节";
            } else {
                msg = "正在下载全部免费章节";
            }
        }
        showToast(msg);
    }

    /**
     * The provider is created once, from the first tag passed in. Later calls return it and ignore
     * their tag.
     */
    public final OnlineReadProvider getChapterLoader(final Mark tag) {
        if (this.pageController == null) {
            (this.pageController = new OnlineReadProvider(getApplicationContext(), tag)).setListener(this.getLoginListener());
        }
        return this.pageController;
    }

    public final void requestStoragePermission() {
        // The observer is only attached above API 29 when the default page count is 0, and only
        // once per activity.
        if (Build.VERSION.SDK_INT > 29) {
            if (ReaderConfig.getDefaultPageCount(getApplicationContext()) == 0) {
                if (this.dataSource != null) {
                    return;
                }
                this.dataSource = new ScreenStateObserver()
                        .attach(this)
                        .setCallback(new ScreenStateObserver.Callback() {
                            @Override
                            public void onStateChanged(boolean shown) {
                                if (menuControllerOf(ReaderPageActivity.this) != null
                                        && menuControllerOf(ReaderPageActivity.this).isShowing()) {
                                    // The page count is checked again when the callback fires, so
                                    // a later setting change stops the bar toggling.
                                    if (ReaderConfig.getDefaultPageCount(ReaderPageActivity.this.getApplicationContext()) == 0) {
                                        menuControllerOf(ReaderPageActivity.this).setBarVisible(!shown);
                                    }
                                }
                            }

                            @Override
                            public boolean isEnabled() {
                                return menuControllerOf(ReaderPageActivity.this) != null
                                        && menuControllerOf(ReaderPageActivity.this).isShowing();
                            }
                        });
            }
        }
    }

    public TextInputDialog inputDialog;

    public TipDialog popupController;

    public NetworkStateForConfig.NetworkStateListener networkStateListener;

    public boolean isChapterLocked;

    public boolean isBatchBuyNextChapter;

    public final ReaderHost chapterUpdater;

    public boolean skipEndPage;

    public boolean isChapterJumping;

    public final TipDialog.TipListener popupCallback = new TipDialog.TipListener() {
        @Override
        public void onDismissed(int type) {
            refreshPageInfo();
        }

        @Override
        public void onShown(int type) {
        }
    };

    /**
     * 按位置跳转：当前已加载的在线章节直接在文件内跳转，否则按书签重新拉取章节
     */
    public final void jumpWithPoint(TextPosition position, boolean keepContent, boolean isManual, boolean isSilent) {
        try {
            Log.d("unregister", "  ChapterOffset = " + position.getChapterOffset() + ", mTextOffset = "
                    + position.getOffset());
            // This is true for every book whose bookType2 is not 1. An online book is true only
            // when the target is the loaded chapter and the source reports it loaded.
            // Short-circuiting keeps the OnlineFileSource cast on the online path.
            boolean inLoadedFile = !(this.bookType2 == 1 && (position.getChapterIndex() != getLoadedChapterId()
                    || !((OnlineBookInput) this.fileParser).checkFileExist(position.getChapterIndex())));
            // Listening forgets its old page and the flip animation is aborted before the pages
            // are reset, so neither keeps working from the old position.
            this.listenController.getController().clearPositions();
            this.pageSwitcher.abortAnimation();
            this.pageSwitcher.resetPages();
            if (inLoadedFile) {
                jumpInCurrentFile(position, keepContent, isManual, isSilent);
            } else {
                this.pageSwitcher.getBookCore().invalidateContent();
                // The provider's own mark is changed in place, so the new start point and fetch
                // chapter stay on it after this call.
                Mark mark = this.pageController.getMark();
                mark.setStartPoint(position.getChapterOffset());
                mark.setFetchChapterId(position.getChapterIndex());
                if (position.isForceJump()) {
                    mark.setNeedResetPoint(false);
                }
                // In animation mode 4 the switcher jumps by mark itself; every other mode loads
                // the chapter here.
                if (CommonConfig.getAnimMode() == 4) {
                    this.pageSwitcher.jumpToMark(mark);
                } else {
                    loadChapterAtMark(mark, mark.getFetchChapterId());
                }
            }
            this.pageSwitcher.refreshPages();
            // With keepContent false, content is invalidated again after the refresh.
            if (!keepContent) {
                this.pageSwitcher.getBookCore().invalidateContent();
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
            Log.e("ReaderPage", "jumpWithPoint", e);
        }
    }

    /**
     * 翻到书末尾时展示尾页
     */
    public void onReachBookEnd() {
        // The end page is prepared even when skipEndPage is set; only showing and reporting are
        // skipped.
        this.pageSwitcher.refreshPages();
        if (!this.skipEndPage) {
            boolean finished;
            // Only online books can be unfinished, and then only by the provider's mark. A missing
            // provider and every local book count as finished.
            if (this.bookType2 == 1) {
                OnlineReadProvider provider = this.pageController;
                if (provider != null) {
                    Mark mark = provider.getMark();
                    finished = mark != null && mark.isFinished();
                } else {
                    finished = true;
                }
            } else {
                finished = true;
            }
            this.endPager.setBookFinished(finished);
            this.flipContainer.showEndPage();
            ReadEndReporter.report(this.currentBook.getBookNetId(), finished);
            this.endPager.setEndPageShown(true);
        }
    }

    /**
     * 弹出文本输入框，输入结果连同 key 一起回调
     */
    public void showInputDialog(String key, String text, ReaderStringCallback callback) {
        (this.inputDialog = new TextInputDialog(this)).setInitialText(text);
        // Each call replaces inputDialog; the listener passes its own key back with the input.
        this.inputDialog.setOnInputListener(new TextInputDialog.OnInputListener() {
            @Override
            public void onInput(String input) {
                callback.onTextEventWithValue(key, input);
            }
        });
        this.inputDialog.show();
    }

    /**
     * 数据与页面都就绪后，处理待执行的动作
     */
    public final void tryFinishPendingInit() {
        // This does nothing until both dataLoaded and initialized are true, so it can be called
        // repeatedly. In mode 4 it returns without showing the guide.
        if (this.dataLoaded && this.initialized) {
            if (CommonConfig.getAnimMode() == 4) {
                return;
            }
            ReaderDetailManager detailManager = this.adController2;
            // While the detail manager is visible, the pending action waits for showWhenReady and
            // the listen guide is not tried on this path.
            if (detailManager != null && detailManager.isVisible()) {
                this.adController2.showWhenReady(() -> finishPendingAction());
                return;
            }
            tryShowListenBookGuide();
        }
    }

    /**
     * 关闭加载进度弹窗
     */
    public final boolean dismissProgressDialog() {
        try {
            // True only if a showing dialog was cancelled; errors count as false.
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.cancel();
                return true;
            }
            return false;
        } catch (Exception e2) {
            Log.printErrStackTrace("ReaderPageActivity", e2, null, null);
            return false;
        }
    }

    /**
     * 初始化听书
     */
    public final void initAlmeNiaMode(Mark mark) {
        // A missing extra means listen mode is not requested.
        boolean isListenMode = getIntent().getBooleanExtra("enterAlmeNiaMode", false);
        // A new manager is created on each call. The host and listener are attached before the
        // mode switch below.
        this.listenController = new AlmeNiaManager(this.pageSwitcher, this.pageFooter, getHandler());
        this.listenController.setReaderHost(this.chapterUpdater);

        AlmeNiaController controller = this.listenController.getController();
        controller.addListener(this.adHandler);
        this.pageSwitcher.setAlmeNiaModeController(controller);
        // When listen mode is not requested but this book is already playing, the mode switch is
        // skipped so playback keeps running.
        if (!isListenMode && isPlayingBook(mark)) {
            Log.i("ReaderPageActivity", "initAlmeNiaMode skip exit side-effect for TTS same book");
            return;
        }
        switchAlmeNiaMode(isListenMode, mark);
    }

    /**
     * 检查目录是否可以跳转
     */
    public final boolean checkChapterJump(TextPosition currentPosition, TextPosition mTextPosition) {
        int currentTextChapterId = currentPosition.getChapterIndex();
        int mChapterId = mTextPosition.getChapterIndex();
        // This is set on every call, including for non-online books and every early return.
        this.isChapterJumping = true;

        if (this.bookType2 == 1) {
            this.pageSwitcher.abortAnimation();
            boolean checkExist = ((FileGroup) this.fileParser).getFileIndex().checkExist(mChapterId);
            // Same chapter but absent from the file group: nothing is reloaded and the caller does
            // not jump.
            if (mChapterId == currentTextChapterId && !checkExist) {
                return false;
            }

            // Mode 4 jumps by mark here and returns false, so the caller does not jump a second
            // time.
            if (CommonConfig.getAnimMode() == 4) {
                Mark resetMark = this.pageController.getMark();
                resetMark.setCurChapterId(mChapterId);
                resetMark.setFetchChapterId(mChapterId);

                this.pageSwitcher.jumpToMark(resetMark);
                return false;
            }

            // The chapter is already present, so the status is set to 999 and true tells the
            // caller to jump within the file.
            if (checkExist) {
                applyOnlineResult(999, 0, "", 0, "", "", PageIndex.current, "", null);
                return true;
            }
            // Otherwise content is cleared and the chapter is fetched. The method returns false,
            // so the caller does not jump while the load is pending.
            this.pageSwitcher.getBookCore().invalidateContent();
            loadChapterContent(null, mChapterId, PageIndex.current, 1001, false);
        }

        return false;
    }

    /**
     * 展示广告公告
     */
    public void showOrQueueNotice(ShowCallback callback) {
        // Null callbacks are dropped.
        if (callback == null) {
            return;
        }

        // A visible notice queues the callback first, then a visible detail manager defers it,
        // otherwise it runs at once.
        if (this.pagerAdNoticeManager != null && this.pagerAdNoticeManager.isRootVisible()) {
            this.pagerAdNoticeManager.showAfterDismiss(callback);
            return;
        }

        if (this.adController2 != null && this.adController2.isVisible()) {
            this.adController2.showWhenReady(callback);
            return;
        }

        callback.onShow();
    }

    /**
     * 尝试显示热启动的广告
     */
    public boolean tryShowHotNotice() {
        if (isDestroyed() || isFinishing() || CommonConfig.getAnimMode() == 4) {
            Log.i("tryShowHotNotice", "readpage destroyed");
            return false;
        }

        if (!AdSizeUtils.isPortrait()) {
            Log.i("tryShowHotNotice", "isHor not show");
            return false;
        }

        if (CommonConfig.getAnimMode() == 3) {
            Log.i("tryShowHotNotice", "上下滑动模式，不展示热启动公告页");
            return false;
        }

        AlmeNiaController controller = this.listenController.getController();
        boolean isAlmeNiaMode = controller.isListenMode();
        if (isAlmeNiaMode) {
            Log.i("tryShowHotNotice", "边听边看模式，不展示热启动公告页");
            return false;
        }

        final Intent intent = getIntent();
        if (intent != null) {
            // The extra is a list of ids joined by underscores. For "12_75_80" the list contains
            // "75", so no hot notice is shown from here.
            String advArray = intent.getStringExtra("sk_adv_list");
            if (!TextUtils.isEmpty(advArray)) {
                String[] advList = advArray.split("_");
                final boolean isContainHotAd = Arrays.asList(advList).contains(String.valueOf(75L));
                if (isContainHotAd) {
                    return false;
                }
            }
        }

        if (!AdvLogicManager.getInstance().isShowAdNotice(75L)) {
            return false;
        }

        // notShow records whether the notice was visible before tryShow. True is returned only
        // when tryShow made it newly visible.
        boolean notShow = true;
        View rootView = findViewById(R.id.readpage_root);
        // The manager is created lazily and only when the intent carries a mark; without one the
        // method returns false.
        if (this.pagerAdNoticeManager == null) {
            Intent launchIntent = getIntent();
            Mark markFromIntent = (Mark) launchIntent.getParcelableExtra("com.qq.reader.mark");
            if (markFromIntent != null) {
                this.pagerAdNoticeManager = new ReaderPagerAdNoticeManager(rootView, String.valueOf(markFromIntent.getBookId()));
            }
            if (this.pagerAdNoticeManager != null) {
                this.pagerAdNoticeManager.setPageSwitcher(this.pageSwitcher);
            }
        }

        if (this.pagerAdNoticeManager != null) {
            notShow = this.pagerAdNoticeManager.isRootVisible();
            this.pagerAdNoticeManager.tryShow(true, false, true);
            if (this.pagerAdNoticeManager.isRootVisible()) {
                // The menu is dismissed whenever the notice is visible after tryShow, even if it
                // was already showing.
                if (this.menuView != null && this.menuView.isShowing()) {
                    this.menuView.dismiss();
                }
                if (!notShow) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 关闭弹窗
     */
    public final void dismissPopups() {
        if (this.bookMarkPanel != null && this.bookMarkPanel.isShowing()) {
            this.bookMarkPanel.dismiss();
        }
        if (this.bookmarkView != null && this.bookmarkView.getVisibility() == View.VISIBLE) {
            this.bookmarkView.hide();
        }
    }

    /**
     * 处理窗口获取到焦点的情况
     */
    public final void handleWindowFocus() {
        // With page count 0 and double-page layout each page gets half the width. A 1080-wide top
        // page is sized 540.
        boolean isDefaultPageCount = ReaderConfig.getDefaultPageCount(getApplicationContext()) == 0;
        boolean isDoublePage = ReaderConfig.getDoublePageUser(getApplicationContext());
        int topWidth = this.pageSwitcher.getTopPage().getWidth();
        int mBooPageHeight = this.pageSwitcher.getTopPage().getHeight();
        if (isDefaultPageCount && isDoublePage) {
            this.pageSwitcher.getTopPage().getPagePaint().setPageSize(topWidth / 2, mBooPageHeight);
        }
        if (this.autoStartFromRestore) {
            Mark intentMark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
            Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                    .getMark(intentMark.getId(), true);

            Log.i("ReaderPageActivity", "Parallel open on focus mark null? " + (mark == null));
            // With no stored mark all remaining focus handling is skipped, including the ad notice
            // and pending init.
            if (mark == null) {
                return;
            }

            syncRestoredMark(intentMark, mark);

            if (getIntent().getLongExtra(ExtraKeys.EXTRA_SYNC_BOOK_DETAIL_TIME, 0L) > 0L) {
                this.readLogTool.end(ReadLogTool.ReadLogType.SYNC_BOOK_DETAIL_DONE,
                        getIntent().getLongExtra(ExtraKeys.EXTRA_SYNC_BOOK_DETAIL_TIME, 0L));
            }
        }

        // A null source means this is the first focus, and the book is loaded here.
        if (this.fileParser == null) {
            this.readLogTool.begin(ReadLogTool.ReadLogType.FIRST_FOCUS);
            initBookData(false);
            updatePageFooterType();
            // An EPUB that still needs downloading returns before the end page, dialogs, the mark
            // update and the notices.
            if (this.currentMark != null && this.currentMark.epubNeedDownload()) {
                return;
            }
            if (this.currentBook != null && this.currentBook.getBookNetId() > 0L && this.endPager != null) {
                this.endPager.setBook(this.currentBook);
                this.endPager.refresh();
            }
            try {
                if (this.dataLoaded) {
                    if (this.isMenuShowing) {
                        showFragmentDialog(400);
                    } else {
                        // Text is set up only once; initialized keeps later focus events from
                        // repeating it.
                        if (!this.isEmptyBook && !this.initialized) {
                            if (CommonConfig.getAnimMode() != 4) {
                                this.pageSwitcher.setInput(this.fileParser);
                            }
                            if (this.currentMark != null && !this.currentMark.isNeedResetPoint()) {
                                this.pageSwitcher.getBookCore().invalidateContent();
                            }
                            this.pageSwitcher.getTopPage().getmPageCache().clear();
                            if (isPageLoaded()) {
                                refreshPageSize();
                            }
                            this.initialized = true;
                        }
                        this.initialized = true;
                        if (this.currentBook != null) {
                            sendBookInfoMessage(this.currentBook);
                        }
                    }
                } else if (this.bookType2 != 1) {
                    // An online book is still loading here: its result shows the page or the
                    // failure page itself (applyOnlineResult 1001).
                    // No network overrides any earlier error type with 1006. Type 1008 gets only a
                    // log and no dialog.
                    if (!NetworkInterceptUtils.isNetworkAvailable()) {
                        this.readErrorType = 1006;
                    }
                    if (this.readErrorType == 1008) {
                        Log.e("ReaderPage", "mark = null !!!");
                    } else {
                        Log.e("ReaderPage", "DIALOG_READ_FAILED3333333");
                        Bundle errorBundle = new Bundle();
                        errorBundle.putInt("read_error_type", this.readErrorType);
                        showFragmentDialog(500, errorBundle);
                    }
                }

                // The intent mark is the fallback, and the mark is saved whether or not data
                // loaded.
                if (this.currentMark == null) {
                    this.currentMark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
                }

                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                        .updateMark(this.currentMark, true);
            } catch (Exception e2) {
                Log.printErrStackTrace("ReaderPageActivity", e2, null, null);
                Log.e("onWindowFocusChanged", "error", e2);
                this.dataLoaded = false;
                this.readErrorType = 1005;
                Bundle errorBundle2 = new Bundle();
                errorBundle2.putInt("read_error_type", this.readErrorType);
                Log.e("ReaderPage", "DIALOG_READ_FAILED222222");
                showFragmentDialog(500, errorBundle2);
            }
        } else if (!this.fileParser.isEncrypted() && this.isPaused2
                && this.pageSwitcher.getBookCore().getReadState().getCurrentStatus() == 999) {
            TextPosition currentPosition = getCurrentPosition();
            boolean shouldJump = true;
            if (this.bookType2 == 1) {
                // Both arguments are the same position. An online book whose chapter is not in the
                // file group therefore gets false, and nothing is reloaded.
                shouldJump = checkChapterJump(currentPosition, currentPosition);
            }
            if (shouldJump) {
                jumpWithPoint(currentPosition, false, false, false);
            }
            this.isPaused2 = false;
        }
        // Both run on every focus that did not return early above.
        tryShowAdNotice();
        tryFinishPendingInit();
    }

    /**
     * 初始化离线书籍
     */
    public final void initOfflineBook(Mark mark) {
        // The type must be 0 before opening, since online-only paths check it.
        this.bookType2 = 0;
        openBook3(mark);
        // Open mode 11005 with a type-1 mark releases resources right after opening.
        if (this.openMode == 11005 && mark != null && mark.getType() == 1) {
            releaseResources();
        }
    }

    /**
     * 章节文件异常时释放文件，并展示错误页
     */
    public final void handleChapterFileError(boolean keepCache) {
        // The chapter id is read before the chapters are released.
        Mark mark = this.pageController.getMark();
        int curChapterId = mark.getCurChapterId();
        ((FileGroup) this.fileParser).releaseChapters();
        String message;
        // Without keepCache the cache for the book id is cleared as well. Book 123 clears the key
        // "123".
        if (!keepCache) {
            BookCacheUtils.clear("" + mark.getBookId());
            message = getString(R.string.chapter_error_message);
        } else {
            message = getString(R.string.chapter_error_message_cached);
        }
        applyOnlineResult(1004, curChapterId, "", -1, getString(R.string.chapter_error_title), "", PageIndex.next,
                message, null);
    }

    /**
     * Any showing popup is dismissed before the field is replaced. This differs from
     * showDefaultTopPopup only in config 14 instead of 1.
     */
    public final void showAlternateTopPopup() {
        TipDialog popup = this.popupController;
        if (popup != null && popup.isShowing()) {
            this.popupController.dismiss2();
        }
        (this.popupController = PopupConfigFactory.createDefaultPopupConfig(14, this)).addTip(this.topDialog);
        this.popupController.setListener(this.popupCallback);
        this.popupController.refresh();
        this.popupController.show();
    }

    /**
     * 统计事件
     */
    public final void reportStatisticsEvent() {
        PluginDataReporter.report("29");
    }

    /**
     * 关闭阅读弹框隐藏
     */
    public final boolean dismissReadDialog() {
        try {
            if (this.readDialog != null && this.readDialog.isShowing()) {
                this.readDialog.dismiss();
                return true;
            }
            return false;
        } catch (Exception e2) {
            Log.printErrStackTrace("ReaderPageActivity", e2, null, null);
            return false;
        }
    }

    /**
     * 重构PageView的Layout，并且判断是否需要开启自动播放
     */
    public final void rebuildViewPage2(RelativeLayout.LayoutParams mPageFooterLp) {
        // Any context that is not a ReaderPageContext is treated as an OnlinePagePaintContext.
        if (pageSwitcher.getmPageContext() instanceof ReaderPageContext) {
            ((ReaderPageContext) pageSwitcher.getmPageContext()).resetLayout();
        } else {
            ((OnlinePagePaintContext) pageSwitcher.getBookCore().getPaintContext()).resetLayout();
        }
        pageSwitcher.resetPages();
        // A locked chapter turns auto play on once and the flag is cleared; otherwise auto play is
        // turned off.
        if (isChapterLocked) {
            enableAutoPlay();
            isChapterLocked = false;
        } else {
            disableAutoPlay();
        }
        pageSwitcher.refreshPages();

        if (mPageFooterLp != null && pageFooter != null) {
            Log.d("ReadPage", "rebuildViewPage setLayoutParams(mPageFooterLp)" + mPageFooterLp.bottomMargin);
            pageFooter.setLayoutParams(mPageFooterLp);
        }

        // This is cleared on every rebuild.
        this.isChapterUnlocked = false;
    }

    /**
     * 进入阅读页的是一次online book
     */
    public void initOnlineBook(Mark mark, boolean isWaitBookDetailDone) {
        onMarkAction("trackmark", "init online book000", mark);
        Log.d("chapterId", "initOnlineBook excute");
        // This is set first; the online paths cast fileParser on the strength of this value.
        this.bookType2 = 1;
        RdmServiceHelper.stat("event_readBookonline", null);
        StatisticsManager.getInstance();
        StatisticsManager.statEvent("event_readBookonline", null, 2);

        if (this.pageSwitcher.getBookCore().getMode() == 2) {
            this.pageHeader.setVisibility(View.GONE);
        }

        // One receiver is registered under two separate filters.
        BroadcastReceiver updateReceiver = getChapterUpdateReceiver();
        LocalBroadcastManager lbcMgr = LocalBroadcastManager.getInstance(this);

        lbcMgr.registerReceiver(updateReceiver, new IntentFilter("com.qq.reader.chapter.updatecount"));
        lbcMgr.registerReceiver(updateReceiver, new IntentFilter("com.qq.reader.chapter.updatefilelist"));

        IntentFilter readInvailableFilter = new IntentFilter(AppPaths.errorBookAction);
        readInvailableFilter.addAction(ExtraKeys.ACTION_BOOK_STATE_CHANGED);
        readInvailableFilter.addAction(AppPaths.chapterPushAction);
        lbcMgr.registerReceiver(getCorrectBookReceiver(), readInvailableFilter);

        IntentFilter adInfoReceiverFilter = new IntentFilter(ExtraKeys.ACTION_AD_INFO_UPDATE);
        lbcMgr.registerReceiver(getAdInfoReceiver(), adInfoReceiverFilter);

        IntentFilter payResultFilter = new IntentFilter(PayResultAction.RESULT_ACTION);
        lbcMgr.registerReceiver(getReaderStateReceiver(), payResultFilter);

        registerNetworkListener();

        Mark tagMark;
        if (!isWaitBookDetailDone) {
            onMarkAction("trackmark", "init online book001", mark);
            Mark restoreMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                    .getMark(mark.getId(), true);
            if (restoreMark == null) {
                tagMark = mark;
            } else {
                tagMark = ReadFileUtils.mergeMark(mark, restoreMark, this.openMode == 11003);
            }
            // An explicit chapter in the incoming mark wins over the merged one. If the incoming
            // mark is at chapter 12 and the merged mark at 8, tagMark moves to 12 and takes the
            // incoming start point.
            if (tagMark != null && mark.getCurChapterId() > 0 && mark.getCurChapterId() != tagMark.getCurChapterId()) {
                tagMark.setCurChapterId(mark.getCurChapterId());
                tagMark.setStartPoint(mark.getStartPoint());
                onMarkAction("trackmark", "restore tag pos in initOnlineBook", tagMark);
            }
        } else {
            tagMark = mark;
        }
        onMarkAction("trackmark", "init online book", tagMark);

        // This runs after tagMark was chosen, so tagMark sees the change only when it is the same
        // object as mark.
        if (mark.getCurChapterId() == 0) {
            RdmServiceHelper.onUserAction("event_online_chapterid_check", false, 0L, 0L, null);
            mark.setCurChapterId(1);
        }

        // The provider must hold tagMark before the book is opened.
        this.pageController = getChapterLoader(tagMark);
        this.pageController.setMark(tagMark);
        openBook2(tagMark);

        // currentMark is re-read from storage rather than taken from tagMark.
        this.currentMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                .getMark(mark.getId(), true);
        initOnlineHandle(tagMark);
        if (CommonConfig.getAnimMode() == 4) {
            resetReadingMark(mark, isWaitBookDetailDone, tagMark);
            initChapterInfo(pageController.getMark()); // the scroll view hands no 1110 for a chapter's state page: the chapter list (which names the place left) is asked for here
        } else {
            startReadingAtMark(mark, isWaitBookDetailDone, tagMark);
        }

        Log.i("reader_start", "initOnlineBook");
        final long bookId = tagMark.getBookId();

        BookTypeQueryManager.getInstance().queryBookType(tagMark, new BookTypeQueryManager.QueryCallback() {
            @Override
            public void onFailed() {
                Log.i("reader_start", "queryBookType onFail");
            }

            @Override
            public void onSuccess(boolean hasChanged) {
                Log.i("reader_start", "queryBookType onSuccess hasChanged=" + hasChanged);
                if (hasChanged) {
                    refreshForBookType(ReaderPageActivity.this);
                }
                if (ReadPageUtils.isCalteVo(bookId)) {
                    GuideDialogConfigManager.getInstance().loadGuideDialogStyles(bookId);
                }
                final CalteVoTypeProxy.CalteVoTypeCondition condition = CalteVoTypeProxy.getInstance().getCondition(bookId);
                if (condition != null) {
                    // The footer is updated on the UI thread whatever thread the callback runs on.
                    ReaderPageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            accessPageFooter(ReaderPageActivity.this).setType(condition.bookType);
                        }
                    });
                }
            }
        });
    }

    /**
     * 进入书籍目录
     */
    public final void openContentPage(boolean templayout2AlphaAnim) {
        reportMarkStat("event_XB019");
        Bundle bundle = new Bundle();
        bundle.putSerializable("resultBook",
                new TabViewBookInfo(this.bookType2, this.currentBook.getBookNetId(), this.currentBook.getBookPath(),
                        this.currentBook.getBookName(), this.currentBook.getEncodingStr(), this.currentBook.getEncoding(), false));
        // Online books also pass their mark and the file length.
        if (this.bookType2 == 1) {
            bundle.putParcelable("resultOnlinetag", this.pageController.getMark());
            bundle.putLong("bookFileLength", this.fileParser.getLength());
        }
        // resultMarkP is -1 when no current position is available.
        if (this.fileParser == null || this.pageSwitcher == null || this.pageSwitcher.getBookCore() == null
                || getCurrentPosition() == null) {
            bundle.putLong("resultMarkP", -1L);
        } else {
            bundle.putLong("resultMarkP", getCurrentPosition().getOffset());
        }
        bundle.putParcelable(ExtraKeys.EXTRA_MARK, this.currentMark);

        boolean doublePage = ReaderConfig.getDefaultPageCount(getApplicationContext()) == 0;

        // Page count 0 opens the content page through the router with request code 10001; launch
        // errors are only printed.
        if (doublePage) {
            try {
                this.activityLaunched = true;
                isPluginDownloading = true;
                Router.getInstance().build("/readerengine/contentnots").with(bundle).navigation(this, 10001);
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        } else {
            showReaderFragment(bundle, templayout2AlphaAnim);
        }
    }

    public final void showDefaultTopPopup() {
        TipDialog popup = this.popupController;
        if (popup != null && popup.isShowing()) {
            this.popupController.dismiss2();
        }
        (this.popupController = PopupConfigFactory.createDefaultPopupConfig(1, this)).addTip(this.topDialog);
        this.popupController.setListener(this.popupCallback);
        this.popupController.refresh();
        this.popupController.show();
    }

    public final void unregisterNetworkListener() {
        NetworkInterceptUtils.removeNetworkStateListener(this.networkStateCallback);
        // The field is nulled after removal, so a later registration starts from null.
        this.networkStateCallback = null;
    }

    public boolean isPageLoading() {
        try {
            // Only status 1000 counts as loading; an exception counts as not loading.
            if (this.pageSwitcher.getBookCore().getReadState().getCurrentStatus() == 1000) {
                return true;
            }
        } catch (Exception e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
        }
        return false;
    }

    /**
     * 把书籍 id 通过消息 103 发给翻页控件
     */
    public final void sendBookInfoMessage(QRBook book) {
        Message message = Message.obtain();
        message.what = 103;
        Bundle bundle = new Bundle();
        bundle.putString("VGMSG_BOOKID", "" + book.getBookNetId());
        // The chapter id is always sent empty.
        bundle.putString("VGMSG_CHAPTERID", "");
        message.setData(bundle);
        this.pageSwitcher.sendPageMessage(message);
    }

    public StatusBarThemeDialog statusBarThemeDialog;

    public PageExtras pageExtras;

    public ReadStateHolder readStateHolder;

    public int pageTurnCount;

    public ReadPositionCalculator positionCalculator;

    public int adType;

    public ReadTimeRecorder readTimeRecorder;

    public boolean pendingAction;

    public boolean screenRotated;

    public final ReadModeController primaryModeController = new ReadModeController();

    public final ReadModeController secondaryModeController = new ReadModeController();

    /**
     * Volatile for the same reason: the release state is read across threads.
     */
    public volatile boolean released;

    public boolean nightMode;

    public Mark mark;

    public boolean pageTurning;

    public boolean audioBook;

    public boolean chapterListReady;

    public boolean loginRequired;

    public boolean endPageShown;


    /**
     * The static methods below take the activity as their first argument and only forward to the
     * instance field or method they name, without adding checks.
     */
    public static void callUpdateHeader(ReaderPageActivity activity) {
        activity.updateHeader();
    }

    public static FileSizeFormatter bookMarkView(ReaderPageActivity activity) {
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
        activity.refreshReaderSettings();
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
        if (activity.readTimeReporter != null) activity.readTimeReporter.flushReport();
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

    public static void setBookmarkNotifier(ReaderPageActivity activity, ReadPageExtraInfo notifier) {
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

    public static ReadPageExtraInfo bookmarkNotifierOf(ReaderPageActivity activity) {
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
        return activity.pageRenderer;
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
        activity.jumpToPosition(position, first, second, third);
    }

    public ReaderPageController.ReadPageCallback getReadPageCallback() {
        return pageRenderer;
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
                        && ReaderPageActivity.this.pageSwitcher.getBookCore().getBook().isValid()) {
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
            public void onFailure(int code, String msg) {}
        });
    }

    public final void initAdViews() {}

    public final ReaderPageStatus getTtsController() {
        return pageSwitcher.getTtsModeController();
    }

    public void onAppUnlockTask(AppDownloadAdUnlockManager.AppUnlockTask task) {}

    public final void enableAutoPlay() {
        pageSwitcher.setAutoPaging(true);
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
        pageSwitcher.setAutoPaging(false);
    }

    public final void onBookLoaded(boolean isRequestFile, boolean isHasDirtyWordsChanged) {
        // Book id and short name are taken from the current book, which must be set before this is
        // called.
        onDownloadFinished(currentBook.getBookNetId(), currentBook.getBookShortName(), isRequestFile, isHasDirtyWordsChanged);
    }

    public AppDownloadAdUnlockManager getAppDownloadAdUnlockManager() {
        return appDownloadAdUnlockManager;
    }

    public boolean isBottomAdvShowing() {
        return bottomAdv.isAdShowing();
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
        return pageSwitcher.isReady();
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
        pageSwitcher.stopAutoRead();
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
                if (screenOnTime > 0 && idleTime < ScreenOnUtils.getScreenOnTime(null, CommonConfig.getScreenProtectTime() == -1)) {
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
                            ReaderPageActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
                                ScreenOnUtils.getScreenOnTime(activity, CommonConfig.getScreenProtectTime() == -1) - idleTime);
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
        pageSwitcher.resetPages();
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
        return positionCalculator.calculate(fileParser, currentBook, first, second);
    }

    public final void releaseExtras() {}

    public final boolean isNotFreeBook() {
        // Any page status other than 999 (a buy, login or other status page of an online chapter)
        // counts as not free; an online chapter's 999 is kept as 1007 (resetStatus). The book
        // core and its read state must already be loaded.
        int status = pageSwitcher.getBookCore().getReadState().getCurrentStatus();
        return status != 999 && status != ReaderPageController.ReadState.STATUS_RESER;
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
        return ServiceLocator.getService(AudioBookService.class).hasListenBookRecord();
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
        StoragePermissionHelper.getInstance().checkPermissionsAndShow(this, true, StoragePermissionHelper.storagePermissions);
    }

    @Override
    public boolean supportFreeAdActivity() {
        return true;
    }

    public void showCatalog() {
        openContentPage(false);
    }

    public PageBottomAdv getPageBottomAdv() {
        return bottomAdv;
    }

    public void refreshReaderView() {
        pageSwitcher.refreshPages();
    }

    public PageFooter getPageFooter() {
        return pageFooter;
    }

    public PageHeaderViewV2 getPageHeaderView() {
        return headerView;
    }

    public ReadPageExtraInfo getBookmarkNotifier() {
        return bookmarkNotifier;
    }

    public void startLoginTask() {
        // The login task is built from the current ad type and kept as the next login task.
        mLoginNextTask = new ProtocolRefreshHandler(this);
    }
    public boolean canShowBottomAdv = true;
    /** Set by the settings menu when the page-turn animation was changed there. */
    public boolean animModeChanged;
    public boolean firstPageLoaded;
    /** The place the progress bar was last dragged to (a file offset), -1 when none. */
    public long lastSeekOffset = -1L;
    public long lastToastTime;
    public int prevChapterIndex = -1;
    public int nextChapterIndex = -1;
    public boolean activeTextShown;
    public boolean autoReadOn;
    public boolean batchBuyOpened;
    public boolean bookRented;
    public boolean flipEnd;
    public boolean flipFlag;
    public boolean flipping;
    public boolean fullScreenState;
    public boolean levelLocked;
    public boolean pageTurnFlag;
    public boolean payPageShowing;
    public boolean isPublishBook;
    public boolean isPoliticsPublishBook;
    public boolean scrollReading;
    public boolean bookMatched;
    public boolean exitPending;
    public boolean bookDeleted;
    public boolean pendingDismiss;
    public int balanceAmount2;
    public int balanceGift;
    public String couponInfo;
    public TextPosition pendingPosition;
    /** The chapter load result the page state was last taken from. */
    public AccountInfo readerStateManager;
    /** The marker view laid over the page for an active text (a tapped link or note). */
    public TextView activeTextView;

    // Accessors the page's listeners and tasks reach the page through.

    public static QRBook accessCurrentBook(ReaderPageActivity a) {
        return a.currentBook;
    }

    public static int accessCurrentChapterIndex(ReaderPageActivity a) {
        return a.getCurrentChapterId();
    }

    public static Mark accessCurrentMark(ReaderPageActivity a) {
        return a.currentMark;
    }

    public static void accessDisableAutoPlay(ReaderPageActivity a) {
        a.disableAutoPlay();
    }

    public static boolean accessHandleAreaClick(ReaderPageActivity a, View view, MotionEvent motionEvent) {
        return a.onPageTouch(view, motionEvent);
    }

    public static boolean accessIsTtsActive(ReaderPageActivity a) {
        return a.isTtsPlaying();
    }

    public static long accessLocalOffset(ReaderPageActivity a, int chapterId, int offset) {
        return a.resolveLocalPosition(chapterId, offset);
    }

    public static ChapterBatchBuyInfo accessOnlineBookOperator(ReaderPageActivity a) {
        return a.onlineBookOperator;
    }

    public static void accessOpenBookDetail(ReaderPageActivity a, long bookId) {
        ReaderJumpUtil.openBookDetail(a, String.valueOf(bookId), false, null);
    }

    public static int accessReadType(ReaderPageActivity a) {
        return a.bookType2;
    }

    public static void accessRefreshBookInfo(ReaderPageActivity a) {
        a.refreshPageInfo();
    }

    public static void accessSaveMatchResult(ReaderPageActivity a, String bookId) {
        a.pendingBookId = bookId;
    }

    public static void accessSetBalance(ReaderPageActivity a, int balance) {
        a.balanceAmount2 = balance;
    }

    public static void accessSetBonusBalance(ReaderPageActivity a, int bonus) {
        a.balanceGift = bonus;
    }

    public static void accessSetBookMatched(ReaderPageActivity a, boolean matched) {
        a.bookMatched = matched;
    }

    public static void accessStartAlmeNia(ReaderPageActivity a, boolean fromPage, Mark mark) {
        a.handleMarkSelection(mark, fromPage);
    }

    public static boolean accessTopDialogShowing(ReaderPageActivity a) {
        return a.topDialog != null && a.topDialog.isShowing();
    }

    public static ReadPageTopDialog accessTopDialog(ReaderPageActivity a) {
        return a.topDialog;
    }

    public static ReadPageTopDialog.MenuActionListener accessTopDialogListener(ReaderPageActivity a) {
        return a.topDialogListener;
    }

    public static MenuContainer accessMenuView(ReaderPageActivity a) {
        return a.menuView;
    }

    public static AlmeNiaManager accessListenController(ReaderPageActivity a) {
        return a.listenController;
    }

    public static PageFooter accessPageFooter(ReaderPageActivity a) {
        return a.pageFooter;
    }

    public static void accessJumpWithPoint(ReaderPageActivity a, TextPosition position, boolean keepContent,
            boolean isManual, boolean isSilent) {
        a.jumpWithPoint(position, keepContent, isManual, isSilent);
    }

    public static String accessFormatDay(ReaderPageActivity a, long timeMillis) {
        return new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date(timeMillis));
    }

    public static void accessShowBottomMenu(ReaderPageActivity a) {
        a.showReadMenu();
    }

    public void addBookToShelf() {
        if (currentMark != null) {
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(currentMark, true);
        }
    }

    public void adjustPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** The cloud mark replaced the local one: its place goes to the local mark, which is saved. */
    public static void applyBookmarks(ReaderPageActivity a, Mark localMark, Mark cloudMark) {
        if (localMark == null || cloudMark == null) {
            return;
        }
        // the book's intro mark holds no place in it: the reader's mark (the chapter asked for) keeps its own
        a.currentMark = localMark;
        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(localMark, true);
        a.onNetworkRestored(); // a chapter that failed to load is asked for again (the failed page's 重试)
    }

    public void applyFullScreenChange() {
        setFullScreenIfNeeded(CommonConfig.getReadFullScreen());
    }

    public void applyMarkToReader(Mark mark) {
        if (mark != null && pageSwitcher != null) {
            pageSwitcher.jumpToMark(mark);
        }
    }

    public void applyMarkUpdate(Mark mark) {
        this.currentMark = mark;
        updateFootInfo();
    }

    public void applyNightMode() {
        NightModeHelper.followSystemNightMode(this);
        onStyleChanged();
    }

    public void applyTheme(String value) {
        if (!TextUtils.isEmpty(value)) {
            Integer style = com.qq.reader.core.utils.NumberParseUtils.parseInteger(value);
            CommonConfig.setStyle(style != null ? style : CommonConfig.getStyle());
        }
        onStyleChanged();
    }

    /** The page's current mark (the one saved and synced). */
    public static Mark bookLoadListener(ReaderPageActivity a) {
        return a.currentMark;
    }

    /** Where a chapter starts in the reading progress: the chapter of a percent of the book. */
    public int calcChapterPosition(int progress) {
        int count = getChapterCount();
        if (count <= 0) {
            return 0;
        }
        return Math.min(count, Math.max(1, (int) Math.ceil(progress * count / 100.0)));
    }

    public boolean canHandleChapterMessage() {
        return !isFinishing() && pageSwitcher != null;
    }

    public boolean canHandleOnlineMessage() {
        return !isFinishing() && pageController != null;
    }

    public boolean canHandlePayMessage() {
        return !isFinishing() && !isBatchPaying;
    }

    public boolean canPay() {
        return bookType2 == 1 && !isBatchPaying;
    }

    public static boolean canQueryNewUserReward(ReaderPageActivity a) {
        return a.bookType2 == 1 && !a.isFinishing();
    }

    public boolean canShowBottomAdv() {
        return canShowBottomAdv && !(pageSwitcher != null && isTtsPlaying());
    }

    public void cancelBatchDownload() {
        if (onlineChapterHandle != null) {
            onlineChapterHandle.removeHandler();
        }
        isBatchMode = false;
    }

    public static void checkDownloadState(ReaderPageActivity a) {
        a.refreshDownloadState();
    }

    public void checkLocalBook() {
        if (currentMark != null && !currentMark.isOnlineBook() && !new java.io.File(currentMark.getBookPath()).exists()) {
            onBookLoadFailed();
        }
    }

    public boolean checkLoginState() {
        return ServiceLocator.getService(LoginService.class).isLogin();
    }

    public void checkOnlineReadState() {
        if (bookType2 == 1 && pageController != null) {
            refreshPageInfo();
        }
    }

    public static void clearDownloadPending(ReaderPageActivity a) {
        a.downloadPending = false;
    }

    public void clearReaderState() {
        isBookLoaded = false;
        isBookReady = false;
        firstPageLoaded = false;
    }

    public void closeReader(boolean saveMark) {
        if (saveMark && currentMark != null) {
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(currentMark, true);
        }
        finish();
    }

    public static Mark currentMarkOf(ReaderPageActivity a) {
        return a.currentMark;
    }

    /**
     * The online reading record (getMark(id, true)) is the book's own row of the shelf's store, which
     * saveReadingProgress saves the shelf's mark over next: nothing is removed apart from it.
     */
    public void deleteMark(Mark mark) {
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void doRebuildViewPage(RelativeLayout.LayoutParams layoutParams) {
        if (layoutParams != null && pageSwitcher != null) {
            pageSwitcher.setLayoutParams(layoutParams);
        }
        if (pageSwitcher != null) {
            pageSwitcher.refreshPages();
        }
    }

    public void downloadLocalBook(Mark mark) {
        startDownloadBook(this);
    }

    /** The top menu's and the menu's download: the batch screen for the book. */
    public static void startDownloadBook(ReaderPageActivity a) {
        if (a.pageController != null) {
            a.startBatchDownload(a.pageController.getMark(), null);
        }
    }

    public void startDownloadBook() {
        startDownloadBook(this);
    }

    public void seeMenu() {
        showMenuIfReady();
    }

    public void enterListenLayout() {
        if (menuView != null) {
            menuView.dismiss();
        }
        setFullScreenIfNeeded(true);
    }

    public static void fetchChapter(ReaderPageActivity a, Mark mark, PageIndex pageIndex, boolean showLoading) {
        a.loadChapterFromNetwork(mark, pageIndex, showLoading);
    }

    public void finishPendingAction() {
        pendingAction = false;
    }

    public void finishReading() {
        closeReader(true);
    }

    public static void flipCallbackDone(ReaderPageActivity a) {
        a.flipping = false;
    }

    public static TextView getActiveTextView(ReaderPageActivity a) {
        if (a.activeTextView == null) {
            a.activeTextView = new TextView(a);
        }
        return a.activeTextView;
    }

    public static int getAdCount(ReaderPageActivity a) {
        return a.adShownCount;
    }

    public static ReadOnlineCallback getAdHelper(ReaderPageActivity a) {
        return (ReadOnlineCallback) a.adHelper;
    }

    public BroadcastReceiver getAdInfoReceiver() {
        return getCurBookAdInfoReceiver();
    }

    public static ReaderPagerAdNoticeManager getAdNoticeManager(ReaderPageActivity a) {
        return a.pagerAdNoticeManager;
    }

    public static AppDownloadAdUnlockManager getAdUnlockManager(ReaderPageActivity a) {
        return a.appDownloadAdUnlockManager;
    }

    public int getAdUnlockedCount() {
        return adShownCount;
    }

    public static AdvLoader.Callback getAdvCallback(ReaderPageActivity a) {
        return a.advCallback;
    }

    public static int getAutoReadState(ReaderPageActivity a) {
        return a.pageSwitcher != null && a.pageSwitcher.isAutoReading() ? 1 : 0;
    }

    public static QRBook getBook(ReaderPageActivity a) {
        return a.currentBook;
    }

    public static int getBookType(ReaderPageActivity a) {
        return a.bookType2;
    }

    public static PageBottomAdv getBottomAdView(ReaderPageActivity a) {
        return a.bottomAdv;
    }

    public static PageBottomAdv getBottomAdvView(ReaderPageActivity a) {
        return a.bottomAdv;
    }

    public static LoginListener getBottomBar(ReaderPageActivity a) {
        return a.bottomBar;
    }

    public static int getChannelIdOf(ReaderPageActivity a, int chapterId) {
        return a.onlineChapterHandle != null ? a.onlineChapterHandle.getChapterTypeById(chapterId) : 0;
    }

    public int getChapterCount() {
        if (fileParser instanceof FileGroup) {
            return ((FileGroup) fileParser).getFileCount();
        }
        return chapterCount;
    }

    public static Mark[] getChapterMarks(ReaderPageActivity a) {
        return a.chapterMarks;
    }

    public static Integer getCouponBase(ReaderPageActivity a) {
        return a.chapterTagType;
    }

    public static QRBook getCurrentBook(ReaderPageActivity a) {
        return a.currentBook;
    }

    public long getCurrentBookId() {
        return currentMark != null ? currentMark.getBookId() : 0L;
    }

    public int getCurrentChapterId() {
        return pageSwitcher != null ? pageSwitcher.getCurChapterIndex() : chapterIndex;
    }

    public static int getCurrentChapterId(ReaderPageActivity a) {
        return a.getCurrentChapterId();
    }

    public static int getCurrentIndex(ReaderPageActivity a) {
        return a.currentPageIndex;
    }

    public static Mark getCurrentMark(ReaderPageActivity a) {
        return a.currentMark;
    }

    public static TextPosition getCurrentPosition(ReaderPageActivity a) {
        return a.getCurrentPosition();
    }

    public static BookFileSource getFileParser(ReaderPageActivity a) {
        return a.fileParser;
    }

    public static FlipContainerLayout getFlipLayout(ReaderPageActivity a) {
        return a.flipContainer;
    }

    /** The footer's text for a chapter: the chapter's title, else the book's name. */
    public String getFooterInfo(int chapterId) {
        String title = getTitleByChapterId(this, chapterId);
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return currentBook != null ? currentBook.getBookName() : "";
    }

    public static int getFreeBookType(ReaderPageActivity a) {
        return a.onlineChapterHandle != null ? a.onlineChapterHandle.getFreeBookType() : -2;
    }

    public static void setFreeBookType(ReaderPageActivity a, int type) {
        if (a.onlineChapterHandle != null) {
            a.onlineChapterHandle.setFreeBookType(type);
        }
    }

    public static long getLastSeekOffset(ReaderPageActivity a) {
        return a.lastSeekOffset;
    }

    public static long getLastToastTime(ReaderPageActivity a) {
        return a.lastToastTime;
    }

    public static ListMenuDialog getListMenuDialog(ReaderPageActivity a) {
        return a.getPageHelper();
    }

    public static AlmeNiaManager getListenController(ReaderPageActivity a) {
        return a.listenController;
    }

    /** The chapter whose content the reader holds (online books load one chapter at a time). */
    public int getLoadedChapterId() {
        return pageSwitcher != null ? pageSwitcher.getCurChapterIndex() : chapterIndex;
    }

    public int getLocalBookId() {
        return currentMark != null ? currentMark.getId().hashCode() : 0;
    }

    public static int getNextChapterIndex(ReaderPageActivity a) {
        return a.nextChapterIndex;
    }

    public static void setNextChapterIndex(ReaderPageActivity a, int index) {
        a.nextChapterIndex = index;
    }

    public static int getPrevChapterIndex(ReaderPageActivity a) {
        return a.prevChapterIndex;
    }

    public static void setPrevChapterIndex(ReaderPageActivity a, int index) {
        a.prevChapterIndex = index;
    }

    public static BookDirectoryController getPageLoader(ReaderPageActivity a) {
        return a.pageLoader;
    }

    public static int getPageTurnCount(ReaderPageActivity a) {
        return a.pageTurnCount;
    }

    public static void setPageTurnCount(ReaderPageActivity a, int count) {
        a.pageTurnCount = count;
    }

    public static ReaderPagerAdNoticeManager getPagerAdNoticeManager(ReaderPageActivity a) {
        return a.pagerAdNoticeManager;
    }

    public static ReadLogTool getReadLogTool(ReaderPageActivity a) {
        return a.readLogTool;
    }

    public static MenuContainer getReadMenu(ReaderPageActivity a) {
        return a.menuView;
    }

    public MenuContainer getReadMenu() {
        return menuView;
    }

    public MenuContainer getReadMenuPanel() {
        return menuView;
    }

    public static ReaderPageTaskManager getTaskManager(ReaderPageActivity a) {
        return a.bookSource;
    }

    public static String getTitleByChapterId(ReaderPageActivity a, int chapterId) {
        if (a.onlineChapterHandle != null && a.onlineChapterHandle.getChapterBuyInfo() != null) {
            for (OnlineChapter chapter : a.onlineChapterHandle.getChapterBuyInfo().getChapterList()) {
                if (chapter.getChapterId() == chapterId) {
                    return chapter.getChapterName();
                }
            }
        }
        return a.currentBook != null ? a.currentBook.getBookName() : "";
    }

    public static String getTitleByOffset(ReaderPageActivity a, long offset) {
        Mark[] marks = a.chapterMarks;
        String title = a.currentBook != null ? a.currentBook.getBookName() : "";
        if (marks != null) {
            for (Mark mark : marks) {
                if (mark != null && mark.getStartPoint() <= offset) {
                    title = mark.getChapterName();
                }
            }
        }
        return title;
    }

    public static ReaderPageStatus getTtsControllerStatic(ReaderPageActivity a) {
        return a.getTtsController();
    }

    public boolean handleAuthorWordsResult(Bundle bundle) {
        if (bundle == null || authorInteractInfo == null) {
            return false;
        }
        pageSwitcher.refreshPages();
        return true;
    }

    /** A whole-book download finished: the book is opened again from its downloaded file. */
    public void handleBookDownloaded(Message message) {
        if (currentMark != null) {
            initBookData(true);
        }
    }

    public void handleBookDownloaded(String bookId) {
        if (currentMark != null && bookId.equals(String.valueOf(currentMark.getBookId()))) {
            initBookData(true);
        }
    }

    public static void handleBookLoadFailure(ReaderPageActivity a) {
        a.onBookLoadFailed();
    }

    public void handleDownloadProgress(Message message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(message.arg1);
        }
    }

    public void handleDownloadUnavailable() {
        ReaderToast.makeTextRes(this, R.string.W1, 0).show();
    }

    public void handleLoginResult(Intent intent) {
        refreshAfterLogin();
    }

    public void handleMarkSelection(Mark mark, boolean enterListenMode) {
        if (mark == null) {
            return;
        }
        applyMarkToReader(mark);
        if (enterListenMode) {
            switchAlmeNiaMode(true, mark);
        }
    }

    public boolean hasAd() {
        return bottomAdv != null && bottomAdv.isAdShowing();
    }

    public boolean hasAudio() {
        return currentMark != null && currentMark.getType() == 4;
    }

    public boolean hasBookSource() {
        return bookSource != null;
    }

    public static void hideLoadingDialog(ReaderPageActivity a) {
        a.dismissLoading();
    }

    public static void hideMenuPanels(ReaderPageActivity a) {
        a.hideMenus();
    }

    public void hideMenus() {
        if (menuView != null) {
            menuView.dismiss();
        }
        if (topDialog != null && topDialog.isShowing()) {
            topDialog.dismiss();
        }
    }

    public void hideReadMenu() {
        hideMenus();
    }

    public void hideReadMenus() {
        hideMenus();
    }

    public static void hideTtsPanel(ReaderPageActivity a) {
        if (a.bottomMenuView != null) {
            a.bottomMenuView.dismiss();
        }
    }

    /** Opens the book of the start mark: a local file through openBook3, an online book chapter by
     * chapter. reload opens it again after the view mode changed.
     */
    public void initBookData(boolean reload) {
        Mark mark = getInitialMark();
        if (mark == null) {
            return;
        }
        if (mark.isOnlineBook()) {
            initOnlineBook(mark, !reload && waitingForDetail);
        } else {
            initOfflineBook(mark);
        }
        // the chapter list is set up once the book is opened (message 2001 records the history)
        loadChapterList(mark);
    }

    public void initChapterInfo(Mark mark) {
        if (mark != null && pageFooter != null) {
            pageFooter.setmFootInfo(getFooterInfo(mark.getCurChapterId()));
        }
        // the online book's chapter list (the names the progress, contents and pay page show) comes as 21000
        resetOnlineHandle();
    }

    /** Reading has begun: the read timer starts counting. */
    public void initReadActions() {
        startReadTimer();
    }

    /** Keys taken before anything else: none while the page is not ready. */
    public boolean interceptKey(int keyCode) {
        return pageSwitcher == null || !pageSwitcher.isReady() && keyCode != KeyEvent.KEYCODE_BACK;
    }

    public static boolean invokeIsTtsPlaying(ReaderPageActivity a) {
        return a.isTtsPlaying();
    }

    public static void invokeOnMarkEdit(ReaderPageActivity a, Mark mark) {
        a.applyMarkUpdate(mark);
    }

    public static void invokeSetAutoTurn(ReaderPageActivity a, boolean on) {
        a.pageSwitcher.setAutoPaging(on);
    }

    public static boolean isActiveTextShown(ReaderPageActivity a) {
        return a.activeTextShown;
    }

    public static void setActiveTextShown(ReaderPageActivity a, boolean shown) {
        a.activeTextShown = shown;
    }

    public static boolean isAlmeNiaBook(ReaderPageActivity a) {
        return a.listenController != null && a.listenController.getController().isListenMode();
    }

    /**
     * The page engine's text, or in scroll mode the scroll view's pages, are loaded, or an online
     * chapter's state page (login, buy, failed) shows.
     */
    public boolean isBookLoaded() {
        return pageSwitcher != null && (pageSwitcher.isReady()
                || pageSwitcher.getScrollView() != null && pageSwitcher.getScrollView().adapter.getItemCount() > 0
                || bookType2 == 1 && pageSwitcher.getTopPage() != null && pageSwitcher.getTopPage().isPayPage());
    }

    /** The book's text is loaded (operations that need it are refused before). */
    public boolean isBookReady() {
        return isBookLoaded();
    }

    public boolean isBottomAdShown() {
        return bottomAdv != null && bottomAdv.isAdShowing();
    }

    public boolean isChapterReady() {
        return pageSwitcher != null && pageSwitcher.hasContent();
    }

    /** Type 8 comes at the end of the chapter's text (ReaderPageSwitcher.onChapterEndReached): the next chapter is needed. */
    public static boolean isChapterReadyForTurn(ReaderPageActivity a, int type) {
        return type != 8 && a.pageSwitcher != null && a.pageSwitcher.canTurnPage();
    }

    public static boolean isCheckLevel8(ReaderPageActivity a) {
        return a.levelLocked;
    }

    public boolean isCurrentMarkValid() {
        return currentMark != null;
    }

    public boolean isDoublePage() {
        return ReaderConfig.getDoublePageUser(this) && AdSizeUtils.isLandscape();
    }

    public boolean isDualPage() {
        return isDoublePage();
    }

    public boolean isTwoPageMode() {
        return isDoublePage();
    }

    public static boolean isDownloading(ReaderPageActivity a) {
        return a.downloadMode == 1;
    }

    public boolean isFirstPageLoaded() {
        return firstPageLoaded;
    }

    public static boolean isFullPaging(ReaderPageActivity a) {
        return CommonConfig.getAnimMode() != 3;
    }

    public boolean isFullScreenAllowed() {
        return CommonConfig.getReadFullScreen() && !isInMultiWindowMode();
    }

    public boolean isInMulti() {
        return isInMultiWindowMode();
    }

    public static boolean isListening(ReaderPageActivity a) {
        return isAlmeNiaBook(a);
    }

    public static boolean isLoadingDetail(ReaderPageActivity a) {
        return a.waitingForDetail && !a.openAfterDetail;
    }

    public boolean isMenuShowing() {
        return menuView != null && menuView.isShowing();
    }

    public static boolean isMenuShowing(ReaderPageActivity a) {
        return a.isMenuShowing();
    }

    public boolean isNeedPayChapter() {
        return pageSwitcher != null && pageSwitcher.getBookCore().getReadState().isActive();
    }

    public boolean isNoDialogShowing() {
        return !isMenuShowing() && (topDialog == null || !topDialog.isShowing());
    }

    public boolean isOnlineBook() {
        return bookType2 == 1;
    }

    public boolean isOnlineBookFlag() {
        return bookType2 == 1;
    }

    public boolean isPageAvailable(int pageIndex) {
        return pageSwitcher != null && pageSwitcher.hasContent();
    }

    public boolean isPageLoaded() {
        return isBookLoaded();
    }

    public static boolean isPageTurningStatic(ReaderPageActivity a) {
        return a.pageSwitcher != null && a.pageSwitcher.isAnimating();
    }

    public static boolean isSwitcherActive(ReaderPageActivity a) {
        return a.pageSwitcher != null && a.pageSwitcher.isReady();
    }

    public boolean isTtsRunning() {
        return isTtsPlaying();
    }

    public void jumpToChapter(int chapterId, boolean toEnd) {
        TextPosition position = new TextPosition();
        position.setChapterOffset(chapterId, 0L);
        position.setForceJump(true);
        jumpWithPoint(position, false, true, false);
    }

    public static void jumpToChapter(ReaderPageActivity a, int chapterId, boolean toEnd) {
        a.jumpToChapter(chapterId, toEnd);
    }

    public static void jumpToPosition(ReaderPageActivity a, TextPosition position, boolean keepContent,
            boolean isManual, boolean isSilent) {
        a.jumpWithPoint(position, keepContent, isManual, isSilent);
    }

    public static void jumpToPositionDirect(ReaderPageActivity a, TextPosition position, boolean keepContent,
            boolean isManual, boolean isSilent) {
        a.jumpInCurrentFile(position, keepContent, isManual, isSilent);
    }

    /** A jump inside the file the reader holds: the book core is moved to the place directly. */
    public void jumpInCurrentFile(TextPosition position, boolean keepContent, boolean isManual, boolean isSilent) {
        try {
            pageSwitcher.loadChapterPosition(position, false, !keepContent, false);
        } catch (IOException e) {
            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
        }
        if (!isSilent) {
            pageSwitcher.notifyPosition();
        }
    }

    public static void jumpToFirstChapter(ReaderPageActivity a) {
        a.jumpToChapter(1, false);
    }

    public static void onPositionChanged(ReaderPageActivity a, TextPosition position, boolean keepContent,
            boolean isManual, boolean isSilent) {
        a.jumpWithPoint(position, keepContent, isManual, isSilent);
    }

    public static void invokeOnPositionChanged(ReaderPageActivity a, TextPosition position, boolean keepContent,
            boolean isManual, boolean isSilent) {
        a.jumpWithPoint(position, keepContent, isManual, isSilent);
    }

    public static void setPendingPosition(ReaderPageActivity a, TextPosition position) {
        a.pendingPosition = position;
    }

    public static boolean isSameChapter(ReaderPageActivity a, TextPosition first, TextPosition second) {
        return a.isSameChapter(first, second);
    }

    /** An ad page lies between the two places (a jump across it shows it first). */
    public static boolean isAdVisibleFor(ReaderPageActivity a, TextPosition from, TextPosition to) {
        return a.pagerAdNoticeManager != null && !a.isSameChapter(from, to) && a.hasAd();
    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void loadBookMark(Mark mark) {
        if (mark != null) {
            currentMark = mark;
            applyMarkToReader(mark);
        }
    }

    /** The chapter of the mark is fetched (or taken from the cache) and shown. */
    public void loadChapterAtMark(Mark mark, int chapterId) {
        mark.setFetchChapterId(chapterId);
        loadChapter(mark, chapterId);
    }

    public void loadChapterFromNetwork(Mark mark, PageIndex pageIndex, boolean showLoading) {
        if (showLoading) {
            showLoadingTip("0%");
        }
        jumpToMark(mark, pageIndex, false);
    }

    public static void loadChapterOf(ReaderPageActivity a, Mark mark) {
        a.loadChapterAtMark(mark, mark.getFetchChapterId());
    }

    public static void onAdDismissed(ReaderPageActivity a) {
        if (a.pageSwitcher != null) {
            a.pageSwitcher.refreshPages();
        }
    }

    public void onAdFreeRewarded() {
        canShowBottomAdv = false;
        updateBottomAdvState();
    }

    public void onAdNoticeFinished() {
        pageSwitcher.refreshPages();
    }

    public void onAdRefresh() {
        updateBottomAdvState();
    }

    public void onAppUnlockStart() {
        showLoadingTip(CommonUtility.getStringById(R.string.O5));
    }

    public void onBookLoadFailed() {
        dismissLoading();
        ReaderToast.makeTextRes(this, R.string.W1, 0).show();
    }

    public void onBookReady(boolean refresh) {
        onBookPrepared();
        if (refresh && pageSwitcher != null) {
            pageSwitcher.refreshPages();
        }
    }

    public void onChapterLoadFailed() {
        dismissLoading();
    }

    public static void onChapterLoaded(ReaderPageActivity a, int op, int chapterId, String chapterName,
            int pageCount, String buyLabel, String tip, PageIndex index, String bookTitle, ReadOnlineResult result) {
        a.onChapterLoaded(op, chapterId, chapterName, pageCount, buyLabel, tip, index, bookTitle, result);
    }

    public static void invokeOnChapterLoaded(ReaderPageActivity a, int op, int chapterId, String chapterName,
            int pageCount, String buyLabel, String tip, PageIndex index, String bookTitle, ReadOnlineResult result) {
        a.onChapterLoaded(op, chapterId, chapterName, pageCount, buyLabel, tip, index, bookTitle, result);
    }

    /**
     * A chapter of an online book was loaded (op 1003: readable, 1009: to be bought): the read
     * state takes it and the page shows it.
     */
    public void onChapterLoaded(int op, int chapterId, String chapterName, int pageCount, String buyLabel,
            String tip, PageIndex index, String bookTitle, ReadOnlineResult result) {
        dismissLoading();
        ReaderPageController controller = pageSwitcher.getBookCore().getReadState();
        controller.getState().setOnlineResult(result);
        controller.setStatus(op);
        pageSwitcher.refreshPages();
        updateFootInfo();
    }

    public static void onCheckLevelFree(ReaderPageActivity a) {
        a.levelLocked = false;
        a.pageSwitcher.refreshPages();
    }

    public static void onCheckLevelLocked(ReaderPageActivity a, String bookKey) {
        a.levelLocked = true;
        a.pageSwitcher.refreshPages();
    }

    public void onDecorViewReady() {
        refreshPageSize();
    }

    /** The ad close time ran out: the bottom ad is shown again. */
    public void onDelayedCheck() {
        updateBottomAdvState();
    }

    /** Message 1200, the font list's result (字体已应用): the pages are laid out anew in the font. */
    public void onDelayedRefresh() {
        if (pageSwitcher != null) {
            pageSwitcher.refreshPages(true);
        }
    }

    public static void onDetailSyncFailed(ReaderPageActivity a) {
        a.waitingForDetail = false;
        if (a.openAfterDetail) {
            a.initBookData(false);
        }
    }

    public static void onDetailSynced(ReaderPageActivity a, Mark intentMark, Mark mark) {
        a.waitingForDetail = false;
        a.currentMark = mark;
    }

    public static void openBookAfterSync(ReaderPageActivity a) {
        a.openAfterDetail = false;
        a.initBookData(false);
    }

    public void onEnterBackground() {
        if (pageSwitcher != null) {
            pageSwitcher.onPause();
        }
    }

    public static void onLoginTaskFinished(ReaderPageActivity a) {
        a.refreshAfterLogin();
    }

    public void onNetworkRestored() {
        // a book not yet loaded, or the page of a chapter that failed to load (1001), asks for the chapter again
        if (bookType2 == 1 && pageSwitcher != null && (!isBookLoaded() || pageSwitcher.getBookCore().getReadState().getCurrentStatus() == 1001) && currentMark != null) {
            loadChapterAtMark(currentMark, currentMark.getFetchChapterId());
        }
    }

    public void onNetworkChanged() {
        onNetworkRestored();
    }

    public static void onPageActive(ReaderPageActivity a) {
        a.pageSwitcher.refreshPages();
    }

    public static void onReadToEnd(ReaderPageActivity a) {
        a.onReachBookEnd();
    }

    public void onReaderReady() {
        onBookPrepared();
        firstPageLoaded = true;
    }

    public void onReaderReleased() {
        isBookReady = false;
    }

    /** Reading goes on at the place it was left. */
    public void onResumeReading() {
        if (pageSwitcher != null) {
            pageSwitcher.onResume();
        }
    }

    public static void onSettingPanelClosed(ReaderPageActivity a) {
        a.onStyleChanged();
    }

    public void openReadSettings() {
        startActivityForResult(new Intent(this, ReaderSettingActivity.class), 102);
    }

    public void prepareReading() {
        isBookReady = false;
    }

    public static void rebuildPages(ReaderPageActivity a, Object unused) {
        a.pageSwitcher.clearCache();
        a.pageSwitcher.refreshPages();
    }

    public void refreshAfterLogin() {
        if (menuView != null) {
            menuView.refreshLoginState();
        }
        if (bookType2 == 1 && currentMark != null) {
            loadChapterAtMark(currentMark, currentMark.getFetchChapterId());
        }
    }

    public void refreshAfterOrientation() {
        refreshPageSize();
        pageSwitcher.refreshPages();
    }

    public void refreshAfterProfileUpdate() {
        refreshAfterLogin();
    }

    public void refreshDownloadState() {
        if (menuView != null) {
            menuView.refreshDownloadStatus();
        }
    }

    public static void refreshPageBottom(ReaderPageActivity a) {
        a.updateBottomAdvState();
    }

    public void refreshPageContent() {
        pageSwitcher.refreshPages();
    }

    public void refreshPageInfo() {
        updateFootInfo();
        pageSwitcher.refreshPages();
    }

    public static void refreshPageState(ReaderPageActivity a) {
        a.refreshPageInfo();
    }

    public static void refreshPageView(ReaderPageActivity a) {
        if (a.pageSwitcher != null && a.pageSwitcher.getTopPage() != null) {
            a.pageSwitcher.getTopPage().invalidate();
        }
    }

    public void refreshReaderState() {
        refreshPageInfo();
    }

    public static void refreshTimer(ReaderPageActivity a) {
        a.startReadTimer();
    }

    public void reloadBook() {
        initBookData(true);
    }

    public void resetLayout() {
        refreshPageSize();
    }

    public void resetReadPage() {
        pageSwitcher.resetPages();
        pageSwitcher.refreshPages();
    }

    public static void restoreFromBundle(ReaderPageActivity a, Bundle bundle) {
        a.restoreState(bundle);
    }

    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Mark mark = bundle.getParcelable("com.qq.reader.mark");
        if (mark != null) {
            loadBookMark(mark);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
        setFullScreenIfNeeded(fullScreen);
    }

    public static void setFullScreen(ReaderPageActivity a, boolean fullScreen) {
        a.setFullScreen(fullScreen);
    }

    public static void setAntiPiracyChecked(ReaderPageActivity a, boolean checked) {
        a.antiPiracyChecked = checked;
    }

    public static void setAutoReadOn(ReaderPageActivity a, boolean on) {
        a.autoReadOn = on;
    }

    public static void setBatchBuyOpened(ReaderPageActivity a, boolean opened) {
        a.batchBuyOpened = opened;
    }

    public static void setBookRented(ReaderPageActivity a, boolean rented) {
        a.bookRented = rented;
    }

    public static void setChapterMarks(ReaderPageActivity a, Mark[] marks) {
        a.chapterMarks = marks;
    }

    public static void setDownloadMode(ReaderPageActivity a, boolean downloading) {
        a.downloadMode = downloading ? 1 : 0;
    }

    public static void setFlipEnd(ReaderPageActivity a, boolean end) {
        a.flipEnd = end;
    }

    public static void setFlipFlag(ReaderPageActivity a, boolean flag) {
        a.flipFlag = flag;
    }

    public static void setFlipping(ReaderPageActivity a, boolean flipping) {
        a.flipping = flipping;
    }

    public static void setFullScreenState(ReaderPageActivity a, boolean state) {
        a.fullScreenState = state;
    }

    public static void setLastSeekOffset(ReaderPageActivity a, long offset) {
        a.lastSeekOffset = offset;
    }

    public static void setLastToastTime(ReaderPageActivity a, long time) {
        a.lastToastTime = time;
    }

    public static void setLevelLocked(ReaderPageActivity a, boolean locked) {
        a.levelLocked = locked;
    }

    public static void setLoading(ReaderPageActivity a, boolean loading) {
        a.isLoading = loading;
    }

    public void setLoginNextTask(IntTask task) {
        this.mLoginNextTask = task;
    }

    public static void setPageTurnFlag(ReaderPageActivity a, boolean flag) {
        a.pageTurnFlag = flag;
    }

    public static void setPayPageShowing(ReaderPageActivity a, boolean showing) {
        a.payPageShowing = showing;
    }

    public static void setPoliticsPublishBook(ReaderPageActivity a, boolean value) {
        a.isPoliticsPublishBook = value;
    }

    public static void setPublishBook(ReaderPageActivity a, boolean value) {
        a.isPublishBook = value;
    }

    public static void setReaderStateManager(ReaderPageActivity a, AccountInfo result) {
        a.readerStateManager = result;
    }

    public void setScreenOrientation(int orientation) {
        this.screenOrientation = orientation;
        setRequestedOrientation(orientation);
    }

    public static void setScrollReading(ReaderPageActivity a, boolean scroll) {
        a.scrollReading = scroll;
    }

    public static void setCouponInfo(ReaderPageActivity a, String info) {
        a.couponInfo = info;
    }

    public static void setExitPending(ReaderPageActivity a, boolean pending) {
        a.exitPending = pending;
    }

    public static void clearPendingState(ReaderPageActivity a) {
        a.exitPending = false;
        a.pendingPosition = null;
    }

    public static void setDeleted(ReaderPageActivity a, boolean deleted) {
        a.bookDeleted = deleted;
    }

    public static void setPendingDismissState(ReaderPageActivity a, boolean pending) {
        a.pendingDismiss = pending;
    }

    public static void setBalanceAmount(ReaderPageActivity a, int amount) {
        a.balanceAmount2 = amount;
    }

    public static void setBalanceGift(ReaderPageActivity a, int gift) {
        a.balanceGift = gift;
    }

    public static void setBookmarkSaved(ReaderPageActivity a, boolean saved) {
        a.bookmarkSaved = saved;
    }

    public static void setCurrentPageIndex(ReaderPageActivity a, int index) {
        a.currentPageIndex = index;
    }

    public static void setBookDownloadTask(ReaderPageActivity a, PayController controller) {
        a.payController = controller;
    }

    public static PayController getPayController(ReaderPageActivity a) {
        return a.payController;
    }

    public static FullDiscountDialog getFullReductionDialog(ReaderPageActivity a) {
        return a.mFullReductionDialog;
    }

    public static PageBottomAdv isChapterLocked(ReaderPageActivity a) {
        return a.bottomAdv;
    }

    public static boolean invokeHasFileParser(ReaderPageActivity a) {
        return a.fileParser != null;
    }

    public static boolean invokeIsPageLoaded(ReaderPageActivity a) {
        return a.isPageLoaded();
    }

    public static void invokeOnClose(ReaderPageActivity a) {
        a.closeReader(false);
    }

    public static void invokeDisableAutoPlay(ReaderPageActivity a) {
        a.disableAutoPlay();
    }

    public static void invokeDisableNightMode(ReaderPageActivity a) {
        if (CommonConfig.isNightMode) {
            a.updateNightMode();
        }
    }

    public static void invokeHideMenu(ReaderPageActivity a) {
        a.hideMenus();
        accessOpenBookDetail(a, a.currentBook.getBookNetId());
    }

    public static void invokeShowMenu(ReaderPageActivity a) {
        a.showReportDialog();
    }

    public static void invokeResetState(ReaderPageActivity a) {
        showShareDialog(a);
    }

    public static void invokeReloadChapter(ReaderPageActivity a) {
        if (a.currentMark != null) {
            a.loadChapterAtMark(a.currentMark, a.currentMark.getFetchChapterId());
        }
    }

    public static void invokeMarkAction(ReaderPageActivity a, String tag, String message, Mark mark) {
        a.onMarkAction(tag, message, mark);
    }

    public static boolean invokeIsSelfRead(ReaderPageActivity a) {
        return a.bookType2 == 0;
    }

    public static void invokeInitBottomAdv(ReaderPageActivity a) {
        a.updateBottomAdvState();
    }

    public static void invokeOnPageChanged(ReaderPageActivity a) {
        a.pageSwitcher.notifyPosition();
    }

    public static boolean hasPendingBookmark(ReaderPageActivity a) {
        return a.pendingPosition != null;
    }

    public static void invokeSetFullScreen(ReaderPageActivity a, boolean fullScreen, boolean animated) {
        a.switchPageMode(fullScreen, animated);
    }

    /** The menu's skin (page style) tap: the style the reader applies (onStyleChanged) reads. */
    public static void invokeSetPageIndex(ReaderPageActivity a, int index) {
        a.pageIndex = index;
        CommonConfig.setStyle(index);
    }

    public static void invokeClearOnlineCache(ReaderPageActivity a, ChapterBatchBuyInfo info, int chapterId) {
        OnlineTagUtils.updateChapterTags(String.valueOf(a.currentMark.getBookId()),
                java.util.Collections.singletonList(chapterId));
    }

    /** A mark at the given place of the current book. */
    public Mark buildMarkFromPosition(TextPosition position) {
        Mark mark = currentMark != null ? currentMark.clone() : null;
        if (mark != null && position != null) {
            if (bookType2 == 1) {
                mark.setFetchChapterId(position.getChapterIndex());
                mark.setStartPoint(position.getChapterOffset());
            } else {
                mark.setStartPoint(position.getOffset());
            }
        }
        return mark;
    }

    public long resolveLocalPosition(int chapterId, int offset) {
        return offset;
    }

    public static long resolveLocalPosition(ReaderPageActivity a, int chapterId, int offset) {
        return a.resolveLocalPosition(chapterId, offset);
    }

    public void showLoadingTip(String text) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public static void showPayLoading(ReaderPageActivity a) {
        a.showLoadingTip(a.getString(R.string.O5));
    }

    public void showReadMenu() {
        if (menuView != null) {
            menuView.show();
        }
    }

    public void showReaderBar(boolean show) {
        setBottomInfoVisible(show);
    }

    public void showTextDialog(String text, String title, SelectionController controller) {
        new AlertDialogWrapper.Builder(this).setTitleText(title).setMessage2(text).create2().show();
    }

    /** On resume (message 1243): auto-read goes on again when it was on as the page was left. */
    public void startAutoRead() {
        if (ReaderConfig.getAutoReadingMode(this)) {
            pageSwitcher.startAutoRead();
        }
    }

    public void stopAutoRead() {
        pageSwitcher.stopAutoRead();
    }

    public void startReadTimer() {
        if (readTimeReporter != null) {
            readTimeReporter.onStart(this);
        }
    }

    public void stopReadTimer() {
        if (readTimeReporter != null) {
            readTimeReporter.onStop();
        }
    }

    public void startReadingAtMark(Mark mark, boolean waitForDetail, Mark startMark) {
        pageSwitcher.bindBook(currentBook, startMark);
        loadNextChapter(startMark);
        // a chapter on the device sends no 1110: the page takes taps, and the chapter list (which names the place left) is asked for here
        dataLoaded = true;
        File chapterFile = OnlineTagUtils.getOnlineChapterFile(startMark);
        if (chapterFile != null && chapterFile.exists()) {
            initChapterInfo(pageController.getMark());
        }
    }

    public void stopTts() {
        if (listenController != null) {
            listenController.getController().exitListenMode();
        }
    }

    public void resetTts() {
        stopTts();
    }

    /** The menu's 目录 (items 0 and 11): the menus close and the contents open, as message 202241801 opens them. */
    public void switchMenuVisibility(boolean templayout2AlphaAnim) {
        hideMenus();
        openContentPage(templayout2AlphaAnim);
    }

    /** Reached from Back (onBackEvent) once the exit interceptors let it through: the reader is left. */
    public void switchPageMode(boolean fullScreen, boolean animated) {
        closeReader(true);
    }

    public void trackLog(String tag, String message, Mark mark) {
        Log.i(tag, message + (mark == null ? "" : " " + mark.getId() + " @" + mark.getStartPoint()));
    }

    public void updateChapterCount(int count) {
        this.chapterCount = count;
        pageSwitcher.setTotalChapterCount(count);
    }

    public void updateCurrentChapter(int chapterId) {
        this.chapterIndex = chapterId;
        updateFootInfo();
    }

    /** The footer shows the book's name and where the page is. */
    public void updateFootInfo() {
        if (pageFooter != null && currentBook != null) {
            pageFooter.setmFootInfo(currentBook.getBookName());
            pageFooter.setPercent(pageSwitcher.getCurReadPagePercent());
        }
    }

    public void updateFooter() {
        updateFootInfo();
    }

    public void updateHeader() {
        if (headerView != null) {
            headerView.invalidate();
        }
    }

    public void updateFullScreen(boolean fullScreen, boolean animated) {
        switchPageMode(fullScreen, animated);
    }

    /** The menu's night button: night mode goes on or off and the page takes the new colours. */
    public void updateNightMode() {
        CommonConfig.isNightMode = !CommonConfig.isNightMode;
        CommonConfig.setNightMode(this, CommonConfig.isNightMode);
        onStyleChanged();
    }

    public void updateReadProgress() {
        updateFootInfo();
    }

    public static void updateReadMenu(ReaderPageActivity a) {
        if (a.menuView != null) {
            a.menuView.refreshMenu();
        }
    }

    public void updateTopBar() {
        if (topDialog != null && topDialog.isShowing()) {
            topDialog.refreshTheme();
        }
    }

    public static void updateTopBar(ReaderPageActivity a) {
        a.updateTopBar();
    }

    public void updateMenuState(boolean shown) {
        menuShowing = shown;
    }

    /** The popups the page keeps a hold of while they show. */
    public Dialog monthBookPopup;
    public Dialog identifyDialog;
    public Dialog noteDialog;
    public Dialog readerMenuDialog;
    /** The read-aloud stop timer (TtsSettingDialog's timer choice, 0 = none). */
    public final Runnable ttsTimerTask = () -> getTtsController().stop();

    /** The timer choices of the read-aloud panel: 1..5 stop after 15, 30, 60, 90 or 120 minutes. */
    public void setTtsTimer(int type) {
        mHandler.removeCallbacks(ttsTimerTask);
        int[] minutes = {0, 15, 30, 60, 90, 120};
        if (type > 0 && type < minutes.length) {
            mHandler.postDelayed(ttsTimerTask, minutes[type] * 60_000L);
        }
    }

    public ReaderPageStatus getTtsPageController() {
        return getTtsController();
    }

    public static ReadPageExtraInfo getReaderStateManagerStatic(ReaderPageActivity a) {
        return a.bookmarkNotifier;
    }

    public static ReadPageExtraInfo getPayInfo(ReaderPageActivity a) {
        return a.bookmarkNotifier;
    }

    public static ReadPageExtraInfo getBookmarkManager(ReaderPageActivity a) {
        return a.bookmarkNotifier;
    }

    /** Back from a page that needs login: the reader closes, its place saved. */
    public void handleBackExit() {
        closeReader(true);
    }

    public static Dialog getMonthBookPopup(ReaderPageActivity a) {
        return a.monthBookPopup;
    }

    public static Dialog getIdentifyDialog(ReaderPageActivity a) {
        return a.identifyDialog;
    }

    public static Dialog getNoteDialog(ReaderPageActivity a) {
        return a.noteDialog;
    }

    public static MenuContainer menuControllerOf(ReaderPageActivity a) {
        return a.menuView;
    }

    public static MenuContainer getReadMenuDialogOf(ReaderPageActivity a) {
        return a.menuView;
    }

    public MenuContainer getReadMenuDialog() {
        if (menuView == null) {
            createReadMenu(); // made on first use, as the menu's first show makes it
        }
        return menuView;
    }

    public MenuContainer getBottomMenu() {
        return menuView;
    }

    public MenuContainer getInkScreenMenu() {
        return menuView;
    }

    public static MenuContainer getMenuContainer(ReaderPageActivity a) {
        return a.menuView;
    }

    public static MenuContainer getNightModeSwitch(ReaderPageActivity a) {
        return a.menuView;
    }

    public static MenuContainer getProgressView(ReaderPageActivity a) {
        return a.menuView;
    }

    public static MenuContainer getSettingsDialog(ReaderPageActivity a) {
        return a.menuView;
    }

    public static ReadPageTopDialog getTitleBar(ReaderPageActivity a) {
        return a.topDialog;
    }

    public static ReaderEndPager getChapterEndView(ReaderPageActivity a) {
        return a.endPager;
    }

    public static BookDirectoryController getChapterListPanel(ReaderPageActivity a) {
        return a.pageLoader;
    }

    public static void showChapterListPanel(ReaderPageActivity a) {
        a.openContentPage(false);
    }

    public ImmerseModeService getMenuHelper() {
        return bottomMenu2;
    }

    public static ReadPageConfigSnapshot getConfigSnapshot(ReaderPageActivity a) {
        return a.pageConfig;
    }

    public static ReadPageConfigSnapshot getStyleState(ReaderPageActivity a) {
        return a.pageConfig;
    }

    public static boolean wasFullScreen(ReaderPageActivity a) {
        return a.pageConfig.fullScreenFlag != 0;
    }

    public static void syncSettingsState(ReaderPageActivity a) {
        a.pageConfig.captureCurrentConfig();
    }

    public static boolean isNavBarLight(ReaderPageActivity a) {
        return !CommonConfig.isNightMode;
    }

    public static ReadTimeReporter getReadTimeTracker(ReaderPageActivity a) {
        return a.readTimeReporter;
    }

    public static ReaderPageController getAdPresenterStatic(ReaderPageActivity a) {
        return a.pageSwitcher.getBookCore().getReadState();
    }

    public ReaderPageSwitcher getAutoPageTurner() {
        return pageSwitcher;
    }

    public static ReaderDetailManager accessPageStyleHandler(ReaderPageActivity a) {
        return a.detailController;
    }

    public static InkScreenDialog accessPageModeDialog(ReaderPageActivity a) {
        if (a.inkScreenDialog == null) {
            a.inkScreenDialog = new InkScreenDialog(a);
        }
        return a.inkScreenDialog;
    }

    public static FileSizeFormatter getSizeFormatter(ReaderPageActivity a) {
        return a.bookMarkPanel;
    }

    public static PageFooter getPageFooterStatic(ReaderPageActivity a) {
        return a.pageFooter;
    }

    public static Mark getPendingMark(ReaderPageActivity a) {
        return a.lastMark;
    }

    /** The reader settings screen. */
    public void showMoreSettings() {
        openReadSettings();
    }

    public void showMoreOptions() {
        if (topDialog != null) {
            topDialog.show();
        }
    }

    /** The menu's auto-read entry (onClick(3)) when auto-read is off: it is started. */
    public void showMoreDialog() {
        tryStartAutoRead();
    }

    public void showReportDialog() {
        ReaderJumpUtil.goFeedback(this, null);
    }

    public static void showBookEnd(ReaderPageActivity a, boolean unfinished, boolean fromTurn) {
        a.onReachBookEnd();
    }

    public static void showAutoBuyHint(ReaderPageActivity a) {
        ReaderToast.makeTextRes(a, R.string.x3, 0).show();
    }

    public static void showAdUnlock(ReaderPageActivity a) {
        if (a.appDownloadAdUnlockManager != null) {
            a.appDownloadAdUnlockManager.refreshUnlockState();
        }
    }

    public static void showShareDialog(ReaderPageActivity a) {
        if (a.currentBook != null) {
            a.shareBook2(String.valueOf(a.currentBook.getBookNetId()), a.currentBook.getBookName());
        }
    }

    public void markSeekShown() {
        lastSeekOffset = -1L;
    }

    public void updateBuyState(boolean bought) {
        isBatchPaying = false;
        if (bought) {
            refreshPageInfo();
        }
    }

    public void showMarkAndSync(Mark mark) {
        if (mark != null) {
            currentMark = mark;
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(mark, true);
        }
    }

    public boolean shouldShowBottomAdv() {
        return canShowBottomAdv() && bottomAdv != null;
    }

    public boolean shouldHideBottomAdv() {
        return !shouldShowBottomAdv();
    }

    public void loadBottomAdv() {
        updateBottomAdvState();
    }

    public void refreshUnlockState() {
        if (appDownloadAdUnlockManager != null) {
            appDownloadAdUnlockManager.refreshUnlockState();
        }
    }

    public void refreshPurchaseState() {
        refreshPageInfo();
    }

    public void refreshAdState() {
        updateBottomAdvState();
    }

    public void refreshDailyTask() {
        if (bookSource != null) {
            bookSource.onReadTasksCheck();
        }
    }

    public void refreshChapterList() {
        if (onlineChapterHandle != null) {
            onlineChapterHandle.fetchChapterList(false);
        }
    }

    public void refreshFragments() {
        updateFootInfo();
    }

    public static void refreshForBookType(ReaderPageActivity a) {
        a.refreshPageInfo();
    }

    public static void refreshAudioState(ReaderPageActivity a) {
        if (a.menuView != null) {
            a.menuView.refreshMenu();
        }
    }

    public static void refreshRentedState(ReaderPageActivity a) {
        a.refreshPageInfo();
    }

    public void refreshAfterJump() {
        updateFootInfo();
    }

    public void refreshListenMode() {
        if (menuView != null) {
            menuView.setListenEnabled(!isTtsPlaying());
        }
    }

    public void onBackPressedReader(int from) {
        closeReader(true);
    }

    /** The menu entries of the options menu and the reader menu. */
    public boolean handleMenuAction(int id) {
        switch (id) {
            case 1:
                openContentPage(false);
                return true;
            case 2:
                showReadMenu();
                return true;
            default:
                return false;
        }
    }

    public void gotoLogin() {
        startLogin();
    }

    public static int getLanneBexState(ReaderPageActivity a, LanneBexItem item) {
        return item != null && item.visible ? 0 : 1;
    }

    public int getCurrentFileIndex() {
        return fileParser instanceof OnlineBookInput ? ((OnlineBookInput) fileParser).position : 0;
    }

    public long getChapterOffset(int chapterId, int offset) {
        return offset;
    }

    public void updateReadFinishState() {
        pageSwitcher.turnToPreviousPage();
    }

    public void updatePageSettings() {
        refreshReaderSettings();
    }

    public void updateDownloadDialog(List list) {
        refreshDownloadState();
    }

    public void updateChapterList(List<chapterlist.ChapterItem> list) {
        refreshDownloadState();
    }

    public void toggleAutoBuy(boolean autoBuy) {
        if (currentMark != null) {
            currentMark.setAutoPay(autoBuy);
        }
    }

    public void syncRestoredMark(Mark intentMark, Mark mark) {
        if (mark != null) {
            currentMark = mark;
        }
    }

    public void syncReadMark(Mark mark) {
        showMarkAndSync(mark);
    }

    /** On leaving the page: the place read is saved (last-read record) and synced. */
    public void syncCloudBook() {
        saveReadingProgress(true);
        if (currentMark != null && bookType2 == 1) {
            CloudBookmarkSync.syncBookmark(this, currentMark);
        }
    }

    public void showReadDialog(int id) {
        showFragmentDialog(id);
    }

    public void showPendingTip() {
        if (!TextUtils.isEmpty(pendingToastText)) {
            ReaderToast.makeCharText(this, pendingToastText, 0).show();
            pendingToastText = null;
        }
    }

    public void showMenuGuide() {
        showGuide();
    }

    public void showGuide() {
        if (adController2 != null) {
            adController2.showGuide();
        }
    }

    public void showLoginDialog() {
        startLogin();
    }

    public void showLoadingTips() {
        showLoadingTip(getString(R.string.O5));
    }

    public void showListenGuide() {
        showGuide();
    }

    public void showInkScreenTips() {
        if (InkScreenManager.getInstance().isSupported()) {
            showGuide();
        }
    }

    public void showEndPopup() {
        onReachBookEnd();
    }

    public void showDownloadingState() {
        refreshDownloadState();
    }

    public void showDialogFor(Object tag, ReaderPageActivity activity) {
        showFragmentDialog(309);
    }

    public void showCouponPanel() {
        if (couponDialog != null) {
            couponDialog.showDialog();
        }
    }

    public void showBuyDialog() {
        if (bookPayDialog != null) {
            bookPayDialog.show();
        }
    }

    public void showAutoPageGuide() {
        showGuide();
    }

    public void showAlertDialog(DialogWrapper dialog) {
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    public void saveTheme(String value) {
        applyTheme(value);
    }

    public void saveBookMark(Object text) {
        addBookmark(this, getCurrentPosition(), true);
    }

    /** A bookmark at the given place of the book, saved to the book's marks. */
    public static void addBookmark(ReaderPageActivity a, TextPosition position, boolean showToast) {
        Mark mark = a.buildMarkFromPosition(position);
        if (mark == null) {
            return;
        }
        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addBookmark(mark, true);
        if (showToast) {
            ReaderToast.makeTextRes(a, R.string.b, 0).show();
        }
    }

    public Mark resolveChapterMark(Mark mark) {
        return mark != null ? mark : currentMark;
    }

    public void resetPageMode() {
        pageSwitcher.setViewMode(CommonConfig.getAnimMode());
    }

    public void resetDownloadState() {
        if (onlineChapterHandle != null) {
            onlineChapterHandle.resetDownloadState();
        }
    }

    public void resetBookCore() {
        pageSwitcher.clearCache();
        pageSwitcher.resetPages();
    }

    public void reportMarkStatistics() {
        reportMarkStat("event_XB051");
    }

    public void reportEvent(String event) {
        RdmServiceHelper.stat(event, null);
    }

    public void reloadReadConfig() {
        refreshReaderSettings();
    }

    public void preparePayPage() {
        ReaderPageController readState = pageSwitcher.getBookCore().getReadState();
        readState.refreshPayInfo();
        // the buy page shows the price the chapter's online answer names; the batch-buy tip shows
        // the book's tiers, which the chapter handle's sync (1248) asks
        ReadOnlineResult result = readState.getState().getOnlineResult();
        bookmarkNotifier.price = result == null ? 0 : result.getPayPrice();
        mHandler.sendEmptyMessage(1248);
    }

    public void prepareJump() {
        pageSwitcher.abortAnimation();
        pausePageTurning();
    }

    public void prepareEndPage() {
        if (endPager != null) {
            pageSwitcher.setReaderEndPage(endPager);
        }
    }

    public void openMarkFrom(Mark mark, Object from) {
        loadBookMark(mark);
    }

    public void onRestorePosition() {
        if (pendingPosition != null) {
            jumpWithPoint(pendingPosition, false, false, true);
            pendingPosition = null;
        }
    }

    public static void onPlayCallbackDone(ReaderPageActivity a) {
        a.refreshListenMode();
    }

    public static void onPageContextClick(ReaderPageActivity a, Bundle bundle) {
        a.pageSwitcher.refreshPages();
    }

    public void onMarkClicked(Mark mark) {
        loadBookMark(mark);
    }

    public void onListenGuideDismissed() {
        ExtraKeys.showListenGuide = false;
    }

    public void onFreeAdStarted() {
        canShowBottomAdv = false;
        updateBottomAdvState();
    }

    public void onFreeAdFinished() {
        canShowBottomAdv = true;
        updateBottomAdvState();
    }

    public void onDialogCancel() {
        dismissLoading();
    }

    public void onCloudSyncResult(Object result) {
        refreshPageInfo();
    }

    /**
     * The book is open. isBookReady records that the full menu has been built (initMenuDialog):
     * an item-only menu made while the book loaded is dropped here, so the next createReadMenu
     * builds the full one.
     */
    public void onBookPrepared() {
        if (menuView != null && !isBookReady && !menuView.isShowing()) {
            menuView = null;
        }
    }

    /**
     * 1207: the server has no chapter past the one asked for (-11; -3, the book is finished), as
     * asked past the book's last: the reader turns back from that chapter's page to the last one
     * and shows the book's end page.
     */
    public void onAutoBuyResult(boolean unfinished, boolean fromTurn) {
        if (pageSwitcher.getTopPage() != null && pageSwitcher.getTopPage().isPayPage()) {
            pageSwitcher.turnToPreviousPage();
        }
        showBookEnd(this, unfinished, fromTurn);
    }

    /** Taken at the start of onCreate: the page's ads start from the settings' free-ad state. */
    public void onAdClicked() {
        canShowBottomAdv = !freeAdShowing;
    }

    public void loadBookExtras() {
        if (currentMark != null && bookType2 == 1 && onlineChapterHandle != null) {
            onlineChapterHandle.refreshChapterPayItems();
        }
    }

    public void incrementInkScreenLaunchCount() {
        InkScreenConfig.incrementReadPageLaunchCount();
    }

    public boolean hasAudioBookRecord() {
        return hasAudio();
    }

    public void handleChargeResult(charge.ChargeResult result) {
        refreshPageInfo();
    }

    /** The scroll-mode pay page asks for coins: the top-up page for this book (a guest signs in first). */
    public void startRecharge() {
        charge.ChargeHelper.prepare(this);
        charge.ChargeHelper.startCharge(this, "", 0, 0, pageController.getMark().getBookId());
    }

    public static AdvLoader.Callback getVideoAdvCallback(ReaderPageActivity a) {
        return a.advCallback;
    }

    public MenuContainer getReaderMenuDialog() {
        return menuView;
    }

    public long getReadTime() {
        return LaunchTimeRecorder.readerCreatedTime > 0
                ? System.currentTimeMillis() - LaunchTimeRecorder.readerCreatedTime : 0L;
    }

    public int getPendingTtsPages() {
        return pageSwitcher.getTotalChapterCount();
    }

    public int getNextPlacement(int id) {
        return id + 1;
    }

    public ReadPosition getCurrentPageInfo() {
        ReadPosition position = new ReadPosition();
        position.chapterId = getCurrentChapterId();
        return position;
    }

    public BroadcastReceiver getCorrectBookReceiver() {
        return getCorrectErrBookReceiver();
    }

    public String getChapterName(int chapterId) {
        return getTitleByChapterId(this, chapterId);
    }

    public String getChapterKey(String bookKey, int chapterId, int index) {
        return bookKey + "_" + chapterId + "_" + index;
    }

    public int getChapterIndex(int chapterId) {
        return chapterId;
    }

    public Object createOnStopCallback() {
        return (Runnable) () -> stopAutoRead();
    }

    public void applyPendingAction(boolean run) {
        if (run && pendingAction) {
            pendingAction = false;
            refreshPageInfo();
        }
    }

    public static void applyChapterItems(ReaderPageActivity a, List tags) {
        a.refreshDownloadState();
    }

    public static void applyChapterGroup(ReaderPageActivity a, app.model3.ChapterGroup group) {
        a.refreshDownloadState();
    }

    public static void accessShowDialogAt(ReaderPageActivity a, int id, interceptor.ExitInterceptor.ExitCallback callback) {
        a.showDialogAt(id, callback);
    }

    public static void accessOpenDiscountInfo(ReaderPageActivity a) {
        if (a.mFullReductionDialog != null) {
            a.mFullReductionDialog.show();
        }
    }

    public static void accessApplyMenuLayout(ReaderPageActivity a, Object unused) {
        if (a.menuView != null) {
            a.menuView.refreshMenu(true);
        }
    }

    /** An online book's place for the menu: the chapter on screen and how far into the book. */
    public static void updateProgress(ReaderPageActivity a, readprogress.ProgressInfo info) {
        int chapterId = a.getCurrentChapterId();
        int count = a.getChapterCount();
        info.chapterName = getTitleByChapterId(a, chapterId);
        info.percent = count > 0 ? chapterId * 100.0 / count : 0;
    }

    /** A local book's place for the menu, from the index of its chapter mark. */
    public static void updateProgressIndex(ReaderPageActivity a, readprogress.ProgressInfo info, int index) {
        Mark[] marks = a.chapterMarks;
        if (marks != null && index >= 0 && index < marks.length && marks[index] != null) {
            info.chapterName = marks[index].getChapterName();
        } else {
            info.chapterName = a.currentBook != null ? a.currentBook.getBookName() : "";
        }
        info.percent = a.pageSwitcher.getCurReadPagePercent();
    }

    /** 1 for an online book, 0 for a local one (the page's book kind). */
    public static int getCurrentPage(ReaderPageActivity a) {
        return a.bookType2;
    }

    public static PageFooter getPageFooter(ReaderPageActivity a) {
        return a.pageFooter;
    }

    /** The mark is stored (the book's place), locally and for the cloud shelf. */
    public void saveMark(Mark mark) {
        if (mark != null) {
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(mark, true);
        }
    }

    /** The chapter file of the mark is on the device: its text goes to the reader. */
    public boolean loadChapterContent(Mark mark) {
        return inputOnlineBook(mark);
    }

    public static void toggleBookmark(ReaderPageActivity a) {
        a.toggleBookmark();
    }

    public void jumpToPosition(TextPosition position, boolean keepContent, boolean isManual, boolean isSilent) {
        jumpWithPoint(position, keepContent, isManual, isSilent);
    }

    public void jumpToPosition(TextPosition position, boolean keepContent) {
        jumpWithPoint(position, keepContent, true, false);
    }

    public void downloadWholeBook(Mark mark) {
        downloadWholeBook();
    }

    public void reportStatEvent(String event) {
        RdmServiceHelper.stat(event, null);
    }

    public void updateProgress() {
        updateFootInfo();
    }

    /** Read aloud started: the menus over the page close (on the UI thread). */
    public static void invokeCloseDialog(ReaderPageActivity a) {
        a.runOnUiThread(a::hideReadMenus);
    }

    /** The read-time counter, which follows the read-aloud state once it observes the page. */
    public static com.qq.reader.module.readpage.ReadTimeCalculator getTtsObserver(ReaderPageActivity a) {
        return a.readTimeReporter == null ? null : a.readTimeReporter.getTimer();
    }

    /** The chapter's buy page is on screen (status 1009). */
    public static boolean isBuyButtonShown(ReaderPageActivity a) {
        return a.pageSwitcher != null && a.pageSwitcher.getBookCore().getReadState().getCurrentStatus() == 1009;
    }

    /** A protocol agreed after login: the page refreshes for the signed-in user. */
    public static void onProtocolUiRefresh(ReaderPageActivity a, String bookKey) {
        a.refreshAfterProfileUpdate();
    }
}
