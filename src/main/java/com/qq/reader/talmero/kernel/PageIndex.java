package com.qq.reader.talmero.kernel;

/**
 * Slot of a page around the one on screen. The _left and _right slots are the two halves of a
 * page pair in two-page layouts.
 */
public enum PageIndex {
    previous,
    current,
    next,
    previous_left,
    previous_right,
    current_left,
    current_right,
    next_left,
    next_right
}
