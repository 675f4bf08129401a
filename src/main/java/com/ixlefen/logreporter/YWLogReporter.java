/*
 * Collects client log events into JSON records and hands them to DataReporterManager, which calls
 * back with batches that NetUtil posts as one form-encoded JSON array. init must run first: it
 * stores the config, caches URL-encoded device fields in YWLogReportBean and registers a reporter
 * keyed by a per-process name, and until then every report call does nothing. Each report passes a
 * sampling check, fills a bean built from the config and cached fields, and is pushed under that
 * key. Upload results go back through iReportCallback as uploadSuccess or uploadFailed for the
 * batch id.
 */
package com.ixlefen.logreporter;

import app.base.common.utils.ClickUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import data.report.DataReporterManager;

public class YWLogReporter {

    private static final String TAG = "YWLogReporter";

    /**
     * Set only by checkXLog, according to whether a class of that name can be loaded.
     */
    private static boolean hasXLog;

    /**
     * Created once in init. Besides receiving batches, it is the object NetUtil uses to report
     * each batch's upload outcome, so results reach DataReporterManager only while it is non-null.
     */
    private static DataReporterManager.ReportTask iReportCallback;

    private static final int EXPIRED_TIME = 604800;
    private static final int REPORT_COUNT = 20;
    private static final int REPORT_INTERVAL = 10000;
    private static final int FILE_MAX_SIZE = 1048576;
    private static final int REPORT_COUNT_MIN = 10;
    private static final int REPORT_RETRY_COUNT = 3;
    /**
     * Built from the process name in init. It is used both as the key at registration and as the
     * key in pushData, so the two always match.
     */
    private static String uuidWithProcessName = "";
    /**
     * Counts consecutive small batches that NetUtil.request has deferred. It is reset to 0
     * whenever a batch is actually sent.
     */
    private static final AtomicInteger reportRetryCount = new AtomicInteger(0);

    private static YWLogReportConfig logReportConfig;

    private static boolean isDebug = false;

    /**
     * Set true only at the end of init, so report calls and the reportData callback do nothing
     * until registration is complete; once it is true, init returns early.
     */
    private static boolean isInit = false;

    /**
     * Used by the instance report methods as the project fields of every record from this
     * reporter.
     */
    private String projectName;
    private String projectVersion;

    private boolean expandParams;// 是否将自定义msg_params里的参数作为字段上报 默认false
    private String newEsIndex;// 由客户端重置es_index

    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own instance, created on first
     * use by millis2String.
     */
    private static final ThreadLocal<SimpleDateFormat> SDF_THREAD_LOCAL = new ThreadLocal<>();

    /**
     * Sets hasXLog from whether Class.forName can load the named class; a ClassNotFoundException
     * is printed and leaves the flag false.
     */
    private static void checkXLog() {
        try {
            Class.forName("com.tencent.mars.xlog");
            hasXLog = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            hasXLog = false;
        }
    }

    /**
     * Instances are made only through the (name, version) constructor.
     */
    private YWLogReporter() {
    }

    /**
     * Writes to Logcat only when the current config reports debug; with the default config from
     * getLogReportConfig this never logs.
     */
    public static void d(String msg) {
        if (getLogReportConfig().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    @NonNull
    private static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String packageName = context.getApplicationContext().getPackageName();
            if (isSpace(packageName)) {
                return "";
            }
            PackageInfo pi = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(packageName, 0);
            return pi == null || pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @NonNull
    public static YWLogReportConfig getLogReportConfig() {
        if (logReportConfig == null) {
            logReportConfig = new YWLogReportConfig() {
                @Override
                public boolean isDebug() {
                    return false;
                }

                @Override
                public void log(String tag, String msg) {
                }

                @Override
                public void flushLog() {
                }

                @Override
                public String getXLogPath() {
                    return null;
                }

                @Override
                public String getAppId() {
                    return null;
                }

                @Override
                public String getUserId() {
                    return null;
                }

                @Override
                public String getUploadUrl() {
                    return null;
                }

                @Override
                public String getUniqueIdentifier() {
                    return null;
                }
            };
        }
        return logReportConfig;
    }

    @NonNull
    private static String getProcessName(@NonNull final Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = mActivityManager != null ? mActivityManager.getRunningAppProcesses() : null;
        String processName = "";
        if (list != null && list.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                if (appProcess.pid == pid) {
                    String appProcessName = appProcess.processName;
                    if (appProcessName != null) {
                        processName = appProcessName;
                    }
                    break;
                }
            }
        }
        return processName;
    }

    /**
     * Only the first call takes effect; later calls return at once, even with a different config.
     * Null arguments throw NullPointerException before any state changes.
     */
    public static void init(Context context, YWLogReportConfig reportConfig) {
        if (isInit) {
            return;
        }
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        if (reportConfig == null) {
            throw new NullPointerException("logReportConfig cannot be null");
        }
        // Stored before initParameters and registration, so anything they trigger reads the
        // caller's config.
        logReportConfig = reportConfig;
        YWLogReportBean.initParameters(context);
        DataReporterManager.getInstance().init(context);
        String processName = getProcessName(context);
        // Colons become underscores; e.g. a process named app:remote gives
        // YWLogReporterapp_remote, and an unknown name gives just YWLogReporter.
        String logName = "YWLogReporter" + processName.replaceAll(":", "_");
        uuidWithProcessName = logName;
        // The cache directory is filesDir/datareport/<logName>, so processes with different names
        // keep separate caches.
        DataReporterManager.ReporterConfig reporterConfig = new DataReporterManager.ReporterConfig()
                .setUuid2(uuidWithProcessName)
                .setExpiredTime(EXPIRED_TIME)
                .setReportCount(REPORT_COUNT)
                .setReportingInterval(REPORT_INTERVAL)
                .setFileMaxSize(FILE_MAX_SIZE)
                .setCachePath(context.getFilesDir() + File.separator + "datareport" + File.separator + uuidWithProcessName);
        iReportCallback = new DataReporterManager.ReportTask() {

            @Override
            public void reportData(String s, long reportId, String name, byte[][] bytes) {
                if (isInit) {
                    NetUtil.request(bytes, reportId);
                }
            }

            @Override
            public void exception(String s, long l, byte[][] bytes) {
                super.exception(s, l, bytes);
            }
        };
        // isInit is set after registration, so no record is pushed under a key that has not been
        // registered yet.
        DataReporterManager.getInstance().registerReporter(reporterConfig, iReportCallback);
        isInit = true;
    }

    /**
     * True for null, empty or all-whitespace strings.
     */
    private static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Forwards to the config's log only when the tag is non-empty; a message with an empty tag is
     * dropped.
     */
    public static void log(String tag, String msg) {
        if (!TextUtils.isEmpty(tag)) {
            getLogReportConfig().log(tag, msg);
        }
    }

    /**
     * Falls back to defTag when tag is empty; if both are empty, nothing is logged.
     */
    public static void log(String tag, String defTag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            tag = defTag;
        }
        if (!TextUtils.isEmpty(tag)) {
            getLogReportConfig().log(tag, msg);
        }
    }

    /**
     * Formats millis as yyyy-MM-dd HH:mm:ss in the default locale and time zone, reusing this
     * thread's formatter.
     */
    private static String millis2String(final long millis) {
        SimpleDateFormat format = SDF_THREAD_LOCAL.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SDF_THREAD_LOCAL.set(format);
        } else {
            format.applyPattern("yyyy-MM-dd HH:mm:ss");
        }
        return format.format(new Date(millis));
    }

    /**
     * 将msg_params中的参数合并到jo中
     */
    private static void parseParams(@NonNull JSONObject jo, @Nullable JSONObject msg_params) throws Exception {
        // Null or empty params leave jo unchanged. The two control keys are read and then removed
        // from msg_params itself, which is the same object the bean holds, so they never reach the
        // output.
        if (null == msg_params || msg_params.length() == 0) {
            return;
        }
        String esIndex = msg_params.optString(YWLogMessage.KEY_NEW_ES_INDEX);
        msg_params.remove(YWLogMessage.KEY_NEW_ES_INDEX);
        if (!TextUtils.isEmpty(esIndex)) {
            // Put after the bean's own es_index, so this value replaces it.
            jo.put("es_index", esIndex);
        }
        boolean expandParams = msg_params.optBoolean(YWLogMessage.KEY_EXPAND_PARAMS, false);
        msg_params.remove(YWLogMessage.KEY_EXPAND_PARAMS);
        // Without expansion, the remaining map nests under params, and an emptied map still gives
        // params:{}. With expansion, each key is copied to the top level with an ex_ prefix; e.g.
        // {a:1} becomes ex_a:1.
        if (!expandParams) {
            jo.put("params", msg_params);
        } else {
            Iterator<String> keys = msg_params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                jo.put("ex_" + key, msg_params.opt(key));
            }
        }
    }

    /**
     * Null messages are ignored. Otherwise the message fields go through the instance report, so
     * this reporter's project, es_index and expand settings apply.
     */
    public void report(YWLogMessage message) {
        if (message == null) {
            return;
        }
        report(message.eventName, message.customContent,
                message.customNumberValue, message.params,
                message.success, message.samplingRate);
    }

    /**
     * The name must be non-empty for any record to be sent, because the static report drops
     * records with an empty project name.
     */
    public YWLogReporter(String name, String version) {
        this.projectName = name;
        this.projectVersion = version;
    }

    /**
     * These shorthands send no content, zero time spent, no params and a sampling rate of 100.
     */
    public void report(String name) {
        report(name, null, 0, null, true, 100);
    }

    public void report(String name, boolean success) {
        report(name, null, 0, null, success, 100);
    }

    public void report(String name, String content) {
        report(name, content, 0, null, true, 100);
    }

    /**
     * @param samplingRate 采样倍率 0-100
     */
    public void report(String name, String content, long timeSpent, JSONObject params, boolean success, int samplingRate) {
        // When an es_index override or expansion is set, both control keys are added to params for
        // parseParams to read. A null params is replaced by a new object, but a non-null one is
        // the caller's own object and receives the keys.
        JSONObject msg_params = params;
        if (!TextUtils.isEmpty(newEsIndex) || expandParams) {
            if (params == null) {
                msg_params = new JSONObject();
            }
            try {
                msg_params.put(YWLogMessage.KEY_EXPAND_PARAMS, expandParams);
                msg_params.put(YWLogMessage.KEY_NEW_ES_INDEX, newEsIndex);
            } catch (Exception e) {
                d(e.getMessage());
            }
        }
        report(projectName, projectVersion, name, content, timeSpent, msg_params, success, samplingRate);
    }

    /**
     * These static shorthands use the same defaults as the instance ones but take explicit project
     * fields.
     */
    public static void report(String projectName, String projectVersion, String name) {
        report(projectName, projectVersion, name, null, 0, null, true, 100);
    }

    public static void report(String projectName, String projectVersion, String name, boolean success) {
        report(projectName, projectVersion, name, null, 0, null, success, 100);
    }

    public static void report(String projectName, String projectVersion, String name, String content) {
        report(projectName, projectVersion, name, content, 0, null, true, 100);
    }

    public static void report(String projectName, String projectVersion, String name, String content, long timeSpent, JSONObject msg_params, boolean success, int samplingRate) {
        report(projectName, projectVersion, name, content, timeSpent, msg_params, success, samplingRate, null);
    }

    /**
     * Records with an empty project name or event name are dropped before sampling. The listener
     * runs after the fixed fields are set, so it can override any of them.
     */
    public static void report(String projectName, String projectVersion, String name, String content, long timeSpent, JSONObject msg_params, boolean success, int samplingRate, IHandleReportBeanListener handleReportBeanListener) {
        if (TextUtils.isEmpty(projectName) || TextUtils.isEmpty(name)) {
            return;
        }
        if (!checkReport(samplingRate)) {
            return;
        }
        report(bean -> {
            bean.project_name = projectName;
            bean.project_version = projectVersion;
            bean.event_name = name;
            bean.content = content;
            bean.time_spent = timeSpent;
            bean.msg_params = msg_params;
            // success is sent as the string 1 or 0.
            bean.success = success ? "1" : "0";
            if (handleReportBeanListener != null) {
                handleReportBeanListener.handleReportBean(bean);
            }
        });

    }

    /**
     * Does nothing before init. It builds a bean from the config and cached device fields, lets
     * the listener fill it, then serialises it and pushes the JSON under the key registered in
     * init.
     */
    public static void report(IHandleReportBeanListener handleReportBeanListener) {
        if (!isInit) {
            return;
        }
        YWLogReportBean report = YWLogReportBean.build();
        if (handleReportBeanListener != null) {
            handleReportBeanListener.handleReportBean(report);
        }
        String msg = report.toJSONString();
        d(msg);
        DataReporterManager.pushData(msg, uuidWithProcessName);
    }

    /**
     * Keeps a record with probability samplingRate/100: rates at or below 0 never pass, and 100 or
     * more always pass. Otherwise i is uniform in 1..100; for a rate of 20, values 1 to 20 pass,
     * which is 20 of 100.
     */
    private static boolean checkReport(int samplingRate) {
        if (samplingRate <= 0) {
            return false;
        }
        if (samplingRate >= 100) {
            return true;
        }
        int i = (int) (Math.random() * 100 + 1);
        if (i <= samplingRate) {
            return true;
        }
        return false;
    }

    /**
     * Affects only later instance report calls; null or empty means no override.
     */
    public void resetEsIndex(String newEsIndex) {
        this.newEsIndex = newEsIndex;
    }

    /**
     * 是否将自定义参数作为埋点字段上报
     */
    public void setExpandParams(boolean expandParams) {
        this.expandParams = expandParams;
    }

    /**************************common**************************/

    public interface YWLogReportConfig {
        /**
         * Returning true turns on Logcat output from d.
         */
        boolean isDebug();

        void log(String tag, String msg);

        void flushLog();

        String getXLogPath();

        /**
         * App id, user id and unique identifier fill app_id, uid and device in each bean; null
         * becomes an empty string.
         */
        String getAppId();

        String getUserId();

        /**
         * A null or empty URL makes NetUtil post to its built-in URL.
         */
        String getUploadUrl();

        String getUniqueIdentifier();
    }

    public interface IHandleReportBeanListener {
        /**
         * Called with the bean before it is serialised, so any change made here is what gets sent.
         */
        void handleReportBean(YWLogReportBean reportBean);
    }

    public static class YWLogReportBean {

        /**
         * Static template filled by initParameters with URL-encoded device fields; build copies
         * them into each new bean.
         */
        private static final YWLogReportBean mtaBean = new YWLogReportBean();

        /**
         * Replaced only when params carry a non-empty KEY_NEW_ES_INDEX value.
         */
        public String es_index = "YWLog_ClientMonitor";
        public String app_id = "";
        public String uid = "";
        public String device = "";
        public String m_version = "";
        public String project_name = "";
        public String project_version = "";
        public String module_name = "";
        public String event_name = "";
        public String content = "";
        public String success = "1";
        public String time = "";
        public long time_spent;
        public String system_version = "";
        public String manu = "";
        public String model = "";
        public JSONObject msg_params;
        /**
         * These four fields are serialised under the short keys c1, c2, n1 and n2.
         */
        public String customString1 = "";
        public String customString2 = "";
        public int customNumber1 = 0;
        public int customNumber2 = 0;

        /**
         * Each call returns a new bean. Config getters are called twice each, null values become
         * empty strings, and time is the current time from millis2String.
         */
        public static YWLogReportBean build() {
            YWLogReportBean report = new YWLogReportBean();
            report.app_id = getLogReportConfig().getAppId() == null ? "" : getLogReportConfig().getAppId();
            report.uid = getLogReportConfig().getUserId() == null ? "" : getLogReportConfig().getUserId();
            report.device = getLogReportConfig().getUniqueIdentifier() == null ? "" : getLogReportConfig().getUniqueIdentifier();
            report.m_version = mtaBean.m_version;
            report.system_version = mtaBean.system_version;
            report.manu = mtaBean.manu;
            report.model = mtaBean.model;
            report.time = YWLogReporter.millis2String(System.currentTimeMillis());
            return report;
        }

        /**
         * Pipe characters in brand and model become underscores before encoding; e.g. brand A|B is
         * sent as A_B. If one step throws, the later fields keep their empty defaults.
         */
        public static void initParameters(Context context) {
            try {
                YWLogReportBean.mtaBean.m_version = URLEncoder.encode(
                        getAppVersionName(context),
                        "utf-8"
                );
                YWLogReportBean.mtaBean.system_version = URLEncoder.encode(
                        "Android " + Build.VERSION.RELEASE,
                        "utf-8"
                );
                YWLogReportBean.mtaBean.manu = URLEncoder.encode(Build.BRAND
                        .replaceAll("\\|", "_"), "utf-8");
                YWLogReportBean.mtaBean.model = URLEncoder.encode(Build.MODEL
                        .replaceAll("\\|", "_"), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes every field under a fixed key, then merges msg_params through parseParams; any
         * exception turns the whole record into "{}".
         */
        public String toJSONString() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("es_index", es_index);
                jsonObject.put("app_id", app_id);
                jsonObject.put("uid", uid);
                jsonObject.put("device", device);
                jsonObject.put("m_version", m_version);
                jsonObject.put("project_name", project_name);
                jsonObject.put("project_version", project_version);
                jsonObject.put("module_name", module_name);
                jsonObject.put("event_name", event_name);
                jsonObject.put("content", content);
                jsonObject.put("success", success);
                jsonObject.put("time", time);
                jsonObject.put("time_spent", time_spent);
                jsonObject.put("system_version", system_version);
                jsonObject.put("manu", manu);
                jsonObject.put("model", model);
                jsonObject.put("c1", customString1);
                jsonObject.put("c2", customString2);
                jsonObject.put("n1", customNumber1);
                jsonObject.put("n2", customNumber2);
                parseParams(jsonObject, msg_params);
                return jsonObject.toString();
            } catch (Exception e) {
                return "{}";
            }
        }

        /**
         * These getters return the cached URL-encoded values, which stay empty until
         * initParameters has run.
         */
        public static String getAppVersion() {
            return mtaBean.m_version;
        }

        public static String getModel() {
            return mtaBean.model;
        }

        public static String getSystemVersion() {
            return mtaBean.system_version;
        }
    }

    public static final class NetUtil {

        private static final String URL = "https://applog.example/log";
        /**
         * A single shared client with 20-second connect, read and write timeouts.
         */
        private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .build();

        /**
         * A null or empty batch is acknowledged at once as a success. A batch with fewer than
         * REPORT_COUNT_MIN entries is returned as uploadFailed(false) while the counter is below
         * REPORT_RETRY_COUNT. The counter rises only for small batches, so the fourth small batch
         * in a row (counter 3) is sent, and any send resets the counter to 0.
         */
        public static void request(byte[][] bytes, long reportId) {
            if (bytes != null && bytes.length != 0) {
                if (bytes.length < REPORT_COUNT_MIN
                        && reportRetryCount.getAndIncrement() < REPORT_RETRY_COUNT) {
                    if (iReportCallback != null) {
                        iReportCallback.uploadFailed(reportId, false);
                    }
                    return;
                }
                reportRetryCount.set(0);
                // Entries are joined into a JSON array; two entries {a} and {b} give [{a},{b}]
                // once the trailing comma is dropped.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("[");
                for (byte[] data : bytes) {
                    stringBuilder.append(new String(data));
                    stringBuilder.append(",");
                }
                String tmpPostData = stringBuilder.toString();
                String postData;
                if (tmpPostData.length() > 0 && tmpPostData.endsWith(",")) {
                    postData = stringBuilder.substring(0, tmpPostData.length() - 1);
                } else {
                    postData = tmpPostData;
                }
                postData = postData + "]";
                d("uploadData --->" + postData);
                request(postData.getBytes(), reportId);
                return;
            }
            if (iReportCallback != null) {
                iReportCallback.uploadSuccess(reportId);
            }
        }

        public static void request(byte[] bytes, long reportId) {
            // The body is source=android&log= followed by the URL-encoded result of
            // ClickUtils.encode on the batch text, sent as form data.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("source=android");
            stringBuilder.append("&");
            stringBuilder.append("log=");
            try {
                bytes = stringBuilder.append(URLEncoder.encode(ClickUtils.encode(new String(bytes)), "UTF-8"))
                        .toString().getBytes();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A non-empty URL from the config takes precedence over the built-in one.
            String url = getLogReportConfig().getUploadUrl();
            Request request = new Request.Builder()
                    .url(TextUtils.isEmpty(url) ? URL : url)
                    .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), bytes))
                    .build();
            // enqueue returns at once; the outcome reaches iReportCallback from OkHttp's callback
            // thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure is reported with true, while response-side failures pass
                    // false.
                    e.printStackTrace();
                    d("onFailure ---> " + e.getMessage());
                    if (iReportCallback != null) {
                        iReportCallback.uploadFailed(reportId, true);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // code starts at -1, so an unreadable or non-JSON body counts as a failure;
                    // success needs optInt("code") to give 0.
                    int code = -1;
                    try {
                        String res = response.body().string();
                        d("onResponse ---> " + res);
                        JSONObject jsonObject = new JSONObject(res);
                        code = jsonObject.optInt("code");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (iReportCallback != null) {
                        if (code == 0) {
                            iReportCallback.uploadSuccess(reportId);
                        } else {
                            iReportCallback.uploadFailed(reportId, false);
                        }
                    }
                }
            });
        }
    }
}
