/*
 * A started service that turns each incoming intent action into a call on the DauMauReportManager
 * singleton. onStartCommand reads the action and hands it to handleReportAction, which switches on
 * four fixed strings. Binding is not supported, since onBind returns null.
 */
package com.qq.reader.common.statist;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.tencent.mars.xlog.Log;

/**
 * 厂商push以及dau、mau的曝光上报服务
 */
public class DauMauIntentService extends Service {
  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    try {
      // A null intent throws here, and so does a null action in the switch below. The catch logs
      // the exception and lets the service carry on to the super call.
      String action = intent.getAction();
      handleReportAction(action);
    } catch (Exception e) {
      Log.e("DauMauIntentService", "onStartCommand()...", e);
    }
    return super.onStartCommand(intent, flags, startId);
  }

  public void handleReportAction(String action) {
    Log.i("push_dau_mau", "handleReport()... action =" + action);

    DauMauReportManager reportInstance = DauMauReportManager.getInstance();
    // A switch on a null String throws a NullPointerException. Actions that match no case fall
    // through and do nothing.
    switch (action) {
      case "upload_net_user_action":
        reportInstance.uploadNetUserInNewDay2();
        break;
      case "cancel_net_user_action":
        reportInstance.cancelNetUserAction();
        break;
      case "upload_dau_action":
        reportInstance.uploadDauAction();
        break;
      case "cancel_dau_action":
        reportInstance.cancelDauAction();
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
