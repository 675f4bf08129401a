package com.tencent.rmonitor;

/**
 * Stand-in for Tencent RMonitor's {@code com.tencent.rmonitor.RMonitorConstants} (not served):
 * the log level and monitor mode values passed to {@link RMonitor}.
 */
public class RMonitorConstants {
    public static final int LEVEL_DEBUG = 4;
    public static final int MODE_STABLE = 1;
}
