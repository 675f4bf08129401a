/*
 * Static shortcuts for reporting calls. Each one looks up the RdmService registered at
 * "/statistics/rdmService" through the router and forwards its arguments. The lookup runs on every
 * call. When it yields null, the call does nothing and returns null or false where a result is
 * expected.
 */
package com.qq.reader.common.monitor;

import android.content.Context;

import androidx.lifecycle.LiveData;

import router.Router;

import java.util.Map;

public class RdmServiceHelper {
    /**
     * Returns null when no service is found, so callers must check before observing.
     */
    public static LiveData<Boolean> getBeaconInitState() {
        LiveData<Boolean> liveData = null;
        final RdmService rdmService = getRdmService();
        if (rdmService != null) {
            liveData = rdmService.getBeaconInitState();
        }
        return liveData;
    }
    
    public static void initRdm(Context context) {
        final RdmService rdmService = getRdmService();
        if (rdmService != null) {
            rdmService.initRDM(context);
        }
    }
    
    public static void onUserAction(String reportName, boolean isRealTime, long startTime, long endTime, Map<String, String> params) {
        final RdmService rdmService = getRdmService();
        if (rdmService != null) {
            rdmService.onUserAction(reportName, isRealTime, startTime, endTime, params);
        }
    }
    
    /**
     * Unlike the five-argument overload, this one also passes needCommon and isProtocol, which the
     * implementation sends to a different reporter method.
     */
    public static void onUserAction(String reportName, boolean isRealTime, long startTime, long endTime, Map<String, String> userArgs, boolean needCommon, boolean isProtocol) {
        final RdmService rdmService = getRdmService();
        if (rdmService != null) {
            rdmService.onUserAction(reportName, isRealTime, startTime, endTime, userArgs, needCommon, isProtocol);
        }
    }
    
    /**
     * Returns false when no service is found; otherwise it returns the service's answer for the
     * given context.
     */
    public static boolean shouldStatisticsByDay(Context context) {
        final RdmService rdmService = getRdmService();
        boolean should = false;
        if (rdmService != null) {
            should = rdmService.shoudStatisticsByDay(context);
        }
        return should;
    }
    
    public static void stat(String statName, Map<String, String> statValues) {
        final RdmService rdmService = getRdmService();
        if (rdmService != null) {
            rdmService.stat(statName, statValues);
        }
    }
    
    /**
     * The abtest overload reaches a different reporter method than the two-argument stat.
     */
    public static void stat(String statName, Map<String, String> statValues, boolean abtest) {
        final RdmService rdmService = getRdmService();
        if (rdmService != null) {
            rdmService.stat(statName, statValues, abtest);
        }
    }
    
    /**
     * The cast expects the route to resolve to an RdmService; RdmServiceImpl is registered at this
     * path.
     */
    public static RdmService getRdmService() {
        return (RdmService) Router.getInstance().build("/statistics/rdmService").navigation();
    }
}
