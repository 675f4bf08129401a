/*
 * Holds integer identifiers for style resources as compile-time int constants, so their values are
 * copied into any class that reads them and change there only on recompilation. Every value starts
 * with 0x7f13.
 */
package com.qq.reader.bookshelf;

public final class R$style {

    public static final int AlphaAnimation                  = 0x7f13001a;

    /**
     * From here to the end, names in ASCII order (uppercase before lowercase, "_" before letters)
     * match strictly rising values, from 0x7f13022d to 0x7f1308fd. Because of this, finding an
     * entry by name also places it near its value.
     */
    public static final int BottomAnimation                  = 0x7f13022d;
    public static final int ECBaseDialogFragmentAnimation  = 0x7f130340;
    public static final int ECBottomInWindowAnimation  = 0x7f130341;
    public static final int ECBottomOutWindowAnimation  = 0x7f130342;
    public static final int ECHalfScreenAnchorV4Anime  = 0x7f130343;
    public static final int ECSlideInWindowAnimation  = 0x7f130344;
    public static final int ECSlideOutWindowAnimation  = 0x7f130345;
    public static final int ExpandAnimation                  = 0x7f130347;
    public static final int PopupWindowFadeAnimationStyle = 0x7f1303bd;
    public static final int SKUPanelDialogAnimation  = 0x7f130441;
    public static final int SlideAnimation                  = 0x7f130485;
    public static final int StoreAppBottomSheetStyle  = 0x7f130487;
    public static final int bottom_sheet_anime  = 0x7f130866;
    public static final int commerce_dialog_dim_non_enter_animation = 0x7f130872;
    public static final int ec_plugin_progress_dialog  = 0x7f1308a5;
    public static final int ec_sku_prerender_dialog_anim  = 0x7f1308a6;
    /**
     * The tt_appdownloader_style_ entries and ttdownloader_translucent_dialog run consecutively
     * from 0x7f1308f8 to 0x7f1308fd.
     */
    public static final int tt_appdownloader_style_detail_download_progress_bar  = 0x7f1308f8;
    public static final int tt_appdownloader_style_notification_text  = 0x7f1308f9;
    public static final int tt_appdownloader_style_notification_title  = 0x7f1308fa;
    public static final int tt_appdownloader_style_progress_bar  = 0x7f1308fb;
    public static final int tt_appdownloader_style_progress_bar_new  = 0x7f1308fc;
    public static final int ttdownloader_translucent_dialog  = 0x7f1308fd;
}
