package app.build;

/**
 * 构建信息类，用于储存应用的版本信息和构建ID。
 */
public class BuildInfo {

    /**
     * 应用版本号。
     */
    public static String version = "2.22.0-SNAPSHOT";

    /**
     * 构建ID。
     */
    public static String buildId = "9bcefcbe";
}
