/*
 * Holds process-wide settings, counters, file paths, device checks and intent names, all as static
 * fields set once when the class is first loaded. Most paths append a relative name to
 * AppConstant.ROOT_PATH, and a few start from the application's external files directory via
 * BaseApplication.getInstance(), so that instance must already exist when AppConfig is first
 * touched. The device and OS booleans read android.os.Build during that same load. Nearly all
 * non-path fields are non-final, so any code may reassign them, and nothing here coordinates
 * access between threads.
 */
package app.config4;

import android.os.Build;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

/**
 * No instance is ever needed, because every member is static and is read or written directly
 * through the class name.
 */
public class AppConfig {
    /**
     * These counters and flags all start at zero or false and are changed only by code outside
     * this class.
     */
    public static int launchCount = 0;
    public static boolean debugMode = false;
    public static boolean featureFlagA = false;
    public static boolean featureFlagB = false;
    public static boolean featureFlagC = false;
    public static boolean featureFlagD = false;
    public static boolean featureFlagE = false;
    public static boolean featureFlagF = false;
    public static boolean featureFlagG = false;
    public static boolean featureFlagH = false;
    public static boolean featureFlagI = false;
    public static int retryLimit = 0;
    public static int readCount = 0;
    public static int writeCount = 0;
    public static int errorCount = 0;

    public static boolean autoUpdateEnabled = false;
    public static boolean pushEnabled = false;
    public static boolean showGuide = true;

    public static float textScale = 2.0f;

    /**
     * ROOT_PATH is joined with no separator of its own, so it must end in one. For example, a root
     * of "/sdcard/app/" gives "/sdcard/app/musicdb/default.db". Values ending in "/" are
     * directories meant to have a file name appended.
     */
    public static final String musicDb = AppConstant.ROOT_PATH + "musicdb/default.db";
    public static final String searchHistoryDb = AppConstant.ROOT_PATH + "searchhistory.db";
    public static final String shortVideoHistoryDb = AppConstant.ROOT_PATH + "short_video_history.db";
    public static final String shortVideoShelfDb = AppConstant.ROOT_PATH + "short_video_shelf.db";
    /**
     * The directory is looked up once, at class load. If getExternalFilesDir returns null because
     * shared storage is unavailable, string concatenation stores the literal text "null/".
     */
    public static final String externalFilesDir = BaseApplication.getInstance().getExternalFilesDir(null) + "/";
    /**
     * Built from externalFilesDir, which must stay declared above this line, because static fields
     * are initialized in textual order.
     */
    public static final String plugInImgDir = externalFilesDir + "PlugInImg/";
    public static final String bookDir = AppConstant.ROOT_PATH + "bk/";
    public static final String pluginDb = AppConstant.ROOT_PATH + "plugin.db";
    public static final String noticeDb = AppConstant.ROOT_PATH + "notice.db";
    public static final String bookDefaultFile = AppConstant.ROOT_PATH + "bkd/default.m";
    public static final String pdfDb = AppConstant.ROOT_PATH + "bkd/pdf.db";
    public static final String wpsDb = AppConstant.ROOT_PATH + "bkd/wps.db";
    public static final String advDb = AppConstant.ROOT_PATH + "adv.db";
    public static final String webPageAdvDb = AppConstant.ROOT_PATH + "webpageadv.db";
    public static final String configDb = AppConstant.ROOT_PATH + "config.db";
    public static final String webColumnDb = AppConstant.ROOT_PATH + "webcolumn.db";
    public static final String recommendDb = AppConstant.ROOT_PATH + "home/recommend.db";
    public static final String userDir = AppConstant.ROOT_PATH + "user/";
    public static final String readerZoneFile = AppConstant.ROOT_PATH + "bkd/readerzone.q";
    public static final String epubDir = AppConstant.ROOT_PATH + "epub/";
    public static final String booksDir = AppConstant.ROOT_PATH + "books";
    /**
     * Holds the same value as plugInRootDir further down, which is computed separately from the
     * same root.
     */
    public static final String plugInDir = AppConstant.ROOT_PATH + "PlugIn/";
    public static final String websiteDb = AppConstant.ROOT_PATH + "qqwebsite.db";
    public static final String ipListDb = AppConstant.ROOT_PATH + "iplist.db";
    public static final String onlineHistoryDb = AppConstant.ROOT_PATH + "Online/history.db";
    public static final String musicBooksDir = AppConstant.ROOT_PATH + "Download/MusicBooks";
    public static final String downloadMusicListDb = AppConstant.ROOT_PATH + "Download/downloadMusicList.db";
    public static final String downloadListDb = AppConstant.ROOT_PATH + "Download/downloadList.db";
    public static final String wxiosDir = AppConstant.ROOT_PATH + "Download/wxios";
    public static boolean modelGT = Build.DEVICE != null && Build.MODEL.toUpperCase().startsWith("GT-I950") || Build.MODEL.toUpperCase().startsWith("GT-I930");
    public static final String channelDb = AppConstant.ROOT_PATH + "channel.db";
    public static final String bookLimitFreeDb = AppConstant.ROOT_PATH + "booklimitfree.db";
    public static final String dbBookLimitFreeDb = AppConstant.ROOT_PATH + "db/booklimitfree.db";
    public static final String debugDir = AppConstant.ROOT_PATH + "Debug";
    public static final String personalDb = AppConstant.ROOT_PATH + "personal.db";
    public static final String orderDb = AppConstant.ROOT_PATH + "order.db";
    public static final String chmTempDir = AppConstant.ROOT_PATH + "chmTemp/";
    public static final String imageTempFile = AppConstant.ROOT_PATH + "imageTemp/image.png";
    /**
     * Chosen once from ChannelChecker.isPartnerChannel() at class load, so a later change in what
     * that call returns does not affect this value.
     */
    public static final String flavorCode = ChannelChecker.isPartnerChannel() ? "39" : "1";
    /**
     * Makes its own call to getExternalFilesDir rather than reusing externalFilesDir. A null
     * result here likewise yields a path starting with "null".
     */
    public static final String txtStyleDir = BaseApplication.getInstance().getExternalFilesDir(null) + "/PlugIn/TxtStyle/";
    public static final String plugInRootDir = AppConstant.ROOT_PATH + "PlugIn/";
    /**
     * The three entries below extend this field, so it must remain declared before them. The
     * leading dot makes the directory hidden on Unix-style file listings.
     */
    public static final String offlineDir = AppConstant.ROOT_PATH + ".offline/";
    public static final String offlineDataCacheDir = offlineDir + "data_cache/";
    public static final String imageCacheDir = offlineDir + "img_cache/";
    public static final String offlineBcFile = offlineDir + "bc.txt";
    public static final String epubFountDir = AppConstant.ROOT_PATH + "epubfount/";
    public static final String localBookUpDb = AppConstant.ROOT_PATH + "localbookup.db";

    public static int startIndex = -1;
    public static int endIndex = -1;

    /**
     * 100,000,000 ms is about 27.8 hours (100,000,000 / 3,600,000), and maxTimeoutMillis is
     * exactly twice that.
     */
    public static long timeoutMillis = 100000000L;
    public static long maxTimeoutMillis = 200000000L;

    public static boolean enabledFlag = false;

    /**
     * Stays null until other code assigns it, so every reader must handle null.
     */
    public static String pendingUrl = null;

    public static String appId = "10014656";

    public static int tipCountA = 0;
    public static int tipCountB = 0;
    public static int tipCountC = 0;
    public static int tipCountD = 0;
    public static int tipCountE = 0;

    /**
     * These action names are matched as exact strings by whichever components send and receive
     * them, so changing a value means changing it on both sides.
     */
    public static String correctErrBookAction = "com.qq.reader.correcterrbook";
    public static String syncChapterAction = "com.qq.reader.correct.syncchapter";
    public static String chapterPushAction = "com.qq.reader.correct.chapterpush";
    public static String redPointChangeAction = "com.qq.reader.redpoint_change";
    public static String appCategoryGotoAction = "com.qq.reader.mark.appcategorygotoallreceiver";
    public static String categoryGotoAllAction = "com.qq.reader.category.goto.all";
    public static String chapterDownloadAction = "com.qq.reader.chapter.download";
    public static String disappearAction = "com.qq.reader.disappear";
    public static String newUserAction = "com.qq.reader.newuser";
    public static String isOnExtra = "isOn";
    public static String pathExtra = "path";
    public static String toWebAction = "com.qq.reader.toWeb";
    public static String musicUninstallAction = "com.qq.reader.musicuninstall";
    public static String activateBookAction = "com.qq.reader.activate.book";
    public static String myPlaceRedPointAction = "com.qq.reader.myplace.redpoint";
    public static String avatarAction = "com.qq.reader.avatar";
    public static String imageTestAction = "com.qq.reader.imagetest";
    public static String bookNewsAction = "com.qq.reader.booknews";
    public static String cloudReadAction = "com.qq.read.cloud";
    public static String bookshelfNewTipAction = "com.qq.reader.bookshelf_newtip";
    public static String bookshelfNotificationAction = "com.qq.reader.bookshelf_notification";
    public static String discoveryNewTipGoneAction = "com.qq.reader.discovery_newtip_gone";
    public static String myselfNewTipAction = "com.qq.reader.myself_newtip";
    public static String geneUpdateAction = "broadcast.action.gene.post.update";
    public static String dbUpdateAction = "com.qq.reader.dbupdate";
    /**
     * Its suffix repeats cloudReadAction's value as a separate literal, so editing cloudReadAction
     * does not update this string.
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

    public static String bookUrlExtra = "book_url";
    public static String mainTabIndexExtra = "main_tab_index";
    public static String tabIndexExtra = "tab_index";

    public static String blankValueA = "";
    public static String blankValueB = "";
    public static String blankValueC = "";
    public static String blankValueD = "";
    public static String blankValueE = "";
    public static String blankValueF = "";
    public static String extendedReminderDb = AppConstant.ROOT_PATH + "extended_reminder.db";
    public static String fromPushExtra = "intent_from_push";
    public static String gaussDetailAction = "broadcast.action.detail.gauss";
    public static String h5ProcessHandlerClass = "com.qq.reader.web.multiprocess.H5ProcessHandler";
    /**
     * These three are platform-defined Android action and category names and must match the system
     * spelling exactly.
     */
    public static String bootCompletedAction = "android.intent.action.BOOT_COMPLETED";
    public static String homeCategoryAction = "android.intent.category.HOME";
    public static String audioBecomingNoisyAction = "android.media.AUDIO_BECOMING_NOISY";

    public static long lastSyncTime = 0l;
    public static String globalSearchItemClickAction = "com.huawei.hnreader.GLOBAL_SEARCH_ITEM_CLICK";
    public static String globalSearchMoreAction = "com.huawei.hnreader.GLOBAL_SEARCH_MORE";

    public static String adSlotIdA = "29293";
    public static String adSlotIdB = "29106";
    public static String adSlotIdC = "29859";
    public static String adSlotIdD = "29108";

    public static String curBookAdvInfoAction = "com.qq.reader.curbook.advinfo";
    public static String supportRefreshExtra = "support_refresh";


    /**
     * This gives the same path as externalFilesDir, with the directory converted to a string
     * before "/" is appended.
     */
    public static final String externalFilesDirSlash = String.valueOf(BaseApplication.getInstance().getExternalFilesDir(null)) + "/";

    /**
     * Unlike most entries, this one and qTempDir add a leading "/". With a root ending in "/", the
     * result contains "//", which java.io.File collapses to a single separator.
     */
    public static String noMediaFile = AppConstant.ROOT_PATH + "/.nomedia";
    public static String ebookDir = AppConstant.ROOT_PATH + "ebook/";
    public static String qTempDir = AppConstant.ROOT_PATH + "/Qtemp";
    /**
     * The device code is upper-cased before the prefix test, so the match ignores case. A null
     * Build.DEVICE yields false instead of throwing.
     */
    public static boolean deviceLT = Build.DEVICE != null && Build.DEVICE.toUpperCase().startsWith("LT");
    public static String newConceptFlagFile = AppConstant.ROOT_PATH + ".new4concept";
    public static String memoryDir = AppConstant.ROOT_PATH + "memory/";

    /**
     * Build.VERSION.SDK is the string form of the API level. A non-numeric value would throw
     * NumberFormatException during static initialization, and the class would then fail to load.
     */
    public static boolean sdkAtLeast14 = Build.VERSION.SDK != null && Integer.valueOf(Build.VERSION.SDK).intValue() >= 14;
    public static boolean sdkBelow11 = Build.VERSION.SDK != null && Integer.valueOf(Build.VERSION.SDK).intValue() < 11;
    /**
     * True for API 14 or 15, or for anything below 8. For example, 15 gives true, 16 false, 7 true
     * and 10 false. The parentheses make the null check guard the whole disjunction.
     */
    public static boolean sdkLegacy = Build.VERSION.SDK != null && (Integer.valueOf(Build.VERSION.SDK).intValue() >= 14 && Integer.valueOf(Build.VERSION.SDK).intValue() < 16 || Integer.valueOf(Build.VERSION.SDK).intValue() < 8);

    /**
     * Any null Build field appears as the text "null" in the joined result.
     */
    public static String deviceFingerprint = Build.MANUFACTURER + "_" + Build.MODEL;
    public static boolean deviceMX = Build.DEVICE != null && Build.DEVICE.toUpperCase().startsWith("MX");
    /**
     * The brand is lower-cased before the prefix test, so the comparison ignores case.
     */
    public static boolean brandMeizu = Build.BRAND != null && Build.BRAND.toLowerCase().startsWith("meizu");
    /**
     * Requires an exact, case-insensitive match on the whole device code, unlike the prefix tests
     * above.
     */
    public static boolean deviceMt7 = Build.DEVICE != null && Build.DEVICE.equalsIgnoreCase("hwmt7");

}
