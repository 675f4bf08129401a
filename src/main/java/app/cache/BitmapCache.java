/*
 * Defines a cache keyed by string that holds Android bitmaps.
 */
package app.cache;

import android.graphics.Bitmap;

public interface BitmapCache extends Cache<String, Bitmap> {

}
