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

    /** The view's laid-out width, 0 while it has none or is gone. */
    public int getWidth() {
        ImageView imageView = viewRef.get();
        return imageView != null ? imageView.getWidth() : 0;
    }

    /** The view's laid-out height, 0 while it has none or is gone. */
    public int getHeight() {
        ImageView imageView = viewRef.get();
        return imageView != null ? imageView.getHeight() : 0;
    }

    public void setImageBitmap(Bitmap bitmap) {
        ImageView imageView = viewRef.get();
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
