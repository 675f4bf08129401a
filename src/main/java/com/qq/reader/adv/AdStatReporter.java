package com.qq.reader.adv;

import com.qq.reader.common.monitor.RdmServiceHelper;

import java.util.Map;

/**
 * Reports an ad position's stat data (AdReportHelper.sendStat) to the app's stats.
 */
public class AdStatReporter {
    private static final AdStatReporter INSTANCE = new AdStatReporter();

    public static AdStatReporter getInstance() {
        return INSTANCE;
    }

    public void report(long positionId, Map<String, String> params) {
        RdmServiceHelper.stat("ad_stat_" + positionId, params);
    }
}
