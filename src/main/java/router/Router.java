/*
 * Registers the app's routes with ARouter by hand, and hands out RouteBuilders and module services
 * by path. init first seeds ARouter's cache with its own table class names, then initialises
 * ARouter. It then turns each ROUTES entry whose class loads into a RouteMeta grouped by the
 * path's first segment, and adds one route group per segment. While it builds provider routes it
 * fills SERVICES, mapping interface and provider class names to paths, which getService reads.
 * Until init has run, SERVICES stays empty and the app's routes are not in ARouter.
 */
package router;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import route.RouteBuilder;

/**
 * The app's entry to ARouter: pages and module services are found by route path.
 * <p>
 * The annotation processor that writes ARouter's route tables does not run in this build, and
 * ARouter's own search for them reads the APK's dex files, so {@link #init} registers the routes
 * itself: ARouter's own tables (interceptor and autowired services) through ARouter's route
 * cache, and the app's {@code @Route} classes from {@link #ROUTES} as route groups.
 */
public class Router {
    /**
     * Tag of the warning and error lines written while routes are registered.
     */
    private static final String TAG = "Router";

    /** path, class: the app's {@code @Route} annotations. */
    static final String[][] ROUTES = {
            {"/adv/service/manager", "com.qq.reader.adv.AdvServiceImpl"},
            {"/appDummy/viprights", "com.qq.reader.module.melsaza.VipRightsActivity"},
            {"/appcommon/push/actionHandle", "com.qq.reader.common.push.PushActionHandler"},
            {"/audioBookModule/audioBookDetailPage", "com.qq.reader.audiobook.detailpage.AudioBookDetailActivity"},
            {"/audioBookModule/audioBookServiceImpl", "audiobook.service.AudioBookServiceImpl"},
            {"/audioBookModule/classify", "com.qq.reader.audiobook.home.activity.AudioClassifyActivity"},
            {"/audioBookModule/home", "com.qq.reader.audiobook.home.activity.WelriVanActivity"},
            {"/audioBookModule/home/columnlist", "com.qq.reader.audiobook.home.activity.AudioColumnListActivity"},
            {"/audioBookModule/player/floatwindows", "audio.floatwindow.AudioFloatRouteService"},
            {"/audioBookModule/player/mainPage", "com.qq.reader.audiobook.player.AudioBookPlayActivity"},
            {"/audioBookModule/player/reporttime/", "app.audio.report.ListenTimeModule"},
            {"/audioBookModule/player/service", "app.audio3.AudioPlayerService"},
            {"/audiomodel/AudioModelService", "app.audio.repo.AudioModelProvider"},
            {"/bookStoreV2/BookStoreService", "com.qq.reader.BookStoreServiceImpl"},
            {"/bookStoreV2/PageDataLoadService", "com.qq.reader.module.bookstore.qnative.PageDataLoadServiceImpl"},
            {"/bookStoreV2/PageService", "com.qq.reader.module.bookstore.qnative.PageServiceImpl"},
            {"/bookStoreV2/twoLevel", "com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity"},
            {"/bookStoreV2/activityArea", "com.qq.reader.module.discovery.activityarea.ActivityAreaActivity"},
            {"/bookStoreV2/bookDetail", "com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreConfigDetailActivity"},
            {"/bookStoreV2/bookstorezone", "com.qq.reader.module.bookstore.bookstorezone.BookStoreZoneActivity"},
            {"/bookStoreV2/classic", "com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreClassicActivity"},
            {"/bookStoreV2/discovery", "com.qq.reader.module.discovery.DiscoveryActivity"},
            {"/bookStoreV2/discovery/premniumContent", "com.qq.reader.module.discovery.activityarea.NativePremiumContentActivity"},
            {"/bookStoreV2/exclusiverecommedn", "com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreExclusiveRecommendActivity"},
            {"/bookStoreV2/limitTwoLevel", "com.qq.reader.module.bookstore.qnative.activity.NativeLimitFreeTwoLevelActivity"},
            {"/bookStoreV2/nativeSelectedComment", "com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreSelectedCommentActivity"},
            {"/bookStoreV2/newRank", "com.qq.reader.module.bookstore.qnative.activity.NativeNewRankActivity"},
            {"/bookStoreV2/normalList", "com.qq.reader.module.bookstore.qnative.activity.NativeBookNormalListActivity"},
            {"/bookStoreV2/official", "com.qq.reader.activity.NativeBookStoreOfficialActivity"},
            {"/bookStoreV2/popTwoLevel", "com.qq.reader.module.bookstore.qnative.activity.NativeLocalZoneTwoLevelActivity"},
            {"/bookhandle/BookHandleService", "com.qq.reader.BookHandleServiceImpl"},
            {"/bookhandle/batDownload", "com.qq.reader.activity.ChapterBatDownloadActivity"},
            // the audio detail's download page: the batch download page, which downloads an audio book's chapters too
            {"/bookhandle/download", "com.qq.reader.activity.ChapterBatDownloadActivity"},
            {"/bookhandle/batDownloadPopup", "com.qq.reader.activity.ChapterBatDownloadPopupActivity"},
            {"/bookhandle/batDownloadPopupNew", "com.qq.reader.activity.ChapterBatDownloadPopupNewActivity"},
            {"/bookmodel/BookModelService", "app.bookmodel.BookModelServiceImpl"},
            {"/bookshelf/BookShelfService", "com.qq.reader.BookShelfServiceImpl"},
            {"/bookshelf/ShelfRecommendTwoLevelActivity", "com.qq.reader.RecommendTwoLevelActivity"},
            {"/category/booksactivity", "com.qq.reader.activity.CategoryGroupActivity"},
            {"/koom/koomService", "com.qq.reader.koom.KoomServiceImpl"},
            {"/localbook/SearchLocalBookActivity", "com.qq.reader.activity.SearchLocalBookActivity"},
            {"/localbook/localImport", "com.qq.reader.activity.LocalBookActivity"},
            {"/login/loginService", "app.login.LoginServiceImpl"},
            {"/login/phone", "com.qq.reader.common.login.activity.MobileLoginActivity"},
            {"/login/pwd", "com.qq.reader.common.login.activity.PwdLoginActivity"},
            {"/login/setPwd", "com.qq.reader.common.login.activity.SetPasswordActivity"},
            {"/main/AppWidgetService", "com.qq.reader.appwidget.AppWidgetServiceImpl"},
            {"/main/HistoryBookmarkService", "com.qq.reader.history.HistoryBookmarkServiceImpl"},
            {"/main/MainService", "com.qq.reader.MainServiceImpl"},
            {"/main/SplashActivity", "com.qq.reader.activity.SplashActivity"},
            {"/main/appMoudleService", "com.qq.reader.AppRouterServiceImpl"},
            {"/main/exacttab", "com.qq.reader.activity.CommonExactTabActivity"},
            {"/main/half_screen_webbrower", "com.qq.reader.activity.HalfScreenWebBrowserActivity"},
            {"/main/mainActivity", "com.qq.reader.activity.MainActivity"},
            {"/main/openBook", "com.qq.reader.OpenBookServiceImpl"},
            {"/main/pluign/bridgeactivity", "com.qq.reader.activity.PluginBrigeActivity"},
            {"/main/service/dump", "com.qq.reader.common.utils.AppDumpTask"},
            {"/main/service/logicmanager", "com.qq.reader.common.adv.AdvLogicManager"},
            {"/main/teenagerMode", "com.qq.reader.activity.TeenagerModeActivity"},
            {"/main/teenagerModeBookList", "com.qq.reader.activity.TeenagerModeBookListActivity"},
            {"/main/teenagerModePasswordSetup", "com.qq.reader.activity.TeenagerPasswordSetupActivity"},
            {"/main/teenagerModePasswordVerify", "com.qq.reader.activity.TeenagerPasswordVerifyActivity"},
            {"/main/webbrower", "com.qq.reader.activity.WebBrowserForContents"},
            {"/main/webViewOperationService", "com.qq.reader.common.web.operation.WebViewOperationServiceImpl"},
            {"/newpay/PayService", "com.qq.reader.pay.PayServiceImpl"},
            {"/paymodule/pay_1/payMoudleService", "vh.PayArouterServiceImpl"},
            {"/plugin/download", "com.qq.reader.pluginmodule.ui.download.PluginDownloadActivity"},
            {"/plugin/fonts", "com.qq.reader.pluginmodule.ui.fonts.FontsListActivity"},
            {"/plugin/skin/service", "vi.SkinService"},
            {"/profilemodule/ProfileService", "com.qq.reader.ProfileServiceImpl"},
            {"/profilemodule/about", "com.qq.reader.AboutActivity"},
            {"/profilemodule/account", "com.qq.reader.activity.ProfileAccountActivity"},
            {"/profilemodule/history", "com.qq.reader.onlinehistory.OnlineHistoryActivity"},
            {"/profilemodule/level", "com.qq.reader.activity.ProfileLevelActivity"},
            {"/profilemodule/melsaZaHalfScreen", "com.qq.reader.module.melsaza.BookMonthlyHalfScreenVipActivity"},
            {"/profilemodule/melsaZaNew", "com.qq.reader.module.melsaza.VipActivity"},
            {"/profilemodule/myperference/genset", "com.qq.reader.mygene.activity.MyFeedPreferenceActivity"},
            {"/profilemodule/opensource", "com.qq.reader.OpenSourceActivity"},
            {"/profilemodule/pay/cash/register", "com.qq.reader.common.charge.newversion.CashRegisterActivity"},
            {"/profilemodule/pay/cash/register/half_screen", "com.qq.reader.common.charge.newversion.CashRegisterHalfScreenActivity"},
            {"/profilemodule/pay/charge/coin", "com.qq.reader.common.charge.BookCoinChargeActivity"},
            {"/profilemodule/pay/charge/coin_half_screen", "com.qq.reader.common.charge.BookCoinChargeHalfScreenActivity"},
            {"/profilemodule/message", "com.qq.reader.module.qmessage.MessageActivity"},
            {"/profilemodule/readingGene", "com.qq.reader.mygene.activity.MyReadingGeneActivity"},
            {"/profilemodule/recommend", "com.qq.reader.RecommendSettingActivity"},
            {"/profilemodule/settings", "com.qq.reader.activity.ProfileSettingActivity"},
            {"/profilemodule/suggest", "com.qq.reader.SuggestActivity"},
            {"/readerengine/ArchiveFileBrowser", "format.archive.ArchiveFileBrowser"},
            {"/readerengine/ReaderPageActivity", "com.qq.reader.activity.ReaderPageActivity"},
            {"/readerengine/TalmeRoService", "com.qq.reader.TalmeRoServiceImpl"},
            {"/readerengine/cloudProxy/service", "com.qq.reader.module.readpage.CloudProxyServiceImpl"},
            {"/readerengine/contentnots", "com.qq.reader.activity.NewChapterViewActivity"},
            {"/readerengine/reader/settings", "com.qq.reader.activity.ReaderSettingActivity"},
            {"/readerengine/talmeroMoudleService", "com.qq.reader.TalmeroRouterServiceImpl"},
            {"/search/NativeBookStoreCommonSearchActivity", "com.qq.reader.activity.NativeBookStoreCommonSearchActivity"},
            {"/search/commonSearch", "com.qq.reader.activity.NativeBookStoreAndAudioSearchActivity"},
            {"/search/freeSearch", "com.qq.reader.activity.NativeBookStoreFreeBookSearchActivity"},
            {"/search/listenSearch", "com.qq.reader.activity.NativeBookStoreListenSearchActivity"},
            {"/search/monthSearch", "com.qq.reader.activity.NativeBookStoreMonthBookSearchActivity"},
            {"/share/shareService", "com.qq.reader.share.ShareServiceImpl"},
            {"/shortVideo/ShortVideoActivity", "com.qq.reader.shortvideo.view.ShortVideoActivity"},
            {"/shortVideo/ShortVideoHistoryActivity", "com.qq.reader.shortvideo.view.ShortVideoHistoryActivity"},
            {"/shortVideo/ShortVideoServiceImp", "com.qq.reader.ShortVideoServiceImp"},
            {"/statistics/commonValuesService", "com.qq.reader.common.monitor.CommonValuesServiceImpl"},
            {"/statistics/elraRaService", "app.elrara.ElraRaService"},
            {"/statistics/rdmService", "com.qq.reader.common.monitor.RdmServiceImpl"},
            {"/statistics/statisticsService", "com.qq.reader.common.monitor.StatisticsServiceImpl"},
            {"/tts/TtsSDKServiceImp", "com.qq.reader.tts.TtsSDKServiceImpl"},
            {"/upgrade/upgradeMoudleService", "app.upgrade.UpgradeRouterServiceImpl"},
    };

    /** ARouter's own route tables, inside arouter-api. */
    private static final String[] AROUTER_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
    };

    /**
     * The only instance, since the constructor is private; build and getService read the static
     * state that init fills.
     */
    private static final Router INSTANCE = new Router();
    /** service interface name -> route path of its provider */
    private static final Map<String, String> SERVICES = new HashMap<>();
    /**
     * Set only at the end of a completed init, so an init that throws earlier leaves it false and
     * a later call runs the whole registration again.
     */
    private static boolean sInit;

    private Router() {
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized on the class, so concurrent callers run one at a time, and every call after the
     * first completed one returns at once.
     */
    public static synchronized void init(Application application) {
        if (sInit) {
            return;
        }
        // Must come before ARouter.init, which reads this cache while loading its tables;
        // otherwise ARouter would take its own route of scanning the dex files.
        registerArouterTables(application);
        ARouter.init(application);
        // LinkedHashMap keeps groups in the order their first route appears; for example,
        // "/bookStoreV2/PageService" and "/bookStoreV2/twoLevel" both land in the list for
        // "bookStoreV2".
        Map<String, List<RouteMeta>> groups = new LinkedHashMap<>();
        for (String[] route : ROUTES) {
            RouteMeta meta = routeMeta(route[0], route[1]);
            // A route whose class is absent from the build is dropped, and init still registers
            // the rest.
            if (meta == null) {
                continue;
            }
            List<RouteMeta> group = groups.get(meta.getGroup());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(meta.getGroup(), group);
            }
            group.add(meta);
        }
        // One IRouteGroup per group; each anonymous group captures its final list and copies every
        // RouteMeta into ARouter's atlas, keyed by full path, whenever loadInto is called.
        for (final List<RouteMeta> group : groups.values()) {
            ARouter.getInstance().addRouteGroup(new IRouteGroup() {
                @Override
                public void loadInto(Map<String, RouteMeta> atlas) {
                    for (RouteMeta meta : group) {
                        // Two entries with the same path would leave only the later one in the
                        // atlas, because put replaces the earlier value.
                        atlas.put(meta.getPath(), meta);
                    }
                }
            });
        }
        sInit = true;
    }

    /**
     * ARouter reads its route table class names from its cache when the app version has not
     * changed since the last start, and otherwise scans the APK's dex files for them. The cache is
     * written here with ARouter's own tables for the current version, so no scan runs (it finds
     * nothing in this build and fails under Robolectric).
     */
    @SuppressWarnings("deprecation")
    private static void registerArouterTables(Application application) {
        try {
            // The current version name and code are stored alongside the table names so ARouter
            // sees no version change and uses ROUTER_MAP as given.
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            // commit stores the values before returning, so they are in place when init calls
            // ARouter.init next.
            application.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(AROUTER_TABLES)))
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info the cache stays as it was and init goes on; ARouter then
            // decides by itself whether to scan.
            Log.e(TAG, "no package info", e);
        }
    }

    /** The route of one {@code @Route} class, or null while the class is not in the build. */
    private static RouteMeta routeMeta(String path, String className) {
        Class<?> destination;
        try {
            // Not initialised here: a route class's static fields may read hosts set later in the start.
            destination = Class.forName(className, false, Router.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            // LinkageError also covers a class that is present but whose dependencies fail to
            // link; both cases yield null and a warning instead of failing init.
            Log.w(TAG, "no class for route " + path + ": " + className);
            return null;
        }
        RouteType type;
        // The first matching check decides the type, in this order: Activity, then IProvider, then
        // either Fragment class; anything else becomes UNKNOWN.
        if (Activity.class.isAssignableFrom(destination)) {
            type = RouteType.ACTIVITY;
        } else if (IProvider.class.isAssignableFrom(destination)) {
            type = RouteType.PROVIDER;
            // Only provider routes add entries to SERVICES, so getService finds nothing through
            // activity or fragment routes.
            addServices(destination, path);
        } else if (Fragment.class.isAssignableFrom(destination)
                || androidx.fragment.app.Fragment.class.isAssignableFrom(destination)) {
            type = RouteType.FRAGMENT;
        } else {
            type = RouteType.UNKNOWN;
        }
        // The group is the text between the first and second slash, so "/login/pwd" gives "login"
        // and "/audioBookModule/player/reporttime/" gives "audioBookModule"; a path without a
        // second slash makes indexOf return -1 and substring throw
        // StringIndexOutOfBoundsException.
        String group = path.substring(1, path.indexOf('/', 1));
        // No parameter map, priority -1 and extras Integer.MIN_VALUE, which are the values a bare
        // @Route annotation would give.
        return RouteMeta.build(type, destination, path, group, null, -1, Integer.MIN_VALUE);
    }

    private static void addServices(Class<?> provider, String path) {
        // Walks the provider and each of its superclasses up to Object, so interfaces declared on
        // a base class count too; interfaces that those interfaces extend are followed in
        // addService.
        for (Class<?> c = provider; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Class<?> service : c.getInterfaces()) {
                addService(service, path);
            }
        }
        // the provider class itself, for services that are classes
        SERVICES.put(provider.getName(), path);
    }

    private static void addService(Class<?> service, String path) {
        // IProvider itself and interfaces that don't extend it are not services; returning here
        // also ends the recursion at the top of a service hierarchy.
        if (service == IProvider.class || !IProvider.class.isAssignableFrom(service)) {
            return;
        }
        // The first registration wins: when two providers implement the same interface, the one
        // listed earlier in ROUTES keeps it, whereas the provider's own class name is always
        // overwritten.
        if (!SERVICES.containsKey(service.getName())) {
            SERVICES.put(service.getName(), path);
        }
        // Recursing into parent interfaces lets a lookup by a broader service interface also reach
        // this provider's path.
        for (Class<?> parent : service.getInterfaces()) {
            addService(parent, path);
        }
    }

    /**
     * The path is not checked against ROUTES here; ARouter resolves it only when a navigation
     * method runs on the builder.
     */
    public RouteBuilder build(String path) {
        return new RouteBuilder(ARouter.getInstance().build(path));
    }

    /** The route of a link whose path is a route path. */
    public RouteBuilder build(Uri uri) {
        return new RouteBuilder(ARouter.getInstance().build(uri));
    }

    /**
     * The module service implementing {@code service}: the app's own through its route path,
     * ARouter's (serialization, degrade, ...) through ARouter; null when none is registered.
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<? extends T> service) {
        // The key is the class's binary name, as addServices stored it, so a nested interface is
        // looked up as Outer$Inner.
        String path = SERVICES.get(service.getName());
        if (path != null) {
            // Navigating to a provider path makes ARouter return the provider instance,
            // initialised through IProvider.init when ARouter first creates it.
            return (T) ARouter.getInstance().build(path).navigation();
        }
        // Classes not in SERVICES, ARouter's own services among them, go to ARouter's lookup by
        // class name, which gives null when nothing is registered.
        return ARouter.getInstance().navigation(service);
    }
}
