/*
 * Holds integer identifiers for string resources in the form of an Android R$string class for the
 * com.qq.reader.bookhandle package, so callers pass a number instead of holding the text. There
 * are two groups of fields. app_name, the two live_in_loading entries and the tt_appdownloader
 * entries get literal values in their declarations. The fields named stringResId followed by
 * digits are declared without a value and get it only in the static block at the bottom. A reader
 * of that second group goes through this class at run time, and the first such read initialises
 * the class.
 */
package com.qq.reader.bookhandle;

/**
 * Final, with only static fields, so it cannot be subclassed and no instance is needed to read any
 * id.
 */
public final class R$string {
    /**
     * A static final int with a literal initialiser is a constant variable, so javac copies its
     * number into each class that reads it. If this value changes, those callers keep the old
     * number until they are recompiled themselves.
     */
    public static final int app_name = 2131886237;
    /**
     * The loading and loading-failed ids are 2131887360 and 2131887361, one apart. Nothing in this
     * class ties them together, so each should be read by its own name rather than derived from
     * the other by adding one.
     */
    public static final int live_in_loading = 2131887360;
    public static final int live_in_loading_failed = 2131887361;
    /**
     * Start of the blank final group. None of these fields has an initialiser, so Java requires
     * exactly one assignment to each in a static initialiser. Adding a field here without a
     * matching line in the static block, or assigning one twice, is a compile error.
     */
    public static final int stringResId2131886161;
    /**
     * The digits in each name equal the value the field receives below. For example,
     * stringResId2131886162 is set to 2131886162. If a value is ever changed, the name no longer
     * describes it, and only the name is seen at call sites.
     */
    public static final int stringResId2131886162;
    public static final int stringResId2131886163;
    public static final int stringResId2131886164;
    public static final int stringResId2131886165;
    public static final int stringResId2131886166;
    public static final int stringResId2131886167;
    public static final int stringResId2131886174;
    public static final int stringResId2131886175;
    public static final int stringResId2131886176;
    public static final int stringResId2131886179;
    public static final int stringResId2131886219;
    public static final int stringResId2131886265;
    public static final int stringResId2131886266;
    public static final int stringResId2131886267;
    public static final int stringResId2131886268;
    public static final int stringResId2131886269;
    public static final int stringResId2131886370;
    public static final int stringResId2131886388;
    public static final int stringResId2131886391;
    public static final int stringResId2131886392;
    public static final int stringResId2131886412;
    /**
     * These fields are not constant expressions, so they cannot serve as case labels in a switch
     * or as annotation element values. Code that needs a compile-time id there has to use one of
     * the literal-initialised fields instead.
     */
    public static final int stringResId2131886413;
    public static final int stringResId2131886446;
    public static final int stringResId2131886494;
    public static final int stringResId2131886495;
    public static final int stringResId2131886506;
    public static final int stringResId2131886605;
    public static final int stringResId2131886606;
    public static final int stringResId2131886608;
    public static final int stringResId2131886611;
    public static final int stringResId2131886633;
    public static final int stringResId2131886649;
    public static final int stringResId2131886650;
    public static final int stringResId2131886651;
    public static final int stringResId2131886658;
    public static final int stringResId2131886659;
    public static final int stringResId2131886660;
    public static final int stringResId2131886661;
    public static final int stringResId2131886662;
    public static final int stringResId2131886663;
    public static final int stringResId2131886664;
    public static final int stringResId2131886665;
    public static final int stringResId2131886666;
    public static final int stringResId2131886667;
    public static final int stringResId2131886668;
    public static final int stringResId2131886669;
    public static final int stringResId2131886670;
    public static final int stringResId2131886671;
    public static final int stringResId2131886672;
    public static final int stringResId2131886675;
    public static final int stringResId2131886676;
    /**
     * Until the static block has run, each of these fields holds the default 0. Ordinary readers
     * never see that, because reading the field first completes class initialisation. Only code
     * running during this class's own initialisation could observe the 0, for example through a
     * cycle back from another class.
     */
    public static final int stringResId2131886677;
    public static final int stringResId2131886678;
    public static final int stringResId2131886679;
    public static final int stringResId2131886681;
    public static final int stringResId2131886682;
    public static final int stringResId2131886683;
    public static final int stringResId2131886686;
    public static final int stringResId2131886692;
    public static final int stringResId2131886693;
    public static final int stringResId2131886704;
    public static final int stringResId2131886705;
    public static final int stringResId2131886706;
    public static final int stringResId2131886707;
    public static final int stringResId2131886710;
    public static final int stringResId2131886724;
    public static final int stringResId2131886733;
    public static final int stringResId2131886771;
    public static final int stringResId2131886772;
    public static final int stringResId2131886773;
    public static final int stringResId2131886779;
    /**
     * Neighbouring values here jump, for example from 2131886779 to 2131886830 around this entry.
     * No field in this class holds the numbers in between, and nothing here checks or fills such
     * gaps.
     */
    public static final int stringResId2131886823;
    public static final int stringResId2131886830;
    public static final int stringResId2131886899;
    public static final int stringResId2131886945;
    public static final int stringResId2131886946;
    public static final int stringResId2131886947;
    public static final int stringResId2131886949;
    public static final int stringResId2131886959;
    public static final int stringResId2131886989;
    public static final int stringResId2131887020;
    public static final int stringResId2131887030;
    public static final int stringResId2131887038;
    public static final int stringResId2131887041;
    public static final int stringResId2131887042;
    public static final int stringResId2131887088;
    public static final int stringResId2131887257;
    public static final int stringResId2131887261;
    public static final int stringResId2131887337;
    public static final int stringResId2131887338;
    public static final int stringResId2131887373;
    /**
     * Every value in this class is on exactly one field. No number in the stringResId group
     * repeats app_name, the live_in_loading pair or the tt_appdownloader range, so a given id maps
     * back to a single name here.
     */
    public static final int stringResId2131887664;
    public static final int stringResId2131887680;
    public static final int stringResId2131887681;
    public static final int stringResId2131887682;
    public static final int stringResId2131887701;
    public static final int stringResId2131887703;
    public static final int stringResId2131887709;
    public static final int stringResId2131887712;
    public static final int stringResId2131887718;
    public static final int stringResId2131887790;
    public static final int stringResId2131887867;
    public static final int stringResId2131887873;
    public static final int stringResId2131887874;
    public static final int stringResId2131887943;
    public static final int stringResId2131888115;
    public static final int stringResId2131888134;
    public static final int stringResId2131888254;
    public static final int stringResId2131888255;
    public static final int stringResId2131888312;
    public static final int stringResId2131888313;
    public static final int stringResId2131888553;
    public static final int stringResId2131888554;
    public static final int stringResId2131888584;
    public static final int stringResId2131888588;
    /**
     * Fields are listed in name order, not value order. This last blank final holds 2131889062,
     * which is larger than any tt_appdownloader value declared after it, starting at 2131888904.
     */
    public static final int stringResId2131889062;
    /**
     * The tt_appdownloader entries go back to literal initialisers, so like app_name they are
     * inlined into readers. Their 49 values run consecutively from 2131888904 to 2131888952, one
     * per name in the order shown.
     */
    public static final int tt_appdownloader_button_cancel_download = 2131888904;
    public static final int tt_appdownloader_button_queue_for_wifi = 2131888905;
    public static final int tt_appdownloader_button_start_now = 2131888906;
    public static final int tt_appdownloader_download_percent = 2131888907;
    public static final int tt_appdownloader_download_remaining = 2131888908;
    public static final int tt_appdownloader_download_unknown_title = 2131888909;
    /**
     * The hours, minutes and seconds ids are three separate consecutive entries, 2131888910 to
     * 2131888912, so each unit's string is looked up on its own.
     */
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

    // Assigned at class initialisation so that the values are not inlined as constants.
    static {
        // The assignments run once, top to bottom, when the class is initialised. They follow the
        // declaration order, but the compiler only requires that each field is assigned exactly
        // once before the block ends.
        stringResId2131886161 = 2131886161;
        stringResId2131886162 = 2131886162;
        stringResId2131886163 = 2131886163;
        stringResId2131886164 = 2131886164;
        stringResId2131886165 = 2131886165;
        stringResId2131886166 = 2131886166;
        stringResId2131886167 = 2131886167;
        stringResId2131886174 = 2131886174;
        stringResId2131886175 = 2131886175;
        stringResId2131886176 = 2131886176;
        stringResId2131886179 = 2131886179;
        stringResId2131886219 = 2131886219;
        stringResId2131886265 = 2131886265;
        stringResId2131886266 = 2131886266;
        stringResId2131886267 = 2131886267;
        stringResId2131886268 = 2131886268;
        stringResId2131886269 = 2131886269;
        stringResId2131886370 = 2131886370;
        stringResId2131886388 = 2131886388;
        stringResId2131886391 = 2131886391;
        stringResId2131886392 = 2131886392;
        stringResId2131886412 = 2131886412;
        stringResId2131886413 = 2131886413;
        stringResId2131886446 = 2131886446;
        stringResId2131886494 = 2131886494;
        stringResId2131886495 = 2131886495;
        stringResId2131886506 = 2131886506;
        stringResId2131886605 = 2131886605;
        stringResId2131886606 = 2131886606;
        stringResId2131886608 = 2131886608;
        stringResId2131886611 = 2131886611;
        stringResId2131886633 = 2131886633;
        stringResId2131886649 = 2131886649;
        stringResId2131886650 = 2131886650;
        stringResId2131886651 = 2131886651;
        stringResId2131886658 = 2131886658;
        stringResId2131886659 = 2131886659;
        stringResId2131886660 = 2131886660;
        stringResId2131886661 = 2131886661;
        stringResId2131886662 = 2131886662;
        stringResId2131886663 = 2131886663;
        stringResId2131886664 = 2131886664;
        stringResId2131886665 = 2131886665;
        stringResId2131886666 = 2131886666;
        stringResId2131886667 = 2131886667;
        stringResId2131886668 = 2131886668;
        stringResId2131886669 = 2131886669;
        stringResId2131886670 = 2131886670;
        stringResId2131886671 = 2131886671;
        stringResId2131886672 = 2131886672;
        stringResId2131886675 = 2131886675;
        stringResId2131886676 = 2131886676;
        stringResId2131886677 = 2131886677;
        stringResId2131886678 = 2131886678;
        stringResId2131886679 = 2131886679;
        stringResId2131886681 = 2131886681;
        stringResId2131886682 = 2131886682;
        stringResId2131886683 = 2131886683;
        stringResId2131886686 = 2131886686;
        stringResId2131886692 = 2131886692;
        stringResId2131886693 = 2131886693;
        stringResId2131886704 = 2131886704;
        stringResId2131886705 = 2131886705;
        stringResId2131886706 = 2131886706;
        stringResId2131886707 = 2131886707;
        stringResId2131886710 = 2131886710;
        stringResId2131886724 = 2131886724;
        stringResId2131886733 = 2131886733;
        stringResId2131886771 = 2131886771;
        stringResId2131886772 = 2131886772;
        stringResId2131886773 = 2131886773;
        stringResId2131886779 = 2131886779;
        stringResId2131886823 = 2131886823;
        stringResId2131886830 = 2131886830;
        stringResId2131886899 = 2131886899;
        stringResId2131886945 = 2131886945;
        stringResId2131886946 = 2131886946;
        stringResId2131886947 = 2131886947;
        stringResId2131886949 = 2131886949;
        stringResId2131886959 = 2131886959;
        stringResId2131886989 = 2131886989;
        stringResId2131887020 = 2131887020;
        stringResId2131887030 = 2131887030;
        stringResId2131887038 = 2131887038;
        stringResId2131887041 = 2131887041;
        stringResId2131887042 = 2131887042;
        stringResId2131887088 = 2131887088;
        stringResId2131887257 = 2131887257;
        stringResId2131887261 = 2131887261;
        stringResId2131887337 = 2131887337;
        stringResId2131887338 = 2131887338;
        stringResId2131887373 = 2131887373;
        stringResId2131887664 = 2131887664;
        stringResId2131887680 = 2131887680;
        stringResId2131887681 = 2131887681;
        stringResId2131887682 = 2131887682;
        stringResId2131887701 = 2131887701;
        stringResId2131887703 = 2131887703;
        stringResId2131887709 = 2131887709;
        stringResId2131887712 = 2131887712;
        stringResId2131887718 = 2131887718;
        stringResId2131887790 = 2131887790;
        stringResId2131887867 = 2131887867;
        stringResId2131887873 = 2131887873;
        stringResId2131887874 = 2131887874;
        stringResId2131887943 = 2131887943;
        stringResId2131888115 = 2131888115;
        stringResId2131888134 = 2131888134;
        stringResId2131888254 = 2131888254;
        stringResId2131888255 = 2131888255;
        stringResId2131888312 = 2131888312;
        stringResId2131888313 = 2131888313;
        stringResId2131888553 = 2131888553;
        stringResId2131888554 = 2131888554;
        stringResId2131888584 = 2131888584;
        stringResId2131888588 = 2131888588;
        // Last assignment. The compiler's definite-assignment check rejects the class if any blank
        // final declared above is still unassigned here.
        stringResId2131889062 = 2131889062;
    }
}
