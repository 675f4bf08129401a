package app.storage;

import com.qq.reader.core.config.AppConstant;

import app.config6.AppPaths;

/**
 * Folders the app keeps its downloads and caches in.
 */
public class StoragePaths {
    /** 升级安装包的下载目录 */
    public static final String DOWNLOAD_DIR = AppConstant.ROOT_PATH + "Download/apk/";
    public static final String offlineImgCacheDir = AppPaths.offlineImgCacheDir;
}
