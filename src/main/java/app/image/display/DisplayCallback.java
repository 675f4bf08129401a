package app.image.display;

import android.graphics.Bitmap;

import com.qq.reader.core.imageloader.core.assist.LoadedFrom;

import imageaware.ImageTarget;

/**
 * Receives each loaded bitmap together with its target and load source, and decides how it is
 * shown.
 */
public interface DisplayCallback {
    /**
     * Displays loaded {@link Bitmap} in {@link ImageTarget}.
     *
     * @param bitmap     {@link Bitmap} which should be displayed
     * @param imageTarget {@linkplain ImageTarget Image target} for displaying loaded {@link Bitmap bitmap}.
     * @param loadedFrom {@linkplain LoadedFrom Source} of loaded {@link Bitmap bitmap}.
     */
    void onBitmapLoaded(Bitmap bitmap, ImageTarget imageTarget, LoadedFrom loadedFrom);
}
