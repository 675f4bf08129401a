package com.qq.reader.core.imageloader.core;

import android.graphics.Bitmap;

/**
 * The display options used when a call gives none.
 */
public final class ImageLoaderDefaults {

    private ImageLoaderDefaults() {
    }

    /** Cached in memory and on disk, decoded as RGB_565. */
    public static DisplayOptions create() {
        return new DisplayOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
