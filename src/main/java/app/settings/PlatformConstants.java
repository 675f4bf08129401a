/*
 * Build-time constants where most names are aliases assigned from a few base fields; because they
 * are static final strings and ints, the compiler inlines them into other classes, which must be
 * rebuilt after a change. The last five fields are mutable and read at run time.
 */
package app.settings;

/**
 * 构建时确定的平台、渠道和版本常量（本构建为 oppo 渠道）。
 * 同一个值在不同代码里有几个名字，这里都指向同一个值。
 */
public class PlatformConstants {

    /** 构建渠道，ChannelChecker 按它区分渠道行为 */
    public static final String channel = "oppo";
    public static final String CHANNEL = channel;
    /** 机型品牌渠道 */
    public static final String BRAND = channel;

    /** 请求参数 c_platform 的值 */
    public static final String platform = "oppo";
    public static final String PLATFORM = platform;
    public static final String subPlatform = "1";

    /** 页面路径和热词类型里的平台 id */
    public static final String platformId = "oppo";
    public static final String PLATFORM_ID = platformId;
    public static final String HOT_KEY_TYPE = platformId;
    /** 合作页面根路径 "heytap/" 之后的一段 */
    public static final String platformSegment = "1_0_0";
    public static final String PAGE_VERSION = platformSegment;

    /** 接口版本："v" + apiVersion 为接口路径的一段 */
    public static final String apiVersion = "1";
    public static final String API_VERSION = apiVersion;
    /** 书架、多媒体接口的版本 */
    public static final String apiLevel = "1";
    public static final String NATIVE_API_VERSION = apiLevel;

    /**
     * Feeds version, uaVersion, CLIENT_VERSION, appVersion, authVersion, beaconVersion and
     * buildChannel.
     */
    public static final String versionName = "8.2.0";
    public static final int versionCode = 80201000;
    public static final String version = versionName;
    public static final String uaVersion = versionName;
    public static final String CLIENT_VERSION = versionName;
    public static final String appVersion = versionName;
    /** 版本标识：固定 9 个字符的前缀 + 版本名，VersionUtils 从第 9 个字符起读版本号 */
    public static final String buildChannel = "ixreader_" + versionName + "_android";

    /**
     * A separate literal from channel and platform, so changing those leaves the app, flag, type
     * and auth product names unchanged.
     */
    public static final String appName = "oppo";
    public static final String appFlag = appName;
    public static final String appType = appName;
    public static final String authProduct = appName;
    public static final String authVersion = versionName;

    /** 以下由 BookAppConfig / BeaconHelper 在启动时设置 */
    public static String platformLabel = "";
    public static String platformKey = "";
    /**
     * RequestSigner.sign appends this as key=value after the sorted params before hashing, so it
     * must be set before any request is signed.
     */
    public static String platformSecretA = "";
    public static String platformSecretB = "";
    public static String beaconVersion = versionName;
}
