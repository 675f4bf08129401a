/*
 * Fills the inherited configuration fields and many process-wide static path and URL constants in
 * one pass, in a fixed order. It sets feature flags and identifiers on the instance, derives
 * storage paths from the application's directories, then picks one of four sets of service base
 * URLs by EnvironmentFlags.mode. Those bases are copied into StringConstants. Most endpoints after
 * that are concatenated from either the local base fields or StringConstants values assigned
 * earlier in the same method, so the order of assignments matters. The cover, dictionary and some
 * standalone URLs are fixed literals that do not depend on the mode.
 */
package app.api;

import android.text.TextUtils;

import va.BaseConfig;
import app.settings.EnvironmentFlags;
import app.settings.PlatformConstants;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.SysDeviceUtils;

/**
 * 接口配置 也包含了一些与接口不关联的常量配置
 */
public class AppConfig extends BaseConfig {

    /**
     * Overrides the BaseConfig hook and returns nothing. Its results live in the inherited
     * instance fields and in static fields of AppConstant, CommonConstant, StringConstants and
     * CommonUtility, so calling it again overwrites them with values recomputed from the current
     * EnvironmentFlags state and application directories.
     */
    @Override
    public void initConfig() {
        // Because channelName is null here, TextUtils.isEmpty returns true for it, the branch
        // below is skipped, and ROOT_PATH keeps the app-specific external files directory.
        this.channelName = null;
        // Stored on the instance and copied into StringConstants.OPERATION_IMAGE_URL further down,
        // so changing it here changes both.
        logoUrl = "https://resource-files.cloud.example/cooperate/operationsmanagement/5c798ad1fbf94b02ef602cc25845a7484b85382ef22748875b0ee40f14dc5d8d2021010416.png";
        defaultUniteKey = "uniteqqreader";
        uniteKey = "uniteoppobook";
        platformName = "AndroidQQReader";
        platformCode = "androidqqreader";
        hasAutoChapter = false;
        hasAutoBuy = false;
        hasAutoAddShelf = true;
        hasScreenProtect = true;
        hasBrightness = false;
        hasVolumeKey = true;
        hasAutoReading = true;
        appTitle = "YOUR_QQ_APP_ID";
        hasAutoEnterReader = false;
        pageLimit = 12;
        privilegePath = "/privilege.html";
        // Must stay above the copy into CommonConstant.BROADCAST_PERMISSION, which reads this
        // field rather than the literal.
        broadcastPermission = "com.heytap.book.whitecard.permission";

        // getExternalFilesDir returns a File, and concatenation uses its path string, which has no
        // trailing separator; hence the appended "/". A path ending in ".../files" becomes
        // ".../files/", and the database names below are appended straight onto it.
        AppConstant.ROOT_PATH = BaseApplication.getInstance().getExternalFilesDir(null) + "/";
        if (!TextUtils.isEmpty(this.channelName)) {
            // Used only when channelName is non-empty. The folder then sits directly under the
            // external storage path, e.g. "<storage>/<channelName>/".
            AppConstant.ROOT_PATH = SysDeviceUtils.getExternalStoragePath() + "/" + this.channelName + "/";
        }
        // Same pattern for the external cache directory; nothing else in this method reads
        // CACHE_ROOT_PATH.
        AppConstant.CACHE_ROOT_PATH = BaseApplication.getInstance().getExternalCacheDir() + "/";
        // getFilesDir is the app's internal storage directory, so INNER_ROOT_PATH does not follow
        // the channel check above.
        AppConstant.INNER_ROOT_PATH = BaseApplication.getInstance().getFilesDir() + "/";
        CommonConstant.BROADCAST_PERMISSION = broadcastPermission;
        // These three database paths read ROOT_PATH and so must come after the channel check;
        // placed earlier, they would keep the external files directory even when a channel folder
        // is chosen. For example, a ROOT_PATH of ".../files/" gives ".../files/adv.db".
        CommonConstant.ADV_DB = AppConstant.ROOT_PATH + "adv.db";
        CommonConstant.CONFIG_RECORD = AppConstant.ROOT_PATH + "record.db";
        CommonConstant.CONFIG_RECORD_GZIP = AppConstant.ROOT_PATH + "recordzip.db";

        // 按环境选择接口域名
        switch (EnvironmentFlags.mode) {
            // Only mode values 0 through 3 are handled and there is no default branch, so any
            // other value leaves every base URL field as it was before this call, and all
            // endpoints derived below are built from those earlier values.
            case 0:
                // In this case mainUrl, appUrl, coopUrl, bookshelfRoot, cooperateExtRoot,
                // cooperateRoot, logRoot and helpRoot all share one host, so endpoints derived
                // from them differ only in path.
                coopBaseUrl = "https://ptsolomo.books.example/";
                mainUrl = "https://cpptmain.books.example/";
                appUrl = "https://cpptmain.books.example/";
                coopUrl = "https://cpptmain.books.example/";
                bookshelfRoot = "https://cpptmain.books.example/";
                androidRoot = "https://bookcs.android.books.example/";
                csRoot = "https://cs.g.novel.example/";
                supportRoot = "https://support.qq.com/";
                partnerRoot = "https://ptcoopautocmp.books.example/";
                partnerApiRoot = "https://ptcoopsearch.books.example/";
                cooperateExtRoot = "https://cpptmain.books.example/";
                cooperateRoot = "https://cpptmain.books.example/";
                logRoot = "https://cpptmain.books.example/";
                pagesRoot = "https://uat.pages.novel.example/";
                helpRoot = "https://cpptmain.books.example/";
                cloudNoteRoot = "https://ptcoopcloudnote.books.example/";
                chapterRoot = "https://ptdwncoop.books.example/";
                dwnRoot = "https://ptmdwncoop.books.example/";
                // Unlike the other bases, mainPageRoot has no trailing slash. It becomes
                // BASE_SHELF_URL_NEW as it is, so paths added to it must start with "/".
                mainPageRoot = "https://ptcoopmainpage.books.example";
                break;
            case 1:
                // Same layout as case 0 except that the shared host changes and chapterRoot also
                // points at it; dwnRoot keeps its own host.
                coopBaseUrl = "https://ptsolomo.books.example/";
                mainUrl = "https://ptcoopmain.books.example/";
                appUrl = "https://ptcoopmain.books.example/";
                coopUrl = "https://ptcoopmain.books.example/";
                bookshelfRoot = "https://ptcoopmain.books.example/";
                androidRoot = "https://bookcs.android.books.example/";
                csRoot = "https://cs.g.novel.example/";
                supportRoot = "https://support.qq.com/";
                partnerRoot = "https://ptcoopautocmp.books.example/";
                partnerApiRoot = "https://ptcoopsearch.books.example/";
                cooperateExtRoot = "https://ptcoopmain.books.example/";
                cooperateRoot = "https://ptcoopmain.books.example/";
                logRoot = "https://ptcoopmain.books.example/";
                pagesRoot = "https://uat.pages.novel.example/";
                helpRoot = "https://ptcoopmain.books.example/";
                cloudNoteRoot = "https://ptcoopcloudnote.books.example/";
                chapterRoot = "https://ptcoopmain.books.example/";
                dwnRoot = "https://ptmdwncoop.books.example/";
                mainPageRoot = "https://ptcoopmainpage.books.example";
                break;
            case 2:
                // Moves coopBaseUrl, androidRoot, csRoot, both partner roots, pagesRoot,
                // cloudNoteRoot, chapterRoot and dwnRoot to hosts different from cases 0 and 1,
                // while the main-host bases again share a single host.
                coopBaseUrl = "https://yfyuedu.books.example/";
                mainUrl = "https://ptyfcoopmain.books.example/";
                appUrl = "https://ptyfcoopmain.books.example/";
                coopUrl = "https://ptyfcoopmain.books.example/";
                bookshelfRoot = "https://ptyfcoopmain.books.example/";
                androidRoot = "https://wap.mobile.example/";
                csRoot = "https://g.novel.example/";
                supportRoot = "https://support.qq.com/";
                partnerRoot = "https://coopautocmp.books.example/";
                partnerApiRoot = "https://coopsearch.books.example/";
                cooperateExtRoot = "https://ptyfcoopmain.books.example/";
                cooperateRoot = "https://ptyfcoopmain.books.example/";
                logRoot = "https://ptyfcoopmain.books.example/";
                pagesRoot = "https://cdk.novel.example/";
                helpRoot = "https://ptyfcoopmain.books.example/";
                cloudNoteRoot = "https://coopcloudnote.books.example/";
                chapterRoot = "https://dwncoop.books.example/";
                dwnRoot = "https://mdwncoop.books.example/";
                mainPageRoot = "https://ptyfcoopmainpage.books.example";
                break;
            case 3:
                // The only case where mainUrl, appUrl and coopUrl differ from one another, and
                // where cooperateExtRoot, logRoot and helpRoot leave the shared host; helpRoot
                // equals cooperateExtRoot, and chapterRoot equals mainUrl.
                coopBaseUrl = "https://yuedu.books.example/";
                mainUrl = "https://coopmainpage.books.example/";
                appUrl = "https://coopmain.books.example/";
                coopUrl = "https://cooperatecommon.books.example/";
                bookshelfRoot = "https://coopmain.books.example/";
                androidRoot = "https://wap.mobile.example/";
                csRoot = "https://g.novel.example/";
                supportRoot = "https://support.qq.com/";
                partnerRoot = "https://coopautocmp.books.example/";
                partnerApiRoot = "https://coopsearch.books.example/";
                cooperateExtRoot = "https://cooperateext.books.example/";
                cooperateRoot = "https://coopmain.books.example/";
                logRoot = "https://cooperatelog.books.example/";
                pagesRoot = "https://pages.novel.example/";
                helpRoot = "https://cooperateext.books.example/";
                cloudNoteRoot = "https://coopcloudnote.books.example/";
                chapterRoot = "https://coopmainpage.books.example/";
                dwnRoot = "https://mdwncoop.books.example/";
                mainPageRoot = "https://coopmainpage.books.example";
                break;
        }

        // Instance copies of the two VIP path fragments. The StringConstants copies further down
        // use the same literals rather than these fields, so a change here reaches only the VIP
        // URLs built from the fields.
        openVipConfigPath = "getOpenVipConfig?";
        openVipPath = "openVip?";
        // A relative fragment with no host; this method does not join it to any base.
        StringConstants.BOOK_PATH = "book/";
        // From here the mode-specific bases are mirrored into StringConstants; every later line
        // that reads one of these statics depends on this block having run first.
        StringConstants.WEB_BASE_URL = coopBaseUrl;
        StringConstants.DOMAIN = mainUrl;
        StringConstants.BASE_SHULIU_URL = appUrl;
        StringConstants.BASE_COMMON_URL = coopUrl;
        StringConstants.BASE_SHELF_DOMAIN = bookshelfRoot;
        StringConstants.WAP_BASE_URL = androidRoot;
        StringConstants.NATIVE_BASE_URL2 = csRoot;
        StringConstants.CALL_SHELF_URL = supportRoot;
        StringConstants.CMP_AUTOCMP_URL = partnerRoot;
        StringConstants.SEARCH_BASE_URL = partnerApiRoot;
        StringConstants.EXT_BASE_URL = cooperateExtRoot;
        StringConstants.SECRET_BASE_URL = cooperateRoot;
        StringConstants.LOG_BASE_URL = logRoot;
        StringConstants.TASK_BASE_URL = helpRoot;
        StringConstants.PAGES_BASE_URL = pagesRoot;
        StringConstants.OPEN_VIP_CONFIG_PATH = "getOpenVipConfig?";
        StringConstants.OPEN_VIP_PATH = "openVip?";
        StringConstants.PRIVILEGE_PAGE_PATH = privilegePath;
        StringConstants.OPERATION_IMAGE_URL = logoUrl;
        StringConstants.CLOUD_NOTE_BASE_URL = cloudNoteRoot;
        // The chapter batch-auth endpoint gets a fixed path on chapterRoot with no trailing "?",
        // while the media variant on dwnRoot ends with "?" so query parameters go directly after
        // it.
        StringConstants.URL_CHAPTER_BATCH_AUTH = chapterRoot + "ChapBatAuthWithPDV8";
        StringConstants.URL_MEDIA_CHAPTER_BATCH_AUTH = dwnRoot + "ChapBatAuthWithPD?";
        StringConstants.BASE_SHELF_URL_NEW = mainPageRoot;

        if (EnvironmentFlags.isStandardMode()) {
            // Reads StringConstants.WEB_BASE_URL, which equals coopBaseUrl only because it was
            // assigned above.
            StringConstants.url_ugc_status_check = StringConstants.WEB_BASE_URL + "book_res/reader/" + PlatformConstants.PLATFORM_ID + "/" + PlatformConstants.PAGE_VERSION;
            // This base ends in "/", unlike url_ugc_status_check, so pages appended to it later
            // start without a slash, while pages appended to url_ugc_status_check start with one.
            StringConstants.url_exchange_area_base = StringConstants.WEB_BASE_URL + "book_res/reader/" + PlatformConstants.PLATFORM_ID + "/1_0_0/";
            StringConstants.url_exchange_area_hot = StringConstants.WEB_BASE_URL + "book_res/reader/" + PlatformConstants.PLATFORM_ID + "/publicity/";
            // Contains a %s placeholder for the article id, so it is filled by a format call
            // rather than by concatenation.
            StringConstants.URL_ARTICLE = coopBaseUrl + "book_res/reader/coopactivity/1_0_0/article.html?id=%s";
            // COOP_MAIN_URL is a fixed host chosen only by the standard-mode test; the four-way
            // switch has no effect on it.
            StringConstants.COOP_MAIN_URL = "https://ptcoopmain.books.example/";
        } else {
            // Here coopBaseUrl is followed directly by the platform id. URL_ARTICLE also drops the
            // book_res/reader segment but keeps its %s placeholder.
            StringConstants.url_ugc_status_check = coopBaseUrl + PlatformConstants.PLATFORM_ID + "/" + PlatformConstants.PAGE_VERSION;
            StringConstants.url_exchange_area_base = coopBaseUrl + PlatformConstants.PLATFORM_ID + "/1_0_0/";
            StringConstants.url_exchange_area_hot = coopBaseUrl + PlatformConstants.PLATFORM_ID + "/publicity/";
            StringConstants.URL_ARTICLE = coopBaseUrl + "coopactivity/1_0_0/article.html?id=%s";
            StringConstants.COOP_MAIN_URL = "https://coopmain.books.example/";
        }
        StringConstants.WEB_TOUCH_URL = mainUrl + PlatformConstants.API_VERSION + "/nativepage";
        // Has no trailing slash, so each endpoint built from NATIVE_WEB_BASE_URL further down
        // supplies its own leading "/".
        StringConstants.NATIVE_WEB_BASE_URL = mainUrl + PlatformConstants.API_VERSION;
        // Ends in "/" and is the base for most native endpoints below; BASE_URL_MULTIMEDIA gets
        // the identical string. It uses NATIVE_API_VERSION, not API_VERSION.
        StringConstants.BASE_URL_CALL_SHELF = appUrl + "v" + PlatformConstants.NATIVE_API_VERSION + "/";
        StringConstants.BASE_URL_MULTIMEDIA = appUrl + "v" + PlatformConstants.NATIVE_API_VERSION + "/";
        StringConstants.BASE_URL_NATIVEPAGE = appUrl;
        StringConstants.USER_BASE_URL = coopUrl;
        StringConstants.SHELF_BASE_URL = bookshelfRoot;
        StringConstants.WAP_URL = androidRoot;
        StringConstants.GAME_BASE_URL = csRoot;
        // URL_AUDIO_COMMON has no trailing slash; URL_REDBAG_SEND later adds "/redbag/send" to it.
        StringConstants.URL_AUDIO_COMMON = mainUrl + "common";
        StringConstants.URL_TOUCH = supportRoot + "touch/";
        // EXT_VERSION_URL is cooperateExtRoot + "v" + API_VERSION + "/". Task, infostream and
        // profile endpoints below extend it, while url_user_info_simple and the readtime endpoints
        // use cooperateExtRoot directly with no version segment.
        StringConstants.EXT_VERSION_URL = cooperateExtRoot + "v" + PlatformConstants.API_VERSION + "/";
        // Three constants receive the same helpRoot-based versioned string.
        StringConstants.BASE_URL_BOOK_AUTHOR = helpRoot + "v" + PlatformConstants.API_VERSION + "/";
        StringConstants.BASE_URL_CARDAUTHOR = helpRoot + "v" + PlatformConstants.API_VERSION + "/";
        StringConstants.BASE_URL_YUEKU_CELIANG = helpRoot + "v" + PlatformConstants.API_VERSION + "/";
        StringConstants.URL_LIMITFREEBOOK = pagesRoot + "phone?version=oppomul&c_platform=" + PlatformConstants.PLATFORM_ID;
        StringConstants.URL_AUDIO_QQMUSIC_SECRETKEY = cooperateRoot + "bookshelf/updateSecretInfo";
        // From here most endpoints read StringConstants values assigned above instead of the local
        // fields; moving a line above the assignment it reads would pick up that static's earlier
        // value.
        StringConstants.URL_AUDIO_REPORT = StringConstants.NATIVE_WEB_BASE_URL + "/interact/report?";
        StringConstants.URL_MANITO_THEME_SHARE_PAGE = StringConstants.url_ugc_status_check + "/themeDetail2.html?";
        StringConstants.URL_MANITO_READING_ACHIEVE = StringConstants.url_exchange_area_base + "readAchievementShare.html?";
        StringConstants.URL_NEW_PAY_GUIDE = StringConstants.BASE_URL_CALL_SHELF + "payingGuideV2";
        StringConstants.URL_BUYBOOK_WITHAD = StringConstants.url_ugc_status_check + "/buybook.html?";
        // USER_BASE_URL is coopUrl, so the buy and purchase-check endpoints follow coopUrl, which
        // differs from appUrl only in mode 3.
        StringConstants.URL_BUYBOOK = StringConstants.USER_BASE_URL + "common/dobuybook?";
        StringConstants.URL_BUYCHAPTERS_WITHAD = StringConstants.url_ugc_status_check + "/dradeLio.html?";
        StringConstants.URL_BUYPLUGIN_WITHAD = StringConstants.url_ugc_status_check + "/buyplugin.html?";
        StringConstants.URL_BUYAUDIOBOOK_WITHAD = StringConstants.url_ugc_status_check + "/buyaudiobook.html?";
        StringConstants.URL_BUYCHAPTERS = StringConstants.USER_BASE_URL + "common/dobuychapters?";
        StringConstants.URL_ISBOOKBUY = StringConstants.USER_BASE_URL + "common/isbookbuy?";
        StringConstants.URL_QURYVIPLOAD = StringConstants.BASE_URL_CALL_SHELF + "queryChapterLoad?";
        StringConstants.URL_MULTIMEDIA_KTVIP = StringConstants.url_ugc_status_check + "/kt_vip.html";
        StringConstants.URL_BUYHISTORY = StringConstants.url_ugc_status_check + "/buyhistory.html?";
        StringConstants.URL_NETWORDKEY_BOOK = StringConstants.USER_BASE_URL + "bookalldown?";
        StringConstants.URL_DOWN_USERMEDIA = StringConstants.NATIVE_WEB_BASE_URL + "/downmedia?";
        StringConstants.URL_FEEDBACK = StringConstants.NATIVE_WEB_BASE_URL + "/feedback/submit";

        // NATIVE_FEED_URL is the same coopUrl string again; the feed, plugin, auth, cloud,
        // exception and book-info endpoints below all extend it.
        StringConstants.NATIVE_FEED_URL = StringConstants.USER_BASE_URL;
        StringConstants.URL_HANDLE_ALL = StringConstants.NATIVE_FEED_URL + "handleall";
        // Several endpoints end at an open parameter such as "id=" or "cid=", so the value goes
        // right after the URL with no separator.
        StringConstants.URL_PLUGIN_UPDATE = StringConstants.NATIVE_FEED_URL + "pluginupdate?id=";
        StringConstants.URL_PLUGIN_LIST = StringConstants.NATIVE_FEED_URL + "getpluginlist?cid=";
        StringConstants.URL_NATIVE_FEEDBACK = StringConstants.NATIVE_FEED_URL + "feedback";
        StringConstants.NATIVE_FEED_URL_NEW = StringConstants.NATIVE_FEED_URL + "auth?";
        StringConstants.URL_QUERY_LAST_CHAPTER = StringConstants.NATIVE_FEED_URL + "querylastchapter?";
        // Embeds the platform id as hotkeytype and ends at "changenum=" for the count.
        StringConstants.CMP_AUTOCMP_HOTKEY_URL = partnerApiRoot + "hotkey?hotkeytype=" + PlatformConstants.PLATFORM_ID + "&changenum=";
        StringConstants.CMP_AUDIO_AUTOCMP_HOTKEY_URL = partnerApiRoot + "audiohotkey?changenum=";
        StringConstants.URL_EXCEPTION = StringConstants.NATIVE_FEED_URL + "exception";
        StringConstants.URL_AD_V2 = StringConstants.BASE_URL_CALL_SHELF + "adV2";
        // Built from WEB_TOUCH_URL, so it keeps the unprefixed version segment: mainUrl +
        // API_VERSION + "/nativepage/coin/recharge".
        StringConstants.NATIVE_COIN_BASE_URL = StringConstants.WEB_TOUCH_URL + "/coin/recharge";
        StringConstants.URL_CLOUD_UPDATE = StringConstants.NATIVE_FEED_URL + "cloud/updatepaged?clientversion=";
        StringConstants.URL_CLOUD_COMMIT = StringConstants.NATIVE_FEED_URL + "cloud/commit?tid=";
        // The three shelf-sync endpoints use SHELF_BASE_URL, i.e. bookshelfRoot; in each of the
        // four modes it has the same host as appUrl.
        StringConstants.URL_USERDATA_UPDATE = StringConstants.SHELF_BASE_URL + "bookshelf/update?clientversion=";
        StringConstants.URL_USERDATA_UPDATEBOOK = StringConstants.SHELF_BASE_URL + "bookshelf/updatebook?bookid=";
        StringConstants.URL_USERDATATID = StringConstants.SHELF_BASE_URL + "bookshelf/commit?tid=";
        // Game endpoints sit on csRoot, which only changes host between modes 0/1 and 2/3.
        StringConstants.GET_GAMECHARGE_URL = StringConstants.GAME_BASE_URL + "game/docharge?";
        StringConstants.GET_QUERYOPENID_URL = StringConstants.GAME_BASE_URL + "game/queryopenid";
        StringConstants.GET_SENDCOIN_URL = StringConstants.GAME_BASE_URL + "game/sendCoin?";
        // Uses a fixed "v6" segment instead of either version constant.
        StringConstants.GET_ENDPAGE_HEADBORDER_URL = StringConstants.BASE_URL_NATIVEPAGE + "v6/endPage/getUserIcons?";
        StringConstants.URL_SAVE_RETURN_PAGE_NOTE = cloudNoteRoot + "note/save";
        // Format string with five slots in order: bid as %s, then pageSize, pageNo, oldVersion and
        // oldCount as %d; a format call given a non-integer for a %d slot throws
        // IllegalFormatConversionException.
        StringConstants.URL_PLUGIN_CHAPTER_LIST = StringConstants.NATIVE_WEB_BASE_URL + "/downloadChaptersBatch?bid=%s&pageSize=%d&pageNo=%d&oldVersion=%d&oldCount=%d";
        // Four slots: bid as %s, then lutime, lucc and luv as %d.
        StringConstants.URL_QM_BOOK_INFO = StringConstants.NATIVE_FEED_URL + "querybookinfo?bid=%s&lutime=%d&lucc=%d&luv=%d";

        /*VIP URL*/
        StringConstants.MANITO_VIP_URL = StringConstants.BASE_URL_CALL_SHELF + openVipConfigPath;
        StringConstants.MANITO_VIP_URL_NEW = StringConstants.BASE_URL_CALL_SHELF + "getQOpenVipConfig?";
        StringConstants.MANITO_VIP_INFO_URL = StringConstants.BASE_URL_CALL_SHELF + "openQQVip?";
        StringConstants.MANITO_VIP_CONFIG_URL = StringConstants.BASE_URL_CALL_SHELF + openVipPath;
        StringConstants.MANITO_VIP_GIVE_CARD_URL = StringConstants.BASE_URL_CALL_SHELF + "giveVipcard";
        StringConstants.MANITO_PRIZE_URL = StringConstants.BASE_URL_CALL_SHELF + "prize?month=";
        // The url_ugc_status_check page needs the leading slash and the url_exchange_area_base
        // page does not; both end at an open bid parameter.
        StringConstants.MANITO_BOOK_DETAIL_SHARE = StringConstants.url_ugc_status_check + "/bookDetailShare.html?tf=1&bid=";
        StringConstants.URL_MEDIA_BOOK_SHARE = StringConstants.url_exchange_area_base + "mediaBookShare.html?tf=1&bid=";

        StringConstants.url_song_sheet_theme_check_list = StringConstants.BASE_URL_CALL_SHELF + "nativepage/theme/list?list_version=";
        StringConstants.url_song_sheet_theme_get = StringConstants.BASE_URL_CALL_SHELF + "nativepage/theme/get?id=";
        StringConstants.url_song_sheet_theme_enable = StringConstants.BASE_URL_CALL_SHELF + "nativepage/theme/enable?ids=";
        StringConstants.url_comm_topic_api_set_replies_top = StringConstants.BASE_URL_CALL_SHELF + "nativepage/comment/setreplytop?";
        StringConstants.url_reply_topic_api_add_reply = StringConstants.BASE_URL_CALL_SHELF + "nativepage/comment/addreply?";
        StringConstants.url_reply_topic_api_del_reply = StringConstants.BASE_URL_CALL_SHELF + "nativepage/comment/delreply?";
        StringConstants.url_comm_topic_api_add_comments = StringConstants.BASE_URL_CALL_SHELF + "nativepage/comment/addcomment?bid=";
        StringConstants.url_comm_topic_api_del_comments = StringConstants.BASE_URL_CALL_SHELF + "nativepage/comment/delcomment?";
        StringConstants.url_audio_report_usertag = StringConstants.BASE_URL_CALL_SHELF + "reportusertag?";
        StringConstants.url_audio_recommend_tag = StringConstants.BASE_URL_CALL_SHELF + "queryselectedtag";
        StringConstants.url_audio_read_gene = StringConstants.BASE_URL_CALL_SHELF + "readgene";
        StringConstants.url_audio_read_day8gift = StringConstants.BASE_URL_CALL_SHELF + "day8gift";
        StringConstants.url_audio_comm_topic_list = StringConstants.BASE_URL_CALL_SHELF + "nativepage/comment/zonelist?";
        StringConstants.url_audio_infostream_list = StringConstants.BASE_URL_CALL_SHELF + "nativepage/infostream/list?";
        StringConstants.url_audio_infostream_customizedreclist = StringConstants.BASE_URL_CALL_SHELF + "nativepage/infostream/customizedRecList?id=";
        StringConstants.url_audio_recommend_nav = StringConstants.BASE_URL_CALL_SHELF + "recommendNav";
        // Only a path starting with "/"; no base is prepended in this method.
        StringConstants.search_url = "/search.html?key=";
        StringConstants.url_comm_topic_api_add_reply = StringConstants.BASE_URL_CALL_SHELF + "topic/addreply?";
        // Versioned ext endpoints with fixed platform query values already in place.
        StringConstants.url_user_manito_info = StringConstants.EXT_VERSION_URL + "getManitoHome?platform=1";
        StringConstants.URL_MANITO_PROFILE = StringConstants.EXT_VERSION_URL + "common/nativepage/user/profile?platform=android";
        StringConstants.url_user_info_simple = cooperateExtRoot + "bookshelf/userShelf?";
        StringConstants.URL_VIP_INTERACTIVE = StringConstants.EXT_VERSION_URL + "common/nativepage/user/interactive?";
        StringConstants.URL_VIP_SIGNATURE = StringConstants.EXT_VERSION_URL + "common/nativepage/user/signature?";
        StringConstants.url_audio_get_point_reward = StringConstants.BASE_URL_CALL_SHELF + "nativepage/comment/rewardcomment?";
        StringConstants.SAME_BOOK_CATEGORY_AUTHOR = StringConstants.BASE_URL_CALL_SHELF + "sameCategoryHotBooks?bid=";
        StringConstants.SAME_BOOK_AUTHOR_OTHER_BOOK = StringConstants.BASE_URL_CALL_SHELF + "listDispatch?action=sameauthorcategorybooks&actionId=";
        // BASE_SHULIU_URL was set from appUrl, so this equals appUrl + "book-bright-point/".
        StringConstants.BRIGHT_POINT_BOOK_WISDOM = StringConstants.BASE_SHULIU_URL + "book-bright-point/";
        StringConstants.URL_INFOSTREAM_BOUTIQUES = StringConstants.BASE_URL_CALL_SHELF + "nativepage/infostream/boutiques?";
        StringConstants.URL_REDBAG_SEND = StringConstants.URL_AUDIO_COMMON + "/redbag/send";
        StringConstants.MULTI_WATCH_URL = StringConstants.USER_BASE_URL + "afterlogin";
        StringConstants.url_audioscore_update = StringConstants.BASE_URL_CALL_SHELF + "nativepage/score/update";
        StringConstants.url_audioscore_get = StringConstants.BASE_URL_CALL_SHELF + "nativepage/score/get";
        // Like the two readtime results further down, this sits on cooperateExtRoot without a
        // version segment.
        StringConstants.URL_BOOK_POLL = cooperateExtRoot + "common/readtime/init";
        StringConstants.URL_READER_DANMU = StringConstants.BASE_URL_NATIVEPAGE + "common/report/content";
        StringConstants.CHAPTER_OVER_FINISH_URL = StringConstants.BASE_URL_CALL_SHELF + "chapterOver?";
        StringConstants.CHAPTER_OVER_FINISH_AD_URL = StringConstants.BASE_URL_CALL_SHELF + "chapterOverAd?";
        StringConstants.V2_STRATEGY_URL = StringConstants.BASE_URL_CALL_SHELF + "config";
        StringConstants.URL_EXISTING_USER_GUIDE = StringConstants.url_ugc_status_check + "/beginnerGuide.html";
        StringConstants.URL_USERINFO_TASK = StringConstants.BASE_URL_BOOK_AUTHOR + "task/readingDay";
        StringConstants.URL_USERINFO_TASK_PROCESS = StringConstants.BASE_URL_BOOK_AUTHOR + "task/readingDay/increase";
        // Both autocomplete endpoints extend partnerRoot and end at "?" for their query.
        StringConstants.CMP_AUTOCROP_URL_NEW = partnerRoot + "autocmp?";
        StringConstants.CMP_AUDIOAUTOCROP_URL = partnerRoot + "audio?";
        // 通用搜索
        StringConstants.CMP_AUDIO_SEARCH_ULR = partnerApiRoot;
        StringConstants.AUDIO_SEARCH_URL_NEW = StringConstants.CMP_AUDIO_SEARCH_ULR + "search?";
        // 听书通用搜索
        StringConstants.AUDIO_AUTOSEARCH_URL_NEW = StringConstants.CMP_AUDIO_SEARCH_ULR + "audiosearch?";
        StringConstants.MANITO_SHARE_URL = StringConstants.url_ugc_status_check + "/manitoShare.html?";
        // FREE_BOOK_BASE_URL and PAY_PRESENT_BASE_URL are read but never assigned in this method,
        // so these three endpoints do not follow the mode switch and use whatever base those
        // fields already hold.
        StringConstants.URL_LIMITFREEBOOK_EDITOR_SELECT = StringConstants.FREE_BOOK_BASE_URL + "authorfree?";
        StringConstants.URL_PAYPRESENT_BOOK = StringConstants.PAY_PRESENT_BASE_URL + "free?freetype=free&";
        StringConstants.URL_PAYPRESENT_BOOK_MONTH = StringConstants.PAY_PRESENT_BASE_URL + "free?freetype=monthfree&";
        StringConstants.URL_BOOK_POLL_MODULE = StringConstants.BASE_URL_CALL_SHELF + "shelf/embedBooksV2";
        StringConstants.RESULT_URL_TALKS_5 = cooperateExtRoot + "common/readtime/redeem";
        StringConstants.RESULT_URL_TALKS_6 = cooperateExtRoot + "common/readtime/monthstone";
        // 当日任务
        StringConstants.TASK_DAILY_URL = StringConstants.EXT_VERSION_URL + "task/daily";
        // 必读流
        StringConstants.AUDIO_MUSTREAD_URL = StringConstants.EXT_VERSION_URL + "nativepage/infostream/mustread";
        StringConstants.AUDIO_HOME_FEED_URL = StringConstants.EXT_VERSION_URL + "nativepage/infostream/firstpage";
        // Contains a %d slot for sex, so an integer value is needed when it is formatted.
        StringConstants.AB_MANITO_BRAINSTORM_LABEL = appUrl + "recommand/artificialColumn?sex=%d";
        StringConstants.AUDIO_SECKILL_URL = StringConstants.EXT_VERSION_URL + "seckill";
        // Both daily endpoints end at "categoryFlag=" and differ only in their fixed finish or
        // month flag.
        StringConstants.RESULT_URL_DAILY_PRIVILEGE_0 = StringConstants.BASE_URL_CALL_SHELF + "queryOperation?finish=1&categoryFlag=";
        StringConstants.RESULT_URL_DAILY_PRIVILEGE_1 = StringConstants.BASE_URL_CALL_SHELF + "queryOperation?month=1&categoryFlag=";
        // 用户签到
        StringConstants.SIGN_URL = StringConstants.BASE_URL_CALL_SHELF + "usersign/native/sign";
        StringConstants.SIGNQUERY_URL = StringConstants.BASE_URL_CALL_SHELF + "usersign/native/query";
        StringConstants.READ_TREE_URL = StringConstants.EXT_VERSION_URL + "task/bookTree/getTreeProgress";

        //签到页面
        StringConstants.URL_USERINFO_SIGN = StringConstants.url_ugc_status_check + "/sign.html";
        //读书时长领取页面
        StringConstants.URL_SIGN_IN = StringConstants.url_ugc_status_check + "/readTime.html";

        //本地书相关url
        StringConstants.URL_BOOK_LOCAL_LABEL = helpRoot + "v" + PlatformConstants.API_VERSION + "/localBook/match";
        StringConstants.LOCAL_BOOK_VOTE = helpRoot + "v" + PlatformConstants.API_VERSION + "/localBook/endPage";
        StringConstants.URL_READFLOW_RED_POINT = appUrl + "readflow/red-point";
        StringConstants.LOCAL_BROWSER_DISCOVERY = appUrl + "discover/index";
        //免广告
        StringConstants.AD_CHECK_USER_PAY_ADD = appUrl + "freeAd/checkUserPay?adPosition=%s";
        StringConstants.AD_GET_FREEAD_URL_ADD = appUrl + "freeAd/getTickets?appid=%s";
        StringConstants.AD_SAVE_DOWNLOAD_STATUS_ADD = appUrl + "freeAd/saveRecord?appid=%s&downLoadTime=%d&downLoadStatus=%d";
        StringConstants.AD_GET_TICKET_COUNT_URL_ADD = appUrl + "freeAd/getTicketNum";

        //英语单词url
        StringConstants.HNOTE_DETAIL_LABEL_URL = "http://wap.iciba.com/";
        StringConstants.SOUGOU_BAIKE_URL = "https://baike.evrovan.com/m/fullLemma?key=";

        //封面配置地址
        CommonUtility.bookCoverBaseUrl = "https://bookcover.covers.example/qdbimg/349573/";
        CommonUtility.COVER_BASE_URL = "https://wf.mobile.example/cover/";
        CommonUtility.imageCoverBaseUrl = "https://cover-images.cloud.example/cover/";
    }
}
