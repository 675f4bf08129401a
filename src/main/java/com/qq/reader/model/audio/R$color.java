/*
 * Maps color resource names to int identifiers as compile-time constants; the class keeps no
 * state.
 */
package com.qq.reader.model.audio;

public final class R$color
{

    public R$color()
    {
    }

    public static final int ec_store_window_background = 2131101622;
    public static final int tt_appdownloader_notification_material_background_color = 2131103121;
    public static final int tt_appdownloader_notification_title_color = 2131103122;
    /**
     * Names are ordered as text, so tt_appdownloader_s13 (2131103124) and s18 come before s4
     * (2131103126); the numeric suffix does not set the order.
     */
    public static final int tt_appdownloader_s1 = 2131103123;
    public static final int tt_appdownloader_s13 = 2131103124;
    public static final int tt_appdownloader_s18 = 2131103125;
    public static final int tt_appdownloader_s4 = 2131103126;
    public static final int tt_appdownloader_s8 = 2131103127;
    public static final int ttdownloader_transparent = 2131103128;
}
