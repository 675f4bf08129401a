/*
 * Maps view identifier names to int constants used inside layouts; the class keeps no state, and
 * the values rise as the names go on in text order.
 */
package com.qq.reader.model.audio;

public final class R$id
{

    /**
     * Does nothing; all members are static constants and need no instance.
     */
    public R$id()
    {
    }

    /**
     * adv_card_1 to adv_card_4 are consecutive (2131296409 to 2131296412), and adv_card_content_1
     * to _4 follow at 2131296413 to 2131296416, so card n and content n sit four apart; a table of
     * the named constants stays correct even if entries are ever placed between them.
     */
    public static final int adv_card_1 = 2131296409;
    public static final int adv_card_2 = 2131296410;
    public static final int adv_card_3 = 2131296411;
    public static final int adv_card_4 = 2131296412;
    public static final int adv_card_content_1 = 2131296413;
    public static final int adv_card_content_2 = 2131296414;
    public static final int adv_card_content_3 = 2131296415;
    public static final int adv_card_content_4 = 2131296416;
    public static final int auto = 2131296541;
    public static final int cancel_tv = 2131297022;
    /**
     * cl_book1 to cl_book8 run 2131297169 to 2131297176 with no gaps, eight identifiers in name
     * order.
     */
    public static final int cl_book1 = 2131297169;
    public static final int cl_book2 = 2131297170;
    public static final int cl_book3 = 2131297171;
    public static final int cl_book4 = 2131297172;
    public static final int cl_book5 = 2131297173;
    public static final int cl_book6 = 2131297174;
    public static final int cl_book7 = 2131297175;
    public static final int cl_book8 = 2131297176;
    public static final int confirm_tv = 2131297434;
    /**
     * Names sort as text, so cover_book10 (2131297528) sits between cover_book1 and cover_book2:
     * cover_book1 plus 1 gives cover_book10, not cover_book2, and code that picks a cover by
     * number must use the named constants.
     */
    public static final int cover_book1 = 2131297527;
    public static final int cover_book10 = 2131297528;
    public static final int cover_book2 = 2131297529;
    public static final int cover_book3 = 2131297530;
    public static final int cover_book4 = 2131297531;
    public static final int cover_book5 = 2131297532;
    public static final int cover_book6 = 2131297533;
    public static final int cover_book7 = 2131297534;
    public static final int cover_book8 = 2131297535;
    public static final int cover_book9 = 2131297536;
    public static final int dash_line = 2131297558;
    public static final int delete_tv = 2131297584;
    public static final int item_touch_helper_previous_elevation = 2131298512;
    public static final int iv_app_icon = 2131298521;
    /**
     * iv_cover2 is 2131298572 but iv_cover3 is 2131298575, and iv_cover4 is 2131298578, so these
     * four cannot be reached by adding an index to iv_cover1.
     */
    public static final int iv_cover1 = 2131298571;
    public static final int iv_cover2 = 2131298572;
    public static final int iv_cover3 = 2131298575;
    public static final int iv_cover4 = 2131298578;
    /**
     * iv_cover_book1 to iv_cover_book4 are consecutive, 2131298579 to 2131298582, unlike the
     * iv_cover group just above.
     */
    public static final int iv_cover_book1 = 2131298579;
    public static final int iv_cover_book2 = 2131298580;
    public static final int iv_cover_book3 = 2131298581;
    public static final int iv_cover_book4 = 2131298582;
    public static final int iv_detail_back = 2131298595;
    public static final int iv_privacy_back = 2131298652;
    /**
     * lantern_1 to lantern_5 take five consecutive values, 2131298724 to 2131298728.
     */
    public static final int lantern_1 = 2131298724;
    public static final int lantern_2 = 2131298725;
    public static final int lantern_3 = 2131298726;
    public static final int lantern_4 = 2131298727;
    public static final int lantern_5 = 2131298728;
    public static final int line = 2131298811;
    public static final int live_progress_cancel = 2131298851;
    public static final int ll_download = 2131298917;
    public static final int message_tv = 2131299192;
    public static final int permission_list = 2131299501;
    public static final int privacy_webview = 2131299580;
    public static final int progress_bar = 2131299640;
    public static final int text1 = 2131300582;
    public static final int title_bar = 2131300653;
    public static final int tt_appdownloader_action = 2131300752;
    public static final int tt_appdownloader_desc = 2131300753;
    /**
     * The tt_appdownloader_ identifiers run unbroken from 2131300752 to 2131300763, twelve in name
     * order.
     */
    public static final int tt_appdownloader_download_progress = 2131300754;
    public static final int tt_appdownloader_download_progress_new = 2131300755;
    public static final int tt_appdownloader_download_size = 2131300756;
    public static final int tt_appdownloader_download_status = 2131300757;
    public static final int tt_appdownloader_download_success = 2131300758;
    public static final int tt_appdownloader_download_success_size = 2131300759;
    public static final int tt_appdownloader_download_success_status = 2131300760;
    public static final int tt_appdownloader_download_text = 2131300761;
    public static final int tt_appdownloader_icon = 2131300762;
    public static final int tt_appdownloader_root = 2131300763;
    public static final int tv_app_detail = 2131300838;
    public static final int tv_app_developer = 2131300839;
    public static final int tv_app_name = 2131300840;
    public static final int tv_app_privacy = 2131300841;
    public static final int tv_app_version = 2131300842;
    public static final int tv_book_cover_tag_1 = 2131300901;
    /**
     * tv_content1 to tv_content4 are consecutive (2131301009 to 2131301012), unlike the tv_tag and
     * tv_title groups below.
     */
    public static final int tv_content1 = 2131301009;
    public static final int tv_content2 = 2131301010;
    public static final int tv_content3 = 2131301011;
    public static final int tv_content4 = 2131301012;
    public static final int tv_empty = 2131301071;
    public static final int tv_give_up = 2131301099;
    public static final int tv_permission_description = 2131301198;
    public static final int tv_permission_title = 2131301201;
    /**
     * tv_tag1 to tv_tag4 are 2131301351, 2131301356, 2131301361 and 2131301364, gaps of 5, 5 and
     * 3, so each must be named directly.
     */
    public static final int tv_tag1 = 2131301351;
    public static final int tv_tag2 = 2131301356;
    public static final int tv_tag3 = 2131301361;
    public static final int tv_tag4 = 2131301364;
    /**
     * tv_title1 is 2131301398 and tv_title2 is 2131301400, skipping one value, while tv_title2 to
     * tv_title4 are consecutive.
     */
    public static final int tv_title1 = 2131301398;
    public static final int tv_title2 = 2131301400;
    public static final int tv_title3 = 2131301401;
    public static final int tv_title4 = 2131301402;
}
