/*
 * Declares the event reporting calls as an ARouter provider, so an implementation can be obtained
 * through ARouter's provider lookup; the interface itself holds no state.
 */
package com.qq.reader.common.monitor;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * The Beacon (RDM) event reporting ({@code /statistics/rdmService}).
 */
public interface RdmService extends IProvider {
    void onUserAction(String reportName, boolean isRealTime, long startTime, long endTime, Map<String, String> userArgs);

    void setAdditionalParams(Map<String, String> params);

    void stat(String statName, Map<String, String> statValues);

    /**
     * The overloads differ only by their trailing flags; the shorter forms leave those choices to
     * the implementation.
     */
    void onUserAction(String reportName, boolean isRealTime, long startTime, long endTime, Map<String, String> userArgs, boolean needCommon, boolean isProtocol);

    void stat(String statName, Map<String, String> statValues, boolean abtest);

    LiveData<Boolean> getBeaconInitState();

    String getQimei16();

    void initRDM(Context context);

    void setUid(String uid);

    boolean shoudStatisticsByDay(Context context);
}
