package com.oplus.pay.opensdk.statistic.helper;

import android.util.Log;

/**
 * Stand-in for the pay SDK's log helper (the SDK is not served): writes the message to the
 * Android log.
 */
public class LogHelper {
    private static final String TAG = "PayOpenSdk";

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
