package com.qq.reader.module.bookstore.qnative.model;

/**
 * When a {@link com.qq.reader.widget.StateChangeTitler} changes its look: by the list's first
 * visible position ({@link #POSITION_MODE}) or by the scrolled distance in pixels
 * ({@link #POSITION_Y_MODE}). Past {@code endValue} it takes the scrolled look; back at
 * {@code startValue} or below, the default look; in between it keeps the look it has.
 */
public class TitlerControlModel {
    public static final int POSITION_MODE = 0;
    public static final int POSITION_Y_MODE = 1;

    public final int mode;
    public final int startValue;
    public final int endValue;

    public TitlerControlModel(int mode, int startValue, int endValue) {
        this.mode = mode;
        this.startValue = startValue;
        this.endValue = endValue;
    }
}
