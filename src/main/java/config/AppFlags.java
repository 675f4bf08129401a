package config;

import va.BaseConfig;

/**
 * Switches of the app's optional looks and features; and the audio app's identity (channel,
 * platform, app and product ids, versions) with its server configuration, which
 * {@link Builder#init} runs as the app's flavor does (FlavorConfig).
 */
public final class AppFlags {

    private AppFlags() {
    }

    public static final class Feature {
        /**
         * List cards of a discovery column drawn as one rounded group: the first card with the
         * group's top, the last with its bottom, the others (and a lone card) full.
         */
        public static boolean groupedCardStyle = true;

        private Feature() {
        }
    }

    public static AppFlags current;

    public String channel;
    public String platformVersion;
    public String appId;
    public String productId;
    public String wxAppId;
    public String platformId;
    public String versionTag;
    public String versionName;
    public String sdkVersion;
    public String extraInfo;
    public static BaseConfig config;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final AppFlags flags = new AppFlags();

        public Builder channel(String channel) {
            flags.channel = channel;
            return this;
        }

        public Builder platformVersion(String platformVersion) {
            flags.platformVersion = platformVersion;
            return this;
        }

        public Builder appId(String appId) {
            flags.appId = appId;
            return this;
        }

        public Builder productId(String productId) {
            flags.productId = productId;
            return this;
        }

        public Builder wxAppId(String wxAppId) {
            flags.wxAppId = wxAppId;
            return this;
        }

        public Builder platformId(String platformId) {
            flags.platformId = platformId;
            return this;
        }

        public Builder versionTag(String versionTag) {
            flags.versionTag = versionTag;
            return this;
        }

        public Builder versionName(String versionName) {
            flags.versionName = versionName;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            flags.sdkVersion = sdkVersion;
            return this;
        }

        public Builder extraInfo(String extraInfo) {
            flags.extraInfo = extraInfo;
            return this;
        }

        /** Makes these the app's flags and runs the server configuration: its settings and hosts. */
        public AppFlags init(BaseConfig config) {
            AppFlags.config = config;
            current = flags;
            config.initConfig();
            config.initUrls();
            return flags;
        }
    }
}
