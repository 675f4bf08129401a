/*
 * Glide bitmap transformation that cuts the largest centred square out of a bitmap, ignoring the
 * requested output size. Every instance counts as equal and writes the same fixed bytes into the
 * disk-cache key, so cached results are shared between instances.
 */
package bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class SquareCropTransformation implements Transformation<Bitmap> {
    public byte[] keyBytes;
    public SquareCropTransformation(){
        try {
            // These bytes are the only input to the disk-cache key, so changing the string
            // invalidates previously cached crops.
            keyBytes = "com.qq.reader.common.utils.transformation.SquareCropTransformation".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap source = resource.get();
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // The square side is the shorter edge, and the excess is split evenly. For example,
        // 300x200 gives size 200, paddingX 50 and paddingY 0.
        int size = Math.min(sourceWidth, sourceHeight);
        int paddingX = (sourceWidth - size) / 2;
        int paddingY = (sourceHeight - size) / 2;
        Bitmap result = Bitmap.createBitmap(source, paddingX, paddingY, size, size);
        // createBitmap can hand back the source itself when the crop covers the whole bitmap, so a
        // mutable copy is made to get a separate bitmap.
        if (result == source) {
            result = result.copy(result.getConfig(), true);
        }
        if (result != source) {
            bitmapPool.put(source);
        }

        // The cropped bitmap is wrapped so that the pool can reclaim it when the resource is
        // released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(keyBytes);
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances compare equal, which matches the constant hashCode and the shared
        // cache key.
        if (obj instanceof SquareCropTransformation) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 1173472677;
    }
}
