/*
 * Concrete disk image cache that adds no behaviour, only forwarding the directory and name
 * generator to the base class.
 */
package app.imagecache;

import app.cache.naming.FileNameGenerator;

import java.io.File;

public class DiskImageCache extends BaseDiskImageCache {
    public DiskImageCache(File cacheDir, FileNameGenerator fileNameGenerator){
        super(cacheDir, fileNameGenerator);
    }
}
