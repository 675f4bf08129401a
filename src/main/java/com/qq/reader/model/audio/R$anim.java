/*
 * Maps each animation resource name to an int identifier held as a static final constant, so
 * calling code can name an animation instead of writing out its number. The class keeps no state
 * and runs no logic.
 */
package com.qq.reader.model.audio;

public final class R$anim
{

    /**
     * Does no work; every member is static, so no instance is ever needed to read a value.
     */
    public R$anim()
    {
    }

    /**
     * These are compile-time constants, so javac copies each value into the code that reads it;
     * after a value changes here, callers keep the old number until they are recompiled as well.
     */
    public static final int bullet_bottom_dialog_enter = 2130772003;
    public static final int bullet_bottom_dialog_exit = 2130772004;
    /**
     * Values are not contiguous: 2130772004 is followed by 2130772006, so no identifier can be
     * found by adding an offset to another one.
     */
    public static final int cj_pay_activity_add_in_animation = 2130772006;
    public static final int cj_pay_activity_fade_in_animation = 2130772007;
    public static final int cj_pay_activity_fade_out_animation = 2130772008;
    public static final int cj_pay_activity_remove_out_animation = 2130772009;
    public static final int cj_pay_expo_easeout_interpolator = 2130772010;
    public static final int cj_pay_fragment_down_out_animation = 2130772011;
    public static final int cj_pay_fragment_up_in_animation = 2130772012;
    public static final int cj_pay_quadratic_easein_interpolator = 2130772013;
    public static final int cj_pay_slide_in_from_bottom_with_bezier = 2130772014;
    public static final int cj_pay_slide_out_to_bottom_with_bezier = 2130772015;
    public static final int cj_pay_slide_right_in = 2130772016;
    /**
     * The ec_ entries do run unbroken from 2130772076 to 2130772092 in name order, but that is
     * only true of the values as they stand, not a rule the class enforces.
     */
    public static final int ec_alpha_in = 2130772076;
    public static final int ec_alpha_out = 2130772077;
    public static final int ec_base_enter = 2130772078;
    public static final int ec_base_exit = 2130772079;
    public static final int ec_bottom_in = 2130772080;
    public static final int ec_bottom_out = 2130772081;
    public static final int ec_commerce_activity_in = 2130772082;
    public static final int ec_commerce_activity_out = 2130772083;
    public static final int ec_commerce_pre_out = 2130772084;
    public static final int ec_pop_bottom_in = 2130772085;
    public static final int ec_pop_bottom_out = 2130772086;
    public static final int ec_pop_slide_in = 2130772087;
    public static final int ec_pop_slide_out = 2130772088;
    public static final int ec_slide_in = 2130772089;
    public static final int ec_slide_out = 2130772090;
    public static final int ec_zoom_in = 2130772091;
    public static final int ec_zoom_out = 2130772092;
    public static final int shopping_popup_fade_in = 2130772133;
    public static final int shopping_popup_fade_out = 2130772134;
}
