package com.tencent.beacon.base.util;

/**
 * Stand-in for Tencent Beacon's logger hook (the Beacon SDK is not served): where
 * {@link com.tencent.beacon.event.open.BeaconReport} writes its log when logging is on.
 */
public interface BeaconLogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void printStackTrace(Throwable e);
}
