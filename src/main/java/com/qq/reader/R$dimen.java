/*
 * Integer identifiers for dimension resources; as compile-time constants they are inlined into any
 * class that reads them.
 */
package com.qq.reader;

public final class R$dimen {
  public static final int fastscroll_default_thickness = 0x7f07076c;
  public static final int fastscroll_margin = 0x7f07076d;
  public static final int fastscroll_minimum_range = 0x7f07076e;
  public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0707ac;
  public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0707ad;
  public static final int item_touch_helper_swipe_escape_velocity = 0x7f0707ae;
}
