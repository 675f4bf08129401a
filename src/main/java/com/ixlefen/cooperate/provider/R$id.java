/*
 * Two compile-time int constants identifying id resources by value.
 */
package com.ixlefen.cooperate.provider;

public final class R$id {
    public static final int item_touch_helper_previous_elevation = 0x7f0908d0;
    public static final int progress_bar = 0x7f090d38;
}
