/*
 * Lazily builds four shared DisplayOptions presets for ImageLoader2, plus a data-binding adapter
 * that loads a URL with the sampled preset. Each getter is static synchronized, so the first
 * caller builds the instance and every later caller gets the same object. Every preset caches in
 * memory and on disk and decodes to RGB_565, which drops alpha and halves memory compared with
 * ARGB_8888. The first three presets differ only in their placeholder resource, which is used
 * while loading, for an empty URI and on failure.
 */
package com.qq.reader.common.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import app.image.display.DisplayCallback;
import app.image.display.ImageViewDisplayer;
import imageaware.ImageTarget;

import com.qq.reader.baseui.R;
import com.qq.reader.core.imageloader.core.DisplayOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.core.imageloader.core.assist.ImageScaleType;
import com.qq.reader.core.imageloader.core.assist.LoadedFrom;

@Deprecated
public class ImageOptions {

    /**
     * These fields are public, and each getter builds an instance only while its field is null, so
     * assigning a field directly changes what its getter returns.
     */
    public static DisplayOptions primaryColorOptions;

    public static DisplayOptions secondaryColorOptions;

    public static DisplayOptions drawableOptions;

    public static DisplayOptions sampledDisplayOptions;

    /**
     * All four getters lock on the class object, so they share one lock.
     */
    public static synchronized DisplayOptions getPrimaryColorOptions() {
        if (primaryColorOptions == null) {
            primaryColorOptions = new DisplayOptions.Builder()
                    .showImageOnLoading(R.color.G)
                    .showImageForEmptyUri(R.color.G)
                    .showImageOnFail(R.color.G)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new ImageViewDisplayer())
                    .build();
        }
        return primaryColorOptions;
    }

    public static synchronized DisplayOptions getSecondaryColorOptions() {
        if (secondaryColorOptions == null) {
            secondaryColorOptions = new DisplayOptions.Builder()
                    .showImageOnLoading(R.color.H)
                    .showImageForEmptyUri(R.color.H)
                    .showImageOnFail(R.color.H)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new ImageViewDisplayer())
                    .build();
        }
        return secondaryColorOptions;
    }

    public static synchronized DisplayOptions getDrawableOptions() {
        if (drawableOptions == null) {
            drawableOptions = new DisplayOptions.Builder()
                    .showImageOnLoading(R.drawable.s)
                    .showImageForEmptyUri(R.drawable.s)
                    .showImageOnFail(R.drawable.s)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new ImageViewDisplayer())
                    .build();
        }
        return drawableOptions;
    }

    /**
     * Unlike the others, this preset uses power-of-two downsampling and a displayer that sets the
     * bitmap on the target directly instead of using ImageViewDisplayer.
     */
    public static synchronized DisplayOptions getSampledOptions() {
        if (sampledDisplayOptions == null) {
            sampledDisplayOptions = new DisplayOptions.Builder()
                    .showImageOnLoading(R.color.s)
                    .showImageForEmptyUri(R.color.s)
                    .showImageOnFail(R.color.s)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .displayer(new DisplayCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, ImageTarget imageView, LoadedFrom from) {
                            imageView.setImageBitmap(bitmap);
                        }
                    })
                    .build();
        }
        return sampledDisplayOptions;
    }

    /**
     * Lets layouts bind a URL through the localstoreIconUrl attribute. The trailing 4 is passed to
     * displayImage unchanged.
     */
    @BindingAdapter(value = {"android:localstoreIconUrl"})
    public static void loadLocalStoreIcon(ImageView imageView, String url) {
        ImageLoader2.getInstance().displayImage(url, imageView, ImageOptions.getSampledOptions(), 4);
    }
}
