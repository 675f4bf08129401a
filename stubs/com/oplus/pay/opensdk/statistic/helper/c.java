package com.oplus.pay.opensdk.statistic.helper;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the pay SDK's header helper (the SDK is not served): the SDK's own request headers,
 * here just the calling package.
 */
public class c {
    public static Map<String, String> a(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("package", context.getPackageName());
        return headers;
    }
}
