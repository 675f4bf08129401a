/*
 * Holds integer identifiers for the app's string resources as compile-time constants, each meant
 * to be passed to Android calls such as Resources.getString(int) to fetch the text for the current
 * locale. Nothing here is computed at run time: each field is a static final int set from a
 * literal, so javac copies the value into every class that reads it, and a changed value reaches
 * callers only after they are recompiled. Fields are ordered by name, not by value, and no two of
 * them share a value.
 */
package com.qq.reader.audiobook;

/**
 * Final and holding only static members, so code reads the constants through the class name and
 * never needs an instance; each integer only means something against the resource table built with
 * the same app, so a value changed here without a matching resource makes lookups fail with
 * Resources.NotFoundException.
 */
public final class R$string {
    /**
     * By value, app_name falls between stringResId_2131886197 and stringResId_2131886256, so the
     * named fields and the numbered ones draw from one shared range of identifiers rather than
     * from separate blocks.
     */
    public static final int app_name = 2131886237;
    /**
     * live_in_loading and live_in_loading_failed hold the adjacent values 2131887360 and
     * 2131887361, filling the gap between stringResId_2131887358 and stringResId_2131887362; any
     * field added in this stretch has to avoid those four values to keep every value in the class
     * distinct.
     */
    public static final int live_in_loading = 2131887360;
    public static final int live_in_loading_failed = 2131887361;
    /**
     * Each stringResId_ field is named after its own value, for example stringResId_2131886147
     * holds 2131886147, so a reader can tell the integer from the name alone; nothing in the
     * compiler checks that name and value agree, so keep the two in step if either changes. All
     * these names have the same number of digits, so sorting by name and sorting by value give the
     * same order, and this block rises numerically from 2131886147 to 2131889208 across 115
     * fields.
     */
    public static final int stringResId_2131886147 = 2131886147;
    public static final int stringResId_2131886155 = 2131886155;
    public static final int stringResId_2131886167 = 2131886167;
    public static final int stringResId_2131886173 = 2131886173;
    public static final int stringResId_2131886176 = 2131886176;
    public static final int stringResId_2131886179 = 2131886179;
    public static final int stringResId_2131886197 = 2131886197;
    public static final int stringResId_2131886256 = 2131886256;
    /**
     * From here to stringResId_2131886324 the values climb in small steps, with short gaps such as
     * 2131886258 to 2131886263 whose in-between numbers belong to no field in this class; a gap
     * here is not a free slot to reuse without checking the resource table.
     */
    public static final int stringResId_2131886257 = 2131886257;
    public static final int stringResId_2131886258 = 2131886258;
    public static final int stringResId_2131886263 = 2131886263;
    public static final int stringResId_2131886264 = 2131886264;
    public static final int stringResId_2131886270 = 2131886270;
    public static final int stringResId_2131886271 = 2131886271;
    public static final int stringResId_2131886272 = 2131886272;
    public static final int stringResId_2131886275 = 2131886275;
    public static final int stringResId_2131886276 = 2131886276;
    public static final int stringResId_2131886278 = 2131886278;
    public static final int stringResId_2131886279 = 2131886279;
    public static final int stringResId_2131886281 = 2131886281;
    public static final int stringResId_2131886283 = 2131886283;
    public static final int stringResId_2131886284 = 2131886284;
    public static final int stringResId_2131886285 = 2131886285;
    public static final int stringResId_2131886286 = 2131886286;
    public static final int stringResId_2131886287 = 2131886287;
    public static final int stringResId_2131886288 = 2131886288;
    public static final int stringResId_2131886289 = 2131886289;
    public static final int stringResId_2131886290 = 2131886290;
    public static final int stringResId_2131886291 = 2131886291;
    public static final int stringResId_2131886292 = 2131886292;
    public static final int stringResId_2131886294 = 2131886294;
    public static final int stringResId_2131886298 = 2131886298;
    public static final int stringResId_2131886299 = 2131886299;
    public static final int stringResId_2131886300 = 2131886300;
    public static final int stringResId_2131886301 = 2131886301;
    public static final int stringResId_2131886302 = 2131886302;
    public static final int stringResId_2131886303 = 2131886303;
    public static final int stringResId_2131886305 = 2131886305;
    public static final int stringResId_2131886306 = 2131886306;
    public static final int stringResId_2131886307 = 2131886307;
    public static final int stringResId_2131886308 = 2131886308;
    public static final int stringResId_2131886309 = 2131886309;
    public static final int stringResId_2131886311 = 2131886311;
    public static final int stringResId_2131886312 = 2131886312;
    public static final int stringResId_2131886313 = 2131886313;
    public static final int stringResId_2131886314 = 2131886314;
    public static final int stringResId_2131886315 = 2131886315;
    public static final int stringResId_2131886316 = 2131886316;
    public static final int stringResId_2131886317 = 2131886317;
    public static final int stringResId_2131886318 = 2131886318;
    public static final int stringResId_2131886319 = 2131886319;
    public static final int stringResId_2131886321 = 2131886321;
    public static final int stringResId_2131886322 = 2131886322;
    public static final int stringResId_2131886324 = 2131886324;
    /**
     * After 2131886324 the steps widen, for example 2131886324 to 2131886371 is a jump of 47, so
     * the class lists only some of the identifiers inside the range it spans.
     */
    public static final int stringResId_2131886371 = 2131886371;
    public static final int stringResId_2131886390 = 2131886390;
    public static final int stringResId_2131886473 = 2131886473;
    public static final int stringResId_2131886474 = 2131886474;
    public static final int stringResId_2131886494 = 2131886494;
    public static final int stringResId_2131886614 = 2131886614;
    public static final int stringResId_2131886702 = 2131886702;
    public static final int stringResId_2131886714 = 2131886714;
    public static final int stringResId_2131886748 = 2131886748;
    public static final int stringResId_2131886761 = 2131886761;
    public static final int stringResId_2131886776 = 2131886776;
    public static final int stringResId_2131886926 = 2131886926;
    public static final int stringResId_2131886989 = 2131886989;
    public static final int stringResId_2131887004 = 2131887004;
    public static final int stringResId_2131887039 = 2131887039;
    public static final int stringResId_2131887051 = 2131887051;
    public static final int stringResId_2131887085 = 2131887085;
    public static final int stringResId_2131887107 = 2131887107;
    public static final int stringResId_2131887111 = 2131887111;
    public static final int stringResId_2131887138 = 2131887138;
    public static final int stringResId_2131887198 = 2131887198;
    public static final int stringResId_2131887261 = 2131887261;
    public static final int stringResId_2131887351 = 2131887351;
    public static final int stringResId_2131887358 = 2131887358;
    public static final int stringResId_2131887362 = 2131887362;
    public static final int stringResId_2131887399 = 2131887399;
    public static final int stringResId_2131887401 = 2131887401;
    public static final int stringResId_2131887483 = 2131887483;
    public static final int stringResId_2131887563 = 2131887563;
    public static final int stringResId_2131887665 = 2131887665;
    public static final int stringResId_2131887702 = 2131887702;
    public static final int stringResId_2131887707 = 2131887707;
    public static final int stringResId_2131887712 = 2131887712;
    public static final int stringResId_2131887735 = 2131887735;
    public static final int stringResId_2131887780 = 2131887780;
    public static final int stringResId_2131887929 = 2131887929;
    public static final int stringResId_2131887966 = 2131887966;
    public static final int stringResId_2131887968 = 2131887968;
    public static final int stringResId_2131887992 = 2131887992;
    public static final int stringResId_2131887993 = 2131887993;
    public static final int stringResId_2131887994 = 2131887994;
    public static final int stringResId_2131887997 = 2131887997;
    public static final int stringResId_2131888116 = 2131888116;
    public static final int stringResId_2131888136 = 2131888136;
    public static final int stringResId_2131888137 = 2131888137;
    public static final int stringResId_2131888183 = 2131888183;
    public static final int stringResId_2131888191 = 2131888191;
    /**
     * stringResId_2131888759 follows stringResId_2131888191, a jump of 568 between neighbouring
     * numbered fields.
     */
    public static final int stringResId_2131888759 = 2131888759;
    public static final int stringResId_2131888784 = 2131888784;
    public static final int stringResId_2131888846 = 2131888846;
    public static final int stringResId_2131888847 = 2131888847;
    /**
     * stringResId_2131888899 is the last numbered value below the tt_appdownloader_ run, which
     * starts five higher at 2131888904; the next numbered field, stringResId_2131889042, lies
     * above that run's last value, so the two groups never overlap.
     */
    public static final int stringResId_2131888899 = 2131888899;
    public static final int stringResId_2131889042 = 2131889042;
    public static final int stringResId_2131889047 = 2131889047;
    public static final int stringResId_2131889091 = 2131889091;
    /**
     * The last six numbered fields hold consecutive values from 2131889203 through 2131889208, the
     * highest values in the class.
     */
    public static final int stringResId_2131889203 = 2131889203;
    public static final int stringResId_2131889204 = 2131889204;
    public static final int stringResId_2131889205 = 2131889205;
    public static final int stringResId_2131889206 = 2131889206;
    public static final int stringResId_2131889207 = 2131889207;
    public static final int stringResId_2131889208 = 2131889208;
    /**
     * The tt_appdownloader_ fields form one unbroken run of 49 entries taking every value from
     * 2131888904 to 2131888952, each exactly one more than the entry above it, and within this run
     * name order and value order agree.
     */
    public static final int tt_appdownloader_button_cancel_download = 2131888904;
    public static final int tt_appdownloader_button_queue_for_wifi = 2131888905;
    public static final int tt_appdownloader_button_start_now = 2131888906;
    public static final int tt_appdownloader_download_percent = 2131888907;
    public static final int tt_appdownloader_download_remaining = 2131888908;
    public static final int tt_appdownloader_download_unknown_title = 2131888909;
    public static final int tt_appdownloader_duration_hours = 2131888910;
    public static final int tt_appdownloader_duration_minutes = 2131888911;
    public static final int tt_appdownloader_duration_seconds = 2131888912;
    public static final int tt_appdownloader_jump_unknown_source = 2131888913;
    public static final int tt_appdownloader_label_cancel = 2131888914;
    public static final int tt_appdownloader_label_cancel_directly = 2131888915;
    public static final int tt_appdownloader_label_ok = 2131888916;
    public static final int tt_appdownloader_label_reserve_wifi = 2131888917;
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
