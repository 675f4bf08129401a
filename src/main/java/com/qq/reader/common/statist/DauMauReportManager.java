/*
 * A lazily created singleton that serves as the entry point for DAU/MAU and push report actions.
 * It owns a ReportCacheStore and a main-looper Handler, whose message code 1 triggers the day-7
 * survey report. The upload, cancel and survey methods are empty or only log.
 */
package com.qq.reader.common.statist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 上报dau、mau以及推送后push专用上报入口管理类，单例
 */
public class DauMauReportManager {

  public final ReportCacheStore reportCache;
  public final Handler handler;

  public DauMauReportManager() {
    reportCache = new ReportCacheStore();
    // The handler is bound to the main looper, so messages sent from any thread are handled on the
    // UI thread.
    handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(@NonNull Message msg) {
        // Any other message code is ignored.
        if (msg.what == 1) {
          //第7天打点
          reportSurvey("dau_survey_7", null);
        }
      }
    };
  }

  public static DauMauReportManager instance;

  public static DauMauReportManager getInstance() {
    // Double-checked locking: the outer check skips the lock once the instance exists, and the
    // inner check stops two threads that both passed the first check from creating two instances.
    if (instance == null) {
      synchronized (DauMauReportManager.class) {
        if (instance == null) {
          instance = new DauMauReportManager();
        }
      }
    }
    return instance;
  }

  public void cancelDauAction() {}

  public void cancelNetUserAction() {}

  @Retention(RetentionPolicy.SOURCE)
  public @interface UploadAction {
  }

  public void reportDauInApp() {
    Log.e("push_dau_mau", "reportDAUInApp()...");
  }

  public void cancelDauInApp() {
    Log.i("push_dau_mau", "cancelReportDAUInApp()...");
  }

  public void uploadNetUserInNewDay2() {
    Log.i("push_dau_mau", "uploadNetUserInNewDay()...");
  }

  public void uploadDauAction() {}

  public void reportSurvey(String stepKey, String activityHashCode) {}
}
