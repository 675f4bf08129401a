package com.qq.reader.core.utils;

import android.graphics.Bitmap;

/**
 * Blurs the cover pictures put behind headers. The radius is given as a percentage of the
 * bitmap's width (at least 1 pixel).
 */
public class ImageEffects {

    /**
     * Box-blurs the bitmap (a mutable bitmap in place, otherwise a blurred copy) and returns it.
     */
    public static Bitmap applyBlur(Bitmap bitmap, int radiusPercent) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return bitmap;
        }
        Bitmap target = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = target.getWidth(), h = target.getHeight();
        int r = Math.max(1, w * Math.max(radiusPercent, 0) / 100);
        int[] src = new int[w * h];
        int[] tmp = new int[w * h];
        target.getPixels(src, 0, w, 0, 0, w, h);
        blurPass(src, tmp, w, h, r, true);
        blurPass(tmp, src, w, h, r, false);
        target.setPixels(src, 0, w, 0, 0, w, h);
        return target;
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24; rr += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF; n++;
                }
                out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
