package app.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

import data.report.DataReporterManager;
import readstat.ReadTimeStatistics;

/**
 * Survey steps kept on the device until they can be sent (e.g. steps taken before the user agreed
 * to the privacy terms), and the sending of them through the data reporter, as the push jump
 * reports go.
 */
public final class ReportSenderHolder {

    private static final String PREFS = "survey_report";

    private ReportSenderHolder() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The value kept under key, or defValue. */
    public static Object getStoredValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void clearStoredValue(Context context, String key, String defValue) {
        prefs(context).edit().remove(key).apply();
    }

    /** One survey record: its key, the push fields it came with (empty when none) and the step. */
    public static String buildSurveyRecord(String key, String pushId, String from, String loc, String dt, String did, String step) {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("push_id", pushId);
            json.put("from", from);
            json.put("loc", loc);
            json.put("dt", dt);
            json.put("did", did);
            json.put("step", step);
        } catch (JSONException e) {
            Log.e("ReportSenderHolder", e.getMessage());
        }
        return json.toString();
    }

    public static void submitRecord(String record) {
        DataReporterManager.pushData(record, ReadTimeStatistics.REPORT_CALLBACK);
    }
}
