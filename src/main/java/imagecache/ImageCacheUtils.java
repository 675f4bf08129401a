package imagecache;

import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.FileUtils;

import java.io.File;

import signing.HexDigest;

/**
 * The images the app keeps on disk by cache type (0 general, 1 covers, 2 small, 3 ads, 4 splash):
 * one folder per type under the app's root folder, one file per image address.
 */
public class ImageCacheUtils {

    public static File getCacheDir(int cacheType) {
        return new File(AppConstant.ROOT_PATH + "imagecache/" + cacheType);
    }

    /**
     * The file of the image at uri in the folder of cacheType; suffix (e.g. ".jpg") is added when
     * given.
     */
    public static File getCacheFile(int cacheType, String uri, String suffix) {
        String name = HexDigest.md5Hex(uri == null ? "" : uri);
        return new File(getCacheDir(cacheType), suffix == null ? name : name + suffix);
    }

    public static long getCacheSize(int cacheType) {
        File dir = getCacheDir(cacheType);
        return dir.exists() ? FileUtils.calculateSize(dir, false) : 0;
    }
}
