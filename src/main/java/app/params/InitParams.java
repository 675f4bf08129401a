package app.params;

import com.ixlefen.tts.basic.platform.TimeoutConfig;

/**
 * How the app sets up the Sogou engine: the root folder for its caches, its account (app id and
 * area id), the client alias, the preload level (how many segments are synthesized ahead) and the
 * timeout config.
 */
public class InitParams {

    private final String rootDir;
    private final String token;
    private final String appId;
    private final String areaId;
    private final String clientAlias;
    private final int level;
    private final int maxCacheCount;
    private final TimeoutConfig timeoutConfig;

    public InitParams(String rootDir, String token, String appId, String areaId, String clientAlias,
            int level, int maxCacheCount, TimeoutConfig timeoutConfig) {
        this.rootDir = rootDir;
        this.token = token;
        this.appId = appId;
        this.areaId = areaId;
        this.clientAlias = clientAlias;
        this.level = level;
        this.maxCacheCount = maxCacheCount;
        this.timeoutConfig = timeoutConfig;
    }

    /** The engine account's app id. */
    public String getAppId() {
        return appId;
    }

    /** The engine account's area id. */
    public String getAreaId() {
        return areaId;
    }

    public String getRootDir() {
        return rootDir;
    }

    public int getLevel() {
        return level;
    }

    public TimeoutConfig getTimeoutConfig() {
        return timeoutConfig;
    }
}
