/*
 * Sets up the shared configuration for one app build at startup. initConfig first picks a title,
 * unite key, storage channel, platform label and keys, and a broadcast permission from the
 * installed package name. It then sets the storage roots and database paths and configures the
 * account SDK. Next it chooses one set of server roots from EnvironmentFlags.mode. Finally it
 * builds every endpoint URL by string concatenation and writes it into static fields of
 * StringConstants, CommonConstant, AppConstant and CommonUtility. Many URLs are built from URLs
 * assigned earlier in the same method, so the order of the assignments matters, and code that
 * reads these statics before initConfig runs sees their earlier values.
 */
package app.config6;

import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.qq.reader.appconfig.R;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.SysDeviceUtils;
import app.settings.EnvironmentFlags;
import app.settings.PlatformConstants;
import app.settings.SettingsStore;
import app.crypto.AesCrypto;
import app.webutil.WhiteListManager;
import va.BaseConfig;

import org.json.JSONObject;

/**
 * Overrides initConfig from BaseConfig. It writes both the inherited fields (channelName,
 * uniteKey, appTitle, the root fields and the rest) and static fields of other classes, so a
 * change here affects every reader of those statics.
 */
public class BookAppConfig extends BaseConfig {
    public JSONObject jsonConfig = null;
    public int configVersion = -1;
    
    /**
     * These static addresses are fixed when the class loads. initConfig never reassigns them, so
     * they stay the same for every package name and every mode.
     */
    public static String dictionaryUrl = "https://m.iciba.com/";    //字典相关
    public static String baikeSearchUrl = "https://baike.evrovan.com/m/fullLemma?key=";
    public static String adCoverUrl = "http://static-assets.example/cover/ad/";
    public static String testBoutiqueTopicUrl = "http://test-assets.example/TTCPPlatform/cover/topic/boutique_";
    public static String boutiqueTopicUrl = "http://static-assets.example/cover/topic/boutique_";
    public static String monitorsUrl = "http://monitor-files.example/DWN/monitors.txt";
    public static String BOOK_PUBLISH_PATH = "black/publish-book";
    
    @Override
    public void initConfig() {
        // These are the defaults for a package name that none of the branches below matches. The
        // branches overwrite only some of them. An unmatched package therefore keeps this channel
        // name, and a non-empty channel name later moves the storage root under external storage
        // instead of the app's own files directory.
        channelName = "OppoBook";
        logoUrl = "https://operations-files.example/cooperate/operationsmanagement/5c798ad1fbf94b02ef602cc25845a7484b85382ef22748875b0ee40f14dc5d8d2021010416.png";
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
        appTitle = BaseApplication.Companion.getInstanceOrNull().getString(R.string.app_name);
        hasAutoEnterReader = false;
        pageLimit = 12;
        privilegePath = "/privilege.html";
        // An empty permission is what CommonConstant.BROADCAST_PERMISSION receives when the
        // package name matches none of the four branches.
        broadcastPermission = "";
        // The installed package name selects at most one branch, by exact string equality. Any
        // other name skips all four branches and keeps the defaults set above, including the
        // default channel name and an empty broadcast permission.
        String packageName = BaseApplication.Companion.getInstanceOrNull().getApplicationInfo().packageName;
        // This branch clears channelName, so the storage root becomes the app-specific external
        // files directory. It also sets the platform label and key, the API key and token, and a
        // permission tied to this package.
        if (packageName.equals("com.heytap.book")){
            channelName = null;
            appTitle = BaseApplication.Companion.getInstanceOrNull().getString(R.string.app_name);
            PlatformConstants.platformLabel = BaseApplication.Companion.getInstanceOrNull().getString(R.string.platform_label);
            PlatformConstants.platformKey = "c1da51320fa00d8121dad75ec0cc3e85";
            AppKeys.apiKey = BaseApplication.Companion.getInstanceOrNull().getString(R.string.api_key);
            AppKeys.apiToken = "a61d8e68716b954b5fde3cbcfc1dbefe5d3c30a65b527bc35333112de9fb0b3c3a8fdf6f36b94fca75a2a66e573cc4ad";
            broadcastPermission = "com.heytap.book.whitecard.permission";
        }else if (packageName.equals("com.oppo.book")){
            // In this branch the stored version code and the saved flag decide whether the channel
            // folder is kept. If the stored code is non-zero, below 40600300, and differs from
            // AppVersion.getVersionCode(), the flag is forced on and persisted before it is read.
            // Example: a stored code of 40600200 with a different running code sets the flag. A
            // stored code of 0 fails the first test and leaves the flag as the user saved it.
            int versionCode = CommonConfig.getVersionCode();
            boolean saveToSdcard = SettingsStore.isOppoPkgUserSaveSdcard();
            if(versionCode != 0 && versionCode < 40600300 && AppVersion.getVersionCode() != CommonConfig.getVersionCode()) {
                SettingsStore.setOppoPkgUserSaveSdcard(true);
                saveToSdcard = true;
            }
            // With the flag off, channelName is cleared and the root becomes the app's external
            // files directory. With the flag on, the default channel name stays, and files go to a
            // folder of that name on external storage.
            if (!saveToSdcard){
                channelName = null;
            }
            appTitle = BaseApplication.Companion.getInstanceOrNull().getString(R.string.app_name_secondary);
            PlatformConstants.platformLabel = BaseApplication.Companion.getInstanceOrNull().getString(R.string.platform_label_secondary);
            PlatformConstants.platformKey = "c1da51320fa00d8121dad75ec0cc3e85";
            AppKeys.apiKey = BaseApplication.Companion.getInstanceOrNull().getString(R.string.api_key_secondary);
            AppKeys.apiToken = "a61d8e68716b954b5fde3cbcfc1dbefe5d3c30a65b527bc35333112de9fb0b3c3a8fdf6f36b94fca75a2a66e573cc4ad";
            broadcastPermission = "com.oppo.book.whitecard.permission";
        }else if (packageName.equals("com.vivo.qreader")){
            // The third and fourth branches share the logo URL and the title resource, and both
            // blank the platform label. They differ in unite key, API key resource and permission.
            // Neither branch assigns platformKey, so it keeps whatever value it already held.
            channelName = null;
            logoUrl = "https://banner-files.example/common_file/a56b_2019-04-11/1554983128131_084830.png";
            uniteKey = "uniteiqreader";
            appTitle = BaseApplication.Companion.getInstanceOrNull().getString(R.string.app_name_partner);
            PlatformConstants.platformLabel = "";
            AppKeys.apiKey = BaseApplication.Companion.getInstanceOrNull().getString(R.string.api_key_partner);
            AppKeys.apiToken = "a61d8e68716b954b5fde3cbcfc1dbefe5d3c30a65b527bc35333112de9fb0b3c3a8fdf6f36b94fca75a2a66e573cc4ad";
            broadcastPermission = "com.vivo.book.whitecard.permission";
        }else if (packageName.equals("com.hongxiu.book")){
            channelName = null;
            logoUrl = "https://banner-files.example/common_file/a56b_2019-04-11/1554983128131_084830.png";
            uniteKey = "unitehxbook";
            appTitle = BaseApplication.Companion.getInstanceOrNull().getString(R.string.app_name_partner);
            PlatformConstants.platformLabel = "";
            AppKeys.apiKey = BaseApplication.Companion.getInstanceOrNull().getString(R.string.api_key_partner2);
            AppKeys.apiToken = "a61d8e68716b954b5fde3cbcfc1dbefe5d3c30a65b527bc35333112de9fb0b3c3a8fdf6f36b94fca75a2a66e573cc4ad";
            broadcastPermission = "com.hongxiu.book.whitecard.permission";
        }
        // Both platform secrets are decrypted on every call, whichever package branch ran. The
        // inputs are constants, so the results do not depend on the package name.
        PlatformConstants.platformSecretA = AesCrypto.decryptAesAlt("c9933a4d94d4e637809ce21416890a19c6c30c9bc9563e580a89412ba6090554684aea33619c46838a83fb32fe22e7e9");
        PlatformConstants.platformSecretB = AesCrypto.decryptAesAlt("0a0c1aa62b65321b1fe25006d0cf359f94d8e2f9ac187e047d25a4d090b52b48834cbd2ab5f5c83c9d893800c4594e4ee1ad2140bb4e2032e6c3df2877f46f420f9932be04fcc7dcf974fa83d94b1aeb");
        // ROOT_PATH defaults to the app's external files directory plus a trailing slash. It is
        // replaced only when channelName is non-empty. TextUtils.isEmpty treats null and "" alike,
        // so every branch that nulls channelName keeps this default. Example: when the default
        // channel is kept, the root becomes the external storage path, a slash, the channel name,
        // and a final slash.
        AppConstant.ROOT_PATH = BaseApplication.Companion.getInstanceOrNull().getExternalFilesDir(null) + "/";
        if (!TextUtils.isEmpty(channelName)) {
            AppConstant.ROOT_PATH = SysDeviceUtils.getExternalStoragePath() + "/" + channelName + "/";
        }
        AppConstant.CACHE_ROOT_PATH = BaseApplication.Companion.getInstanceOrNull().getExternalCacheDir() + "/";
        AppConstant.INNER_ROOT_PATH = BaseApplication.Companion.getInstanceOrNull().getFilesDir() + "/";
        CommonConstant.BROADCAST_PERMISSION = broadcastPermission;
        // These database paths are built from ROOT_PATH, so they must come after the channel
        // override above. Moving them earlier would leave them under the default directory even
        // when a channel folder is chosen.
        CommonConstant.ADV_DB = AppConstant.ROOT_PATH + "adv.db";
        CommonConstant.CONFIG_RECORD = AppConstant.ROOT_PATH + "record.db";
        CommonConstant.CONFIG_RECORD_GZIP = AppConstant.ROOT_PATH + "recordzip.db";

        // Account SDK setup reads only the mode, not the roots assigned below, so running it
        // before the switch does not change any URL.
        configureAccountSdk();
        // Only modes 0–4 assign the hosts. Any other value leaves every root below at its previous
        // value, and the derived URLs are built from those.
        switch (EnvironmentFlags.mode) {
            // Modes 0 and 1 use the staging hosts for most roots. Both also place their web pages
            // under an extra book_res/reader/ prefix on coopBaseUrl. Mode 0 differs by sending the
            // main, app, coop, bookshelf, cooperate, log, help and chapter roots to dev hosts.
            case 0:
                coopBaseUrl = "https://web-staging.example/";
                mainUrl = "https://api-dev.example/";
                appUrl = "https://api-dev.example/";
                coopUrl = "https://api-dev.example/";
                bookshelfRoot = "https://api-dev.example/";
                androidRoot = "https://content-staging.example/";
                csRoot = "https://games-staging.example/";
                supportRoot = "https://support.qq.com/";
                partnerRoot = "https://api-staging.example/oppo/";
                partnerApiRoot = "https://api-staging.example/oppo/";
                cooperateExtRoot = "https://api-dev.example/";
                cooperateRoot = "https://api-dev.example/";
                logRoot = "https://api-dev.example/";
                pagesRoot = "https://promo-staging.example/";
                helpRoot = "https://api-dev.example/";
                cloudNoteRoot = "https://notes-staging.example/";
                chapterRoot = "https://download-dev.example/";
                dwnRoot = "https://media-download-staging.example/";
                // mainPageRoot and logQueryRoot are set without a trailing slash in every mode,
                // unlike the other roots. logChargeUrl supplies the slash itself when it is built
                // at the end.
                mainPageRoot = "https://home-staging.example";
                logQueryRoot = "https://logs-staging.example";
                
                // These page URLs are derived inside each case because both coopBaseUrl and the
                // path prefix change by mode. Modes 0 and 1 put book_res/reader/ before the
                // versioned page folder; modes 2 to 4 do not.
                StringConstants.autoRenewalAgreementUrl = coopBaseUrl + "book_res/reader/heytap/1_0_0/autoRenewalAgreement.html";//自动续费协议
                StringConstants.helpListUrl = coopBaseUrl + "book_res/reader/heytap/1_0_0/helpList.html?type=3";
                StringConstants.privilegeV2Url = coopBaseUrl + "book_res/reader/heytap/1_0_0/privilegeV2.html";//VIPV2特权
                StringConstants.privilegeDetailPath = "privilegeDetail.html";//VIP特权V2版本，Url没有地址前缀
                coopMainRoot = "https://api-staging.example/";
                StringConstants.helpRootUrl = "https://help-staging.example/";
                break;
            case 1:
                coopBaseUrl = "https://web-staging.example/";
                mainUrl = "https://api-staging.example/";
                appUrl = "https://api-staging.example/";
                coopUrl = "https://api-staging.example/";
                bookshelfRoot = "https://api-staging.example/";
                androidRoot = "https://content-staging.example/";
                csRoot = "https://games-staging.example/";
                supportRoot = "https://support.qq.com/";
                partnerRoot = "https://api-staging.example/oppo/";
                partnerApiRoot = "https://api-staging.example/oppo/";
                cooperateExtRoot = "https://api-staging.example/";
                cooperateRoot = "https://api-staging.example/";
                logRoot = "https://api-staging.example/";
                pagesRoot = "https://promo-staging.example/";
                helpRoot = "https://api-staging.example/";
                cloudNoteRoot = "https://notes-staging.example/";
                chapterRoot = "https://api-staging.example/";
                dwnRoot = "https://media-download-staging.example/";
                mainPageRoot = "https://home-staging.example";
                logQueryRoot = "https://logs-staging.example";
                
                StringConstants.autoRenewalAgreementUrl = coopBaseUrl + "book_res/reader/heytap/1_0_0/autoRenewalAgreement.html";//自动续费协议
                StringConstants.helpListUrl = coopBaseUrl + "book_res/reader/heytap/1_0_0/helpList.html?type=3";
                StringConstants.privilegeV2Url = coopBaseUrl + "book_res/reader/heytap/1_0_0/privilegeV2.html";//VIPV2特权
                StringConstants.privilegeDetailPath = "privilegeDetail.html";//VIP特权V2版本，Url没有地址前缀
                coopMainRoot = "https://api-staging.example/";
                StringConstants.helpRootUrl = "https://help-staging.example/";
                break;
            // Mode 2 sends the API roots to preview hosts. It sends content, games, notes, media
            // download, log query and help to the same hosts that mode 3 uses.
            case 2:
                coopBaseUrl = "https://web-preview.example/";
                mainUrl = "https://api-preview.example/";
                appUrl = "https://api-preview.example/";
                coopUrl = "https://api-preview.example/";
                bookshelfRoot = "https://api-preview.example/";
                androidRoot = "https://content.example/";
                csRoot = "https://games.example/";
                supportRoot = "https://support.qq.com/";
                partnerRoot = "https://api-preview.example/oppo/";
                partnerApiRoot = "https://api-preview.example/oppo/";
                cooperateExtRoot = "https://api-preview.example/";
                cooperateRoot = "https://api-preview.example/";
                logRoot = "https://api-preview.example/";
                pagesRoot = "https://promo-preview.example/";
                helpRoot = "https://api-preview.example/";
                cloudNoteRoot = "https://notes.example/";
                chapterRoot = "https://api-preview.example/";
                dwnRoot = "https://media-download.example/";
                mainPageRoot = "https://home-preview.example";
                StringConstants.autoRenewalAgreementUrl = coopBaseUrl + "heytap/1_0_0/autoRenewalAgreement.html";//自动续费协议
                StringConstants.helpListUrl = coopBaseUrl + "heytap/1_0_0/helpList.html?type=3";
                StringConstants.privilegeV2Url = coopBaseUrl + "heytap/1_0_0/privilegeV2.html";//VIPV2特权
                StringConstants.privilegeDetailPath = "privilegeDetail.html";//VIP特权V2版本，Url没有地址前缀
                coopMainRoot = "https://api-preview.example/";
                logQueryRoot = "https://logs.example";
                StringConstants.helpRootUrl = "https://help.example/";
                break;
            // Mode 3 spreads its roots over several hosts. mainUrl, chapterRoot and mainPageRoot
            // share one host. appUrl, bookshelfRoot, cooperateRoot, coopMainRoot and the partner
            // roots share another. cooperateExtRoot and helpRoot share a third. coopUrl and
            // logRoot each get their own.
            case 3:
                coopBaseUrl = "https://web.example/";
                mainUrl = "https://home.example/";
                appUrl = "https://api.example/";
                coopUrl = "https://common-api.example/";
                bookshelfRoot = "https://api.example/";
                androidRoot = "https://content.example/";
                csRoot = "https://games.example/";
                supportRoot = "https://support.qq.com/";
                partnerRoot = "https://api.example/oppo/";
                partnerApiRoot = "https://api.example/oppo/";
                cooperateExtRoot = "https://ext-api.example/";
                cooperateRoot = "https://api.example/";
                logRoot = "https://log-api.example/";
                pagesRoot = "https://promo.example/";
                helpRoot = "https://ext-api.example/";
                cloudNoteRoot = "https://notes.example/";
                chapterRoot = "https://home.example/";
                dwnRoot = "https://media-download.example/";
                mainPageRoot = "https://home.example";
                StringConstants.autoRenewalAgreementUrl = coopBaseUrl + "heytap/1_0_0/autoRenewalAgreement.html";//自动续费协议
                StringConstants.helpListUrl = coopBaseUrl + "heytap/1_0_0/helpList.html?type=3";
                StringConstants.privilegeV2Url = coopBaseUrl + "heytap/1_0_0/privilegeV2.html";//VIPV2特权
                StringConstants.privilegeDetailPath = "privilegeDetail.html";//VIP特权V2版本，Url没有地址前缀
                coopMainRoot = "https://api.example/";
                logQueryRoot = "https://logs.example";
                StringConstants.helpRootUrl = "https://help.example/";
                break;
            // Mode 4 points every root at the local stand-in backend (stubs/server) whose root
            // URL the start command or a test gives in EnvironmentFlags.localRoot.
            case 4:
                // root is used exactly as given, and every derived URL appends a path straight
                // onto it, so the root needs to end with a slash. The partner roots add their
                // segment after it. For example, with root "R/", partnerRoot becomes "R/" followed
                // by that segment and a slash.
                String root = EnvironmentFlags.localRoot;
                coopBaseUrl = root;
                mainUrl = root;
                appUrl = root;
                coopUrl = root;
                bookshelfRoot = root;
                androidRoot = root;
                csRoot = root;
                supportRoot = root;
                partnerRoot = root + "oppo/";
                partnerApiRoot = root + "oppo/";
                cooperateExtRoot = root;
                cooperateRoot = root;
                logRoot = root;
                pagesRoot = root;
                helpRoot = root;
                cloudNoteRoot = root;
                chapterRoot = root;
                dwnRoot = root;
                // Dropping the last character turns the slash-terminated root into the slash-less
                // form that mainPageRoot and logQueryRoot have in the other modes. For root "R/"
                // both become "R", and logChargeUrl then starts with "R/ywslog/".
                mainPageRoot = root.substring(0, root.length() - 1);
                StringConstants.autoRenewalAgreementUrl = coopBaseUrl + "heytap/1_0_0/autoRenewalAgreement.html";//自动续费协议
                StringConstants.helpListUrl = coopBaseUrl + "heytap/1_0_0/helpList.html?type=3";
                StringConstants.privilegeV2Url = coopBaseUrl + "heytap/1_0_0/privilegeV2.html";//VIPV2特权
                StringConstants.privilegeDetailPath = "privilegeDetail.html";//VIP特权V2版本，Url没有地址前缀
                coopMainRoot = root;
                logQueryRoot = mainPageRoot;
                StringConstants.helpRootUrl = root;
                // the web pages' allow-list takes the local root, the host of every page here
                WhiteListManager.getInstance().mergeConfig("{\"whiteList\":[\"" + root + "\"]}");
                break;
        }
        //open vip
        openVipConfigPath = "getOpenVipConfig?";
        // Both paths end in "?" so that callers can append query parameters directly. They are
        // joined to apiVersionUrl further down to form openVipConfigUrl and openVipUrl.
        openVipPath = "openVip?";
        StringConstants.coopMainRootUrl = coopMainRoot;
        StringConstants.bookDetailPath = "coop-book/detail?id=";
        StringConstants.coopRootUrl = coopBaseUrl;
        StringConstants.cppMainUrl = mainUrl;
        StringConstants.cppApiUrl = appUrl;
        StringConstants.coopApiUrl = coopUrl;
        StringConstants.bookshelfUrl = bookshelfRoot;
        StringConstants.androidUrl = androidRoot;
        StringConstants.csUrl = csRoot;
        StringConstants.supportUrl = supportRoot;
        StringConstants.partnerUrl = partnerRoot;
        StringConstants.partnerApiUrl = partnerApiRoot;
        StringConstants.cooperateExtUrl = cooperateExtRoot;
        StringConstants.cooperateUrl = cooperateRoot;
        StringConstants.logUrl = logRoot;
        StringConstants.extUrl = helpRoot;
        StringConstants.pagesUrl = pagesRoot;

        StringConstants.openVipConfigPath = openVipConfigPath;
        StringConstants.openVipPath = openVipPath;
        StringConstants.privilegePath = privilegePath;
        StringConstants.DEFAULT_COVER_URL = logoUrl;
        StringConstants.cloudNoteUrl = cloudNoteRoot;
        // The two batch-auth URLs come from different roots, chapterRoot and dwnRoot. These point
        // at different hosts in modes 0 to 3 and at the same root only in mode 4.
        StringConstants.chapterBatAuthUrl = chapterRoot + "ChapBatAuthWithPDV8";
        StringConstants.chapterBatAuthPdUrl = dwnRoot + "ChapBatAuthWithPD?";
        StringConstants.mainPageRootUrl = mainPageRoot;
        StringConstants.ONLINE_READ_URL = chapterRoot + "chapter/chapterData";
        StringConstants.pluginListUrl = appUrl + "plugin/list";
        StringConstants.pluginUpdateUrl = appUrl + "plugin/update";
        StringConstants.pluginLoadUrl = appUrl + "plugin/load";
        // coopRootUrl was set to coopBaseUrl a few lines above, so both branches build identical
        // baseUrl, mediaBaseUrl, publicityUrl and coopActivityUrl values. The mode check changes
        // only cppMainRootUrl. baseUrl has no trailing slash while mediaBaseUrl has one, which is
        // why later page URLs put "/" after baseUrl but not after mediaBaseUrl.
        if(EnvironmentFlags.isStandardMode()) {
            StringConstants.baseUrl = StringConstants.coopRootUrl + "heytap/" + PlatformConstants.platformSegment;
            StringConstants.mediaBaseUrl = StringConstants.coopRootUrl + "heytap/" + PlatformConstants.platformSegment + "/";
            StringConstants.publicityUrl = StringConstants.coopRootUrl + PlatformConstants.platformId + "/publicity/";
            // coopActivityUrl carries one %s slot, so it must go through String.format with one
            // argument before it is a usable address.
            StringConstants.coopActivityUrl = coopBaseUrl + "coopactivity/1_0_0/article.html?id=%s";
            StringConstants.cppMainRootUrl = "https://api-staging.example/";
        } else {
            StringConstants.baseUrl = coopBaseUrl + "heytap/" + PlatformConstants.platformSegment;
            StringConstants.mediaBaseUrl = coopBaseUrl + "heytap/" + PlatformConstants.platformSegment + "/";
            StringConstants.publicityUrl = coopBaseUrl + PlatformConstants.platformId + "/publicity/";
            StringConstants.coopActivityUrl = coopBaseUrl + "coopactivity/1_0_0/article.html?id=%s";
            StringConstants.cppMainRootUrl = "https://api.example/";
        }
        // nativeBaseUrl and nativePageUrl join mainUrl and apiVersion directly, with no "v".
        // apiVersionUrl instead adds "v", apiLevel and a slash to appUrl. Example: if apiLevel
        // were 6, apiVersionUrl would be appUrl plus "v6/", and appending "adV2" would give appUrl
        // plus "v6/adV2".
        StringConstants.nativePageUrl = mainUrl + PlatformConstants.apiVersion + "/nativepage";
        StringConstants.nativeBaseUrl = mainUrl + PlatformConstants.apiVersion;
        StringConstants.apiVersionUrl = appUrl + "v" + PlatformConstants.apiLevel + "/";
        StringConstants.apiVersionAltUrl = appUrl + "v" + PlatformConstants.apiLevel + "/";
        StringConstants.cppRootUrl = appUrl;
        StringConstants.coopApiRootUrl = coopUrl;
        StringConstants.bookshelfRootUrl = bookshelfRoot;
        StringConstants.androidRootUrl = androidRoot;
        StringConstants.csRootUrl = csRoot;
        StringConstants.commonUrl = mainUrl + "common";
        StringConstants.supportTouchUrl = supportRoot + "touch/";
        StringConstants.cooperateVersionUrl = cooperateExtRoot + "v" + PlatformConstants.apiVersion + "/";
        StringConstants.extVersionUrl = helpRoot + "v" + PlatformConstants.apiVersion + "/";
        StringConstants.localBookVersionUrl = helpRoot + "v" + PlatformConstants.apiVersion + "/";
        StringConstants.readVersionUrl = helpRoot + "v" + PlatformConstants.apiVersion + "/";
        StringConstants.phoneVersionUrl = pagesRoot + "phone?version=oppomul&c_platform=" + PlatformConstants.platformId;
        StringConstants.updateSecretInfoUrl = cooperateRoot + "bookshelf/updateSecretInfo";
        // From here on, many URLs are built from StringConstants fields assigned earlier in this
        // method: nativeBaseUrl, baseUrl, mediaBaseUrl, apiVersionUrl, coopApiRootUrl and
        // handleRootUrl. Moving a line above the assignment it reads would build it from that
        // field's previous value.
        StringConstants.reportUrl = StringConstants.nativeBaseUrl + "/interact/report?";
        StringConstants.themeDetailUrl = StringConstants.baseUrl + "/themeDetail2.html?";
        StringConstants.readAchievementShareUrl = StringConstants.mediaBaseUrl + "readAchievementShare.html?";//阅读成就分享页
        StringConstants.payingGuideUrl = StringConstants.apiVersionUrl + "payingGuideV2";
        StringConstants.baseApiUrl = StringConstants.baseUrl + "/buybook.html?";
        StringConstants.doBuyBookUrl = StringConstants.coopApiRootUrl + "common/dobuybook?";
        StringConstants.dradeLioUrl = StringConstants.baseUrl + "/dradeLio.html?";
        StringConstants.buyPluginUrl = StringConstants.baseUrl + "/buyplugin.html?";
        StringConstants.buyAudioBookUrl = StringConstants.baseUrl + "/buyaudiobook.html?";
        StringConstants.doBuyChaptersUrl = StringConstants.coopApiRootUrl + "common/dobuychapters?";
        StringConstants.isBookBuyUrl = StringConstants.coopApiRootUrl + "common/isbookbuy?";
        StringConstants.queryChapterLoadUrl = StringConstants.apiVersionUrl + "queryChapterLoad?";
        StringConstants.ktVipUrl = StringConstants.baseUrl + "/kt_vip.html";
        StringConstants.buyHistoryUrl = StringConstants.baseUrl + "/buyhistory.html?";
        StringConstants.bookAllDownUrl = StringConstants.coopApiRootUrl + "bookalldown?";
        StringConstants.downMediaUrl = StringConstants.nativeBaseUrl + "/downmedia?";
        StringConstants.feedbackSubmitUrl = StringConstants.nativeBaseUrl + "/feedback/submit";
        // handleRootUrl is the same string as coopApiRootUrl, which holds coopUrl. Every
        // handle-based URL below is therefore coopUrl plus its own path, for example coopUrl plus
        // "handleall".
        StringConstants.handleRootUrl = StringConstants.coopApiRootUrl;
        StringConstants.handleAllUrl = StringConstants.handleRootUrl + "handleall";
        StringConstants.pluginUpdateByIdUrl = StringConstants.handleRootUrl + "pluginupdate?id=";
        StringConstants.getPluginListUrl = StringConstants.handleRootUrl + "getpluginlist?cid=";
        // feedbackUrl is built from helpRootUrl, which is assigned per mode inside the switch, not
        // from helpRoot. In modes 0 to 3 those two point at different hosts; in mode 4 both are
        // the local root.
        StringConstants.feedbackUrl = StringConstants.helpRootUrl + "feedback";
        StringConstants.AUTH_CHECK_URL = StringConstants.handleRootUrl + "auth?";
        StringConstants.queryLastChapterUrl = StringConstants.handleRootUrl + "querylastchapter?";
        // The hotkey URL ends in "changenum=", so a value has to be appended. The hotkey type is
        // fixed to platformId when this line runs; if platformId changes later, this URL does not
        // follow.
        StringConstants.hotkeyUrl = partnerApiRoot + "hotkey?hotkeytype=" + PlatformConstants.platformId + "&changenum=";     //搜索区Hotkey
        StringConstants.audioHotkeyUrl = partnerApiRoot + "audiohotkey?changenum=";    //有声搜索热词
        StringConstants.HOT_WORD_BASE_URL = partnerApiRoot;    //包月搜索热词
        StringConstants.exceptionUrl = StringConstants.handleRootUrl + "exception";
        StringConstants.adV2Url = StringConstants.apiVersionUrl + "adV2";
        StringConstants.coinRechargeUrl = StringConstants.nativePageUrl + "/coin/recharge";
        StringConstants.cloudUpdatePagedUrl = StringConstants.handleRootUrl + "cloud/updatepaged?clientversion=";
        StringConstants.cloudCommitUrl = StringConstants.handleRootUrl + "cloud/commit?tid=";
        StringConstants.bookshelfUpdateUrl = StringConstants.bookshelfRootUrl + "bookshelf/update?clientversion=";
        StringConstants.bookshelfUpdateBookUrl = StringConstants.bookshelfRootUrl + "bookshelf/updatebook?bookid=";
        StringConstants.bookshelfCommitUrl = StringConstants.bookshelfRootUrl + "bookshelf/commit?tid=";
        StringConstants.gameDoChargeUrl = StringConstants.csRootUrl + "game/docharge?";
        StringConstants.gameQueryOpenIdUrl = StringConstants.csRootUrl + "game/queryopenid";
        StringConstants.gameSendCoinUrl = StringConstants.csRootUrl + "game/sendCoin?";
        StringConstants.userIconsUrl = StringConstants.cppRootUrl + "v6/endPage/getUserIcons?";
        StringConstants.noteSaveUrl = cloudNoteRoot + "note/save";
        // This is a format string with five slots in query order: one %s for bid, then %d for
        // pageSize, pageNo, oldVersion and oldCount. String.format throws if a %d slot gets a
        // non-integral argument. queryBookInfoUrl below follows the same rule with one %s and
        // three %d.
        StringConstants.downloadChaptersBatchUrl = StringConstants.nativeBaseUrl + "/downloadChaptersBatch?bid=%s&pageSize=%d&pageNo=%d&oldVersion=%d&oldCount=%d";
        StringConstants.queryBookInfoUrl = StringConstants.handleRootUrl + "querybookinfo?bid=%s&lutime=%d&lucc=%d&luv=%d";
        StringConstants.openVipConfigUrl = StringConstants.apiVersionUrl + openVipConfigPath;
        StringConstants.qqJalteZaListUrl = StringConstants.apiVersionUrl + "getQOpenVipConfig?";
        StringConstants.openExternalVipUrl = StringConstants.apiVersionUrl + "openQQVip?";
        StringConstants.openVipUrl = StringConstants.apiVersionUrl + openVipPath;
        StringConstants.giveVipCardUrl = StringConstants.apiVersionUrl + "giveVipcard";
        StringConstants.MONTH_VIP_GIFT_URL = StringConstants.apiVersionUrl + "prize?month=";
        StringConstants.BOOK_SHARE_URL = StringConstants.baseUrl + "/bookDetailShare.html?tf=1&bid=";
        StringConstants.LISTEN_SHARE_URL = StringConstants.mediaBaseUrl + "mediaBookShare.html?tf=1&bid=";
        StringConstants.themeListUrl = StringConstants.apiVersionUrl + "nativepage/theme/list?list_version=";
        StringConstants.themeGetUrl = StringConstants.apiVersionUrl + "nativepage/theme/get?id=";
        StringConstants.themeEnableUrl = StringConstants.apiVersionUrl + "nativepage/theme/enable?ids=";
        StringConstants.BEST_REPLY_URL = StringConstants.apiVersionUrl + "nativepage/comment/setreplytop?";
        StringConstants.ADD_REPLY_URL = StringConstants.apiVersionUrl + "nativepage/comment/addreply?";
        StringConstants.DEL_REPLY_URL = StringConstants.apiVersionUrl + "nativepage/comment/delreply?";
        StringConstants.commentAddUrl = StringConstants.apiVersionUrl + "nativepage/comment/addcomment?bid=";
        StringConstants.DEL_COMMENT_URL = StringConstants.apiVersionUrl + "nativepage/comment/delcomment?";
        StringConstants.reportUserTagUrl = StringConstants.apiVersionUrl + "reportusertag?";
        StringConstants.selectedTagUrl = StringConstants.apiVersionUrl + "queryselectedtag";
        StringConstants.READ_GENE_URL = StringConstants.apiVersionUrl + "readgene";//阅读基因
        StringConstants.day8GiftUrl = StringConstants.apiVersionUrl + "day8gift";//送好礼
        StringConstants.commentZoneListUrl = StringConstants.apiVersionUrl + "nativepage/comment/zonelist?";
        StringConstants.infoStreamListUrl = StringConstants.apiVersionUrl + "nativepage/infostream/list?";
        StringConstants.infoStreamRecUrl = StringConstants.apiVersionUrl + "nativepage/infostream/customizedRecList?id=";
        StringConstants.recommendNavUrl = StringConstants.apiVersionUrl + "recommendNav";
        StringConstants.searchPathSuffix = "/search.html?key=";         //搜索结果页
        StringConstants.topicAddReplyUrl = StringConstants.apiVersionUrl + "topic/addreply?";
        StringConstants.manitoHomeUrl = StringConstants.cooperateVersionUrl + "getManitoHome?platform=1";
        StringConstants.userProfileUrl = StringConstants.cooperateVersionUrl + "common/nativepage/user/profile?platform=android";
        StringConstants.userShelfUrl = cooperateExtRoot + "bookshelf/userShelf?";
        StringConstants.userInteractiveUrl = StringConstants.cooperateVersionUrl + "common/nativepage/user/interactive?";
        StringConstants.userSignatureUrl = StringConstants.cooperateVersionUrl + "common/nativepage/user/signature?";
        StringConstants.rewardCommentUrl = StringConstants.apiVersionUrl + "nativepage/comment/rewardcomment?";
        StringConstants.sameCategoryUrl = StringConstants.apiVersionUrl + "sameCategoryHotBooks?bid=";
        StringConstants.sameAuthorCategoryUrl = StringConstants.apiVersionUrl + "listDispatch?action=sameauthorcategorybooks&actionId=";
        StringConstants.brightPointUrl = StringConstants.cppApiUrl + "book-bright-point/";
        StringConstants.boutiquesUrl = StringConstants.apiVersionUrl + "nativepage/infostream/boutiques?";
        StringConstants.redBagSendUrl = StringConstants.commonUrl + "/redbag/send";
        StringConstants.LOGIN_NOTIFY_URL = StringConstants.coopApiRootUrl + "afterlogin";
        StringConstants.scoreUpdateUrl = StringConstants.apiVersionUrl + "nativepage/score/update";
        StringConstants.BOOK_USER_SCORE_URL = StringConstants.apiVersionUrl + "nativepage/score/get";
        StringConstants.readTimeInitUrl = cooperateExtRoot + "common/readtime/init";
        StringConstants.reportContentUrl = StringConstants.cppRootUrl + "common/report/content";
        StringConstants.chapterOverUrl = StringConstants.apiVersionUrl + "chapterOver?";
        StringConstants.chapterOverAdUrl = StringConstants.apiVersionUrl + "chapterOverAd?";
        StringConstants.readerConfigUrl = StringConstants.apiVersionUrl + "config";
        StringConstants.beginnerGuideUrl = StringConstants.baseUrl + "/beginnerGuide.html";
        StringConstants.readingDayUrl = StringConstants.extVersionUrl + "task/readingDay";
        StringConstants.readingDayIncreaseUrl = StringConstants.extVersionUrl + "task/readingDay/increase";
        StringConstants.autoCmpUrl = partnerRoot + "autocmp?";
        StringConstants.audioUrl = partnerRoot + "audio?";
        StringConstants.audioRootUrl = StringConstants.partnerApiUrl;
        StringConstants.searchUrl = StringConstants.audioRootUrl + "search?";
        StringConstants.audioSearchUrl = StringConstants.audioRootUrl + "audiosearch?";
        StringConstants.manitoShareUrl = StringConstants.baseUrl + "/manitoShare.html?";
        StringConstants.authorFreeUrl = StringConstants.authorRootUrl + "authorfree?";
        StringConstants.freeUrl = StringConstants.freeRootUrl + "free?freetype=free&";
        StringConstants.monthFreeUrl = StringConstants.freeRootUrl + "free?freetype=monthfree&";
        StringConstants.presetBookUrl = cooperateExtRoot + "bookshelf/getpresetbook";
        StringConstants.readTimeExchangeUrl = cooperateExtRoot + "common/readtime/redeem";
        StringConstants.readMonthStoneUrl = cooperateExtRoot + "common/readtime/monthstone";
        StringConstants.taskDailyUrl = StringConstants.cooperateVersionUrl + "task/daily";
        StringConstants.mustReadUrl = StringConstants.cooperateVersionUrl + "nativepage/infostream/mustread";
        StringConstants.firstPageUrl = StringConstants.cooperateVersionUrl + "nativepage/infostream/firstpage";
        // More format strings follow. artificialColumnUrl takes one %d for sex.
        // CHECK_USER_PAY_TYPE_URL and OBTAIN_ADV_REWARD_URL each take one %s. saveAdvRecordFormat
        // needs one %s and then two %d, in that order.
        StringConstants.artificialColumnUrl = appUrl + "recommand/artificialColumn?sex=%d";
        StringConstants.seckillUrl = StringConstants.cooperateVersionUrl + "seckill";
        StringConstants.queryOperationFinishUrl = StringConstants.apiVersionUrl + "queryOperation?finish=1&categoryFlag=";
        StringConstants.queryOperationMonthUrl = StringConstants.apiVersionUrl + "queryOperation?month=1&categoryFlag=";
        StringConstants.userSignUrl = StringConstants.apiVersionUrl + "usersign/native/sign";
        StringConstants.userSignQueryUrl = StringConstants.apiVersionUrl + "usersign/native/query";
        StringConstants.bookTreeProgressUrl = StringConstants.cooperateVersionUrl + "task/bookTree/getTreeProgress";//成长之树
        StringConstants.WELFARE_URL = StringConstants.baseUrl + "/welfareTask.html";
        StringConstants.readTimeUrl = StringConstants.baseUrl + "/readTime.html";
        StringConstants.CHECK_LOCAL_BOOK_MATCH_URL = helpRoot + "v" + PlatformConstants.apiVersion + "/localBook/match";
        StringConstants.LOCAL_BOOK_MATCH_END_PAGE_URL = helpRoot + "v" + PlatformConstants.apiVersion + "/localBook/endPage";
        StringConstants.redPointUrl = appUrl + "readflow/red-point";
        StringConstants.discoveryDataUrl = appUrl + "discover/index";
        StringConstants.CHECK_USER_PAY_TYPE_URL = appUrl + "freeAd/checkUserPay?adPosition=%s";
        StringConstants.OBTAIN_ADV_REWARD_URL = appUrl + "freeAd/getTickets?appid=%s";
        StringConstants.saveAdvRecordFormat = appUrl + "freeAd/saveRecord?appid=%s&downLoadTime=%d&downLoadStatus=%d";
        StringConstants.APP_ADV_RECORD_NUM_URL = appUrl + "freeAd/getTicketNum";

        // Roots and pages the features read under their own names.
        StringConstants.SERVER_URL = StringConstants.ACTIVITY_SERVER_URL = StringConstants.BOOKSTORE_SERVER_URL
                = StringConstants.BASE_SERVER_URL = StringConstants.COUPON_SERVER_URL = StringConstants.PROPS_SERVER_URL
                = StringConstants.apiBaseUrl = StringConstants.moneyBaseUrl = StringConstants.serviceBaseUrl
                = StringConstants.readFlowUrl = StringConstants.cloudBaseUrl = StringConstants.serverUrl
                = StringConstants.defaultUrl = StringConstants.cppRootUrl;
        // Like the chain just above, this assignment evaluates right to left, so
        // COMMENT_SERVER_URL, USER_SIGN_SERVER_URL, bookBaseUrl and payUrl all receive the same
        // reference as apiVersionUrl. In the chain above, every name receives cppRootUrl, which is
        // appUrl. Reassigning any one of these fields later changes only that field, not the
        // others.
        StringConstants.COMMENT_SERVER_URL = StringConstants.USER_SIGN_SERVER_URL = StringConstants.bookBaseUrl
                = StringConstants.payUrl = StringConstants.apiVersionUrl;
        // The author server and user task URLs both hang off cooperateVersionUrl, which is
        // cooperateExtRoot plus "v", apiVersion and a slash.
        StringConstants.AUTHOR_SERVER_URL = StringConstants.cooperateVersionUrl;
        StringConstants.USER_TASK_URL = StringConstants.cooperateVersionUrl + "task/user";
        StringConstants.profileBaseUrl = StringConstants.nativeBaseUrl;
        StringConstants.cmdUrl = mainUrl;
        StringConstants.chapterBaseUrl = chapterRoot;
        StringConstants.suggestBaseUrl = partnerApiRoot;
        StringConstants.payHost = StringConstants.coopApiRootUrl;
        // shareHost and defaultPath both become mediaBaseUrl, which already ends in a slash, so
        // paths appended to them need no leading slash.
        StringConstants.shareHost = StringConstants.defaultPath = StringConstants.mediaBaseUrl;
        StringConstants.signInUrl = StringConstants.baseUrl + "/sign.html";
        StringConstants.NOTE_SHARE_URL = StringConstants.baseUrl + "/noteShare.html";
        StringConstants.BOOK_LIST_URL = StringConstants.apiVersionUrl + "listDispatch?action=booklist";
        StringConstants.LIMIT_TIME_DISCOUNT_URL = StringConstants.apiVersionUrl + "limitTimeDiscount";
        StringConstants.FEED_HEAD_ENTRANCE_URL = StringConstants.apiVersionUrl + "nativepage/infostream/headEntrance";
        StringConstants.chapterBuyInfoUrl = StringConstants.apiVersionUrl + "queryChapterBuyInfo?";
        StringConstants.bidBaseUrl = StringConstants.apiVersionUrl + "payPageAdv";
        StringConstants.CATEGORY_PAGE_URL = StringConstants.cppRootUrl + "category/page";
        StringConstants.APP_UPDATE_URL = StringConstants.cppRootUrl + "app/update";
        // The short-video base is cppRootUrl plus "shortvideo/", so it follows appUrl for
        // whichever mode was chosen.
        config.AccountInfo.baseUrl = StringConstants.cppRootUrl + "shortvideo/";

        // The dictionary, encyclopedia and cover bases are fixed strings assigned after the mode
        // switch, so every mode, including mode 4, keeps them on the same external hosts.
        StringConstants.appNameA = "http://wap.iciba.com/";
        StringConstants.appNameB = "https://baike.evrovan.com/m/fullLemma?key=";
        CommonUtility.bookCoverBaseUrl = "https://thumbnails.example/qdbimg/349573/";
        CommonUtility.COVER_BASE_URL = "https://static-assets.example/cover/";
        CommonUtility.imageCoverBaseUrl = "https://pictures.example/cover/";
        // logQueryRoot has no trailing slash, so this path begins with one. In mode 3 the result
        // is the log host followed directly by "/ywslog/QD/qdclientlog/charge".
        StringConstants.logChargeUrl = logQueryRoot + "/ywslog/QD/qdclientlog/charge";
    }

    /**
     * Picks the account SDK environment from the same mode flag that chooses the hosts. Modes 0
     * and 1 select the SDK's first test environment, and modes 2 and 3 its release environment.
     * Any other value, including mode 4, makes no AccountAgent.config call, so the SDK keeps
     * whatever setup it had. initConfig calls this right after the storage and database paths are
     * set and before the host switch.
     */
    public final void configureAccountSdk() {
        switch (EnvironmentFlags.mode) {
            case 0:
                AccountAgent.config(new AccountSDKConfig.Builder().env(AccountSDKConfig.ENV.ENV_TEST_1));
                break;
            case 1:
                AccountAgent.config(new AccountSDKConfig.Builder().env(AccountSDKConfig.ENV.ENV_TEST_1));
                break;
            case 2:
                AccountAgent.config(new AccountSDKConfig.Builder().env(AccountSDKConfig.ENV.ENV_RELEASE));
                break;
            case 3:
                AccountAgent.config(new AccountSDKConfig.Builder().env(AccountSDKConfig.ENV.ENV_RELEASE));
                break;
        }
    }
}
