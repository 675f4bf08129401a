/*
 * Holds the build's channel, product and version identity, filled in through a Builder whose
 * setters write straight into one FlavorConfig and return the builder for chaining.
 * setServerConfig is the final step. It stores the server config, publishes it in AppFlags.config,
 * runs its initConfig and then its initUrls, and returns the built object.
 */
package flavor;

import config.AppFlags;
import va.BaseConfig;

/**
 * The build's flavor: the channel and product identity the startup gives, and its server
 * configuration, which {@link Builder#setServerConfig} runs once it is set.
 */
public class FlavorConfig {

    private String channelId;
    private String channelName;
    private String projectId;
    private String appId;
    private String subChannelId;
    private String wxShareId;
    private String androidId;
    private String productName;
    private String versionName;
    /**
     * Defaults to 0 when never set, while the String fields default to null.
     */
    private int versionCode;
    private String skinId;
    private String extra;
    private String phonePowerId;
    private BaseConfig serverConfig;

    /**
     * Each call starts a fresh builder holding a new, empty config.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * One instance per builder, so setters called after setServerConfig still change the
         * object it already returned.
         */
        private final FlavorConfig config = new FlavorConfig();

        public Builder setChannelId(String channelId) {
            config.channelId = channelId;
            return this;
        }

        public Builder setChannelName(String channelName) {
            config.channelName = channelName;
            return this;
        }

        public Builder setProjectId(String projectId) {
            config.projectId = projectId;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setSubChannelId(String subChannelId) {
            config.subChannelId = subChannelId;
            return this;
        }

        public Builder setWxShareId(String wxShareId) {
            config.wxShareId = wxShareId;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            config.androidId = androidId;
            return this;
        }

        public Builder setProductName(String productName) {
            config.productName = productName;
            return this;
        }

        public Builder setVersionName(String versionName) {
            config.versionName = versionName;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            config.versionCode = versionCode;
            return this;
        }

        public Builder setSkinId(String skinId) {
            config.skinId = skinId;
            return this;
        }

        public Builder setExtra(String extra) {
            config.extra = extra;
            return this;
        }

        public Builder setPhonePowerId(String phonePowerId) {
            config.phonePowerId = phonePowerId;
            return this;
        }

        /**
         * Runs the server configuration: its settings and hosts, then the novel API host.
         */
        public FlavorConfig setServerConfig(BaseConfig serverConfig) {
            // A null argument is stored and published, then throws NullPointerException at
            // initConfig.
            config.serverConfig = serverConfig;
            // The global is set before the init calls, so code they run can already read
            // AppFlags.config.
            AppFlags.config = serverConfig;
            // Settings are initialised before URLs, in this fixed order.
            serverConfig.initConfig();
            serverConfig.initUrls();
            return config;
        }
    }
}
