/*
 * Integer identifiers for string resources, each a compile-time constant that Java inlines into
 * any class reading it, so a changed value takes effect in a caller only once that caller is
 * rebuilt. Values follow sorted name order: app_name has the lowest, the live_in_loading pair
 * comes next, and the tt_appdownloader entries fill one unbroken run after them.
 */
package com.qq.reader;

/**
 * Final and holding only static fields, so it has no per-instance state and cannot be extended.
 */
public final class R$string {
  public static final int app_name = 0x7f12009d;
  public static final int live_in_loading = 0x7f120500;
  public static final int live_in_loading_failed = 0x7f120501;
  /**
   * The tt_appdownloader strings run one apart from 0x7f120b08 to 0x7f120b38, which is 49
   * consecutive values for the 49 names from tt_appdownloader_button_cancel_download to
   * tt_appdownloader_wifi_required_title.
   */
  public static final int tt_appdownloader_button_cancel_download = 0x7f120b08;
  public static final int tt_appdownloader_button_queue_for_wifi = 0x7f120b09;
  public static final int tt_appdownloader_button_start_now = 0x7f120b0a;
  public static final int tt_appdownloader_download_percent = 0x7f120b0b;
  public static final int tt_appdownloader_download_remaining = 0x7f120b0c;
  public static final int tt_appdownloader_download_unknown_title = 0x7f120b0d;
  public static final int tt_appdownloader_duration_hours = 0x7f120b0e;
  public static final int tt_appdownloader_duration_minutes = 0x7f120b0f;
  public static final int tt_appdownloader_duration_seconds = 0x7f120b10;
  public static final int tt_appdownloader_jump_unknown_source = 0x7f120b11;
  public static final int tt_appdownloader_label_cancel = 0x7f120b12;
  public static final int tt_appdownloader_label_cancel_directly = 0x7f120b13;
  public static final int tt_appdownloader_label_ok = 0x7f120b14;
  public static final int tt_appdownloader_label_reserve_wifi = 0x7f120b15;
  /**
   * The notification_ names form the largest group here: 29 entries from 0x7f120b16 to 0x7f120b32,
   * each a separate field.
   */
  public static final int tt_appdownloader_notification_download = 0x7f120b16;
  public static final int tt_appdownloader_notification_download_complete_open = 0x7f120b17;
  public static final int tt_appdownloader_notification_download_complete_with_install = 0x7f120b18;
  public static final int tt_appdownloader_notification_download_complete_without_install = 0x7f120b19;
  public static final int tt_appdownloader_notification_download_continue = 0x7f120b1a;
  public static final int tt_appdownloader_notification_download_delete = 0x7f120b1b;
  public static final int tt_appdownloader_notification_download_failed = 0x7f120b1c;
  public static final int tt_appdownloader_notification_download_install = 0x7f120b1d;
  public static final int tt_appdownloader_notification_download_open = 0x7f120b1e;
  public static final int tt_appdownloader_notification_download_pause = 0x7f120b1f;
  public static final int tt_appdownloader_notification_download_restart = 0x7f120b20;
  public static final int tt_appdownloader_notification_download_resume = 0x7f120b21;
  public static final int tt_appdownloader_notification_download_space_failed = 0x7f120b22;
  public static final int tt_appdownloader_notification_download_waiting_net = 0x7f120b23;
  public static final int tt_appdownloader_notification_download_waiting_wifi = 0x7f120b24;
  public static final int tt_appdownloader_notification_downloading = 0x7f120b25;
  public static final int tt_appdownloader_notification_install_finished_open = 0x7f120b26;
  public static final int tt_appdownloader_notification_insufficient_space_error = 0x7f120b27;
  public static final int tt_appdownloader_notification_need_wifi_for_size = 0x7f120b28;
  public static final int tt_appdownloader_notification_no_internet_error = 0x7f120b29;
  public static final int tt_appdownloader_notification_no_wifi_and_in_net = 0x7f120b2a;
  public static final int tt_appdownloader_notification_paused_in_background = 0x7f120b2b;
  public static final int tt_appdownloader_notification_pausing = 0x7f120b2c;
  public static final int tt_appdownloader_notification_prepare = 0x7f120b2d;
  /**
   * request_btn_no and request_btn_yes sit with request_message and request_title as four adjacent
   * values, 0x7f120b2e to 0x7f120b31.
   */
  public static final int tt_appdownloader_notification_request_btn_no = 0x7f120b2e;
  public static final int tt_appdownloader_notification_request_btn_yes = 0x7f120b2f;
  public static final int tt_appdownloader_notification_request_message = 0x7f120b30;
  public static final int tt_appdownloader_notification_request_title = 0x7f120b31;
  public static final int tt_appdownloader_notification_waiting_download_complete_handler = 0x7f120b32;
  /**
   * tt_appdownloader_resume_in_wifi sorts after the notification_ names, so it takes 0x7f120b33,
   * right after notification_waiting_download_complete_handler at 0x7f120b32.
   */
  public static final int tt_appdownloader_resume_in_wifi = 0x7f120b33;
  public static final int tt_appdownloader_tip = 0x7f120b34;
  /**
   * The wifi_ entries come as recommended and required pairs, each with a body and a title
   * constant, giving four values from 0x7f120b35 to 0x7f120b38.
   */
  public static final int tt_appdownloader_wifi_recommended_body = 0x7f120b35;
  public static final int tt_appdownloader_wifi_recommended_title = 0x7f120b36;
  public static final int tt_appdownloader_wifi_required_body = 0x7f120b37;
  public static final int tt_appdownloader_wifi_required_title = 0x7f120b38;
}
