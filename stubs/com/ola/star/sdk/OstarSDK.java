package com.ola.star.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the OStar (QIMEI) SDK's {@code com.ola.star.sdk.OstarSDK} (not served): there is
 * no id server, so init hands back at once the ids the app already holds and keeps them as its
 * cache; a device that holds none gets a new random 16-hex-digit id, as the SDK's first run does.
 */
public class OstarSDK implements IOstarSDK {
    private static final Map<String, OstarSDK> INSTANCES = new HashMap<>();
    private String qimei16 = "";

    public static synchronized IOstarSDK getInstance(String appKey) {
        OstarSDK sdk = INSTANCES.get(appKey);
        if (sdk == null) {
            sdk = new OstarSDK();
            INSTANCES.put(appKey, sdk);
        }
        return sdk;
    }

    @Override
    public Strategy getStrategy() {
        return new Strategy() {
            @Override
            public Strategy setUserAgreePrivacy(boolean agree) {
                return this;
            }

            @Override
            public Strategy enableAudit(boolean enable) {
                return this;
            }
        };
    }

    @Override
    public void setLogAble(boolean logAble) {
    }

    @Override
    public String getSdkVersion() {
        return "stand-in";
    }

    @Override
    public Cache getBeaconCache(Context context) {
        return () -> qimei16;
    }

    @Override
    public void init(Context context, String qimei16, String qimei36, IOstarInterface callback) {
        this.qimei16 = qimei16 == null || qimei16.isEmpty() ? java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 16) : qimei16;
        if (callback != null) {
            callback.update(this.qimei16, qimei36 == null ? "" : qimei36);
        }
    }
}
