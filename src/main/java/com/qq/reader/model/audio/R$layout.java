/*
 * Maps layout resource names to int identifiers as compile-time constants; the class holds no
 * state.
 */
package com.qq.reader.model.audio;

public final class R$layout
{

    public R$layout()
    {
    }

    public static final int live_init_progress_dialog = 2131493832;
    /**
     * The six entries from here down are consecutive, 2131494445 to 2131494450, while
     * live_init_progress_dialog stands apart at 2131493832.
     */
    public static final int tt_appdownloader_notification_layout = 2131494445;
    public static final int ttdownloader_activity_app_detail_info = 2131494446;
    public static final int ttdownloader_activity_app_privacy_policy = 2131494447;
    public static final int ttdownloader_dialog_appinfo = 2131494448;
    public static final int ttdownloader_dialog_select_operation = 2131494449;
    public static final int ttdownloader_item_permission = 2131494450;
}
