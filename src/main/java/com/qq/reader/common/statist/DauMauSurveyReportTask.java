/*
 * A background IO task that builds one JSON survey report for a step key and sends it. run
 * collects the login name, build channel, Qimei ids, device id and its MD5 hex, report-sender ids,
 * channel and OS release into a JSONObject. It records the serialized body, then sends it with a
 * callback that does nothing on either outcome. Any exception while building or sending is logged
 * under push_dau_mau, and the report is dropped.
 */
package com.qq.reader.common.statist;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qq.reader.common.monitor.BeaconHelper;
import com.qq.reader.common.monitor.QimeiManager;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.SysDeviceUtils;

import signing.HexDigest;

import report.ReportSender;

import org.json.JSONObject;

class DauMauSurveyReportTask extends ReaderIOTask {
    final ReportCacheStore outer;
    final String stepKey;
    final String activityHashCode;

    public DauMauSurveyReportTask(ReportCacheStore outer, String stepKey, String activityHashCode) {
        this.outer = outer;
        this.stepKey = stepKey;
        this.activityHashCode = activityHashCode;
    }

    @Override
    public void run() {
        super.run();
        JSONObject jsonObject = new JSONObject();
        try {
            String qq = CommonUtility.getLoginUserName();
            jsonObject.put("key", this.stepKey);
            // These five fields are always sent as empty strings in a survey report.
            jsonObject.put("push_id", "");
            jsonObject.put("from", "");
            jsonObject.put("loc", "");
            jsonObject.put("dt", "");
            jsonObject.put("did", "");
            jsonObject.put("cur_version", AppVersion.buildChannel);
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonObject.put("yw_qimei", QimeiManager.getQimei());
            // A null or empty hash code becomes "" so the key is always present; JSONObject.put
            // with a null value would remove the key instead.
            jsonObject.put("activity_hash_code", !TextUtils.isEmpty(this.activityHashCode) ? this.activityHashCode : "");
            // The login user name goes under deviceid, while the hardware device id goes under
            // imei below.
            jsonObject.put("deviceid", qq);
            String imei = SysDeviceUtils.getDeviceId2();
            jsonObject.put("imei", imei);
            jsonObject.put(BeaconHelper.imeiMd5Key, HexDigest.md5Hex(imei));
            jsonObject.put("qimei", QimeiManager.getQimei());
            jsonObject.put("ouid", ReportSender.getOuid());
            jsonObject.put("udid", ReportSender.getUdid());
            jsonObject.put("channel", CommonUtility.getChannel());
            jsonObject.put("uid", ReportSender.getUid());
            jsonObject.put("os_version", Build.VERSION.RELEASE);
            jsonObject.put("deviceinfo", ReportSender.getDeviceInfo());
            String postBody = jsonObject.toString();
            // The same serialized string is recorded and then sent, so the record matches the
            // posted body exactly.
            ReportSender.recordReport(postBody);
            // Both callbacks are empty, so a failed send is neither retried nor logged.
            ReportSender.sendReport(postBody, new ReportSender.ReportCallback() {
                @Override
                public void success() {
                }

                @Override
                public void failure() {
                }
            });
        } catch (Exception e) {
            Log.e("push_dau_mau", "reportBothChannel()...", e);
        }
    }
}
