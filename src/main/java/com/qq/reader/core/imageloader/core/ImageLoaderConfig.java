/*
 * Holds the loader's settings as final fields copied from the Builder at build time. A Builder
 * keeps only the application context of what it is given, and defaults to three threads, no
 * default options and cache sizes of 0. When no default options were set, build substitutes a
 * fresh ImageLoaderDefaults set, so defaultOptions is never null.
 */
package com.qq.reader.core.imageloader.core;

import android.content.Context;

/**
 * Set-up of {@link ImageLoader2}: default display options and cache sizes (bytes; 0 leaves the
 * loader's own size).
 */
public final class ImageLoaderConfig {

    public final Context context;
    public final int threadPoolSize;
    public final DisplayOptions defaultOptions;
    public final int memoryCacheSize;
    public final int diskCacheSize;

    private ImageLoaderConfig(Builder builder) {
        context = builder.context;
        threadPoolSize = builder.threadPoolSize;
        // Without defaults the loader gets options cached in memory and on disk and decoded as
        // RGB_565.
        defaultOptions = builder.defaultOptions != null ? builder.defaultOptions : ImageLoaderDefaults.create();
        memoryCacheSize = builder.memoryCacheSize;
        diskCacheSize = builder.diskCacheSize;
    }

    public static class Builder {
        private final Context context;
        private int threadPoolSize = 3;
        private DisplayOptions defaultOptions;
        private int memoryCacheSize;
        private int diskCacheSize;

        public Builder(Context context) {
            // Keeps the application context, so a config built from an activity does not hold that
            // activity; a null context throws here.
            this.context = context.getApplicationContext();
        }

        public Builder threadPoolSize(int size) {
            threadPoolSize = size;
            return this;
        }

        public Builder defaults(DisplayOptions options) {
            defaultOptions = options;
            return this;
        }

        public Builder memoryCacheSize(int bytes) {
            memoryCacheSize = bytes;
            return this;
        }

        public Builder diskCacheSize(int bytes) {
            diskCacheSize = bytes;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
