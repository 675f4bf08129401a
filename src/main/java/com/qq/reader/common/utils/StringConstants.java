/*
 * Holds mutable static string fields for server addresses and page paths, constant keys for saved
 * search words and history, and two app names read from resources when the class is initialized.
 * The address fields start null and are filled in by other code. The three builder methods join
 * baseUrl or baseApiUrl with a fixed path or query, so they must run only after those fields are
 * set, or the result starts with "null". The static block runs on first use of any non-constant
 * member, and it needs the application instance.
 */
package com.qq.reader.common.utils;

import android.content.Context;

import com.qq.reader.common.R;
import com.qq.reader.core.BaseApplication;

public class StringConstants {

    /**
     * urlA through urlH each come as three numbered fields plus an unsuffixed one. Nothing in this
     * class links a numbered field to its unsuffixed one, so each is assigned and read on its own
     * and reads as null until set.
     */
    public static String urlA0, urlA1, urlA2, urlA;
    public static String urlB0, urlB1, urlB2, urlB;
    public static String urlC0, urlC1, urlC2, urlC;
    public static String urlD0, urlD1, urlD2, urlD;
    public static String urlE0, urlE1, urlE2, urlE;
    public static String urlF0, urlF1, urlF2, urlF;
    public static String urlG0, urlG1, urlG2, urlG;
    public static String urlH0, urlH1, urlH2, urlH;

    /**
     * urlI through urlO follow the same four-field shape as the group above: variants 0, 1 and 2
     * plus the unsuffixed field.
     */
    public static String urlI0, urlI1, urlI2, urlI;
    public static String urlJ0, urlJ1, urlJ2, urlJ;
    public static String urlK0, urlK1, urlK2, urlK;
    public static String urlL0, urlL1, urlL2, urlL;
    public static String urlM0, urlM1, urlM2, urlM;
    public static String urlN0, urlN1, urlN2, urlN;
    public static String urlO0, urlO1, urlO2, urlO;
    /**
     * From urlP through urlZ, only the 0 and 1 variants exist beside the unsuffixed field, so code
     * written for a 2 variant of these letters will not compile.
     */
    public static String urlP0, urlP1, urlP;
    public static String urlQ0, urlQ1, urlQ;
    public static String urlR0, urlR1, urlR;
    public static String urlS0, urlS1, urlS;
    public static String urlT0, urlT1, urlT;
    public static String urlU0, urlU1, urlU;
    /**
     * Deprecated only by annotation: the field still exists and can be assigned, and uses outside
     * this class draw a compiler warning. urlV1 and urlV on the next line are not deprecated.
     */
    @Deprecated
    public static String urlV0;
    public static String urlV1, urlV;
    /**
     * As with urlV0, only the 0 variant of urlW is deprecated; urlW1 and urlW are not.
     */
    @Deprecated
    public static String urlW0;
    public static String urlW1, urlW;
    public static String urlX0, urlX1, urlX;
    public static String urlY0, urlY1, urlY;
    public static String urlZ0, urlZ1, urlZ;

    /**
     * The Lc series repeats the letter pattern. urlLcA and urlLcB have only the 0 and 1 variants,
     * while urlLcC through urlLcH have 0, 1 and 2 plus the unsuffixed field.
     */
    public static String urlLcA0, urlLcA1, urlLcA;
    public static String urlLcB0, urlLcB1, urlLcB;
    public static String urlLcC0, urlLcC1, urlLcC2, urlLcC;
    public static String urlLcD0, urlLcD1, urlLcD2, urlLcD;
    public static String urlLcE0, urlLcE1, urlLcE2, urlLcE;
    public static String urlLcF0, urlLcF1, urlLcF2, urlLcF;
    public static String urlLcG0, urlLcG1, urlLcG2, urlLcG;
    public static String urlLcH0, urlLcH1, urlLcH2, urlLcH;
    /**
     * urlLcI has no 0 variant, and urlLcJ on the next line has no unsuffixed field. These two
     * break the shape their neighbours share, so check the declared names before referencing them.
     */
    public static String urlLcI1, urlLcI2, urlLcI;
    public static String urlLcJ0, urlLcJ1, urlLcJ2;
    public static String urlLcK0, urlLcK1, urlLcK2, urlLcK;
    /**
     * Here the unsuffixed urlLcL is the deprecated one, while its numbered variants on the next
     * line are not.
     */
    @Deprecated
    public static String urlLcL;
    public static String urlLcL0, urlLcL1, urlLcL2;
    /**
     * urlLcM through urlLcZ all have the full set: 0, 1, 2 and the unsuffixed field.
     */
    public static String urlLcM0, urlLcM1, urlLcM2, urlLcM;
    public static String urlLcN0, urlLcN1, urlLcN2, urlLcN;
    public static String urlLcO0, urlLcO1, urlLcO2, urlLcO;
    public static String urlLcP0, urlLcP1, urlLcP2, urlLcP;
    public static String urlLcQ0, urlLcQ1, urlLcQ2, urlLcQ;
    public static String urlLcR0, urlLcR1, urlLcR2, urlLcR;
    public static String urlLcS0, urlLcS1, urlLcS2, urlLcS;
    public static String urlLcT0, urlLcT1, urlLcT2, urlLcT;
    public static String urlLcU0, urlLcU1, urlLcU2, urlLcU;
    public static String urlLcV0, urlLcV1, urlLcV2, urlLcV;
    public static String urlLcW0, urlLcW1, urlLcW2, urlLcW;
    public static String urlLcX0, urlLcX1, urlLcX2, urlLcX;
    public static String urlLcY0, urlLcY1, urlLcY2, urlLcY;
    public static String urlLcZ0, urlLcZ1, urlLcZ2, urlLcZ;

    /**
     * These empty-string initializers run first, in textual order, and the static block below then
     * overwrites them. If reading a resource throws, class initialization fails instead of leaving
     * these empty.
     */
    public static String appNameA = "";
    public static String appNameB = "";

    /**
     * getTodayTaskUrl and getCouponsTreeUrl append a path that starts with "/" directly to this
     * value, so a trailing slash here produces "//" in their results.
     */
    public static String baseUrl;
    /**
     * getBidUrl appends "bid=" with no separator. If this value is "host/api?", then
     * getBidUrl("42") gives "host/api?bid=42", so the value must already end where a query
     * parameter can start.
     */
    public static String baseApiUrl;

    /** 接口与页面地址，由 BookAppConfig / TestServerConfig / AppConfig 按环境设置 */
    public static String AB_MANITO_BRAINSTORM_LABEL, AD_CHECK_USER_PAY_ADD, AD_GET_FREEAD_URL_ADD, AD_GET_TICKET_COUNT_URL_ADD;
    /**
     * Like the line above, these fields have no initializer and read as null until assigned. Being
     * non-final, they can be reassigned at any time, so readers see whichever value was set last.
     */
    public static String AD_SAVE_DOWNLOAD_STATUS_ADD, AUDIO_AUTOSEARCH_URL_NEW, AUDIO_HOME_FEED_URL, AUDIO_MUSTREAD_URL;
    public static String AUDIO_SEARCH_URL_NEW, AUDIO_SECKILL_URL, BASE_COMMON_URL, BASE_SHELF_DOMAIN, BASE_SHELF_URL_NEW;
    public static String BASE_SHULIU_URL, BASE_URL_BOOK_AUTHOR, BASE_URL_CALL_SHELF, BASE_URL_CARDAUTHOR, BASE_URL_MULTIMEDIA;
    public static String BASE_URL_NATIVEPAGE, BASE_URL_YUEKU_CELIANG, BOOK_PATH, BRIGHT_POINT_BOOK_WISDOM, CALL_SHELF_URL;
    public static String CHAPTER_OVER_FINISH_AD_URL, CHAPTER_OVER_FINISH_URL, CLOUD_NOTE_BASE_URL, CMP_AUDIOAUTOCROP_URL;
    public static String CMP_AUDIO_AUTOCMP_HOTKEY_URL, CMP_AUDIO_SEARCH_ULR, CMP_AUTOCMP_HOTKEY_URL, CMP_AUTOCMP_URL;
    public static String CMP_AUTOCROP_URL_NEW, COOP_MAIN_URL, DOMAIN, EXT_BASE_URL, EXT_VERSION_URL, GAME_BASE_URL;
    public static String GET_ENDPAGE_HEADBORDER_URL, GET_GAMECHARGE_URL, GET_QUERYOPENID_URL, GET_SENDCOIN_URL;
    public static String HNOTE_DETAIL_LABEL_URL, LOCAL_BOOK_VOTE, LOCAL_BROWSER_DISCOVERY, LOG_BASE_URL, MANITO_BOOK_DETAIL_SHARE;
    public static String MANITO_PRIZE_URL, MANITO_SHARE_URL, MANITO_VIP_CONFIG_URL, MANITO_VIP_GIVE_CARD_URL;
    public static String MANITO_VIP_INFO_URL, MANITO_VIP_URL, MANITO_VIP_URL_NEW, MULTI_WATCH_URL, NATIVE_BASE_URL2;
    public static String NATIVE_COIN_BASE_URL, NATIVE_FEED_URL, NATIVE_FEED_URL_NEW, NATIVE_WEB_BASE_URL, OPEN_VIP_CONFIG_PATH;
    public static String OPEN_VIP_PATH, OPERATION_IMAGE_URL, PAGES_BASE_URL, PRIVILEGE_PAGE_PATH, READ_TREE_URL;
    public static String RESULT_URL_DAILY_PRIVILEGE_0, RESULT_URL_DAILY_PRIVILEGE_1, RESULT_URL_TALKS_5, RESULT_URL_TALKS_6;
    public static String SAME_BOOK_AUTHOR_OTHER_BOOK, SAME_BOOK_CATEGORY_AUTHOR, SEARCH_BASE_URL, SECRET_BASE_URL;
    public static String SHELF_BASE_URL, SIGNQUERY_URL, SIGN_URL, SOUGOU_BAIKE_URL, TASK_BASE_URL, TASK_DAILY_URL;
    public static String URL_AD_V2, URL_ARTICLE, URL_AUDIO_COMMON, URL_AUDIO_QQMUSIC_SECRETKEY, URL_AUDIO_REPORT;
    public static String URL_BOOK_LOCAL_LABEL, URL_BOOK_POLL, URL_BOOK_POLL_MODULE, URL_BUYAUDIOBOOK_WITHAD;
    public static String URL_BUYBOOK, URL_BUYBOOK_WITHAD, URL_BUYCHAPTERS, URL_BUYCHAPTERS_WITHAD, URL_BUYHISTORY;
    public static String URL_BUYPLUGIN_WITHAD, URL_CHAPTER_BATCH_AUTH, URL_CLOUD_COMMIT, URL_CLOUD_UPDATE, URL_DOWN_USERMEDIA;
    public static String URL_EXCEPTION, URL_EXISTING_USER_GUIDE, URL_FEEDBACK, URL_HANDLE_ALL, URL_INFOSTREAM_BOUTIQUES;
    public static String URL_ISBOOKBUY, URL_LIMITFREEBOOK, URL_LIMITFREEBOOK_EDITOR_SELECT, URL_MANITO_PROFILE;
    public static String URL_MANITO_READING_ACHIEVE, URL_MANITO_THEME_SHARE_PAGE, URL_MEDIA_BOOK_SHARE, URL_MEDIA_CHAPTER_BATCH_AUTH;
    public static String URL_MULTIMEDIA_KTVIP, URL_NATIVE_FEEDBACK, URL_NETWORDKEY_BOOK, URL_NEW_PAY_GUIDE;
    public static String URL_PAYPRESENT_BOOK, URL_PAYPRESENT_BOOK_MONTH, URL_PLUGIN_CHAPTER_LIST, URL_PLUGIN_LIST;
    public static String URL_PLUGIN_UPDATE, URL_QM_BOOK_INFO, URL_QUERY_LAST_CHAPTER, URL_QURYVIPLOAD, URL_READER_DANMU;
    public static String URL_READFLOW_RED_POINT, URL_REDBAG_SEND, URL_SAVE_RETURN_PAGE_NOTE, URL_SIGN_IN, URL_TOUCH;
    public static String URL_USERDATATID, URL_USERDATA_UPDATE, URL_USERDATA_UPDATEBOOK, URL_USERINFO_SIGN, URL_USERINFO_TASK;
    public static String URL_USERINFO_TASK_PROCESS, URL_VIP_INTERACTIVE, URL_VIP_SIGNATURE, USER_BASE_URL, V2_STRATEGY_URL;
    public static String WAP_BASE_URL, WAP_URL, WEB_BASE_URL, WEB_TOUCH_URL, actionLinksUrl, adV2Url;
    public static String androidRootUrl, androidUrl, apiVersionAltUrl, apiVersionUrl, artificialColumnUrl;
    public static String audioHotkeyUrl, audioRootUrl, audioSearchUrl, audioUrl, authorAllBookUrl;
    public static String authorFreeUrl, authorInfoUrl, autoCmpUrl, autoRenewalAgreementUrl, baseHost, beginnerGuideUrl;
    public static String bookAllDownUrl, bookDetailPath, bookDetailUrl, bookInfoUrl, bookTreeProgressUrl;
    public static String bookshelfCommitUrl, bookshelfRootUrl, bookshelfUpdateBookUrl, bookshelfUpdateUrl, bookshelfUrl;
    public static String boutiquesUrl, brightPointUrl, buyAudioBookUrl, buyHistoryUrl, buyPluginUrl, categoryBooksUrl;
    public static String categoryIndexUrl, cdnHost, chapterAuthListUrl, chapterBatAuthPdUrl, chapterBatAuthUrl;
    public static String chapterDownloadUrl, chapterListUrl, chapterOverAdUrl, chapterOverUrl;
    public static String cloudCommitUrl, cloudNoteUrl, cloudUpdatePagedUrl, coinRechargeUrl;
    public static String commentAddUrl, commentZoneListUrl;
    public static String commonUrl, coopActivityUrl, coopApiRootUrl, coopApiUrl, coopMainRootUrl;
    public static String coopRootUrl, cooperateExtUrl, cooperateUrl, cooperateVersionUrl, cppApiUrl, cppMainRootUrl;
    public static String cppMainUrl, cppRootUrl, csRootUrl, csUrl, day8GiftUrl, doBuyBookUrl, doBuyChaptersUrl;
    public static String downMediaUrl, downloadChaptersBatchUrl, dradeLioUrl, exceptionUrl, extUrl, extVersionUrl;
    public static String featuredInfoStreamUrl, featuredRanksUrl, feedbackSubmitUrl, feedbackUrl, firstPageUrl;
    public static String freeUrl, gameDoChargeUrl;
    public static String gameQueryOpenIdUrl, gameSendCoinUrl, getPluginListUrl, giveVipCardUrl, handleAllUrl;
    public static String handleRootUrl, helpListUrl, helpRootUrl, hotkeyUrl, infoStreamListUrl, infoStreamRecUrl;
    public static String isBookBuyUrl, ktVipUrl, localBookVersionUrl;
    public static String logChargeUrl, logUrl, mainPageRootUrl, manitoHomeUrl, manitoShareUrl, meProfileUrl;
    public static String mediaBaseUrl, monthFreeUrl, mustReadUrl, nativeBaseUrl, nativePageUrl;
    public static String noteSaveUrl, openExternalVipUrl, openVipConfigPath, openVipConfigUrl, openVipPath;
    public static String openVipUrl, pagesUrl, partnerApiUrl, partnerUrl, payingGuideUrl, phoneVersionUrl, pluginListUrl;
    public static String pluginLoadUrl, pluginUpdateByIdUrl, pluginUpdateUrl, popupConfigUrl, presetBookUrl;
    public static String privilegeDetailPath, privilegePath, privilegeV2Url, publicityUrl;
    public static String queryBookInfoUrl, queryChapterLoadUrl, queryLastChapterUrl, queryOperationFinishUrl;
    public static String queryOperationMonthUrl, readAchievementShareUrl;
    public static String readTimeInitUrl, readTimeUrl, readVersionUrl;
    public static String readingDayIncreaseUrl, readingDayUrl, recommendNavUrl, redBagSendUrl, redPointUrl;
    public static String reportContentUrl, reportUrl, reportUserTagUrl, rewardCommentUrl, sameAuthorCategoryUrl;
    public static String sameCategoryUrl, scoreUpdateUrl, searchBooksUrl, searchPathSuffix, searchSuggestUrl;
    public static String searchUrl, search_url, seckillUrl, shelfListUrl, shelfRecommendUrl;
    public static String signatureUrl, supportTouchUrl, supportUrl, taskDailyUrl, themeDetailUrl, themeEnableUrl;
    public static String themeGetUrl, themeListUrl, topicAddReplyUrl, updateSecretInfoUrl, url_audio_comm_topic_list;
    public static String url_audio_get_point_reward, url_audio_infostream_customizedreclist, url_audio_infostream_list;
    public static String url_audio_read_day8gift, url_audio_read_gene, url_audio_recommend_nav, url_audio_recommend_tag;
    public static String url_audio_report_usertag, url_audioscore_get, url_audioscore_update, url_comm_topic_api_add_comments;
    public static String url_comm_topic_api_add_reply, url_comm_topic_api_del_comments, url_comm_topic_api_set_replies_top;
    public static String url_exchange_area_base, url_exchange_area_hot, url_reply_topic_api_add_reply, url_reply_topic_api_del_reply;
    public static String url_song_sheet_theme_check_list, url_song_sheet_theme_enable, url_song_sheet_theme_get;
    public static String url_ugc_status_check, url_user_info_simple, url_user_manito_info, userIconsUrl, userInteractiveUrl;
    public static String userProfileUrl, userShelfUrl, userSignQueryUrl, userSignUrl, userSignatureUrl, webHost;

    /** 以下地址由各功能读取 */
    public static String ACTIVITY_SERVER_URL, ADD_REPLY_URL, APP_ADV_RECORD_NUM_URL, APP_UPDATE_URL, AUTHOR_SERVER_URL;
    /**
     * These also have no initializer and stay null until assigned; a feature that reads one before
     * configuration gets null, or "null" when concatenated.
     */
    public static String AUTH_CHECK_URL, BASE_SERVER_URL, BASE_URL, BEST_REPLY_URL, BOOKSTORE_SERVER_URL, BOOK_LIST_URL;
    public static String BOOK_SHARE_URL, BOOK_USER_SCORE_URL, CATEGORY_PAGE_URL, CHECK_LOCAL_BOOK_MATCH_URL;
    public static String CHECK_USER_PAY_TYPE_URL, COMMENT_SERVER_URL, COUPON_SERVER_URL;
    public static String DEFAULT_COVER_URL, DEL_COMMENT_URL, DEL_REPLY_URL, FEED_HEAD_ENTRANCE_URL, FREE_BOOK_BASE_URL;
    public static String HELP_URL, HOT_WORD_BASE_URL, LIMIT_TIME_DISCOUNT_URL, LISTEN_SHARE_URL, LOCAL_BOOK_MATCH_END_PAGE_URL;
    public static String LOGIN_NOTIFY_URL, MONTH_VIP_GIFT_URL, NOTE_SHARE_URL, OBTAIN_ADV_REWARD_URL, ONLINE_CHAPTER_URL;
    public static String ONLINE_READ_URL, PAY_PRESENT_BASE_URL, PAY_STYLE_URL, PROPS_SERVER_URL;
    public static String READ_GENE_URL, READ_RECORD_HX_URL, READ_TIME_BASE_URL, SEARCH_HISTORY_URL, SERVER_URL;
    public static String USER_SIGN_SERVER_URL, USER_TASK_URL, WELFARE_URL, alternateUrl;
    public static String apiBaseUrl, apiV1BaseUrl, authorRootUrl, bidBaseUrl, bookBaseUrl, chapterBaseUrl, chapterBuyInfoUrl;
    public static String cloudBaseUrl, cloudBookShelfUrl, cloudReadRecordUrl, cmdUrl, defaultPath, defaultUrl;
    public static String discoveryDataUrl, freeRootUrl, homeUrl, hostUrl, moneyBaseUrl, payHost, payUrl, profileBaseUrl;
    public static String qqJalteZaListUrl, readFlowUrl, readMonthStoneUrl, readTimeExchangeUrl, readerConfigUrl;
    public static String saveAdvRecordFormat, selectedTagUrl, serverUrl, serviceBaseUrl, shareHost, signInUrl;
    public static String suggestBaseUrl;

    /** 搜索页保存热词、历史的 key */
    public static final String COMMON_HOT_WORD_KEY = "common_search_hot_word";
    /**
     * As compile-time constants, these keys are inlined where they are used, and reading them does
     * not run the static block. Changing a value also changes the key, so words or history saved
     * under the old key are no longer found by it.
     */
    public static final String COMMON_HISTORY_KEY = "common_search_history";
    public static final String FREE_HISTORY_KEY = "free_search_history";
    public static final String LISTEN_HOT_WORD_KEY = "listen_search_hot_word";
    public static final String LISTEN_HISTORY_KEY = "listen_search_history";
    public static final String LISTEN_EXTRA_KEY = "listen_search_extra";

    static {
        // Both names are read from resources once per class load. A later locale or resource
        // change is not picked up, because this block never runs again.
        appNameA = BaseApplication.Companion.getInstanceOrNull().getString(
                R.string.b);
        appNameB = BaseApplication.Companion.getInstanceOrNull().getString(
                R.string.c);
    }

    public static String getTodayTaskUrl(Context context, String type) {
        // The URL always ends with "?", and a non-blank type is appended as "&jumptype=" plus the
        // type untrimmed and unencoded. Type "2" gives baseUrl + "/todaytask.html?&jumptype=2",
        // while a null or whitespace-only type adds nothing. The context argument plays no part.
        String url = baseUrl + "/todaytask.html?";
        if (type != null && !"".equalsIgnoreCase(type.trim())) {
            url = url + "&jumptype=" + type;
        }
        return url;
    }

    public static String getCouponsTreeUrl(boolean isNewUser) {
        String url;
        // New users get the page itself; everyone else gets the "#/pick" fragment, which browsers
        // keep on the client and do not send to the server.
        if (isNewUser) {
            url = baseUrl + "/couponsTree.html";
        } else {
            url = baseUrl + "/couponsTree.html#/pick";
        }
        return url;
    }

    public static String getBidUrl(String bid) {
        // The bid is appended as given, with no encoding; a null bid produces the text "bid=null".
        return baseApiUrl + "bid=" + bid;
    }
}
