package com.tencent.beacon.core.info;

/**
 * Stand-in for Tencent Beacon's common parameters (the Beacon SDK is not served): what
 * {@link com.tencent.beacon.event.open.BeaconReport#getCommonParams} reports about the app.
 */
public class BeaconPubParams {

    private final String appVersion;

    public BeaconPubParams(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
