package app.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** How the reader decodes the pictures of a book, and lets go of what it keeps for them. */
public interface BitmapLoader {
    Bitmap decodeStream(InputStream stream, BitmapFactory.Options options);

    void clearCache();
}
