/*
 * Integer identifiers for layout resources, held as compile-time constants that Java inlines into
 * reading classes, so callers must be recompiled after a value changes.
 */
package com.qq.reader;

public final class R$layout {
  public static final int live_init_progress_dialog = 0x7f0c03c8;
  public static final int tt_appdownloader_notification_layout = 0x7f0c062d;
  public static final int ttdownloader_activity_app_detail_info = 0x7f0c062e;
  public static final int ttdownloader_activity_app_privacy_policy = 0x7f0c062f;
  public static final int ttdownloader_dialog_appinfo = 0x7f0c0630;
  public static final int ttdownloader_dialog_select_operation = 0x7f0c0631;
  public static final int ttdownloader_item_permission = 0x7f0c0632;
}
