package com.qq.reader.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;

/** Loads an image of a url as a bitmap into a target (the author's icon on the reader page). */
public class ImageLoaderHelper {

    public static void loadBitmap(Context context, String url, CustomTarget<Bitmap> target) {
        Glide.with(context).asBitmap().load(url).into(target);
    }
}
