/*
 * No-op implementation of all four ImageLoadingListener callbacks; the class is not final, so a
 * subclass can override only the callbacks it needs.
 */
package imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.qq.reader.core.imageloader.core.assist.FailReason;

public class ImageLoadingAdapter implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
