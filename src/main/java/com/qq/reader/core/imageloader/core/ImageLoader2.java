/*
 * Shows images in ImageViews through Glide, driven by DisplayOptions. A lazily created singleton
 * keeps the first ImageLoaderConfig it is given. displayImage picks the call's options, else the
 * config defaults, else fresh defaults, handles an empty address at once, and otherwise turns the
 * options into Glide request options. The image then goes either straight into the view or, when
 * the options carry a displayer, to that callback as a bitmap. Glide is bound to the application
 * context, so requests are not tied to an activity's lifecycle. DiskCache clears Glide's whole
 * disk cache, off the main thread.
 */
package com.qq.reader.core.imageloader.core;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.qq.reader.core.imageloader.core.assist.LoadedFrom;

import imageaware.ImageTarget;

/**
 * The app's display-options image loader, loading through Glide. {@link #init} sets the defaults
 * once, at application start.
 */
public class ImageLoader2 {

    private static volatile ImageLoader2 instance;
    /**
     * Read without the lock by isInited and displayImage; null until init.
     */
    private ImageLoaderConfig config;
    private final DiskCache diskCache = new DiskCache();

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first non-null config is kept; a null argument leaves the loader uninitialised, so
     * a later call can still set it.
     */
    public synchronized void init(ImageLoaderConfig config) {
        if (this.config == null) {
            this.config = config;
        }
    }

    public boolean isInited() {
        return config != null;
    }

    /**
     * Shows the image at {@code uri} in the view with the options (the defaults when null);
     * {@code cacheType} names the disk cache area the app files it under.
     */
    public void displayImage(String uri, ImageView imageView, DisplayOptions options, int cacheType) {
        if (imageView == null) {
            return;
        }
        if (options == null) {
            // Before init, each call builds a new default options object.
            options = config != null ? config.defaultOptions : ImageLoaderDefaults.create();
        }
        if (TextUtils.isEmpty(uri)) {
            // Clearing the view cancels any earlier load for it, so a late image cannot replace
            // the empty-address drawable.
            Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
            if (options.imageResForEmptyUri != 0) {
                imageView.setImageResource(options.imageResForEmptyUri);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        // Example: default options (both caches on, RGB_565) give memory caching, AUTOMATIC disk
        // caching and PREFER_RGB_565.
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(!options.cacheInMemory)
                .diskCacheStrategy(options.cacheOnDisk ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .format(options.bitmapConfig == android.graphics.Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
        if (options.imageResOnLoading != 0) {
            requestOptions = requestOptions.placeholder(options.imageResOnLoading);
        }
        if (options.imageResOnFail != 0) {
            requestOptions = requestOptions.error(options.imageResOnFail);
        }
        if (options.displayer == null) {
            // Without a displayer, Glide decodes and sets the drawable itself.
            Glide.with(imageView.getContext().getApplicationContext()).load(uri).apply(requestOptions).into(imageView);
            return;
        }
        // The options' displayer shows the bitmap; Glide still shows the placeholder and the
        // failure drawable.
        final DisplayOptions displayOptions = options;
        final ImageTarget imageTarget = new ImageTarget(imageView);
        Glide.with(imageView.getContext().getApplicationContext()).asBitmap().load(uri).apply(requestOptions)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        // Returning false lets Glide go on and show the failure drawable in the
                        // view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        displayOptions.displayer.onBitmapLoaded(resource, imageTarget, loadedFrom(dataSource));
                        // Returning true stops Glide from setting the bitmap, so the displayer
                        // must put it in the view.
                        return true;
                    }
                })
                .into(imageView);
    }

    /**
     * REMOTE maps to NETWORK and MEMORY_CACHE to MEMORY_CACHE; every other source, local files
     * included, is reported as DISC_CACHE.
     */
    private static LoadedFrom loadedFrom(DataSource dataSource) {
        if (dataSource == DataSource.MEMORY_CACHE) {
            return LoadedFrom.MEMORY_CACHE;
        }
        return dataSource == DataSource.REMOTE ? LoadedFrom.NETWORK : LoadedFrom.DISC_CACHE;
    }

    /** The images kept on disk. */
    public DiskCache getDiskCache() {
        return diskCache;
    }

    /**
     * The disk cache of loaded images. The app files images under cache types (covers, ads, ...);
     * they all live in Glide's one disk cache, so clearing one type clears that cache.
     */
    public static class DiskCache {
        /**
         * Glide's clearDiskCache must run off the main thread, so from the main thread this starts
         * a thread and returns before clearing ends; elsewhere it blocks until done.
         */
        public void clear(int cacheType) {
            final Glide glide = Glide.get(com.qq.reader.core.BaseApplication.getInstance());
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                new Thread(glide::clearDiskCache, "image-disk-cache-clear").start();
            } else {
                glide.clearDiskCache();
            }
        }
    }
}
