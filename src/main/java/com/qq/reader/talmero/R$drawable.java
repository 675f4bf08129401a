/*
 * Declares a fixed table of int identifiers named as drawables. Each one is a compile-time
 * constant, and the class has no methods or other state. Most fields are named after their own
 * value. The rest carry descriptive names grouped by feature, and no two fields in the class share
 * a value. Every field is a public static final int set from a literal, so Java copies its value
 * into each class that reads it. Any code that uses these fields must therefore be recompiled
 * whenever a value here changes.
 */
package com.qq.reader.talmero;

/**
 * The class is final and holds only static fields. It is reached through its field names, and an
 * instance of it would carry no data.
 */
public final class R$drawable
{
  /**
   * From here down to drawable_2131234625, each name is drawable_ followed by the field's own
   * value, and the fields run in ascending order of value. A new entry of this kind keeps both
   * rules by using its value as its suffix and slotting in by number. Changing a value without
   * renaming the field would leave the name and the value disagreeing.
   */
  public static final int drawable_2131231637 = 2131231637;
  public static final int drawable_2131231669 = 2131231669;
  public static final int drawable_2131231688 = 2131231688;
  public static final int drawable_2131231751 = 2131231751;
  public static final int drawable_2131231752 = 2131231752;
  public static final int drawable_2131231753 = 2131231753;
  public static final int drawable_2131231767 = 2131231767;
  public static final int drawable_2131231768 = 2131231768;
  public static final int drawable_2131231769 = 2131231769;
  public static final int drawable_2131231781 = 2131231781;
  public static final int drawable_2131231782 = 2131231782;
  public static final int drawable_2131231783 = 2131231783;
  public static final int drawable_2131231796 = 2131231796;
  public static final int drawable_2131231830 = 2131231830;
  public static final int drawable_2131231921 = 2131231921;
  public static final int drawable_2131231945 = 2131231945;
  public static final int drawable_2131231946 = 2131231946;
  public static final int drawable_2131231975 = 2131231975;
  public static final int drawable_2131231976 = 2131231976;
  public static final int drawable_2131231977 = 2131231977;
  public static final int drawable_2131231987 = 2131231987;
  public static final int drawable_2131231988 = 2131231988;
  public static final int drawable_2131231990 = 2131231990;
  public static final int drawable_2131231991 = 2131231991;
  public static final int drawable_2131232055 = 2131232055;
  public static final int drawable_2131232057 = 2131232057;
  public static final int drawable_2131232058 = 2131232058;
  public static final int drawable_2131232110 = 2131232110;
  /**
   * The bookclub_user_tag fields further down use 2131232129 to 2131232139. Those values lie in
   * the gap between drawable_2131232110 and this field, so no numbered field collides with them.
   */
  public static final int drawable_2131232185 = 2131232185;
  public static final int drawable_2131232186 = 2131232186;
  public static final int drawable_2131232187 = 2131232187;
  public static final int drawable_2131232188 = 2131232188;
  public static final int drawable_2131232189 = 2131232189;
  public static final int drawable_2131232190 = 2131232190;
  public static final int drawable_2131232218 = 2131232218;
  public static final int drawable_2131232288 = 2131232288;
  public static final int drawable_2131232289 = 2131232289;
  public static final int drawable_2131232296 = 2131232296;
  public static final int drawable_2131232297 = 2131232297;
  public static final int drawable_2131232298 = 2131232298;
  public static final int drawable_2131232299 = 2131232299;
  public static final int drawable_2131232300 = 2131232300;
  public static final int drawable_2131232301 = 2131232301;
  public static final int drawable_2131232302 = 2131232302;
  public static final int drawable_2131232315 = 2131232315;
  public static final int drawable_2131232316 = 2131232316;
  public static final int drawable_2131232319 = 2131232319;
  public static final int drawable_2131232321 = 2131232321;
  public static final int drawable_2131232322 = 2131232322;
  public static final int drawable_2131232323 = 2131232323;
  public static final int drawable_2131232325 = 2131232325;
  public static final int drawable_2131232326 = 2131232326;
  public static final int drawable_2131232347 = 2131232347;
  public static final int drawable_2131232348 = 2131232348;
  public static final int drawable_2131232407 = 2131232407;
  public static final int drawable_2131232408 = 2131232408;
  public static final int drawable_2131232409 = 2131232409;
  public static final int drawable_2131232410 = 2131232410;
  public static final int drawable_2131232413 = 2131232413;
  public static final int drawable_2131232434 = 2131232434;
  public static final int drawable_2131232436 = 2131232436;
  public static final int drawable_2131232838 = 2131232838;
  public static final int drawable_2131232839 = 2131232839;
  public static final int drawable_2131232919 = 2131232919;
  public static final int drawable_2131232953 = 2131232953;
  public static final int drawable_2131232954 = 2131232954;
  public static final int drawable_2131232955 = 2131232955;
  public static final int drawable_2131232956 = 2131232956;
  public static final int drawable_2131233036 = 2131233036;
  public static final int drawable_2131233037 = 2131233037;
  public static final int drawable_2131233080 = 2131233080;
  public static final int drawable_2131233113 = 2131233113;
  public static final int drawable_2131233114 = 2131233114;
  public static final int drawable_2131233135 = 2131233135;
  public static final int drawable_2131233136 = 2131233136;
  public static final int drawable_2131233137 = 2131233137;
  public static final int drawable_2131233138 = 2131233138;
  public static final int drawable_2131233139 = 2131233139;
  public static final int drawable_2131233140 = 2131233140;
  public static final int drawable_2131233175 = 2131233175;
  public static final int drawable_2131233177 = 2131233177;
  public static final int drawable_2131233204 = 2131233204;
  public static final int drawable_2131233238 = 2131233238;
  public static final int drawable_2131233239 = 2131233239;
  public static final int drawable_2131233251 = 2131233251;
  /**
   * live_loading_anim and live_loading_background take 2131233426 and 2131233427, which sit inside
   * the gap between drawable_2131233251 and this field.
   */
  public static final int drawable_2131233491 = 2131233491;
  public static final int drawable_2131233492 = 2131233492;
  public static final int drawable_2131233499 = 2131233499;
  public static final int drawable_2131233500 = 2131233500;
  public static final int drawable_2131233501 = 2131233501;
  public static final int drawable_2131233535 = 2131233535;
  public static final int drawable_2131233536 = 2131233536;
  public static final int drawable_2131233550 = 2131233550;
  public static final int drawable_2131233560 = 2131233560;
  public static final int drawable_2131233590 = 2131233590;
  public static final int drawable_2131233591 = 2131233591;
  public static final int drawable_2131233642 = 2131233642;
  public static final int drawable_2131233650 = 2131233650;
  public static final int drawable_2131233685 = 2131233685;
  public static final int drawable_2131233725 = 2131233725;
  public static final int drawable_2131233732 = 2131233732;
  public static final int drawable_2131233733 = 2131233733;
  public static final int drawable_2131233736 = 2131233736;
  public static final int drawable_2131233737 = 2131233737;
  public static final int drawable_2131233748 = 2131233748;
  public static final int drawable_2131233749 = 2131233749;
  public static final int drawable_2131233757 = 2131233757;
  /**
   * rank_tag_1 through rank_tag_other take 2131233884 to 2131233887, which sit inside the gap
   * between drawable_2131233757 and this field.
   */
  public static final int drawable_2131233898 = 2131233898;
  public static final int drawable_2131233899 = 2131233899;
  public static final int drawable_2131233900 = 2131233900;
  public static final int drawable_2131233901 = 2131233901;
  public static final int drawable_2131233902 = 2131233902;
  public static final int drawable_2131233903 = 2131233903;
  public static final int drawable_2131233904 = 2131233904;
  public static final int drawable_2131233905 = 2131233905;
  public static final int drawable_2131233922 = 2131233922;
  public static final int drawable_2131233923 = 2131233923;
  public static final int drawable_2131233924 = 2131233924;
  public static final int drawable_2131233925 = 2131233925;
  public static final int drawable_2131233926 = 2131233926;
  public static final int drawable_2131233927 = 2131233927;
  public static final int drawable_2131233928 = 2131233928;
  public static final int drawable_2131233929 = 2131233929;
  public static final int drawable_2131233949 = 2131233949;
  public static final int drawable_2131233950 = 2131233950;
  public static final int drawable_2131233952 = 2131233952;
  public static final int drawable_2131233954 = 2131233954;
  public static final int drawable_2131233955 = 2131233955;
  public static final int drawable_2131233996 = 2131233996;
  public static final int drawable_2131233998 = 2131233998;
  public static final int drawable_2131234009 = 2131234009;
  public static final int drawable_2131234010 = 2131234010;
  public static final int drawable_2131234011 = 2131234011;
  public static final int drawable_2131234012 = 2131234012;
  public static final int drawable_2131234013 = 2131234013;
  public static final int drawable_2131234016 = 2131234016;
  public static final int drawable_2131234017 = 2131234017;
  public static final int drawable_2131234018 = 2131234018;
  public static final int drawable_2131234020 = 2131234020;
  public static final int drawable_2131234035 = 2131234035;
  public static final int drawable_2131234166 = 2131234166;
  public static final int drawable_2131234186 = 2131234186;
  public static final int drawable_2131234191 = 2131234191;
  public static final int drawable_2131234192 = 2131234192;
  public static final int drawable_2131234214 = 2131234214;
  public static final int drawable_2131234215 = 2131234215;
  public static final int drawable_2131234244 = 2131234244;
  public static final int drawable_2131234251 = 2131234251;
  public static final int drawable_2131234271 = 2131234271;
  public static final int drawable_2131234272 = 2131234272;
  public static final int drawable_2131234273 = 2131234273;
  public static final int drawable_2131234274 = 2131234274;
  public static final int drawable_2131234275 = 2131234275;
  public static final int drawable_2131234276 = 2131234276;
  public static final int drawable_2131234277 = 2131234277;
  public static final int drawable_2131234371 = 2131234371;
  public static final int drawable_2131234372 = 2131234372;
  public static final int drawable_2131234373 = 2131234373;
  public static final int drawable_2131234390 = 2131234390;
  public static final int drawable_2131234398 = 2131234398;
  public static final int drawable_2131234399 = 2131234399;
  public static final int drawable_2131234449 = 2131234449;
  /**
   * The eighteen tt_appdownloader and ttdownloader fields take every value from 2131234452 to
   * 2131234469. That run sits wholly between drawable_2131234449 and this field, so any new
   * numbered value in that stretch would clash with one of them.
   */
  public static final int drawable_2131234470 = 2131234470;
  public static final int drawable_2131234549 = 2131234549;
  public static final int drawable_2131234598 = 2131234598;
  public static final int drawable_2131234599 = 2131234599;
  public static final int drawable_2131234604 = 2131234604;
  public static final int drawable_2131234605 = 2131234605;
  public static final int drawable_2131234610 = 2131234610;
  public static final int drawable_2131234611 = 2131234611;
  public static final int drawable_2131234625 = 2131234625;
  /**
   * These eleven fields take the consecutive values 2131232129 to 2131232139, assigned in
   * sorted-name order rather than by tag number. So bookclub_user_tag_10 (2131232131) falls
   * between tag_1 (2131232130) and tag_2 (2131232132). A tag's value therefore cannot be found by
   * adding its number to bookclub_user_tag_0: tag_2 is tag_0 + 3, and tag_9 is tag_0 + 10.
   */
  public static final int bookclub_user_tag_0 = 2131232129;
  public static final int bookclub_user_tag_1 = 2131232130;
  public static final int bookclub_user_tag_10 = 2131232131;
  public static final int bookclub_user_tag_2 = 2131232132;
  public static final int bookclub_user_tag_3 = 2131232133;
  public static final int bookclub_user_tag_4 = 2131232134;
  public static final int bookclub_user_tag_5 = 2131232135;
  public static final int bookclub_user_tag_6 = 2131232136;
  public static final int bookclub_user_tag_7 = 2131232137;
  public static final int bookclub_user_tag_8 = 2131232138;
  public static final int bookclub_user_tag_9 = 2131232139;
  /**
   * These four values are consecutive: rank_tag_n equals rank_tag_1 + (n - 1) for n from 1 to 3.
   * rank_tag_other comes right after rank_tag_3, at rank_tag_1 + 3 = 2131233887.
   */
  public static final int rank_tag_1 = 2131233884;
  public static final int rank_tag_2 = 2131233885;
  public static final int rank_tag_3 = 2131233886;
  public static final int rank_tag_other = 2131233887;
  /**
   * The animation and its background are adjacent values, 2131233426 and 2131233427, with the
   * animation first.
   */
  public static final int live_loading_anim = 2131233426;
  public static final int live_loading_background = 2131233427;
  /**
   * The seven tt_appdownloader fields run from 2131234452 to 2131234458 in name order. That is why
   * the _new and _night variants follow their base names: horizontal is 2131234456, horizontal_new
   * is 2131234457 and horizontal_night is 2131234458.
   */
  public static final int tt_appdownloader_action_bg = 2131234452;
  public static final int tt_appdownloader_action_new_bg = 2131234453;
  public static final int tt_appdownloader_ad_detail_download_progress = 2131234454;
  public static final int tt_appdownloader_detail_download_success_bg = 2131234455;
  public static final int tt_appdownloader_download_progress_bar_horizontal = 2131234456;
  public static final int tt_appdownloader_download_progress_bar_horizontal_new = 2131234457;
  public static final int tt_appdownloader_download_progress_bar_horizontal_night = 2131234458;
  /**
   * The ttdownloader fields continue straight on from
   * tt_appdownloader_download_progress_bar_horizontal_night (2131234458), again in name order,
   * from 2131234459 up to ttdownloader_icon_yes at 2131234469. The whole eighteen-field run
   * therefore has no gaps.
   */
  public static final int ttdownloader_bg_appinfo_btn = 2131234459;
  public static final int ttdownloader_bg_appinfo_dialog = 2131234460;
  public static final int ttdownloader_bg_button_blue_corner = 2131234461;
  public static final int ttdownloader_bg_kllk_btn1 = 2131234462;
  public static final int ttdownloader_bg_kllk_btn2 = 2131234463;
  public static final int ttdownloader_bg_transparent = 2131234464;
  public static final int ttdownloader_bg_white_corner = 2131234465;
  public static final int ttdownloader_dash_line = 2131234466;
  public static final int ttdownloader_icon_back_arrow = 2131234467;
  public static final int ttdownloader_icon_download = 2131234468;
  public static final int ttdownloader_icon_yes = 2131234469;
}
