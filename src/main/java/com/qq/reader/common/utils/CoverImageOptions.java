/*
 * Supplies Glide request options for book cover images, and a fixed cover size for each bookstore
 * layout style. Each options getter is synchronized and builds its options once into a static
 * field, setting the placeholder and the error drawable to the same resource. The jpeg and no-anim
 * getters also reapply a MediaStoreSignature built from imageKeyTime on every call and store the
 * result back. Changing imageKeyTime therefore changes the cache key of every later load that uses
 * those two options.
 */
package com.qq.reader.common.utils;

import com.qq.reader.baseui.R;

import com.bumptech.glide.signature.MediaStoreSignature;

public class CoverImageOptions {

    /**
     * Each of these cached options is null until its getter first runs, and is then kept for the
     * life of the process. They are public, so code outside the getters can read or replace them
     * without the class lock.
     */
    public static com.bumptech.glide.request.RequestOptions placeholderOptions;
    public static com.bumptech.glide.request.RequestOptions jpegOptions;
    public static com.bumptech.glide.request.RequestOptions defaultOptions;
    public static com.bumptech.glide.request.RequestOptions noAnimOptions;

    /**
     * Passed into a new MediaStoreSignature on every jpeg and no-anim options call.
     */
    public static long imageKeyTime = 0;

    /**
     * Returns a fixed width and height for each listed style. Any style without a case leaves
     * imageSize null and returns null, so callers must handle null, and a null styleEnum throws
     * NullPointerException at the switch. H4, FLAHSALE and REPEAT_SCROLL share 68x91, and
     * Cover_LCover and Cover_XXLCover both give 84x112.
     */
    public static ImageSize getCoverSize(BookStoreEnum styleEnum) {
        ImageSize imageSize = null;
        switch (styleEnum) {
            case H3:
                imageSize = new ImageSize(92, 124);
                break;
            case H2V3:
                imageSize = new ImageSize(45, 60);
                break;
            case H2V3_NEW:
                imageSize = new ImageSize(60, 80);
                break;
            case H2V5:
                imageSize = new ImageSize(32, 43);
                break;
            case Cover_SSCover:
                imageSize = new ImageSize(30, 40);
                break;
            case Cover_SCover:
                imageSize = new ImageSize(51, 68);
                break;
            case Cover_LCover:
                imageSize = new ImageSize(84, 112);
                break;
            case Cover_XXLCover:
                imageSize = new ImageSize(84, 112);
                break;
            case H4:
            case FLAHSALE:
            case REPEAT_SCROLL:
                imageSize = new ImageSize(68, 91);
                break;
            case Cover_SCover2:
                imageSize = new ImageSize(40, 60);
                break;
            case MCover_158_211:
                imageSize = new ImageSize(158, 211);
                break;
            case MCover_66_88:
                imageSize = new ImageSize(66, 88);
                break;
        }
        return imageSize;
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance. The same
     * drawable B is used while loading and on failure.
     */
    public static synchronized com.bumptech.glide.request.RequestOptions getPlaceholderOptions() {
        if (placeholderOptions == null) {
            placeholderOptions = (com.bumptech.glide.request.RequestOptions)
                    ((com.bumptech.glide.request.RequestOptions)
                            (new com.bumptech.glide.request.RequestOptions())
                            .placeholder(R.drawable.B))
                            .error(R.drawable.B);
        }
        return placeholderOptions;
    }

    public static synchronized com.bumptech.glide.request.RequestOptions getJpegOptions() {
        if (jpegOptions == null) {
            jpegOptions = (com.bumptech.glide.request.RequestOptions)
                    ((com.bumptech.glide.request.RequestOptions)
                            (new com.bumptech.glide.request.RequestOptions())
                            .placeholder(R.drawable.E))
                            .error(R.drawable.E);
        }
        // Runs on every call, not only the first, so the signature always carries the current
        // imageKeyTime. The mime type stays "image/jpeg" and the orientation stays 0.
        jpegOptions = (com.bumptech.glide.request.RequestOptions)
                jpegOptions.signature(
                        new MediaStoreSignature("image/jpeg", imageKeyTime, 0));
        return jpegOptions;
    }

    public static synchronized com.bumptech.glide.request.RequestOptions getDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = (com.bumptech.glide.request.RequestOptions)
                    ((com.bumptech.glide.request.RequestOptions)
                            (new com.bumptech.glide.request.RequestOptions())
                            .placeholder(R.drawable.D))
                            .error(R.drawable.D);
        }
        return defaultOptions;
    }

    public static synchronized com.bumptech.glide.request.RequestOptions getNoAnimOptions() {
        if (noAnimOptions == null) {
            // Skips the memory cache and turns off disk caching, so each load using these options
            // goes back to the source. Drawable D serves as both placeholder and error image, the
            // same as in the default options.
            noAnimOptions = (com.bumptech.glide.request.RequestOptions)
                    ((com.bumptech.glide.request.RequestOptions)
                            (new com.bumptech.glide.request.RequestOptions())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                            .placeholder(R.drawable.D);
            noAnimOptions = (com.bumptech.glide.request.RequestOptions) noAnimOptions
                    .error(R.drawable.D);
        }
        // As in getJpegOptions, the signature is rebuilt from imageKeyTime on every call, even
        // after the options already exist.
        noAnimOptions = (com.bumptech.glide.request.RequestOptions)
                noAnimOptions.signature(
                        new MediaStoreSignature("image/jpeg", imageKeyTime, 0));
        return noAnimOptions;
    }
}
