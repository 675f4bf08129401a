/*
 * Hands each loaded bitmap straight to its image target, ignoring where it was loaded from.
 */
package app.image.display;

import android.graphics.Bitmap;

import com.qq.reader.core.imageloader.core.assist.LoadedFrom;

import imageaware.ImageTarget;

public final class ImageViewDisplayer implements DisplayCallback {
    @Override
    public void onBitmapLoaded(Bitmap bitmap, ImageTarget imageTarget, LoadedFrom loadedFrom) {
        imageTarget.setImageBitmap(bitmap);
    }
}
