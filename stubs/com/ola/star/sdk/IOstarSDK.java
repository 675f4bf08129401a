package com.ola.star.sdk;

import android.content.Context;

/**
 * Stand-in for the OStar (QIMEI) SDK's {@code com.ola.star.sdk.IOstarSDK} (not served).
 */
public interface IOstarSDK {
    Strategy getStrategy();

    void setLogAble(boolean logAble);

    String getSdkVersion();

    Cache getBeaconCache(Context context);

    void init(Context context, String qimei16, String qimei36, IOstarInterface callback);

    /** What the SDK may collect. */
    interface Strategy {
        Strategy setUserAgreePrivacy(boolean agree);

        Strategy enableAudit(boolean enable);
    }

    /** The ids the SDK keeps between starts. */
    interface Cache {
        String getOstar16();
    }
}
