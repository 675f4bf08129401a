package com.qq.reader.common.monitor;

import data.report.DataReporterManager;

/**
 * The reports queued by the data reporter (start-up events, push jumps, statistics) while the
 * user had not yet agreed to the privacy terms: once the statistics start, each queue is woken to
 * send what it holds.
 */
public final class HandleAllProtocalManager {

    private static final HandleAllProtocalManager INSTANCE = new HandleAllProtocalManager();

    private HandleAllProtocalManager() {
    }

    public static HandleAllProtocalManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        DataReporterManager.getInstance().resumeAll();
    }
}
