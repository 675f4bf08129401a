/*
 * Holds integer identifiers for animation and interpolator resources, one public static final
 * constant per name, with no methods or state. Each is a compile-time constant, so Java copies its
 * value into every class that reads it, and a changed value reaches a caller only after that
 * caller is recompiled.
 */
package com.qq.reader;

/**
 * Final and holding only static fields, so it cannot be subclassed and carries no instance data.
 */
public final class R$anim {
  /**
   * Values rise with the names in sorted text order and are one apart within a run such as the
   * cj_pay_ block from 0x7f010026 to 0x7f010030, but runs can be separated by a gap, as from
   * 0x7f010024 to 0x7f010026.
   */
  public static final int bullet_bottom_dialog_enter = 0x7f010023;
  public static final int bullet_bottom_dialog_exit = 0x7f010024;
  public static final int cj_pay_activity_add_in_animation = 0x7f010026;
  public static final int cj_pay_activity_fade_in_animation = 0x7f010027;
  public static final int cj_pay_activity_fade_out_animation = 0x7f010028;
  public static final int cj_pay_activity_remove_out_animation = 0x7f010029;
  public static final int cj_pay_expo_easeout_interpolator = 0x7f01002a;
  public static final int cj_pay_fragment_down_out_animation = 0x7f01002b;
  public static final int cj_pay_fragment_up_in_animation = 0x7f01002c;
  public static final int cj_pay_quadratic_easein_interpolator = 0x7f01002d;
  public static final int cj_pay_slide_in_from_bottom_with_bezier = 0x7f01002e;
  public static final int cj_pay_slide_out_to_bottom_with_bezier = 0x7f01002f;
  public static final int cj_pay_slide_right_in = 0x7f010030;
  public static final int ec_alpha_in = 0x7f01006c;
  public static final int ec_alpha_out = 0x7f01006d;
  public static final int ec_base_enter = 0x7f01006e;
  public static final int ec_base_exit = 0x7f01006f;
  public static final int ec_bottom_in = 0x7f010070;
  public static final int ec_bottom_out = 0x7f010071;
  public static final int ec_commerce_activity_in = 0x7f010072;
  public static final int ec_commerce_activity_out = 0x7f010073;
  public static final int ec_commerce_pre_out = 0x7f010074;
  public static final int ec_pop_bottom_in = 0x7f010075;
  public static final int ec_pop_bottom_out = 0x7f010076;
  public static final int ec_pop_slide_in = 0x7f010077;
  public static final int ec_pop_slide_out = 0x7f010078;
  public static final int ec_slide_in = 0x7f010079;
  public static final int ec_slide_out = 0x7f01007a;
  public static final int ec_zoom_in = 0x7f01007b;
  public static final int ec_zoom_out = 0x7f01007c;
  public static final int shopping_popup_fade_in = 0x7f0100a5;
  public static final int shopping_popup_fade_out = 0x7f0100a6;
}
