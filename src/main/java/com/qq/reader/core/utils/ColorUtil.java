package com.qq.reader.core.utils;

import android.graphics.Color;

public class ColorUtil {

    /**
     * Mixes weightPercent of color with the rest of other, at alphaPercent opacity. For example
     * red with white at 70 and 20 gives a light red at 20% opacity.
     */
    public static int blend(int color, int other, int weightPercent, int alphaPercent) {
        float w = weightPercent / 100f;
        int r = Math.round(Color.red(color) * w + Color.red(other) * (1 - w));
        int g = Math.round(Color.green(color) * w + Color.green(other) * (1 - w));
        int b = Math.round(Color.blue(color) * w + Color.blue(other) * (1 - w));
        return Color.argb(Math.round(255 * alphaPercent / 100f), r, g, b);
    }
}
