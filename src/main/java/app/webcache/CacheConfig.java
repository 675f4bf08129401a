/*
 * Holds fixed paths for offline web caches under the app root, and asset URLs for two bundled
 * error pages built from their paths.
 */
package app.webcache;

import com.qq.reader.core.config.AppConstant;

public class CacheConfig {
    
    /**
     * Each directory ends with a slash so file names can be appended directly.
     */
    public static final String offlineDir = AppConstant.ROOT_PATH + ".offline/";
    public static final String dataCacheDir = offlineDir + "data_cache/";
    public static final String imgCacheDir = offlineDir + "img_cache/";

    public static String webErrorPath = "/web_error.html";
    public static String webErrorUrl = "file:///android_asset/bookstore" + webErrorPath;

    public static String webDataErrorPath = "/web_data_error.html";
    public static String webDataErrorUrl = "file:///android_asset/bookstore" + webDataErrorPath;
}
