/*
 * Declares a fixed table of int identifiers named as layouts. Each one is a compile-time constant,
 * and the class has no methods or other state. Most fields are named after their own value, while
 * live_init_progress_dialog and the six tt_appdownloader and ttdownloader fields carry descriptive
 * names. Every value in the class is distinct. All values, from 2131492916 to 2131494513, lie
 * above the largest value in R$drawable (2131234625), so an identifier from one table never equals
 * one from the other. Readers compile each literal-initialised public static final int into their
 * own code, so changing a value here means rebuilding them.
 */
package com.qq.reader.talmero;

/**
 * The class is final and holds only static fields, so its table is reached only through field
 * names.
 */
public final class R$layout
{
  /**
   * Each numbered field is named layout_ followed by its own value, and the numbered fields appear
   * in ascending order of value. A new numbered entry should keep both the name-equals-value rule
   * and that order.
   */
  public static final int layout_2131492916 = 2131492916;
  public static final int layout_2131492950 = 2131492950;
  public static final int layout_2131492951 = 2131492951;
  public static final int layout_2131492952 = 2131492952;
  public static final int layout_2131492958 = 2131492958;
  public static final int layout_2131493024 = 2131493024;
  public static final int layout_2131493026 = 2131493026;
  public static final int layout_2131493187 = 2131493187;
  public static final int layout_2131493202 = 2131493202;
  public static final int layout_2131493226 = 2131493226;
  public static final int layout_2131493245 = 2131493245;
  public static final int layout_2131493246 = 2131493246;
  public static final int layout_2131493248 = 2131493248;
  public static final int layout_2131493250 = 2131493250;
  public static final int layout_2131493252 = 2131493252;
  public static final int layout_2131493374 = 2131493374;
  public static final int layout_2131493375 = 2131493375;
  public static final int layout_2131493376 = 2131493376;
  public static final int layout_2131493377 = 2131493377;
  public static final int layout_2131493378 = 2131493378;
  public static final int layout_2131493379 = 2131493379;
  public static final int layout_2131493381 = 2131493381;
  public static final int layout_2131493392 = 2131493392;
  public static final int layout_2131493393 = 2131493393;
  public static final int layout_2131493394 = 2131493394;
  public static final int layout_2131493404 = 2131493404;
  public static final int layout_2131493406 = 2131493406;
  public static final int layout_2131493609 = 2131493609;
  public static final int layout_2131493652 = 2131493652;
  public static final int layout_2131493679 = 2131493679;
  public static final int layout_2131493684 = 2131493684;
  public static final int layout_2131493687 = 2131493687;
  public static final int layout_2131493689 = 2131493689;
  public static final int layout_2131493692 = 2131493692;
  public static final int layout_2131493741 = 2131493741;
  public static final int layout_2131493762 = 2131493762;
  public static final int layout_2131493784 = 2131493784;
  public static final int layout_2131493793 = 2131493793;
  public static final int layout_2131493808 = 2131493808;
  public static final int layout_2131493825 = 2131493825;
  public static final int layout_2131493826 = 2131493826;
  public static final int layout_2131493827 = 2131493827;
  public static final int layout_2131493828 = 2131493828;
  public static final int layout_2131493840 = 2131493840;
  /**
   * This field breaks both the naming and the ordering of its neighbours. Its value, 2131493832,
   * is smaller than that of layout_2131493840 listed just above, and it belongs between
   * layout_2131493828 and layout_2131493840. So the order in this file is not a reliable guide to
   * order by value.
   */
  public static final int live_init_progress_dialog = 2131493832;
  /**
   * The numbered fields jump here from 2131493840 to 2131494019. The only value in that span that
   * this class uses is live_init_progress_dialog's 2131493832, just below its start.
   */
  public static final int layout_2131494019 = 2131494019;
  public static final int layout_2131494093 = 2131494093;
  public static final int layout_2131494119 = 2131494119;
  public static final int layout_2131494120 = 2131494120;
  public static final int layout_2131494123 = 2131494123;
  public static final int layout_2131494124 = 2131494124;
  public static final int layout_2131494125 = 2131494125;
  public static final int layout_2131494131 = 2131494131;
  public static final int layout_2131494132 = 2131494132;
  public static final int layout_2131494133 = 2131494133;
  public static final int layout_2131494134 = 2131494134;
  public static final int layout_2131494152 = 2131494152;
  public static final int layout_2131494153 = 2131494153;
  public static final int layout_2131494199 = 2131494199;
  public static final int layout_2131494200 = 2131494200;
  public static final int layout_2131494201 = 2131494201;
  public static final int layout_2131494204 = 2131494204;
  public static final int layout_2131494205 = 2131494205;
  public static final int layout_2131494208 = 2131494208;
  public static final int layout_2131494209 = 2131494209;
  public static final int layout_2131494211 = 2131494211;
  public static final int layout_2131494213 = 2131494213;
  public static final int layout_2131494216 = 2131494216;
  public static final int layout_2131494217 = 2131494217;
  public static final int layout_2131494218 = 2131494218;
  public static final int layout_2131494219 = 2131494219;
  public static final int layout_2131494231 = 2131494231;
  public static final int layout_2131494238 = 2131494238;
  public static final int layout_2131494239 = 2131494239;
  public static final int layout_2131494241 = 2131494241;
  public static final int layout_2131494242 = 2131494242;
  public static final int layout_2131494243 = 2131494243;
  public static final int layout_2131494245 = 2131494245;
  public static final int layout_2131494246 = 2131494246;
  public static final int layout_2131494249 = 2131494249;
  public static final int layout_2131494250 = 2131494250;
  public static final int layout_2131494251 = 2131494251;
  public static final int layout_2131494252 = 2131494252;
  public static final int layout_2131494253 = 2131494253;
  public static final int layout_2131494254 = 2131494254;
  public static final int layout_2131494255 = 2131494255;
  public static final int layout_2131494256 = 2131494256;
  public static final int layout_2131494257 = 2131494257;
  public static final int layout_2131494259 = 2131494259;
  public static final int layout_2131494262 = 2131494262;
  public static final int layout_2131494264 = 2131494264;
  public static final int layout_2131494266 = 2131494266;
  public static final int layout_2131494268 = 2131494268;
  public static final int layout_2131494271 = 2131494271;
  public static final int layout_2131494272 = 2131494272;
  public static final int layout_2131494281 = 2131494281;
  public static final int layout_2131494283 = 2131494283;
  public static final int layout_2131494284 = 2131494284;
  public static final int layout_2131494289 = 2131494289;
  public static final int layout_2131494291 = 2131494291;
  public static final int layout_2131494295 = 2131494295;
  public static final int layout_2131494337 = 2131494337;
  public static final int layout_2131494339 = 2131494339;
  public static final int layout_2131494340 = 2131494340;
  public static final int layout_2131494341 = 2131494341;
  public static final int layout_2131494348 = 2131494348;
  public static final int layout_2131494390 = 2131494390;
  public static final int layout_2131494391 = 2131494391;
  public static final int layout_2131494392 = 2131494392;
  public static final int layout_2131494428 = 2131494428;
  public static final int layout_2131494429 = 2131494429;
  /**
   * The tt_appdownloader and ttdownloader fields at the end of the class use 2131494445 to
   * 2131494450. Those values fill the gap between layout_2131494429 and this field, so no numbered
   * field may take them.
   */
  public static final int layout_2131494451 = 2131494451;
  public static final int layout_2131494452 = 2131494452;
  public static final int layout_2131494489 = 2131494489;
  public static final int layout_2131494500 = 2131494500;
  public static final int layout_2131494502 = 2131494502;
  public static final int layout_2131494503 = 2131494503;
  public static final int layout_2131494504 = 2131494504;
  public static final int layout_2131494505 = 2131494505;
  public static final int layout_2131494506 = 2131494506;
  public static final int layout_2131494513 = 2131494513;
  /**
   * These six fields take consecutive values from 2131494445 to 2131494450, assigned in name
   * order. They are listed after layout_2131494513 even though their values are smaller, so they
   * cannot be located by scanning the numbered fields.
   */
  public static final int tt_appdownloader_notification_layout = 2131494445;
  public static final int ttdownloader_activity_app_detail_info = 2131494446;
  public static final int ttdownloader_activity_app_privacy_policy = 2131494447;
  public static final int ttdownloader_dialog_appinfo = 2131494448;
  public static final int ttdownloader_dialog_select_operation = 2131494449;
  public static final int ttdownloader_item_permission = 2131494450;
}
