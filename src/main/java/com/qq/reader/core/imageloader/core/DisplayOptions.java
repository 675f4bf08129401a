/*
 * Carries the display settings for one image request as final fields copied from the Builder, so
 * an options object never changes after build. A resource id of 0 means no drawable, and
 * ImageLoader2 checks each for 0 before using it. A Builder left untouched gives no caching,
 * ARGB_8888 decoding and power-of-two scaling, unlike the options ImageLoaderDefaults builds.
 */
package com.qq.reader.core.imageloader.core;

import android.graphics.Bitmap;

import com.qq.reader.core.imageloader.core.assist.ImageScaleType;

import app.image.display.DisplayCallback;

/**
 * How {@link ImageLoader2} shows an image: the drawables while loading, for an empty address and
 * on failure, caching, decoding, and the displayer that puts the loaded bitmap in the view (none:
 * the loader sets it).
 */
public final class DisplayOptions {

    /**
     * Zero means no placeholder; for the empty-address case zero makes ImageLoader2 clear the
     * view's drawable instead.
     */
    public final int imageResOnLoading;
    public final int imageResForEmptyUri;
    public final int imageResOnFail;
    /**
     * False makes ImageLoader2 skip Glide's memory cache; a false cacheOnDisk selects
     * DiskCacheStrategy.NONE.
     */
    public final boolean cacheInMemory;
    public final boolean cacheOnDisk;
    /**
     * Only RGB_565 selects Glide's RGB_565 format; any other value, null included, decodes as
     * ARGB_8888.
     */
    public final Bitmap.Config bitmapConfig;
    public final ImageScaleType imageScaleType;
    /**
     * When set, ImageLoader2 loads a bitmap and hands it here instead of putting it in the view
     * itself.
     */
    public final DisplayCallback displayer;

    private DisplayOptions(Builder builder) {
        imageResOnLoading = builder.imageResOnLoading;
        imageResForEmptyUri = builder.imageResForEmptyUri;
        imageResOnFail = builder.imageResOnFail;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        bitmapConfig = builder.bitmapConfig;
        imageScaleType = builder.imageScaleType;
        displayer = builder.displayer;
    }

    public static class Builder {
        private int imageResOnLoading;
        private int imageResForEmptyUri;
        private int imageResOnFail;
        /**
         * Both caches default to false, so options built without calling cacheInMemory or
         * cacheOnDisk load fresh each time.
         */
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        private DisplayCallback displayer;

        public Builder showImageOnLoading(int resId) {
            imageResOnLoading = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            imageResForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageResOnFail = resId;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public Builder imageScaleType(ImageScaleType type) {
            imageScaleType = type;
            return this;
        }

        public Builder displayer(DisplayCallback displayer) {
            this.displayer = displayer;
            return this;
        }

        /**
         * The builder can be reused; each build copies the current settings, so later setter calls
         * don't touch options already built.
         */
        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
    }
}
