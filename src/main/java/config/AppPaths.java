package config;

import com.qq.reader.core.config.AppConstant;

/**
 * Files of the cloud shelf sync: the primary and secondary version numbers, each a single long.
 */
public class AppPaths {
    public static final String PRIMARY_VERSION_FILE = AppConstant.ROOT_PATH + "cloud/version";
    public static final String SECONDARY_VERSION_FILE = AppConstant.ROOT_PATH + "cloud/version2";
}
