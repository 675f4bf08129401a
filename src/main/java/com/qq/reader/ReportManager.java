package com.qq.reader;

import com.qq.reader.common.monitor.BeaconConfig2;
import com.qq.reader.common.monitor.BeaconReporter;
import com.qq.reader.common.monitor.StatBeaconHelper;
import com.qq.reader.common.monitor.StatisticsManagerInternal;
import com.qq.reader.core.BaseApplication;

/**
 * The statistics' start-up steps after the user's consent: the reports cached on the device are
 * sent, Beacon starts, and whether consent lets reports and device ids out yet.
 */
public class ReportManager {

    /** Sends the reports the statistics cached on the device (a pending upload goes out now). */
    public static void reportLocalData() {
        StatisticsManagerInternal manager = StatisticsManagerInternal.getInstance();
        if (manager != null) {
            manager.resumeUpload();
        }
    }

    /**
     * Starts Beacon with the statistics' settings (the build's own when none were given). The
     * Beacon helper is made by RdmServiceHelper.initRdm, which StatStartup runs first.
     */
    public static void initMonitor() {
        BeaconConfig2 config = StatBeaconHelper.getInstance().getConfig();
        if (config == null) {
            config = BeaconConfig2.createDefault();
        }
        BeaconReporter.init(BaseApplication.getInstance(), config, null);
    }

    /**
     * True once the user has accepted the statement and the app's network gate is open; until
     * then no report or device id goes out.
     */
    public static boolean isReportBlocked() {
        BaseApplication app = BaseApplication.Companion.getInstanceOrNull();
        return app != null && app.isAllowNet();
    }
}
