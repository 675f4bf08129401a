package com.tencent.rmonitor;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent RMonitor's {@code com.tencent.rmonitor.RMonitor} (not served). It keeps
 * the properties it is given and starts no monitor: there is no device to watch and no server
 * to report to.
 */
public class RMonitor {

    private static final Map<Integer, Object> properties = new HashMap<>();

    public static synchronized boolean setProperty(int key, Object value) {
        properties.put(key, value);
        return true;
    }

    public static void startMonitors(int mode) {
        Log.i("RMonitor", "startMonitors " + mode);
    }
}
