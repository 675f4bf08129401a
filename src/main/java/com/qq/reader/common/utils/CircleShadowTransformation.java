/*
 * Glide bitmap transformation that passes each decoded image to
 * BitmapUtil.createCircleShadowBitmap, using a shadow width and height fixed in the constructor.
 * The disk cache key, equals and hashCode all depend on those two sizes. Glide therefore treats
 * instances with equal sizes as the same transformation for caching, and instances with different
 * sizes get separate cache entries.
 */
package com.qq.reader.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.qq.reader.core.utils.BitmapUtil;

import java.security.MessageDigest;

public class CircleShadowTransformation extends jp.wasabeef.glide.transformations.BitmapTransformation {

    public int shadowWidth;
    public int shadowHeight;

    public CircleShadowTransformation(int width, int height) {
        this.shadowWidth = width;
        this.shadowHeight = height;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key text embeds both sizes, so width 8 and height 4 append "(8,4)" to the fixed
        // prefix. Changing the prefix or the format changes every key, and images cached under the
        // old key are no longer found.
        messageDigest.update(
                ("com.qq.reader.common.utils.CircleShadowTransformation.1"
                        + "(" + shadowWidth + "," + shadowHeight + ")")
                        .getBytes(com.bumptech.glide.load.Key.CHARSET));
    }

    @Override
    public Bitmap transform(Context context, BitmapPool bitmapPool,
            Bitmap toTransform, int outWidth, int outHeight) {
        // The context and bitmap pool are not used here; only the source bitmap, the two shadow
        // sizes and the requested output size are passed on.
        return BitmapUtil.createCircleShadowBitmap(toTransform, shadowWidth,
                shadowHeight, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object obj) {
        // Instances with the same shadow size are equal, and hashCode is derived from the shadow
        // size to stay consistent with that.
        if (!(obj instanceof CircleShadowTransformation)) {
            return false;
        }
        CircleShadowTransformation other = (CircleShadowTransformation) obj;
        return shadowWidth == other.shadowWidth && shadowHeight == other.shadowHeight;
    }

    @Override
    public int hashCode() {
        // Width is mixed in before height, so (4,8) and (8,4) generally hash differently, while
        // equal sizes always give equal hashes.
        int h = 0x2D939E92;
        h = 31 * h + shadowWidth;
        h = 31 * h + shadowHeight;
        return h;
    }

    @Override
    public String toString() {
        return "CircleShadowTransformation()";
    }
}
