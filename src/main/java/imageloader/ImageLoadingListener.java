package imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.qq.reader.core.imageloader.core.assist.FailReason;

/**
 * Listener for image loading process.
 */
public interface ImageLoadingListener {

    /**
     * Is called when image loading task was started
     *
     * @param imageUri 请求的图片路径
     * @param view {@link android.view.View View} for image.
     * */
    void onLoadingStarted(String imageUri, View view);

    /**
     * Is called when an error was occurred during image loading
     *
     * @param imageUri 请求的图片路径
     * @param view {@link android.view.View View} for image.
     * @param failReason {@link FailReason FailReason}
     *                             which holds info about error type.
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);
    /**
     * Is called when image is loaded successfully (and displayed in {@link android.view.View}
     * if one was specified).
     *
     * @param imageUri 请求的图片路径
     * @param view {@link android.view.View View} for image.
     * @param loadedImage Bitmap 对象
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * Is called when task of loading image was cancelled
     *
     * @param imageUri 请求的图片路径
     * @param view {@link android.view.View View} for image.
     */
    void onLoadingCancelled(String imageUri, View view);
}
