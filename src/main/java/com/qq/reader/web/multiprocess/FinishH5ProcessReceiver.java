package com.qq.reader.web.multiprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mars.xlog.Log;

/**
 * Ends the web page process when the main process asks it to; the application of the web process
 * holds it and drops it when the process terminates.
 */
public class FinishH5ProcessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("FinishH5ProcessReceiver", "finish web process " + android.os.Process.myPid());
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
