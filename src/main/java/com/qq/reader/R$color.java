/*
 * Integer identifiers for color resources, held as compile-time constants that Java inlines into
 * the classes reading them.
 */
package com.qq.reader;

public final class R$color {
  public static final int ec_store_window_background = 0x7f0607b6;
  public static final int tt_appdownloader_notification_material_background_color = 0x7f060d91;
  public static final int tt_appdownloader_notification_title_color = 0x7f060d92;
  public static final int tt_appdownloader_s1 = 0x7f060d93;
  /**
   * Names sort as text, so s13 and s18 come before s4 and s8 and take the lower values.
   */
  public static final int tt_appdownloader_s13 = 0x7f060d94;
  public static final int tt_appdownloader_s18 = 0x7f060d95;
  public static final int tt_appdownloader_s4 = 0x7f060d96;
  public static final int tt_appdownloader_s8 = 0x7f060d97;
  public static final int ttdownloader_transparent = 0x7f060d98;
}
