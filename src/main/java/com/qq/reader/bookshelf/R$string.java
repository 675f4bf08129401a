/*
 * Holds integer identifiers for string resources as static final int fields that other classes
 * read by name; there are no methods, no state and no call order. Each initializer is a
 * compile-time constant, so javac copies the number into every class that reads the field, and an
 * edited value only reaches those callers once they are recompiled. Every value in the file starts
 * with 0x7f12.
 */
package com.qq.reader.bookshelf;

/**
 * Declared final and made up only of constants, so nothing here is computed at run time and the
 * class works purely as a table of ints keyed by field name.
 */
public final class R$string {

    /**
     * The name of each string_ field repeats its own value in lowercase hex after the prefix, so
     * string_7f1201ae holds 0x7f1201ae. If a value is edited, the name has to be edited with it or
     * the two disagree, and readers that pick the field by name would silently receive the new
     * number.
     */
    public static final int string_7f1201ae                  = 0x7f1201ae;
    public static final int string_7f1201b0                  = 0x7f1201b0;
    public static final int string_7f1201b2                  = 0x7f1201b2;
    public static final int string_7f1201b5                  = 0x7f1201b5;
    public static final int string_7f1201b6                  = 0x7f1201b6;
    public static final int string_7f1201b7                  = 0x7f1201b7;
    public static final int string_7f1201b8                  = 0x7f1201b8;
    public static final int string_7f1201c8                  = 0x7f1201c8;
    public static final int string_7f1201c9                  = 0x7f1201c9;
    public static final int string_7f1201cb                  = 0x7f1201cb;
    public static final int string_7f1201cc                  = 0x7f1201cc;
    public static final int string_7f1201cd                  = 0x7f1201cd;
    public static final int string_7f1201ce                  = 0x7f1201ce;
    public static final int string_7f1201d0                  = 0x7f1201d0;
    public static final int string_7f1201d1                  = 0x7f1201d1;
    public static final int string_7f1201d4                  = 0x7f1201d4;
    public static final int string_7f1201d8                  = 0x7f1201d8;
    public static final int string_7f1201d9                  = 0x7f1201d9;
    public static final int string_7f120229                  = 0x7f120229;
    public static final int string_7f120263                  = 0x7f120263;
    public static final int string_7f1202a1                  = 0x7f1202a1;
    public static final int string_7f1202b6                  = 0x7f1202b6;
    public static final int string_7f1202cf                  = 0x7f1202cf;
    public static final int string_7f1202d7                  = 0x7f1202d7;
    public static final int string_7f120348                  = 0x7f120348;
    public static final int string_7f12038d                  = 0x7f12038d;
    /**
     * The order by value breaks here. The run above rose from 0x7f1201ae to 0x7f12038d, but this
     * entry drops to 0x7f120023. The following lines then alternate between a low run (0x7f120023,
     * 0x7f12003e, 0x7f120057) and a high run (0x7f12038f, 0x7f120390, 0x7f120391), so a line's
     * position says nothing about its value and entries have to be found by searching for the
     * value.
     */
    public static final int string_7f120023                  = 0x7f120023;
    public static final int string_7f12038f                  = 0x7f12038f;
    /**
     * app_name is the only field in this first group whose name does not spell its value. It holds
     * 0x7f12009d, which falls numerically between string_7f120060 and string_7f1200a1 even though
     * it is placed next to string_7f12038f.
     */
    public static final int app_name                         = 0x7f12009d;
    public static final int string_7f12003e                  = 0x7f12003e;
    public static final int string_7f120390                  = 0x7f120390;
    public static final int string_7f120057                  = 0x7f120057;
    public static final int string_7f120391                  = 0x7f120391;
    public static final int string_7f120060                  = 0x7f120060;
    public static final int string_7f120392                  = 0x7f120392;
    public static final int string_7f12006e                  = 0x7f12006e;
    public static final int string_7f120393                  = 0x7f120393;
    public static final int string_7f1200a1                  = 0x7f1200a1;
    public static final int string_7f120394                  = 0x7f120394;
    public static final int string_7f1200a2                  = 0x7f1200a2;
    public static final int string_7f120395                  = 0x7f120395;
    public static final int string_7f120113                  = 0x7f120113;
    public static final int string_7f120396                  = 0x7f120396;
    public static final int string_7f12014f                  = 0x7f12014f;
    public static final int string_7f120397                  = 0x7f120397;
    public static final int string_7f120172                  = 0x7f120172;
    public static final int string_7f120398                  = 0x7f120398;
    public static final int string_7f120189                  = 0x7f120189;
    public static final int string_7f120399                  = 0x7f120399;
    public static final int string_7f12018a                  = 0x7f12018a;
    public static final int string_7f12039a                  = 0x7f12039a;
    public static final int string_7f120196                  = 0x7f120196;
    /**
     * The high run jumps here from 0x7f12039a to 0x7f120434. Values within a run increase but are
     * not consecutive, and no field in this class holds a value in that gap.
     */
    public static final int string_7f120434                  = 0x7f120434;
    public static final int string_7f120197                  = 0x7f120197;
    public static final int string_7f120435                  = 0x7f120435;
    public static final int string_7f120198                  = 0x7f120198;
    public static final int string_7f12043c                  = 0x7f12043c;
    public static final int string_7f120199                  = 0x7f120199;
    public static final int string_7f12043d                  = 0x7f12043d;
    public static final int string_7f12019a                  = 0x7f12019a;
    public static final int string_7f12043e                  = 0x7f12043e;
    public static final int string_7f12019b                  = 0x7f12019b;
    public static final int string_7f12044c                  = 0x7f12044c;
    public static final int string_7f12019c                  = 0x7f12019c;
    public static final int string_7f120454                  = 0x7f120454;
    public static final int string_7f12019e                  = 0x7f12019e;
    public static final int string_7f12059a                  = 0x7f12059a;
    public static final int string_7f1201a0                  = 0x7f1201a0;
    public static final int string_7f120644                  = 0x7f120644;
    public static final int string_7f1201a3                  = 0x7f1201a3;
    public static final int string_7f12065f                  = 0x7f12065f;
    public static final int string_7f1201a4                  = 0x7f1201a4;
    public static final int string_7f12075e                  = 0x7f12075e;
    public static final int string_7f1201a7                  = 0x7f1201a7;
    public static final int string_7f120830                  = 0x7f120830;
    public static final int string_7f1201a8                  = 0x7f1201a8;
    public static final int string_7f120840                  = 0x7f120840;
    public static final int string_7f1201a9                  = 0x7f1201a9;
    /**
     * From string_7f120843 to the end of the group, entries again rise strictly by value, line by
     * line, ending at 0x7f120c5b, the largest value in the class.
     */
    public static final int string_7f120843                  = 0x7f120843;
    public static final int string_7f120844                  = 0x7f120844;
    public static final int string_7f120847                  = 0x7f120847;
    public static final int string_7f120848                  = 0x7f120848;
    public static final int string_7f1208ad                  = 0x7f1208ad;
    public static final int string_7f1208f4                  = 0x7f1208f4;
    public static final int string_7f12092c                  = 0x7f12092c;
    public static final int string_7f120962                  = 0x7f120962;
    public static final int string_7f12097c                  = 0x7f12097c;
    public static final int string_7f120986                  = 0x7f120986;
    public static final int string_7f12098a                  = 0x7f12098a;
    public static final int string_7f12098d                  = 0x7f12098d;
    public static final int string_7f120999                  = 0x7f120999;
    public static final int string_7f1209e4                  = 0x7f1209e4;
    public static final int string_7f120ad1                  = 0x7f120ad1;
    public static final int string_7f120aec                  = 0x7f120aec;
    /**
     * 0x7f120b3b lies just past the end of the tt_appdownloader block (0x7f120b08 to 0x7f120b38),
     * so the two do not overlap; growing that block by four more consecutive values would reach
     * this one.
     */
    public static final int string_7f120b3b                  = 0x7f120b3b;
    public static final int string_7f120bd0                  = 0x7f120bd0;
    public static final int string_7f120c40                  = 0x7f120c40;
    public static final int string_7f120c5b                  = 0x7f120c5b;

    /**
     * The tt_appdownloader_ fields are named with words rather than hex. They sit in strict ASCII
     * order with consecutive values, starting at 0x7f120b08 and rising by exactly one per line to
     * 0x7f120b38 for the 49th entry. Inserting a name in the middle while keeping both orders
     * would shift every later value by one.
     */
    public static final int tt_appdownloader_button_cancel_download  = 0x7f120b08;
    public static final int tt_appdownloader_button_queue_for_wifi  = 0x7f120b09;
    public static final int tt_appdownloader_button_start_now  = 0x7f120b0a;
    public static final int tt_appdownloader_download_percent  = 0x7f120b0b;
    public static final int tt_appdownloader_download_remaining  = 0x7f120b0c;
    public static final int tt_appdownloader_download_unknown_title  = 0x7f120b0d;
    public static final int tt_appdownloader_duration_hours  = 0x7f120b0e;
    public static final int tt_appdownloader_duration_minutes  = 0x7f120b0f;
    public static final int tt_appdownloader_duration_seconds  = 0x7f120b10;
    public static final int tt_appdownloader_jump_unknown_source  = 0x7f120b11;
    public static final int tt_appdownloader_label_cancel  = 0x7f120b12;
    public static final int tt_appdownloader_label_cancel_directly  = 0x7f120b13;
    public static final int tt_appdownloader_label_ok  = 0x7f120b14;
    public static final int tt_appdownloader_label_reserve_wifi  = 0x7f120b15;
    public static final int tt_appdownloader_notification_download  = 0x7f120b16;
    public static final int tt_appdownloader_notification_download_complete_open  = 0x7f120b17;
    /**
     * with_install sorts before without_install because the underscore after "with" compares lower
     * than "o" in ASCII. That is why these two appear in this order, holding 0x7f120b18 and
     * 0x7f120b19.
     */
    public static final int tt_appdownloader_notification_download_complete_with_install  = 0x7f120b18;
    public static final int tt_appdownloader_notification_download_complete_without_install  = 0x7f120b19;
    public static final int tt_appdownloader_notification_download_continue  = 0x7f120b1a;
    public static final int tt_appdownloader_notification_download_delete  = 0x7f120b1b;
    public static final int tt_appdownloader_notification_download_failed  = 0x7f120b1c;
    public static final int tt_appdownloader_notification_download_install  = 0x7f120b1d;
    public static final int tt_appdownloader_notification_download_open  = 0x7f120b1e;
    public static final int tt_appdownloader_notification_download_pause  = 0x7f120b1f;
    public static final int tt_appdownloader_notification_download_restart  = 0x7f120b20;
    public static final int tt_appdownloader_notification_download_resume  = 0x7f120b21;
    public static final int tt_appdownloader_notification_download_space_failed  = 0x7f120b22;
    public static final int tt_appdownloader_notification_download_waiting_net  = 0x7f120b23;
    public static final int tt_appdownloader_notification_download_waiting_wifi  = 0x7f120b24;
    /**
     * notification_downloading comes after every notification_download_ entry because "_" sorts
     * before "i". Its value, 0x7f120b25, keeps the block's step of one per line.
     */
    public static final int tt_appdownloader_notification_downloading  = 0x7f120b25;
    public static final int tt_appdownloader_notification_install_finished_open  = 0x7f120b26;
    public static final int tt_appdownloader_notification_insufficient_space_error  = 0x7f120b27;
    public static final int tt_appdownloader_notification_need_wifi_for_size  = 0x7f120b28;
    public static final int tt_appdownloader_notification_no_internet_error  = 0x7f120b29;
    public static final int tt_appdownloader_notification_no_wifi_and_in_net  = 0x7f120b2a;
    public static final int tt_appdownloader_notification_paused_in_background  = 0x7f120b2b;
    public static final int tt_appdownloader_notification_pausing  = 0x7f120b2c;
    public static final int tt_appdownloader_notification_prepare  = 0x7f120b2d;
    public static final int tt_appdownloader_notification_request_btn_no  = 0x7f120b2e;
    public static final int tt_appdownloader_notification_request_btn_yes  = 0x7f120b2f;
    public static final int tt_appdownloader_notification_request_message  = 0x7f120b30;
    public static final int tt_appdownloader_notification_request_title  = 0x7f120b31;
    public static final int tt_appdownloader_notification_waiting_download_complete_handler  = 0x7f120b32;
    public static final int tt_appdownloader_resume_in_wifi  = 0x7f120b33;
    public static final int tt_appdownloader_tip  = 0x7f120b34;
    public static final int tt_appdownloader_wifi_recommended_body  = 0x7f120b35;
    public static final int tt_appdownloader_wifi_recommended_title  = 0x7f120b36;
    public static final int tt_appdownloader_wifi_required_body  = 0x7f120b37;
    public static final int tt_appdownloader_wifi_required_title  = 0x7f120b38;

    /**
     * These two live_in_ fields form a separate pair with consecutive values 0x7f120500 and
     * 0x7f120501. Both lie below the tt_appdownloader block and outside its numbering.
     */
    public static final int live_in_loading                = 0x7f120500;
    public static final int live_in_loading_failed          = 0x7f120501;

}
