/*
 * Implements every ImageLoadingListener callback as a no-op, so it can be passed where a listener
 * is required but no reaction to start, failure, completion or cancellation is wanted.
 */
package imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.qq.reader.core.imageloader.core.assist.FailReason;

public class EmptyImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        //DO Nothing
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        //DO Nothing
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        //DO Nothing
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        //DO Nothing
    }

}
