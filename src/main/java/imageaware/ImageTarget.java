package imageaware;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The view a display-options load shows its bitmap in, as a displayer gets it. The view is held
 * weakly, so a target outliving its page shows nothing.
 */
public class ImageTarget {
    private final WeakReference<ImageView> viewRef;

    public ImageTarget(ImageView imageView) {
        this.viewRef = new WeakReference<>(imageView);
    }

    public void setImageBitmap(Bitmap bitmap) {
        ImageView imageView = viewRef.get();
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
