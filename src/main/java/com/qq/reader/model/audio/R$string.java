/*
 * Maps string resource names to int identifiers as compile-time constants, covering app_name, two
 * live_in_loading entries and the tt_appdownloader_ strings. The class stores no text itself, only
 * the numbers that select each string, and keeps no state.
 */
package com.qq.reader.model.audio;

public final class R$string
{

    /**
     * Does nothing; every member is a static constant.
     */
    public R$string()
    {
    }

    public static final int app_name = 2131886237;
    /**
     * live_in_loading and live_in_loading_failed are adjacent (2131887360 and 2131887361) yet name
     * distinct resources; using one in place of the other compiles without error and silently
     * selects the other string.
     */
    public static final int live_in_loading = 2131887360;
    public static final int live_in_loading_failed = 2131887361;
    /**
     * From here to the end, the 49 tt_appdownloader_ identifiers run unbroken from 2131888904 to
     * 2131888952 in name order: 2131888952 - 2131888904 + 1 = 49, one value per line.
     */
    public static final int tt_appdownloader_button_cancel_download = 2131888904;
    public static final int tt_appdownloader_button_queue_for_wifi = 2131888905;
    public static final int tt_appdownloader_button_start_now = 2131888906;
    public static final int tt_appdownloader_download_percent = 2131888907;
    public static final int tt_appdownloader_download_remaining = 2131888908;
    public static final int tt_appdownloader_download_unknown_title = 2131888909;
    /**
     * duration_hours, _minutes and _seconds take 2131888910 to 2131888912; their order comes from
     * the names sorting as text, not from the size of the unit.
     */
    public static final int tt_appdownloader_duration_hours = 2131888910;
    public static final int tt_appdownloader_duration_minutes = 2131888911;
    public static final int tt_appdownloader_duration_seconds = 2131888912;
    public static final int tt_appdownloader_jump_unknown_source = 2131888913;
    public static final int tt_appdownloader_label_cancel = 2131888914;
    public static final int tt_appdownloader_label_cancel_directly = 2131888915;
    public static final int tt_appdownloader_label_ok = 2131888916;
    public static final int tt_appdownloader_label_reserve_wifi = 2131888917;
    /**
     * The 29 notification_ strings fill 2131888918 to 2131888946; since javac copies each constant
     * into the code that reads it, renumbering any of them only reaches callers after they are
     * recompiled.
     */
    public static final int tt_appdownloader_notification_download = 2131888918;
    public static final int tt_appdownloader_notification_download_complete_open = 2131888919;
    public static final int tt_appdownloader_notification_download_complete_with_install = 2131888920;
    public static final int tt_appdownloader_notification_download_complete_without_install = 2131888921;
    public static final int tt_appdownloader_notification_download_continue = 2131888922;
    public static final int tt_appdownloader_notification_download_delete = 2131888923;
    public static final int tt_appdownloader_notification_download_failed = 2131888924;
    public static final int tt_appdownloader_notification_download_install = 2131888925;
    public static final int tt_appdownloader_notification_download_open = 2131888926;
    public static final int tt_appdownloader_notification_download_pause = 2131888927;
    public static final int tt_appdownloader_notification_download_restart = 2131888928;
    public static final int tt_appdownloader_notification_download_resume = 2131888929;
    public static final int tt_appdownloader_notification_download_space_failed = 2131888930;
    public static final int tt_appdownloader_notification_download_waiting_net = 2131888931;
    public static final int tt_appdownloader_notification_download_waiting_wifi = 2131888932;
    public static final int tt_appdownloader_notification_downloading = 2131888933;
    public static final int tt_appdownloader_notification_install_finished_open = 2131888934;
    public static final int tt_appdownloader_notification_insufficient_space_error = 2131888935;
    public static final int tt_appdownloader_notification_need_wifi_for_size = 2131888936;
    public static final int tt_appdownloader_notification_no_internet_error = 2131888937;
    public static final int tt_appdownloader_notification_no_wifi_and_in_net = 2131888938;
    public static final int tt_appdownloader_notification_paused_in_background = 2131888939;
    public static final int tt_appdownloader_notification_pausing = 2131888940;
    public static final int tt_appdownloader_notification_prepare = 2131888941;
    public static final int tt_appdownloader_notification_request_btn_no = 2131888942;
    public static final int tt_appdownloader_notification_request_btn_yes = 2131888943;
    public static final int tt_appdownloader_notification_request_message = 2131888944;
    public static final int tt_appdownloader_notification_request_title = 2131888945;
    public static final int tt_appdownloader_notification_waiting_download_complete_handler = 2131888946;
    public static final int tt_appdownloader_resume_in_wifi = 2131888947;
    public static final int tt_appdownloader_tip = 2131888948;
    public static final int tt_appdownloader_wifi_recommended_body = 2131888949;
    public static final int tt_appdownloader_wifi_recommended_title = 2131888950;
    public static final int tt_appdownloader_wifi_required_body = 2131888951;
    public static final int tt_appdownloader_wifi_required_title = 2131888952;
}
