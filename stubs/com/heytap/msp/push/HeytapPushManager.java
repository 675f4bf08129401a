package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Stand-in for the HeyTap (OPPO) push SDK {@code HeytapPushManager} (not served by any public
 * registry). The SDK registers the app with the push service built into HeyTap phones; this
 * machine has no such service, so the stand-in refuses every registration.
 */
public class HeytapPushManager {
    /** The code the stand-in answers a registration with: no push service on this device. */
    public static final int CODE_NOT_SUPPORTED = -1;

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(CODE_NOT_SUPPORTED, null);
        }
    }
}
