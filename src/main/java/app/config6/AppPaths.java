/*
 * Holds the app's shared static strings and state. These are file and database paths under
 * AppConstant.ROOT_PATH or the external files folder, broadcast actions and keys, mutable runtime
 * flags and counters, and device flags set once in the static block. Initialisers run in textual
 * order at class load, and several call BaseApplication, so the application instance must exist
 * before any member is touched. Most fields are unsynchronised mutable statics that keep their
 * declared values until assigned.
 */
package app.config6;

import android.os.Build;

import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

public class AppPaths {
    /**
     * Ends with '/' so names can be appended directly. plugInImgDir is built from it, so it must
     * stay declared above it, since a forward reference by simple name won't compile. A null
     * directory would concatenate as the text null/.
     */
    public static final String externalFilesDir =
            BaseApplication.getInstance().getExternalFilesDir(null) + "/";
    /** 插件图片 */
    public static final String plugInImgDir = externalFilesDir + "PlugInImg/";

    /**
     * The build's own folder inside the old shared data folder, whose shelf database
     * DBMigrationHelper offers to merge; empty: this build kept none of its own there.
     */
    public static String subDirName = "";
    /**
     * Each ROOT_PATH entry appends a relative name straight onto the prefix, so the prefix
     * supplies the separator. The bkd/ folder holds several of these databases.
     */
    public static final String bkDir = AppConstant.ROOT_PATH + "bk/";
    public static final String pluginDb = AppConstant.ROOT_PATH + "plugin.db";
    public static final String noticeDb = AppConstant.ROOT_PATH + "notice.db";
    public static final String defaultBookDb = AppConstant.ROOT_PATH + "bkd/default.m";
    /** pdf保存的数据库 */
    public static final String pdfBookDb = AppConstant.ROOT_PATH + "bkd/pdf.db";
    /** wps保存的数据库 */
    public static final String wpsBookDb = AppConstant.ROOT_PATH + "bkd/wps.db";
    /** 音频用到的数据库 */
    public static final String musicDb = AppConstant.ROOT_PATH + "musicdb/default.db";

    /** 搜索历史数据库 */
    public static final String searchHistoryDb = AppConstant.ROOT_PATH + "searchhistory.db";
    /** 本地书扫描（FileSearch）找的文件类型：电子书、压缩包与 umd/chm，以 | 分隔 */
    public static final String SCAN_FILTER = "txt|epub|pdf|zip|rar|umd|chm";
    /** The discovery feed's cache (DiscoveryDBManager). */
    public static final String DISCOVERY_DB_PATH = AppConstant.ROOT_PATH + "discovery.db";
    /** 广告数据库 */
    public static final String advDb = AppConstant.ROOT_PATH + "adv.db";
    public static final String webPageAdvDb = AppConstant.ROOT_PATH + "webpageadv.db";
    public static final String configDb = AppConstant.ROOT_PATH + "config.db";
    /** 网络栏目 */
    public static final String webColumnDb = AppConstant.ROOT_PATH + "webcolumn.db";
    /** 首页推荐数据保存 */
    public static final String recommendDb = AppConstant.ROOT_PATH + "home/recommend.db";
    /** 个人信息保存 */
    public static final String userDir = AppConstant.ROOT_PATH + "user/";
    /** 书友圈数据库文件 */
    public static final String readerZoneDb = AppConstant.ROOT_PATH + "bkd/readerzone.q";
    public static final String epubDir = AppConstant.ROOT_PATH + "epub/";

    /**
     * There is no trailing slash here, unlike bkDir or epubDir. debugDir, musicBooksDir and
     * wxiosDir also lack one, so add '/' before appending a file name.
     */
    public static final String booksDir = AppConstant.ROOT_PATH + "books";
    /** 插件目录 */
    public static final String plugInDir = AppConstant.ROOT_PATH + "PlugIn/";
    public static final String qqWebsiteDb = AppConstant.ROOT_PATH + "qqwebsite.db";
    /** iplist.db 数据库 */
    public static final String ipListDb = AppConstant.ROOT_PATH + "iplist.db";
    public static final String onlineHistoryDb = AppConstant.ROOT_PATH + "Online/history.db";
    /** 音频书籍目录 */
    public static final String musicBooksDir = AppConstant.ROOT_PATH + "Download/MusicBooks";
    /** downloadMusicList.db 数据库 */
    public static final String downloadMusicListDb = AppConstant.ROOT_PATH + "Download/downloadMusicList.db";
    /** downloadList.db 数据库 */
    public static final String downloadListDb = AppConstant.ROOT_PATH + "Download/downloadList.db";
    public static final String wxiosDir = AppConstant.ROOT_PATH + "Download/wxios";
    public static final String channelDb = AppConstant.ROOT_PATH + "channel.db";
    /** booklimitfree.db 数据库 */
    public static final String bookLimitFreeDb = AppConstant.ROOT_PATH + "booklimitfree.db";
    /**
     * It has the same file name as bookLimitFreeDb but sits inside db/, so the two constants name
     * different files.
     */
    public static final String bookLimitFreeDbAlt = AppConstant.ROOT_PATH + "db/booklimitfree.db";
    /** debug 目录 */
    public static final String debugDir = AppConstant.ROOT_PATH + "Debug";
    /** 个人中心数据集合保存 */
    public static final String personalDb = AppConstant.ROOT_PATH + "personal.db";
    public static final String orderDb = AppConstant.ROOT_PATH + "order.db";
    /** chm 临时存放路径 */
    public static final String chmTempDir = AppConstant.ROOT_PATH + "chmTemp/";
    /** 图片 temp 文件 */
    public static final String imageTempFile = AppConstant.ROOT_PATH + "imageTemp/image.png";

    /**
     * Decided once at class load from DeviceUtils' device check: "39" on matching devices, "1"
     * otherwise.
     */
    public static final String productId = DeviceUtils.isHonorOrHuawei() ? "39" : "1";

    // ── TxtStyle ─────────────────────────────────────────────────────
    public static final String txtStyleDir =
            BaseApplication.getInstance().getExternalFilesDir(null) + "/PlugIn/TxtStyle/";

    // ── PlugIn 子目录 ─────────────────────────────────────────────────
    public static final String plugInRootDir = AppConstant.ROOT_PATH + "PlugIn/";

    // ── 离线缓存目录 ──────────────────────────────────────────────────
    public static final String offlineDir = AppConstant.ROOT_PATH + ".offline/";
    /**
     * All three derive from offlineDir, which is declared just above. Its leading dot makes it a
     * hidden folder by Unix naming convention.
     */
    public static final String offlineDataCacheDir = offlineDir + "data_cache/";
    public static final String offlineImgCacheDir = offlineDir + "img_cache/";
    public static final String offlineBcFile = offlineDir + "bc.txt";

    // ── epub 字体目录 ─────────────────────────────────────────────────
    public static final String epubFontDir = AppConstant.ROOT_PATH + "epubfount/";

    public static final String localBookUpDb = AppConstant.ROOT_PATH + "localbookup.db";

    /**
     * The array reference is final, but its five elements can still be reassigned.
     */
    public static final String[] shortcutIds = {"shortcut_sign", "shortcut_limittofree", "shortcut_search",
            "shortcut_continuetoread", "shortcut_ad"};

    /**
     * From here on come mutable runtime values. Each one keeps the shown default until other code
     * assigns it.
     */
    public static int pageStyle = 0;

    public static float fontScale = 2.0f;

    public static int sortMode = 0;

    public static int listMode = 0;

    public static int refreshCount = 0;
    public static int loadStep = 0;

    public static boolean isNightMode = false;

    /**
     * lastTabIndex and lastReadPosition start at -1, below any valid index, unlike the counters,
     * which start at 0.
     */
    public static int lastTabIndex = -1;

    public static int lastReadPosition = -1;

    public static boolean hasShownGuide = false;

    public static boolean isFirstLaunch = false;

    public static boolean isVipUser = false;

    public static boolean isPushEnabled = false;

    public static boolean isNetworkWifi = false;

    public static boolean isAutoDownload = false;

    public static boolean isShowAd = false;

    public static boolean isSignedIn = false;

    /** 最大缓存字节数 */
    public static long maxCacheBytes = (long) (1000 * 1000 * 100);
    /** 最大磁盘缓存字节数 */
    public static long maxDiskCacheBytes = (long) (1000 * 1000 * 200);
    public static boolean cacheFlag = false;

    /**
     * Starts as null rather than a string, so readers must null-check it.
     */
    public static String sessionId = null;
    /** Where the offline web packages are unpacked (set at start). */
    public static String webContentPath = "";
    /** The offline web packages' download zip, copy and update locks, unpack and delete folders (set at start). */
    public static String tempZipPath = "";
    public static String copyLockPath = "";
    public static String updateLockPath = "";
    public static String tmpPath = "";
    public static String deletePath = "";

    /** The default book cover's width and height in px (set at start from the dimens). */
    public static int downloadCount = 0;
    public static int pendingCount = 0;
    /** 18dp in px and 15, set at start with the screen metrics. */
    public static int shelfCount = 0;
    public static int newMessageCount = 0;

    public static String qqAppId = "YOUR_QQ_APP_ID";

    public static int qqLoginType = 0;
    public static int qqLoginState = 0;
    public static int unreadMessageCount = 0;
    public static int unreadCommentCount = 0;
    public static int unreadNoticeCount = 0;

    /**
     * Broadcast action names: a sender and a receiver match on the exact text, so any change here
     * must reach both sides.
     */
    public static String correctErrBookAction = "com.qq.reader.correcterrbook";
    public static String correctSyncChapterAction = "com.qq.reader.correct.syncchapter";
    public static String correctChapterPushAction = "com.qq.reader.correct.chapterpush";
    public static String redPointChangeAction = "com.qq.reader.redpoint_change";
    public static String appCategoryGotoAllReceiverAction = "com.qq.reader.mark.appcategorygotoallreceiver";
    public static String categoryGotoAllAction = "com.qq.reader.category.goto.all";
    public static String chapterDownloadAction = "com.qq.reader.chapter.download";
    public static String disappearAction = "com.qq.reader.disappear";
    public static String newUserAction = "com.qq.reader.newuser";
    /**
     * Plain key names, not actions, placed among the action strings.
     */
    public static String isOnKey = "isOn";
    public static String pathKey = "path";
    public static String toWebAction = "com.qq.reader.toWeb";
    /** The system search: an item picked (opens its qurl) and "more results" (searches the query). */
    public static String searchItemClickAction = "com.qq.reader.search.itemclick";
    public static String searchMoreAction = "com.qq.reader.search.more";
    public static String shortcutUpdateAction = "com.qq.reader.shortcut.update";
    public static String musicUninstallAction = "com.qq.reader.musicuninstall";
    public static String activateBookAction = "com.qq.reader.activate.book";
    public static String myPlaceRedPointAction = "com.qq.reader.myplace.redpoint";
    public static String avatarAction = "com.qq.reader.avatar";
    public static String imageTestAction = "com.qq.reader.imagetest";
    public static String bookNewsAction = "com.qq.reader.booknews";

    public static String bookUrlKey = "book_url";

    /** The search page's audiobook tab title ("听书"); SearchRankFragment shows audio ranks under it. */
    public static final String typeFour = "听书";
    public static String mainTabIndexKey = "main_tab_index";
    public static String tabIndexKey = "tab_index";
    public static String searchText = "";

    public static String searchKey = "";
    public static String lastSearchWord = "";
    public static String lastKeyword = "";

    public static String selectedCategory = "";
    public static String selectedTag = "";
    public static boolean isSplashShown = false;

    /**
     * Unlike the final paths above, this path can be repointed at run time, though its initial
     * value is resolved against ROOT_PATH at class load.
     */
    public static String extendedReminderDb = AppConstant.ROOT_PATH + "extended_reminder.db";
    /**
     * Enabled by default, unlike the other boolean flags here, which start false.
     */
    public static boolean isReminderEnabled = true;

    public static String intentFromPushKey = "intent_from_push";

    /**
     * Uses a broadcast.action prefix instead of the package-style prefix of its neighbours, as
     * genePostUpdateAction does.
     */
    public static String detailGaussAction = "broadcast.action.detail.gauss";

    /**
     * A fully qualified class name held as a string, so moving or renaming that class neither
     * updates this value nor causes a compile error.
     */
    public static String h5ProcessHandlerClass = "com.qq.reader.web.multiprocess.H5ProcessHandler";
    /**
     * The same text as Android's Intent.ACTION_BOOT_COMPLETED, written as a literal.
     */
    public static String bootCompletedAction = "android.intent.action.BOOT_COMPLETED";

    /**
     * These match Intent.CATEGORY_HOME and AudioManager.ACTION_AUDIO_BECOMING_NOISY, also written
     * as literals.
     */
    public static String homeCategory = "android.intent.category.HOME";
    public static String audioBecomingNoisyAction = "android.media.AUDIO_BECOMING_NOISY";

    public static long lastSyncTime = 0;

    /**
     * Its prefix is shorter than the one its neighbouring actions share, so receivers must use
     * this exact string.
     */
    public static String cloudAction = "com.qq.read.cloud";

    public static String bookshelfNewTipAction = "com.qq.reader.bookshelf_newtip";
    public static String bookshelfNotificationAction = "com.qq.reader.bookshelf_notification";
    public static String discoveryNewTipGoneAction = "com.qq.reader.discovery_newtip_gone";
    public static String genePostUpdateAction = "broadcast.action.gene.post.update";

    public static String dbUpdateAction = "com.qq.reader.dbupdate";
    /**
     * Repeats cloudAction's text after a param_bookid_ prefix, but as a separate literal, so
     * editing cloudAction leaves it unchanged.
     */
    public static String cloudBookIdParam = "param_bookid_com.qq.read.cloud";
    public static String messageGotAction = "com.qq.reader.message.got";
    public static String messageRefreshAction = "com.qq.reader.message.refresh";

    public static String showNewUserRewardDialogAction = "com.qq.reader.show_new_user_reward_dialog";
    public static String showNewUserRewardAdvAction = "com.qq.reader.show_new_user_reward_adv";

    public static String actGotAction = "com.qq.reader.act.got";

    public static String switchNetAction = "com.qq.reader.switch.net";

    public static String shareResponAction = "com.qq.reader.share.respon";

    public static String openVipAction = "com.qq.reader.open.vip";

    public static String welfareScrollAction = "com.qq.reader.welfare.scroll";

    /**
     * These two use a prefix unlike every other action here, and they must match their sender
     * exactly.
     */
    public static String globalSearchItemClickAction = "com.huawei.hnreader.GLOBAL_SEARCH_ITEM_CLICK";
    public static String globalSearchMoreAction = "com.huawei.hnreader.GLOBAL_SEARCH_MORE";
    public static String statId29293 = "29293";
    public static String statId29106 = "29106";
    public static String statId29859 = "29859";
    public static String statId29108 = "29108";
    public static String curBookAdvInfoAction = "com.qq.reader.curbook.advinfo";

    public static String supportRefreshKey = "support_refresh";

    public static String bookPublishKey = "book_publish";
    public static String bookPoliticsPublishKey = "book_politics_publish";

    public static String readAppWidgetName = "ReadAppWidget";
    /**
     * The widget types are strings from "1" to "4", not ints, so compare them with equals.
     */
    public static String readWidgetTypeOne = "1";
    public static String readWidgetTypeTwo = "2";
    public static String readWidgetTypeThree = "3";
    public static String readWidgetTypeFour = "4";
    public static String readGuideInfoKey = "readGuideInfo";
    public static String typeKey = "type";
    public static String msgKey = "msg";

    /**
     * Resolves the same folder as externalFilesDir, but calls toString() on the File, so a null
     * folder throws during class initialisation instead of giving null/.
     */
    public static final String externalFilesRoot =
            BaseApplication.Companion.getInstance().getExternalFilesDir(null).toString() + "/";
    /**
     * noMediaFile and qTempDir put a '/' before their names, unlike the other ROOT_PATH entries.
     */
    public static String noMediaFile = AppConstant.ROOT_PATH + "/.nomedia";
    public static String ebookDir = AppConstant.ROOT_PATH + "ebook/";
    public static String qTempDir = AppConstant.ROOT_PATH + "/Qtemp";
    public static String new4ConceptFile = AppConstant.ROOT_PATH + ".new4concept";
    public static String memoryDir = AppConstant.ROOT_PATH + "memory/";

    // ── 设备与系统版本标记 ───────────────────────────────────────────
    public static boolean isSdk14OrAbove;
    /**
     * These flags have no initialiser; the static block sets them, and isLegacySdk stays false
     * when the SDK string is null.
     */
    public static boolean isSdkBelow11;
    /** SDK 14~15 或低于 8 */
    public static boolean isLegacySdk;
    public static boolean isDeviceLT;
    public static boolean isGalaxyS3OrS4;
    public static String deviceModelName;
    public static boolean isDeviceMX;
    public static boolean isMeizu;
    public static boolean isDeviceHwmt7;

    static {
        // The API level arrives as a string and is parsed below. For example, "15" makes
        // isSdk14OrAbove and isLegacySdk true and isSdkBelow11 false.
        String sdk = Build.VERSION.SDK;
        isSdk14OrAbove = sdk != null && Integer.valueOf(sdk).intValue() >= 14;
        isSdkBelow11 = sdk != null && Integer.valueOf(sdk).intValue() < 11;
        if (sdk != null) {
            int sdkInt = Integer.valueOf(sdk);
            // && binds tighter than ||, so this means 14 <= sdk < 16 or sdk < 8: 7 and 15 count as
            // legacy, 8 and 16 do not.
            isLegacySdk = sdkInt >= 14 && sdkInt < 16 || sdkInt < 8;
        }
        String device = Build.DEVICE;
        // Prefixes are compared upper-cased, so lt and LT both match.
        isDeviceLT = device != null && device.toUpperCase().startsWith("LT");
        // This parses as (device != null && MODEL starts GT-I950) || MODEL starts GT-I930, so the
        // second test does not depend on device.
        isGalaxyS3OrS4 = device != null && Build.MODEL.toUpperCase().startsWith("GT-I950")
                || Build.MODEL.toUpperCase().startsWith("GT-I930");
        // Joins manufacturer and model with '_', for example Maker_Model1.
        deviceModelName = Build.MANUFACTURER + "_" + Build.MODEL;
        isDeviceMX = device != null && device.toUpperCase().startsWith("MX");
        String brand = Build.BRAND;
        isMeizu = brand != null && brand.toLowerCase().startsWith("meizu");
        // A whole-name, case-insensitive match, unlike the prefix checks above.
        isDeviceHwmt7 = device != null && device.equalsIgnoreCase("hwmt7");
    }
}
