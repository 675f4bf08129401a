/*
 * Manages DataReporter instances that buffer report data and hand batches to app-supplied upload
 * code. Callers register a ReporterConfig with a ReportTask. Registration, pushing and resuming
 * are all posted to a main-looper Handler, so the reporters map is touched on the main thread.
 * Reporters are keyed by the config uuid, and pushData with that uuid feeds bytes to the matching
 * reporter. For each batch the reporter calls back through ReportUploadBridge into
 * ReportTask.reportDataWrapper, and the subclass must finish by calling uploadSuccess or
 * uploadFailed, which also cancel a timeout posted on the same handler.
 */
package data.report;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iget.datareporter.DataReporter;
import com.ixlefen.dataReporter.receiver.NetworkChangeReceiver;

import java.util.HashMap;

import upload.retry.UploadTimeoutTask;
import reportlog.ReportLogger;

public class DataReporterManager {
    public IntentFilter intentFilter;
    public NetworkChangeReceiver networkReceiver;
    public Context appContext;
    /**
     * Maps config uuid to its started reporter; filled by ReportInitTask on the handler thread.
     */
    public HashMap<String, DataReporter> reporters = new HashMap<>();
    /**
     * Records the withNetworkReceiver argument of the latest initWithReceiver call; read back
     * through isEnabled.
     */
    public boolean enabled = false;
    public Handler handler = new Handler(Looper.getMainLooper());

    public DataReporterManager () {
    }

    /**
     * The instance is created when this holder class is first used, at the first getInstance call.
     */
    public static class SingletonHolder{

        public static DataReporterManager instance = new DataReporterManager();

        public static DataReporterManager getInstance(){
            return instance;
        }
    }

    public static DataReporterManager getInstance(){
        return SingletonHolder.getInstance();
    }

    public static void pushData(String data, String uuid){
        getInstance().pushToReporter(data, uuid);
    }

    public static Handler getHandler(DataReporterManager manager){
        return manager.handler;
    }

    public static HashMap getReporters(DataReporterManager manager){
        return manager.reporters;
    }

    /**
     * Registration and pushes go through the same handler in post order, so data pushed after
     * registerReporter for that uuid finds the reporter. Data for an unknown key is silently
     * dropped. The string is encoded with the platform default charset.
     */
    public final void pushToReporter(final String data , final String key){
        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (reporters.containsKey(key)) {
                        DataReporter reporter = reporters.get(key);
                        if(reporter == null ){
                            ReportLogger.warn("YWDataReporter","mDataReporter = null");
                            return;
                        }
                        reporter.push(data.getBytes());
                    }
                }
            });
        }
    }

    public void init(Context context){
        initWithReceiver(context,false);
    }

    /**
     * The network receiver is registered on the given context only on the first call, guarded by
     * intentFilter being null; later calls only overwrite appContext and enabled.
     */
    public void initWithReceiver(Context context, boolean withNetworkReceiver) {
        appContext = context;
        enabled = withNetworkReceiver;
        if(intentFilter == null){
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangeReceiver();
            context.registerReceiver(networkReceiver, intentFilter);
        }
    }

    /**
     * Validation happens later inside ReportInitTask on the handler, so a bad config throws there
     * and not at this call.
     */
    public void registerReporter(@NonNull ReporterConfig config, @NonNull final ReportTask iReport) {
        if(handler != null) {
            handler.post(new ReportInitTask(this, iReport, config));
        }
    }

    /**
     * Calls reaWaken on every registered reporter, on the handler thread.
     */
    public void resumeAll(){
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for(String key :reporters.keySet()){
                        DataReporter reporter = reporters.get(key);
                        if(reporter != null){
                            reporter.reaWaken();
                        }
                    }
                }
            });
        }
    }

    public static class ReporterConfig{
        public int expiredTime;
        public int fileMaxSize;
        public int reportCount;
        public int reportingInterval;
        public int retryInterval;
        public String cachePath;
        public String uuid;
        public String key;
        public String logTag;

        /**
         * Defaults are report count 10, reporting interval 10000, file max size 20480, retry
         * interval 5 and expired time 0. cachePath and logTag have no default, and cachePath must
         * be set before registration or ReportInitTask throws.
         */
        public ReporterConfig(){
            key = "testKey";
            uuid = "test";
            reportCount = 10;
            expiredTime = 0;
            reportingInterval = 10000;
            fileMaxSize = 20480;
            retryInterval = 5;
        }

        public ReporterConfig setExpiredTime(int expiredTime) {
            this.expiredTime = expiredTime;
            return this;
        }

        public ReporterConfig setFileMaxSize(int fileMaxSize) {
            this.fileMaxSize = fileMaxSize;
            return this;
        }

        public ReporterConfig setReportCount(int reportCount) {
            this.reportCount = reportCount;
            return this;
        }

        public ReporterConfig setReportingInterval(int reportingInterval) {
            this.reportingInterval = reportingInterval;
            return this;
        }

        public ReporterConfig setRetryInterval(int retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        /**
         * This setter and setUuid2 reject null as well as empty strings, since TextUtils.isEmpty
         * is true for null.
         */
        public ReporterConfig setCachePath(@NonNull String cachePath) {
            if(TextUtils.isEmpty(cachePath)){
                throw new IllegalArgumentException("cachePath is empty!");
            }
            this.cachePath = cachePath;
            return this;
        }

        public ReporterConfig setUuid2(@NonNull String uuid) {
            if(TextUtils.isEmpty(uuid)){
                throw new IllegalArgumentException("uuid is empty!");
            }
            this.uuid = uuid;
            return this;
        }

        public static int getReportCount(ReporterConfig config) {
            return config.reportCount;
        }

        public static int getRetryInterval(ReporterConfig config) {
            return config.retryInterval;
        }

        public static int getReportingInterval(ReporterConfig config) {
            return config.reportingInterval;
        }

        public static String getCachePath(ReporterConfig config) {
            return config.cachePath;
        }

        public static String getUuid(ReporterConfig config) {
            return config.uuid;
        }

        public static String getKey(ReporterConfig config) {
            return config.key;
        }

        public static String getLogTag(ReporterConfig config) {
            return config.logTag;
        }

        public static int getExpiredTime(ReporterConfig config) {
            return config.expiredTime;
        }

        public static int getFileMaxSize(ReporterConfig config) {
            return config.fileMaxSize;
        }
    }

    /**
     * Base class for the upload side: subclasses implement reportData and must report each batch's
     * result with uploadSuccess or uploadFailed using the same key. Nothing here takes effect
     * until ReportInitTask has set the reporter, uuid and handler.
     */
    public static abstract class ReportTask  {
        private UploadTimeoutTask timeOutRunnable = new UploadTimeoutTask(this);
        private Handler innerHandler;
        private byte[][] currentData;
        private DataReporter mDataReporter;
        private String uuid;
        /**
         * Counts consecutive non-network failures; reset to 0 on the handler when a success is
         * processed.
         */
        private int continuousFailedCount = 0;

        /**
         * Keeps the batch for a later exception call. When a handler is set, it schedules the
         * timeout task for this key to run after 300000 ms (five minutes), unless a success or
         * failure report removes it first.
         */
        final void reportDataWrapper(String uuid, long key, String logTag, byte[][] data){
            currentData = data;
            if(innerHandler != null ){
                timeOutRunnable.setKey(key);
                innerHandler.postDelayed(timeOutRunnable, 300000L);
            }
            reportData(uuid,key,logTag,data);
        }


        /**
         * The timeout is cancelled immediately on the calling thread, while the counting runs
         * later on the handler. Network errors go straight back to the reporter and are never
         * counted. Other failures count up: counts 1 to 4 hand the batch back to the reporter.
         * Count 5 passes the batch to exception and then marks it uploaded so it is skipped, and
         * that uploadSuccess resets the count to 0.
         */
        public void uploadFailed(final long key, final boolean isNetWorkError){
            if(innerHandler!= null) {
                innerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mDataReporter !=null) {
                            if(!isNetWorkError) {
                                ++continuousFailedCount;
                                ReportLogger.warn("YWDataReporter","uploadFailed key:" + key +",count:" + continuousFailedCount);

                                if(continuousFailedCount >= 5) {
                                    //连续失败多次，跳过这次上传
                                    exception(uuid,key,currentData);
                                    uploadSuccess(key);
                                }else {
                                    mDataReporter.uploadFailed(key);
                                }
                            }else {
                                mDataReporter.uploadFailed(key);
                                ReportLogger.warn("YWDataReporter","uploadFailed because of ConnectionError, key:"+ key);
                            }
                        }
                    }
                });
                ReportLogger.info("YWDataReporter","uploadFailed,removeCallbacks key:"+ key);
                timeOutRunnable.reset();
                innerHandler.removeCallbacks(timeOutRunnable);
            }
        }

        /**
         * Clears the stored batch and the failure count on the handler; the timeout is removed
         * right away.
         */
        public void uploadSuccess(final long key){
            if(innerHandler != null){
                innerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mDataReporter != null) {
                            mDataReporter.uploadSucess(key);
                        }
                        currentData = null;
                        ReportLogger.info("YWDataReporter","uploadSuccess,key:"+ key);
                        continuousFailedCount = 0;
                    }
                });
                ReportLogger.info("YWDataReporter","uploadSuccess,removeCallbacks key:"+ key);
                timeOutRunnable.reset();
                innerHandler.removeCallbacks(timeOutRunnable);
            }
        }

        /**
         * Treats every failure as a network error, so failures reported this way never count
         * toward skipping a batch.
         */
        @Deprecated
        public void uploadFailed(long key){
            uploadFailed(key,true);
        }


        public abstract void reportData(String uuid, long key, String logTag, byte[][] data);

        final void setDataReporter(DataReporter reporter){
            mDataReporter = reporter;
        }

        final void setUuid(String uuid){
            this.uuid = uuid;
        }

        /**
         * Hook called with the batch that is about to be skipped after repeated failures; the
         * default only logs the key.
         */
        public void exception(String uuid, long key, byte[][] data){
            ReportLogger.error("YWDataReporter","exception ,key:"+ key);
        }

        public boolean hasReporterInstance(){
            return mDataReporter != null;
        }

        public void setHandler(Handler inner){
            this.innerHandler = inner;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
