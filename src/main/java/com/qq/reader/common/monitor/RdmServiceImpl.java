/*
 * Implements RdmService at the route where RdmServiceHelper looks it up, forwarding every call to
 * BeaconReporter. initRDM creates the reporter's helper, and the plain init hook does nothing.
 */
package com.qq.reader.common.monitor;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.Map;

@Route(path = "/statistics/rdmService")
public class RdmServiceImpl implements RdmService {
    @Override
    public void onUserAction(String reportName, boolean isRealTime, long startTime, long endTime, Map<String, String> userArgs) {
        BeaconReporter.reportEvent(reportName, isRealTime, startTime, endTime, userArgs);
    }
    
    /**
     * The params are dropped when no helper exists yet, such as before initRDM has run.
     */
    @Override
    public void setAdditionalParams(Map<String, String> params) {
        if (BeaconReporter.INSTANCE.getBeaconHelper() == null){
            return;
        }
        BeaconReporter.INSTANCE.getBeaconHelper().setAdditionalParams2(params);
    }
    
    @Override
    public void stat(String statName, Map<String, String> statValues) {
        BeaconReporter.reportEventWithExtra(statName, statValues);
    }
    
    /**
     * A separate reporter entry point that carries needCommon and isProtocol along with the event.
     */
    @Override
    public void onUserAction(String reportName, boolean isRealTime, long startTime, long endTime, Map<String, String> userArgs, boolean needCommon, boolean isProtocol) {
        BeaconReporter.reportEventFull(reportName, isRealTime, startTime, endTime, userArgs, needCommon, isProtocol);
    }
    
    /**
     * The abtest flag is passed on to BeaconReporter's real-time event report.
     */
    @Override
    public void stat(String statName, Map<String, String> statValues, boolean abtest) {
        BeaconReporter.reportRealTimeEvent(statName, statValues, abtest);
    }
    
    @Override
    public LiveData<Boolean> getBeaconInitState() {
        return BeaconReporter.getStatusLiveData();
    }
    
    /**
     * The value comes from BeaconReporter.getFirstId.
     */
    @Override
    public String getQimei16() {
        return BeaconReporter.getFirstId();
    }
    
    @Override
    public void init(Context context) {
    
    }
    
    /**
     * Creates the BeaconReporter helper; setAdditionalParams does nothing until this has run.
     */
    @Override
    public void initRDM(Context context) {
        BeaconReporter.createHelper(context);
    }
    
    @Override
    public void setUid(String uid) {
        BeaconReporter.INSTANCE.setUid(uid);
    }
    
    /**
     * The result comes from BeaconReporter.updateDailyDate for this context.
     */
    @Override
    public boolean shoudStatisticsByDay(Context context) {
        return BeaconReporter.updateDailyDate(context);
    }
}
