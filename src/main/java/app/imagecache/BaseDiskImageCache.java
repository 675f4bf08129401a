/*
 * Stores images as files in one cache directory, naming each file by passing the image URI through
 * the supplied name generator. Both save paths write to a sibling ".tmp" file first. They rename
 * it onto the final name only after the write reports success, and delete it otherwise, so the
 * final name is only assigned after a successful write. Lookup, removal and saving all resolve
 * names through getCacheFile, so they agree on which file belongs to a URI.
 */
package app.imagecache;

import android.graphics.Bitmap;

import app.cache.DiskCache;
import app.cache.naming.FileNameGenerator;
import app.image.util.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseDiskImageCache implements DiskCache {
	/**
	 * PNG is lossless, so the quality value below does not change its output; it matters once
	 * compressFormat is set to a lossy format.
	 */
	public static final Bitmap.CompressFormat defaultCompressFormat = Bitmap.CompressFormat.PNG;
	public final FileNameGenerator fileNameGenerator;

	/**
	 * Used both as the BufferedOutputStream size and as the chunk size passed to copyStream.
	 */
	public int bufferSize = 32 * 1024;
	public int quality = 100;
	public Bitmap.CompressFormat compressFormat = defaultCompressFormat;

    public final File cacheDir;


	public BaseDiskImageCache(File cacheDir, FileNameGenerator fileNameGenerator) {
		// Both arguments are required; every file path is built from them.
		if (cacheDir == null)
			throw new IllegalArgumentException("cacheDir argument must be not null");
		if (fileNameGenerator == null)
			throw new IllegalArgumentException("fileNameGenerator argument must be not null");

        this.cacheDir = cacheDir;
		this.fileNameGenerator = fileNameGenerator;
	}

	@Override
	public boolean saveStream(String imageUri, InputStream imageStream, IoUtils.ProgressListener progressListener) throws IOException {
        File target = this.getCacheFile(imageUri);
        // The temp file sits next to the target, so the rename stays within one directory.
        File tmp = new File(target.getAbsolutePath() + ".tmp");
        boolean loaded = false;
        try {
            BufferedOutputStream e = new BufferedOutputStream(new FileOutputStream(tmp), this.bufferSize);
            try {
                // If copyStream throws, loaded stays false and the finally blocks below still
                // close and delete.
                loaded = IoUtils.copyStream(imageStream, e, progressListener, this.bufferSize);
            } finally {
                IoUtils.closeQuietly(e);
            }
        } finally {
            // The caller's input stream is always closed here, whether the copy succeeded or not.
            IoUtils.closeQuietly(imageStream);
            // A failed rename counts as a failed save, even though the bytes were copied.
            if(!loaded || !tmp.renameTo(target)) {
                loaded = false;
            }

            if(!loaded) {
                // Removes a partial or orphaned temp file so it is not left in the cache
                // directory.
                tmp.delete();
            }

        }
        return loaded;
    }

	@Override
	public boolean saveBitmap(String imageUri, Bitmap bitmap) throws IOException {
        File imageFile = this.getCacheFile(imageUri);
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        boolean savedSuccessfully = false;
        // The stream is opened before the try, so a failure to open the temp file throws straight
        // out with nothing to clean up.
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), this.bufferSize);

        try {
            savedSuccessfully = bitmap.compress(this.compressFormat, this.quality, os);
        } finally {
            IoUtils.closeQuietly(os);
            if(savedSuccessfully && !tmpFile.renameTo(imageFile)) {
                savedSuccessfully = false;
            }

            if(!savedSuccessfully) {
                tmpFile.delete();
            }
        }

        // Reached only when no exception was thrown; after a normal return the caller's bitmap is
        // recycled and must not be drawn again.
        bitmap.recycle();
        return savedSuccessfully;
    }

	@Override
	public boolean remove(String imageUri) {
		// Returns false when no file exists for the URI.
		return getCacheFile(imageUri).delete();
	}

	@Override
	public void clear() {
		// listFiles returns null when cacheDir is not a readable directory; only direct entries
		// are deleted.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files)
				f.delete();
		}
	}

	@Override
	public File get(String imageUri) {
		// Returns the path whether or not a cached file exists; callers must check exists().
		return getCacheFile(imageUri);
	}

	public File getCacheFile(String imageUri) {
		String fileName = fileNameGenerator.generate(imageUri);
		File file = new File(cacheDir, fileName);
        return file;
	}

}
