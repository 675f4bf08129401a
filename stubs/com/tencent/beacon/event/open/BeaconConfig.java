package com.tencent.beacon.event.open;

/**
 * Stand-in for Tencent Beacon's start options (the Beacon SDK is not served); the app sets none.
 */
public class BeaconConfig {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public BeaconConfig build() {
            return new BeaconConfig();
        }
    }
}
