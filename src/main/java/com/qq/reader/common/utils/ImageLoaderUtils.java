package com.qq.reader.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a picture as a bitmap for a listener that takes it from there (the player's cover and its
 * tinted background).
 */
public class ImageLoaderUtils {

    public static void loadResource(Context context, int resId, RequestOptions options,
                                    RequestListener<Bitmap> listener) {
        Glide.with(context).asBitmap().load(resId).apply(options).listener(listener).submit();
    }

    public static void loadUrl(Context context, String url, RequestOptions options,
                               RequestListener<Bitmap> listener) {
        Glide.with(context).asBitmap().load(url).apply(options).listener(listener).submit();
    }
}
