package com.qq.reader.common.monitor;

/** The clock the statistics stamp their records with (milliseconds, wall clock). */
public final class MonitorClock {

    private MonitorClock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
