/*
 * Holds shared values such as push platform tags, brightness bounds, jump-source tags, broadcast
 * actions, login and page-type codes, channel types and the CPA dialog count. Fields without
 * final, such as ADV_DB, BROADCAST_PERMISSION and DEFAULT_WEBVIEW_USER_AGENT, start null and can
 * be assigned at run time. The final fields stay fixed.
 */
package com.qq.reader.common.utils;

public class CommonConstant {
  public static String ADV_DB;
  public static String CONFIG_RECORD;
  public static String CONFIG_RECORD_GZIP;

  public static String ATM_ADV_DB;
  public static final String TYPE_SKIN_LIST_UPDATE = "TYPE_SKIN_LIST_UPDATE";

  //---------OPPO/huawei push 数据上报相关------------------
  public static final String PUSH_ACTION = "com.qq.reader.oppo.push";
  public static final String TYPE_PLATFORM_OPPO = "OPPO_PUSH";
  public static final String TYPE_PLATFORM_HWPUSH = "HW_PUSH";

  /**
   * Brightness runs from LIGHT_MIN (25) up to LIGHT_MAX (255). LIGHT_MIN_ABS, at 3, sits below
   * that range.
   */
  public static final int LIGHT_MAX = 255;
  public static final int LIGHT_MIN = 25;
  public static final int LIGHT_MIN_ABS = 3;
  public static final String JUMP_FROM_BOOK_DETAILS = "book_details";
  public static final String JUMP_FROM_READER_PAGE = "reader_page";
  public static final String FROM_JUMP = "fromJump";
  /**
   * These push tags and the broadcast action names below are not final. Code can reassign them, so
   * a read returns whatever was last stored.
   */
  public static String XG_OR_XIAOMI_THROUGH = "XG_OR_XIAOMI_THROUGH";
  public static String XIAOMI_ARRIVED = "XIAOMI_ARRIVED";
  public static String XIAOMI_CLICKED = "XIAOMI_CLICKED";
  public static String BROADCASTRECEIVER_INTERNAL_PACKAGE_ADV = "com.qq.reader.internale.package";
  /**
   * This string is the standard Android connectivity-change broadcast action.
   */
  public static String BROADCASTRECEIVER_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
  public static String BROADCASTRECEIVER_CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_ACTION";
  /**
   * 更新所有广告
   */
  public static String BROADCASTRECEIVER_UPDATE_ALL_ADV = "com.qq.reader.all.adv";

  public static String BROADCASTRECEIVER_SWITCH_USERLIKE = "com.qq.reader.switch.userlike";

  public static String BID_ENTERED_FROM_BOOK_SHELF = "";


  public static String BROADCAST_PERMISSION;


  /**
   * Starts at -1, below any real text size, until it is assigned.
   */
  public static float TEXT_NORMAL_SCREEN_DEFAULT_SIZE = -1;
  /** 章节下载失败广播 */
  public static final String CHAPTERS_DOWNLOAD_FAILED = "com.qq.reader.chapter.DownloadFailed";
  /** 章节下载成功广播 */
  public static final String CHAPTERS_DOWNLOAD_SUCCESS = "com.qq.reader.chapter.DownloadSucess";
  public static final String CHAPTERS_DOWNLOAD_RESTART = "com.qq.reader.chapter.Restart";

  public static final String MOVIE_BOOK_STACK = "影视专区";

  public static final String TAG_MOVIE_BOOK_STACK  = "movie_book_stack";

  public static final String ONLINE_DOWNLOAD_CHAP_KEY = "ONLINE_DOWNLOAD_CHAP_KEY";
  //登陆状态
  public static final int STATUS_LOGIN_SUCCESS = 1;
  public static final int STATUS_LOGIN_UNLOGIN = 0;

  /**
   * Page source codes: web is 0, which is also the default value of an int field, native is 1 and
   * offline package is 2.
   */
  public static final int TYPE_NATIVE = 1;
  public static final int TYPE_OFFLINEPACKAGE = 2;
  public static final int TYPE_WEB = 0;


  /**
   * 未详解的渠道型，默认
   */
  public static final int CHANNEL_TYPE_DEFAULT = -1;
  public static final int CHANNEL_TYPE_INIT = -2;
  public static final int CHANNEL_TYPE_CPA = 1;

  // ------------------------安卓webview ua-------------------------
  public static String DEFAULT_WEBVIEW_USER_AGENT;
  //-------------------------cpa 相关----------------------
  public static final int CPA_NOT_GET_REWARD_DIALOG_SHOW_COUNT = 3; //cpa dialog未领取显示的次数

}
