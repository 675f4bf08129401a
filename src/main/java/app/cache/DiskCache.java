/*
 * Contract for an image file store keyed by URI: lookup, saving from a stream with progress or
 * from a bitmap, removal and clearing.
 */
package app.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.image.util.IoUtils;

/**
 * Disk store of images, one file per image URI.
 */
public interface DiskCache {

	File get(String imageUri);

	boolean saveStream(String imageUri, InputStream imageStream, IoUtils.ProgressListener progressListener) throws IOException;

	boolean saveBitmap(String imageUri, Bitmap bitmap) throws IOException;

	boolean remove(String imageUri);

	void clear();
}
