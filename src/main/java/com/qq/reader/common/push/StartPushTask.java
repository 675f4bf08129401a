/*
 * Background IO task that hands device identifiers to the push SDK and starts it. If the helper
 * already has push marked enabled, it then binds the current account and sets the flag again. Any
 * exception is logged by its message only.
 */
package com.qq.reader.common.push;

import android.content.Context;

import com.qq.reader.common.monitor.QimeiManager;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.tencent.mars.xlog.Log;
import com.ixlefen.push.YWPushSDK;

class StartPushTask extends ReaderIOTask {
    final Context applicationContext;

    final YWPushHelper pushHelper;

    @Override
    public void run() {
        try {
            String qimei = QimeiManager.getQimei();
            String qimei36 = QimeiManager.getQimei36();
            Log.i("YWPushHelper", "UploadPushTokenManager initPushSdk()start push qimei = " + qimei + ",qimei36=" + qimei36);
            // The identifiers are set before startPush, so the SDK has them when it starts.
            YWPushSDK.setImei(SysDeviceUtils.getDeviceId2());
            YWPushSDK.setQimei(qimei);
            YWPushSDK.setQimei36(qimei36);
            YWPushSDK.startPush(applicationContext);
            // getPushEnabled reads the flag under the helper's class lock, so the check sees the
            // latest value set from any thread.
            if (pushHelper.getPushEnabled()) {
                pushHelper.bindAccount();
                pushHelper.setPushEnabled(true);
            }
        } catch (Exception e) {
            Log.e("YWPushHelper", e.getMessage());
        }
    }

    public StartPushTask(YWPushHelper pushHelper, Context context) {
        super();
        this.pushHelper = pushHelper;
        this.applicationContext = context;
    }
}
