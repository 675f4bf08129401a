package com.qq.reader.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.qq.reader.baseui.R;

/**
 * Loads the app's images (covers, icons, banners) with Glide. Options come from
 * {@link #getDefaultOptions()} (the default cover placeholder) or {@link #getCoverOptions}
 * (sized for a bookstore card style).
 */
public class ImageLoader2 {

    private static RequestOptions defaultOptions;

    /** Placeholder and error image: the default cover. */
    public static synchronized RequestOptions getDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = new RequestOptions().placeholder(R.drawable.D).error(R.drawable.D);
        }
        return defaultOptions;
    }

    /** The cover options of a bookstore card style: the default cover while loading and on failure. */
    public static RequestOptions getCoverOptions(BookStoreEnum style) {
        return getDefaultOptions();
    }

    /** The default options with corners rounded by {@code radiusDp}. */
    public static RequestOptions getRoundedOptions(float radiusDp) {
        int radius = Math.round(radiusDp * Resources.getSystem().getDisplayMetrics().density);
        return getDefaultOptions().clone().transform(new RoundedCorners(Math.max(1, radius)));
    }

    private static RequestManager with(Context context) {
        return Glide.with(context.getApplicationContext());
    }

    public static void loadImage(ImageView imageView, String url) {
        loadImage(imageView.getContext(), url, imageView, getDefaultOptions());
    }

    public static void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener) {
        if (imageView == null) {
            return;
        }
        with(imageView.getContext()).load(url).apply(getDefaultOptions()).listener(listener).into(imageView);
    }

    /** A cover sized for the card style. */
    public static void loadImage(ImageView imageView, String url, BookStoreEnum style) {
        loadImage(imageView.getContext(), url, imageView, getCoverOptions(style));
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, getDefaultOptions());
    }

    public static void loadImage(Context context, String url, ImageView imageView, RequestOptions options) {
        if (context == null || imageView == null) {
            return;
        }
        with(context).load(url).apply(options != null ? options : getDefaultOptions()).into(imageView);
    }

    /** Loads a bitmap into the view and tells the listener how it went. */
    public static void loadImage(Context context, String url, ImageView imageView, RequestOptions options,
                                 RequestListener<Bitmap> listener) {
        if (context == null || imageView == null) {
            return;
        }
        with(context).asBitmap().load(url).apply(options != null ? options : getDefaultOptions())
                .listener(listener).into(imageView);
    }

    /** Loads a drawable resource of the app as a bitmap into the view (a bundled default cover). */
    public static void loadImage(Context context, int resId, ImageView imageView, RequestOptions options,
                                 RequestListener<Bitmap> listener) {
        if (context == null || imageView == null) {
            return;
        }
        with(context).asBitmap().load(resId).apply(options != null ? options : getDefaultOptions())
                .listener(listener).into(imageView);
    }

    /** Fetches a bitmap without a view; the listener gets it. */
    public static void load(Context context, String url, RequestListener<Bitmap> listener) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        with(context).asBitmap().load(url).listener(listener).submit();
    }

    /** Fetches a bitmap into a target (e.g. a {@code CustomTarget}). */
    public static void loadBitmap(Context context, String url, Target<Bitmap> target) {
        if (context == null) {
            return;
        }
        with(context).asBitmap().load(url).into(target);
    }

    /** Fetches a bitmap into a target with the given options (e.g. an override size). */
    public static void loadBitmap(Context context, String url, Target<Bitmap> target, RequestOptions options) {
        if (context == null) {
            return;
        }
        with(context).asBitmap().load(url).apply(options != null ? options : getDefaultOptions()).into(target);
    }

    /**
     * The dominant colour of a bitmap scaled to at most {@code maxSize} pixels a side; with
     * {@code vibrant} a vibrant swatch is preferred. Black when the bitmap has none.
     */
    public static int getDominantColor(Bitmap bitmap, int maxSize, boolean vibrant) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0xFF000000;
        }
        Palette palette = Palette.from(bitmap).resizeBitmapArea(maxSize * maxSize).generate();
        Palette.Swatch swatch = vibrant ? palette.getVibrantSwatch() : null;
        if (swatch == null) {
            swatch = palette.getDominantSwatch();
        }
        return swatch != null ? swatch.getRgb() : 0xFF000000;
    }
}
