/*
 * A single instance, held for the whole process, gives callers the shared report parameters, which
 * are read anew from the app version and channel on every call.
 */
package com.qq.reader.common.monitor;

import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.CommonUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters every Beacon event carries: the app's version and channel.
 */
public class BeaconCommonParams {
    private static final BeaconCommonParams INSTANCE = new BeaconCommonParams();

    public static BeaconCommonParams getInstance() {
        return INSTANCE;
    }

    /**
     * A new HashMap is built on each call, so a caller may add its own keys without touching any
     * other caller's map.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("app_version", AppVersion.getVersionName());
        params.put("channel", CommonUtility.getChannelId());
        return params;
    }
}
