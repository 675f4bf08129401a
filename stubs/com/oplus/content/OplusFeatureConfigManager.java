package com.oplus.content;

/**
 * Stand-in for the OPLUS system framework's {@code OplusFeatureConfigManager} (part of the
 * device's OS, not served by any registry): a device that declares no OPLUS features.
 */
public class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        return false;
    }
}
