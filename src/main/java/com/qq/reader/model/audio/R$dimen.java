/*
 * Maps dimension resource names to int identifiers as compile-time constants, one for each
 * fast-scroll and item-touch-helper entry listed.
 */
package com.qq.reader.model.audio;

public final class R$dimen
{

    public R$dimen()
    {
    }

    public static final int fastscroll_default_thickness = 2131167084;
    public static final int fastscroll_margin = 2131167085;
    public static final int fastscroll_minimum_range = 2131167086;
    /**
     * The value jumps from 2131167086 to 2131167148 here, so these identifiers form two separate
     * runs and cannot be reached from one another by a fixed step.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131167148;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131167149;
    public static final int item_touch_helper_swipe_escape_velocity = 2131167150;
}
