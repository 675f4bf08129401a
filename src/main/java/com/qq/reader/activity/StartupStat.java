package com.qq.reader.activity;

import com.qq.reader.common.monitor.LaunchTimeRecorder;

/**
 * The way this launch went, for the launch timing report: 1 a plain start, 2 a push to a reading
 * page, 4 through the new user's privacy dialog (-1 sends no report).
 */
final class StartupStat {

    private StartupStat() {
    }

    static void report(int from) {
        LaunchTimeRecorder.from = from;
    }
}
