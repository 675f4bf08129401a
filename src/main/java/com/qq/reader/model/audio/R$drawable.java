/*
 * Maps drawable resource names to int identifiers as compile-time constants; the class holds no
 * state and has no behavior of its own.
 */
package com.qq.reader.model.audio;

public final class R$drawable
{

    public R$drawable()
    {
    }

    public static final int live_loading_anim = 2131233426;
    public static final int live_loading_background = 2131233427;
    /**
     * rank_tag_1 to rank_tag_3 hold 2131233884 to 2131233886 in a row, and rank_tag_other follows
     * at 2131233887, so a rank above 3 has no entry of its own here and must fall back to
     * rank_tag_other.
     */
    public static final int rank_tag_1 = 2131233884;
    public static final int rank_tag_2 = 2131233885;
    public static final int rank_tag_3 = 2131233886;
    public static final int rank_tag_other = 2131233887;
    /**
     * The tt_appdownloader_ and ttdownloader_ entries fill one unbroken run from 2131234452 to
     * 2131234469 in name order, seven of the first prefix followed by eleven of the second.
     */
    public static final int tt_appdownloader_action_bg = 2131234452;
    public static final int tt_appdownloader_action_new_bg = 2131234453;
    public static final int tt_appdownloader_ad_detail_download_progress = 2131234454;
    public static final int tt_appdownloader_detail_download_success_bg = 2131234455;
    public static final int tt_appdownloader_download_progress_bar_horizontal = 2131234456;
    public static final int tt_appdownloader_download_progress_bar_horizontal_new = 2131234457;
    public static final int tt_appdownloader_download_progress_bar_horizontal_night = 2131234458;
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
