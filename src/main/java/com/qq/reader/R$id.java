/*
 * Integer identifiers for views, as compile-time constants that Java inlines into every class that
 * reads them, so a changed value reaches a caller only after that caller is recompiled. Many names
 * come in numbered sets, but each member is its own field, not an array entry. The values follow
 * sorted text order rather than the numbers in the names, and within a set they may be one apart
 * or may skip. Code therefore has to name each constant it needs instead of computing one from
 * another.
 */
package com.qq.reader;

public final class R$id {
  /**
   * adv_card_1 to adv_card_4 happen to run one apart, from 0x7f090099 to 0x7f09009c, and
   * adv_card_content_1 follows right after adv_card_4.
   */
  public static final int adv_card_1 = 0x7f090099;
  public static final int adv_card_2 = 0x7f09009a;
  public static final int adv_card_3 = 0x7f09009b;
  public static final int adv_card_4 = 0x7f09009c;
  public static final int adv_card_content_1 = 0x7f09009d;
  public static final int adv_card_content_2 = 0x7f09009e;
  public static final int adv_card_content_3 = 0x7f09009f;
  public static final int adv_card_content_4 = 0x7f0900a0;
  public static final int auto = 0x7f09011d;
  public static final int book_item1 = 0x7f0901b0;
  public static final int book_item2 = 0x7f0901b1;
  public static final int book_item3 = 0x7f0901b2;
  public static final int book_item4 = 0x7f0901b3;
  public static final int cancel_tv = 0x7f0902fe;
  public static final int channel_tab1 = 0x7f090342;
  public static final int channel_tab2 = 0x7f090343;
  public static final int channel_tab3 = 0x7f090344;
  public static final int channel_tab4 = 0x7f090345;
  public static final int cl_book1 = 0x7f090391;
  public static final int cl_book2 = 0x7f090392;
  public static final int cl_book3 = 0x7f090393;
  public static final int cl_book4 = 0x7f090394;
  public static final int cl_book5 = 0x7f090395;
  public static final int cl_book6 = 0x7f090396;
  public static final int cl_book7 = 0x7f090397;
  public static final int cl_book8 = 0x7f090398;
  public static final int cl_book_item1 = 0x7f090399;
  public static final int cl_book_item2 = 0x7f09039a;
  public static final int cl_book_item3 = 0x7f09039b;
  public static final int cl_vip_book1 = 0x7f0903d2;
  public static final int cl_vip_book2 = 0x7f0903d3;
  public static final int cl_vip_book3 = 0x7f0903d4;
  public static final int confirm_tv = 0x7f09049a;
  /**
   * cover_book10 sorts as text before cover_book2, so it takes 0x7f0904f8 and cover_book2 gets
   * 0x7f0904f9. cover_book1 plus one is therefore cover_book10, and cover_book9 holds the last
   * value of the set, 0x7f090500.
   */
  public static final int cover_book1 = 0x7f0904f7;
  public static final int cover_book10 = 0x7f0904f8;
  public static final int cover_book2 = 0x7f0904f9;
  public static final int cover_book3 = 0x7f0904fa;
  public static final int cover_book4 = 0x7f0904fb;
  public static final int cover_book5 = 0x7f0904fc;
  public static final int cover_book6 = 0x7f0904fd;
  public static final int cover_book7 = 0x7f0904fe;
  public static final int cover_book8 = 0x7f0904ff;
  public static final int cover_book9 = 0x7f090500;
  public static final int dash_line = 0x7f090516;
  public static final int delete_tv = 0x7f090530;
  public static final int item_touch_helper_previous_elevation = 0x7f0908d0;
  public static final int iv_app_icon = 0x7f0908d9;
  public static final int iv_book_cover1 = 0x7f0908eb;
  public static final int iv_book_cover2 = 0x7f0908ec;
  public static final int iv_book_cover3 = 0x7f0908ed;
  public static final int iv_book_cover4 = 0x7f0908ee;
  /**
   * The iv_cover set is not contiguous. iv_cover1 and iv_cover2 are 0x7f09090b and 0x7f09090c, but
   * iv_cover3 is 0x7f09090f and iv_cover4 is 0x7f090912, so adding an index to iv_cover1 does not
   * reach the third or fourth entry.
   */
  public static final int iv_cover1 = 0x7f09090b;
  public static final int iv_cover2 = 0x7f09090c;
  public static final int iv_cover3 = 0x7f09090f;
  public static final int iv_cover4 = 0x7f090912;
  /**
   * iv_cover_book1 follows iv_cover4 directly at 0x7f090913, so the iv_cover and iv_cover_book
   * sets share one run of values with no break between them.
   */
  public static final int iv_cover_book1 = 0x7f090913;
  public static final int iv_cover_book2 = 0x7f090914;
  public static final int iv_cover_book3 = 0x7f090915;
  public static final int iv_cover_book4 = 0x7f090916;
  public static final int iv_detail_back = 0x7f090923;
  public static final int iv_listen_tag1 = 0x7f090944;
  public static final int iv_listen_tag2 = 0x7f090945;
  public static final int iv_listen_tag3 = 0x7f090946;
  public static final int iv_listen_tag4 = 0x7f090947;
  public static final int iv_privacy_back = 0x7f09095c;
  public static final int lantern_1 = 0x7f0909a4;
  public static final int lantern_2 = 0x7f0909a5;
  public static final int lantern_3 = 0x7f0909a6;
  public static final int lantern_4 = 0x7f0909a7;
  public static final int lantern_5 = 0x7f0909a8;
  public static final int line = 0x7f0909fb;
  public static final int live_progress_cancel = 0x7f090a23;
  public static final int ll_download = 0x7f090a65;
  public static final int mcover_content1 = 0x7f090b51;
  public static final int mcover_content2 = 0x7f090b52;
  public static final int mcover_content3 = 0x7f090b53;
  public static final int mcover_content4 = 0x7f090b54;
  public static final int mcover_content5 = 0x7f090b55;
  public static final int mcover_content6 = 0x7f090b56;
  public static final int message_tv = 0x7f090b78;
  public static final int page_head_tab1 = 0x7f090c6c;
  public static final int page_head_tab2 = 0x7f090c6d;
  public static final int page_head_tab3 = 0x7f090c6e;
  public static final int page_head_tab4 = 0x7f090c6f;
  public static final int permission_list = 0x7f090cad;
  public static final int privacy_webview = 0x7f090cfc;
  public static final int progress_bar = 0x7f090d38;
  /**
   * The readtime_reward_card set starts at 0 and has six members, card0 to card5, while
   * reward_on_progress and reward_progress start at 1 and have five each. The same number
   * therefore picks a different position in the two kinds of set.
   */
  public static final int readtime_reward_card0 = 0x7f090e17;
  public static final int readtime_reward_card1 = 0x7f090e18;
  public static final int readtime_reward_card2 = 0x7f090e19;
  public static final int readtime_reward_card3 = 0x7f090e1a;
  public static final int readtime_reward_card4 = 0x7f090e1b;
  public static final int readtime_reward_card5 = 0x7f090e1c;
  /**
   * reward_on_progress5 is 0x7f090e83 and reward_progress1 follows at 0x7f090e84, because reward_o
   * sorts before reward_p.
   */
  public static final int reward_on_progress1 = 0x7f090e7f;
  public static final int reward_on_progress2 = 0x7f090e80;
  public static final int reward_on_progress3 = 0x7f090e81;
  public static final int reward_on_progress4 = 0x7f090e82;
  public static final int reward_on_progress5 = 0x7f090e83;
  public static final int reward_progress1 = 0x7f090e84;
  public static final int reward_progress2 = 0x7f090e85;
  public static final int reward_progress3 = 0x7f090e86;
  public static final int reward_progress4 = 0x7f090e87;
  public static final int reward_progress5 = 0x7f090e88;
  public static final int rl_book1 = 0x7f090eab;
  public static final int rl_book2 = 0x7f090eac;
  public static final int rl_book3 = 0x7f090ead;
  public static final int rl_book4 = 0x7f090eae;
  public static final int text1 = 0x7f0910e6;
  public static final int title_bar = 0x7f09112d;
  /**
   * tt_appdownloader_action to tt_appdownloader_root are twelve one-apart values from 0x7f091190
   * to 0x7f09119b, in name order.
   */
  public static final int tt_appdownloader_action = 0x7f091190;
  public static final int tt_appdownloader_desc = 0x7f091191;
  public static final int tt_appdownloader_download_progress = 0x7f091192;
  public static final int tt_appdownloader_download_progress_new = 0x7f091193;
  public static final int tt_appdownloader_download_size = 0x7f091194;
  public static final int tt_appdownloader_download_status = 0x7f091195;
  public static final int tt_appdownloader_download_success = 0x7f091196;
  public static final int tt_appdownloader_download_success_size = 0x7f091197;
  public static final int tt_appdownloader_download_success_status = 0x7f091198;
  public static final int tt_appdownloader_download_text = 0x7f091199;
  public static final int tt_appdownloader_icon = 0x7f09119a;
  public static final int tt_appdownloader_root = 0x7f09119b;
  public static final int tv_app_detail = 0x7f0911e6;
  public static final int tv_app_developer = 0x7f0911e7;
  public static final int tv_app_name = 0x7f0911e8;
  public static final int tv_app_privacy = 0x7f0911e9;
  public static final int tv_app_version = 0x7f0911ea;
  /**
   * There are two author sets: tv_author1 to tv_author4, and tv_author_1 to tv_author_3 with an
   * underscore. They are distinct fields with distinct values, and the underscore form has only
   * three members.
   */
  public static final int tv_author1 = 0x7f0911f1;
  public static final int tv_author2 = 0x7f0911f2;
  public static final int tv_author3 = 0x7f0911f3;
  public static final int tv_author4 = 0x7f0911f4;
  public static final int tv_author_1 = 0x7f0911f5;
  public static final int tv_author_2 = 0x7f0911f6;
  public static final int tv_author_3 = 0x7f0911f7;
  /**
   * tv_book_cover_tag_1 has no sibling numbered 2 or higher in this class.
   */
  public static final int tv_book_cover_tag_1 = 0x7f091225;
  public static final int tv_book_recommend1 = 0x7f091242;
  public static final int tv_book_recommend2 = 0x7f091243;
  public static final int tv_book_recommend3 = 0x7f091244;
  public static final int tv_book_recommend4 = 0x7f091245;
  public static final int tv_book_update1 = 0x7f09124f;
  public static final int tv_book_update2 = 0x7f091250;
  public static final int tv_book_update3 = 0x7f091251;
  public static final int tv_book_update4 = 0x7f091252;
  public static final int tv_content1 = 0x7f091291;
  public static final int tv_content2 = 0x7f091292;
  public static final int tv_content3 = 0x7f091293;
  public static final int tv_content4 = 0x7f091294;
  public static final int tv_empty = 0x7f0912cf;
  public static final int tv_give_up = 0x7f0912eb;
  public static final int tv_permission_description = 0x7f09134e;
  public static final int tv_permission_title = 0x7f091351;
  /**
   * The tv_tag set skips values: tv_tag1 is 0x7f0913e7, tv_tag2 0x7f0913ec, tv_tag3 0x7f0913f1 and
   * tv_tag4 0x7f0913f4, gaps of 5, 5 and 3.
   */
  public static final int tv_tag1 = 0x7f0913e7;
  public static final int tv_tag2 = 0x7f0913ec;
  public static final int tv_tag3 = 0x7f0913f1;
  public static final int tv_tag4 = 0x7f0913f4;
  /**
   * tv_title1 is 0x7f091416 but tv_title2 is 0x7f091418, one value skipped; tv_title3 and
   * tv_title4 then run one apart.
   */
  public static final int tv_title1 = 0x7f091416;
  public static final int tv_title2 = 0x7f091418;
  public static final int tv_title3 = 0x7f091419;
  public static final int tv_title4 = 0x7f09141a;
}
