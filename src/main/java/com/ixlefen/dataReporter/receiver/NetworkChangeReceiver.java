/*
 * Whenever a broadcast arrives and NetworkInterceptUtils reports the network available, resumeAll
 * is called on the shared DataReporterManager; otherwise the broadcast is ignored.
 */
package com.ixlefen.dataReporter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import data.report.DataReporterManager;
import com.qq.reader.core.utils.NetworkInterceptUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkInterceptUtils.isNetworkAvailable()) {
            //network is available
            DataReporterManager.getInstance().resumeAll();
        }
    }
}
