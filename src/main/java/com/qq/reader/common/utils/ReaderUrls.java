/*
 * Collects endpoint addresses as public static strings built from StringConstants. Each field
 * copies its value when the class is first initialized, so a later change to StringConstants is
 * not seen here unless the field is assigned again. Static fields initialize in textual order, so
 * every root such as HOST_URL or READER_URL is declared before the fields that reuse it.
 */
package com.qq.reader.common.utils;

/**
 * 各功能使用的接口地址。由 StringConstants 的地址组成，StringConstants 由 BookAppConfig 在启动时按环境设置，
 * 本类在第一次使用时（启动配置之后）取值。
 */
public class ReaderUrls {

    /** 主接口根地址（以 "/" 结尾） */
    public static String HOST_URL = StringConstants.cppRootUrl;
    /**
     * These names all hold the same root string as HOST_URL, and each can be reassigned
     * independently.
     */
    public static String hostUrl = HOST_URL;
    public static String SERVER_HOST = HOST_URL;
    public static String SERVER_URL = HOST_URL;
    public static String API_URL = HOST_URL;
    public static String API_BASE_URL = HOST_URL;
    public static String BASE_URL = HOST_URL;
    public static String BOOK_BASE_URL = HOST_URL;
    public static String MONEY_BASE_URL = HOST_URL;
    public static String USER_SIGN_BASE_URL = HOST_URL;
    public static String COUPON_BASE_URL = HOST_URL;

    /** 带接口版本的根地址，如 ".../v1/" */
    public static String READER_URL = StringConstants.apiVersionUrl;
    public static String readerBaseUrl = READER_URL;
    /**
     * Example: READER_URL ".../v1/" gives ".../v1/listDispatch?", and the trailing ? leaves the
     * query to be appended.
     */
    public static String listDispatchUrl = READER_URL + "listDispatch?";
    public static String AUTHOR_CATEGORY_BOOKS_URL = StringConstants.sameAuthorCategoryUrl;
    /**
     * Ends with "uuid=", so the id is appended to complete the query.
     */
    public static String AUTHOR_CATEGORY_BOOKS_URL_HONGXIU = READER_URL + "listDispatch?action=sameauthorcategorybooks&uuid=";
    public static String BOOK_SCORE_URL = StringConstants.scoreUpdateUrl;
    public static String SIGN_INFO_URL = StringConstants.userSignQueryUrl;
    public static String endBookStoreZoneUrl = StringConstants.queryOperationFinishUrl;
    public static String monthBookStoreZoneUrl = StringConstants.queryOperationMonthUrl;
    public static String GUIDE_DIALOG_CONFIG_URL = READER_URL + "guideDialogConfig";

    /** 合作接口（带版本） */
    public static String SOCIAL_URL = StringConstants.cooperateVersionUrl;
    public static String TREE_PROGRESS_URL = StringConstants.bookTreeProgressUrl;
    public static String userTaskBaseUrl = StringConstants.cooperateVersionUrl + "task/user";
    public static String BOOK_SET_PRIVATE_URL = StringConstants.updateSecretInfoUrl;
    public static String GET_BUILD_IN_BOOK_URL = StringConstants.presetBookUrl;
    public static String BUILD_IN_BOOK_URL = StringConstants.presetBookUrl;

    /** 听书、搜索 */
    public static String SEARCH_URL = StringConstants.searchUrl;
    public static String SEARCH_SUGGEST_BASE = StringConstants.partnerApiUrl;
    /**
     * Built as partnerApiUrl + "bookSuggAll?"; SEARCH_SUGGEST_BASE and HOT_KEY_BASE keep the bare
     * root for other endpoints.
     */
    public static String BOOK_SUGGEST_URL = StringConstants.partnerApiUrl + "bookSuggAll?";
    /** The root the search pages add their hot-key endpoint to ("alltypehotkey?", "audiohotkey?"). */
    public static String HOT_KEY_BASE = StringConstants.partnerApiUrl;

    /** 插件 */
    public static String pluginListUrl = StringConstants.pluginListUrl;
    public static String pluginUpdateUrl = StringConstants.pluginUpdateUrl;
    public static String PLUGIN_INFO_URL = StringConstants.pluginLoadUrl;

    /** 书城配置 */
    public static String ALT_BP_URL = HOST_URL + "bookstore/getbp?";
    public static String ALT_RECOMMEND_STREAM_URL = HOST_URL + "bookstore/recommend-info-stream?";
    public static String ALTERNATE_PERSONAL_MENU_URL = HOST_URL + "user/personal-menu";

    /** 页面 */
    public static String baseUrl = StringConstants.baseUrl;
    public static String VIP_RIGHTS_URL = StringConstants.privilegeV2Url;
    public static String FEEDBACK = StringConstants.feedbackUrl;
    public static String HELP_CENTER = StringConstants.helpListUrl;
}
