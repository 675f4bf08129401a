/*
 * Derives offline storage paths from AppConstant.ROOT_PATH, nesting the image cache inside the
 * .offline directory, and holds a share response prefix.
 */
package app.share;

import com.qq.reader.core.config.AppConstant;

public class OfflinePaths {

    public static final String OFFLINE_ROOT_PATH = AppConstant.ROOT_PATH + ".offline/";
    /**
     * 图片缓存路径
     */
    public static final String IMG_CACHE_PATH = OFFLINE_ROOT_PATH + "img_cache/";

    public static String SHARE_RESPONSE_PREFIX = "com.qq.reader.share.respon";
}
