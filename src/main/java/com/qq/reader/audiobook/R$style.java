/*
 * Holds integer identifiers for style resources as compile-time constants that javac inlines into
 * callers, so callers see a changed value only after recompiling. Fields are sorted by name with
 * capitalized names first, not by value: AlphaAnimation holds 2131951642, yet
 * styleResId_2131951688, with a larger value, comes near the end.
 */
package com.qq.reader.audiobook;

public final class R$style {
    public static final int AlphaAnimation = 2131951642;
    public static final int BottomAnimation = 2131952173;
    public static final int ECBaseDialogFragmentAnimation = 2131952448;
    public static final int ECBottomInWindowAnimation = 2131952449;
    public static final int ECBottomOutWindowAnimation = 2131952450;
    public static final int ECHalfScreenAnchorV4Anime = 2131952451;
    public static final int ECSlideInWindowAnimation = 2131952452;
    public static final int ECSlideOutWindowAnimation = 2131952453;
    public static final int ExpandAnimation = 2131952455;
    public static final int PopupWindowFadeAnimationStyle = 2131952573;
    public static final int SKUPanelDialogAnimation = 2131952705;
    public static final int SlideAnimation = 2131952773;
    public static final int StoreAppBottomSheetStyle = 2131952775;
    public static final int bottom_sheet_anime = 2131953766;
    public static final int commerce_dialog_dim_non_enter_animation = 2131953778;
    public static final int ec_plugin_progress_dialog = 2131953829;
    public static final int ec_sku_prerender_dialog_anim = 2131953830;
    /**
     * Named after its own value, like the numbered string fields; nothing checks that name and
     * value agree.
     */
    public static final int styleResId_2131951688 = 2131951688;
    /**
     * The last six fields take consecutive values 2131953912 through 2131953917.
     */
    public static final int tt_appdownloader_style_detail_download_progress_bar = 2131953912;
    public static final int tt_appdownloader_style_notification_text = 2131953913;
    public static final int tt_appdownloader_style_notification_title = 2131953914;
    public static final int tt_appdownloader_style_progress_bar = 2131953915;
    public static final int tt_appdownloader_style_progress_bar_new = 2131953916;
    public static final int ttdownloader_translucent_dialog = 2131953917;
}
