/*
 * Integer identifiers for drawable resources, each a compile-time constant that Java inlines into
 * the classes reading it. Values increase with the names in sorted text order, so related names
 * such as the numbered tag and rank entries sit next to each other.
 */
package com.qq.reader;

public final class R$drawable {
  public static final int bookclub_user_tag_0 = 0x7f080581;
  public static final int bookclub_user_tag_1 = 0x7f080582;
  /**
   * Text sorting puts bookclub_user_tag_10 between _1 and _2, so it is 0x7f080583 while _2 is
   * 0x7f080584. Code that picks a tag by number has to map each number to its own constant rather
   * than add the number to bookclub_user_tag_0.
   */
  public static final int bookclub_user_tag_10 = 0x7f080583;
  public static final int bookclub_user_tag_2 = 0x7f080584;
  public static final int bookclub_user_tag_3 = 0x7f080585;
  public static final int bookclub_user_tag_4 = 0x7f080586;
  public static final int bookclub_user_tag_5 = 0x7f080587;
  public static final int bookclub_user_tag_6 = 0x7f080588;
  public static final int bookclub_user_tag_7 = 0x7f080589;
  public static final int bookclub_user_tag_8 = 0x7f08058a;
  public static final int bookclub_user_tag_9 = 0x7f08058b;
  public static final int ic_card_style_rank_top_1 = 0x7f08092c;
  public static final int ic_card_style_rank_top_2 = 0x7f08092d;
  public static final int ic_card_style_rank_top_3 = 0x7f08092e;
  public static final int live_loading_anim = 0x7f080a92;
  public static final int live_loading_background = 0x7f080a93;
  /**
   * rank_tag_1 to rank_tag_3 run one apart from 0x7f080c5c, and rank_tag_other follows at
   * 0x7f080c5f because it sorts after the digits.
   */
  public static final int rank_tag_1 = 0x7f080c5c;
  public static final int rank_tag_2 = 0x7f080c5d;
  public static final int rank_tag_3 = 0x7f080c5e;
  public static final int rank_tag_other = 0x7f080c5f;
  public static final int tt_appdownloader_action_bg = 0x7f080e94;
  public static final int tt_appdownloader_action_new_bg = 0x7f080e95;
  public static final int tt_appdownloader_ad_detail_download_progress = 0x7f080e96;
  public static final int tt_appdownloader_detail_download_success_bg = 0x7f080e97;
  public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7f080e98;
  public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7f080e99;
  public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7f080e9a;
  public static final int ttdownloader_bg_appinfo_btn = 0x7f080e9b;
  public static final int ttdownloader_bg_appinfo_dialog = 0x7f080e9c;
  public static final int ttdownloader_bg_button_blue_corner = 0x7f080e9d;
  public static final int ttdownloader_bg_kllk_btn1 = 0x7f080e9e;
  public static final int ttdownloader_bg_kllk_btn2 = 0x7f080e9f;
  public static final int ttdownloader_bg_transparent = 0x7f080ea0;
  public static final int ttdownloader_bg_white_corner = 0x7f080ea1;
  public static final int ttdownloader_dash_line = 0x7f080ea2;
  public static final int ttdownloader_icon_back_arrow = 0x7f080ea3;
  public static final int ttdownloader_icon_download = 0x7f080ea4;
  public static final int ttdownloader_icon_yes = 0x7f080ea5;
}
