/*
 * Sets up the Beacon event reporter and the Ostar device-ID SDK, then sends events through them.
 * initBeacon2 decrypts the app key, switches off IMEI, MAC, Android ID and process collection,
 * sets the channel, logger and common parameters, starts Beacon and then calls initOstar. Ostar is
 * seeded with the cached qimei values. Its update callback stores the new qimei16/qimei36 in
 * CommonConfig and signals completion through initLiveData and a broadcast. appKey is shared state
 * set by initBeacon2, so initOstar, reportEvent and setAdditionalParams2 depend on initBeacon2
 * having run first.
 */
package com.qq.reader.common.monitor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.crypto.AesCrypto;
import app.settings.PlatformConstants;

import com.ola.star.sdk.IOstarInterface;
import com.ola.star.sdk.IOstarSDK;
import com.ola.star.sdk.OstarSDK;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DebugUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.tencent.beacon.base.util.BeaconLogger;
import com.tencent.beacon.core.info.BeaconPubParams;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconInitException;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventResult;
import com.tencent.beacon.event.open.EventType;
import com.tencent.mars.xlog.Log;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class BeaconHelper {

    public final Context appContext;
    /**
     * Decrypted Beacon key, null until initBeacon2 runs. Reporting, parameter and Ostar calls pass
     * whatever value it currently holds.
     */
    public String appKey;
    /**
     * Set to true by notifyBeaconInitComplete once Ostar has delivered IDs. No code here ever sets
     * it to false.
     */
    public MutableLiveData<Boolean> initLiveData = new MutableLiveData<>();

    public static String qimei16Key = "qimei16";
    public static String qimei36Key = "qimei36";
    public static String launchAppVersionKey = "launch_app_version";
    public static String launchAppTimeKey = "launch_app_time";
    public static String elapseKey = "elapse";
    public static String oaidKey = "OAID";
    public static String imeiMd5Key = "imei_md5";
    public static String activityInfoKey = "activity_info";
    public static String statParamsKey = "stat_params";
    public static String processNameKey = "process_name";
    public static String accountIdKey = "account_id";
    public static String mobileIdKey = "mobile_id";
    public static String guidKey = "guid";
    public static String deviceIdKey = "device_id";
    public static String adModeKey = "ad_mode";
    public static String appFlagKey = "appFlag";
    public static String turnPageModeKey = "turn_page_mode";

    /**
     * Called by initBeacon2 after configuration is applied but before BeaconReport.start.
     */
    public interface InitCallback {

        /**
         * 初始化
         */
        void onInitialized();
    }

    /**
     * App-side logger with the same methods as Beacon's BeaconLogger. setBeaconLogger forwards
     * every Beacon log call to it.
     */
    public interface BeaconLogger2 {
        void d(String tag, String msg);

        void v(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        void printStackTrace(Throwable e);
    }

    public BeaconHelper(Context context) {
        this.appContext = context;
    }

    /**
     * Steps run in a fixed order: configure collection, channel, logging and common params, notify
     * the callback, start Beacon, start Ostar, then read the Beacon app version.
     */
    public void initBeacon2(Context ctx, BeaconConfig2 beaconConfig2, InitCallback initcallback) {
        appKey = AesCrypto.decryptAesAlt(beaconConfig2.getEncryptedAppKey());

        Log.i("BeaconHelper", "initBeacon()... key = " + appKey);
        BeaconReport beaconReport = BeaconReport.getInstance();

        // 关闭获取IMEI上报
        beaconReport.setCollectImei(false);
        // 关闭获取MAC上报
        beaconReport.setCollectMac(false);
        // 关闭获取AndroidID上报
        beaconReport.setCollectAndroidID(false);
        // 关闭获取进程信息上报
        beaconReport.setCollectProcessInfo(false);
        // 设置渠道号
        String channel = CommonUtility.getChannelId();
        // The channel is registered under the decrypted appKey, so appKey must be set before this
        // call.
        beaconReport.setChannelID(appKey, channel);
        BeaconConfig beaconConfig = BeaconConfig.builder()
                .build();

        // Beacon's own logging is enabled only in debug builds.
        beaconReport.setLogAble(DebugUtil.isDebugMode(ctx));
        if (beaconConfig2.getLogger() != null) {
            setBeaconLogger(beaconReport, beaconConfig2);
        }

        beaconReport.setAdditionalParams(appKey, BeaconCommonParams.getInstance().getParams());

        // The callback runs before start, so the listener sees a configured but not yet started
        // reporter.
        if (initcallback != null) {
            initcallback.onInitialized();
        }

        // A start failure is only printed. Ostar initialisation and the version lookup below still
        // run.
        try {
            beaconReport.start(ctx, appKey, beaconConfig);
        } catch (BeaconInitException e) {
            e.printStackTrace();
        }
        initOstar(ctx);
        // If getCommonParams returns null, PlatformConstants.beaconVersion keeps its previous
        // value.
        BeaconPubParams publicParams = BeaconReport.getInstance().getCommonParams(ctx);
        if (publicParams != null) {
            PlatformConstants.beaconVersion = publicParams.getAppVersion();
        }
        Log.i("BeaconHelper", "beaconVersion->" + PlatformConstants.beaconVersion);

    }

    /**
     * Returns without changes when the config or its logger is null. Otherwise it installs an
     * adapter that passes each tag, message or throwable unchanged to the app logger.
     */
    public final void setBeaconLogger(BeaconReport beaconReport, BeaconConfig2 beaconConfig2) {
        if (beaconConfig2 == null || beaconConfig2.getLogger() == null) {
            return;
        }
        final BeaconLogger2 beaconLogger = beaconConfig2.getLogger();
        beaconReport.setLogger(new BeaconLogger() {
            @Override
            public void d(String tag, String msg) {
                if (beaconLogger == null) {
                    return;
                }
                beaconLogger.d(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {

                if (beaconLogger == null) {
                    return;
                }
                beaconLogger.e(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                if (beaconLogger == null) {
                    return;
                }
                beaconLogger.i(tag, msg);
            }

            @Override
            public void printStackTrace(Throwable e) {
                if (beaconLogger == null) {
                    return;
                }
                beaconLogger.printStackTrace(e);
            }

            @Override
            public void v(String tag, String msg) {
                if (beaconLogger == null) {
                    return;
                }
                beaconLogger.v(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                if (beaconLogger == null) {
                    return;
                }
                beaconLogger.w(tag, msg);
            }
        });
    }

    /**
     * startTime is captured so the update callback can log how long Ostar took to deliver IDs.
     */
    public final void initOstar(Context ctx) {
        long startTime = System.currentTimeMillis();
        // In debug builds this writes the configured qimei36 into CommonConfig before it is read
        // as the init seed.
        prepareQimei36(ctx);

        IOstarSDK ostarInstance = OstarSDK.getInstance(appKey);
        // Ostar is told the user agreed to the privacy policy, and audit is enabled.
        ostarInstance.getStrategy().setUserAgreePrivacy(true).enableAudit(true);
        ostarInstance.setLogAble(DebugUtil.isDebugMode(ctx));

        BeaconReport.getInstance().setOstarSdkVersion(ostarInstance.getSdkVersion());

        // If Ostar's cached qimei16 is empty or equals CommonConfig's, CommonConfig's value is
        // used. For example, cache "" with config "X" gives "X", while cache "A" with config "B"
        // keeps "A".
        String qimei16 = ostarInstance.getBeaconCache(ctx).getOstar16();
        String qimei16FromCommon = CommonConfig.getQimei();
        if ((TextUtils.isEmpty(qimei16)) || (qimei16.equals(qimei16FromCommon))) {
            qimei16 = qimei16FromCommon;
        }

        String finalQimei16 = qimei16;
        ostarInstance.init(ctx, finalQimei16, CommonConfig.getQimei36(), new IOstarInterface() {
            @Override
            public void update(String qimei16, String qimei36) {
                com.tencent.mars.xlog.Log.i("BeaconHelper", "BeaconHelperTime->on OStar QimeiDispatch() update()... qimei16 = " + qimei16 + ", qimei36 = " + qimei36 + " ,qimeiTime = " + (System.currentTimeMillis() - startTime));

                BeaconReport.getInstance().setOstar(qimei16, qimei36);
                CommonConfig.setQimei(qimei16);
                CommonConfig.setQimei36(qimei36);
                // In debug builds this replaces the qimei36 just stored with the configured debug
                // value, so getQimei36 returns the debug value even though Beacon was given the
                // SDK's.
                syncQimei36(ctx);
                notifyBeaconInitComplete();
            }


            @Override
            public String trigger(String qimei16) {
                long triggerStartTime = System.currentTimeMillis();
                String result = QimeiManager.requestOStarData(qimei16);

                com.tencent.mars.xlog.Log.i("BeaconHelper", "BeaconHelperTime->trigger->" + qimei16 + ", triggerTime = " + (System.currentTimeMillis() - triggerStartTime));

                return result;
            }


        });
    }

    /**
     * Same body as prepareQimei36. This one runs after Ostar reports new IDs, the other before
     * Ostar init.
     */
    public final void syncQimei36(Context context) {
        saveQimei36IfAllowed(context);
    }

    public final void prepareQimei36(Context context) {
        saveQimei36IfAllowed(context);
    }

    /**
     * 调试模式下使用配置的qimei36
     */
    public final void saveQimei36IfAllowed(Context context) {
        if (DebugUtil.isDebugMode(context)) {
            if (TextUtils.isEmpty(BeaconConfig2.getDebugQimei36())) {
                return;
            }
            CommonConfig.setQimei36(BeaconConfig2.getDebugQimei36());
        }
    }

    /**
     * Static, so it works without an instance, but it reaches BeaconReport's singleton directly.
     */
    public static void setQq(String qq) {
        BeaconReport.getInstance().setQQ(qq);
    }


    /**
     * 上报事件
     *
     * @param eventName 事件编码
     * @param isSucceed   是否成功
     * @param extraMap  其他参数
     * @param isRealtime 是否实时
     */
    public void reportEvent(String eventName, boolean isSucceed,
                             final Map<String, String> extraMap, boolean isRealtime) {

        // isRealtime selects REALTIME, otherwise NORMAL. The event is built at once on the
        // caller's thread using the current appKey.
        EventType type;
        if (isRealtime) {
            type = EventType.REALTIME;
        } else {
            type = EventType.NORMAL;
        }
        final BeaconEvent beaconEvent = BeaconEvent.builder().withCode(eventName).withType(type).withAppKey(appKey).withIsSucceed(isSucceed)
                .withParams(extraMap).build();

        // The report itself runs on an IO task, so this method returns before Beacon has accepted
        // the event.
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                EventResult result = BeaconReport.getInstance().report(beaconEvent);
                // The try block covers only the logging of the result; an exception from report
                // leaves run directly.
                try {
                    if (result != null && result.isSuccess()) {
                        String eventId = "";
                        // For logging only: the "event_id" entry of extraMap is shown when
                        // present, otherwise an empty string. The map is read when the task runs,
                        // not when the event was built.
                        if (extraMap != null && extraMap.containsKey("event_id")) {
                            eventId = extraMap.get("event_id");
                        }
                        Log.d("BeaconHelper", "beacon report success, \neventName:" + eventName + "\neventId:" + eventId + "\nextraMap:" + (extraMap == null ? "null" : extraMap.toString()));

                    } else {
                        Log.e("BeaconHelper", "reportBeaconInited() report fail eventName = " + eventName + ", extra = " + (extraMap == null ? "null" : extraMap.toString()));
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("BeaconHelper", e, null, null);
                }
            }
        });

    }

    public MutableLiveData<Boolean> getInitLiveData() {
        return initLiveData;
    }

    /**
     * Both qimei getters read CommonConfig, so they return values cached there, including a debug
     * qimei36 override.
     */
    public String getQimei16() {
        return CommonConfig.getQimei();
    }

    public String getQimei36() {
        return CommonConfig.getQimei36();
    }

    /**
     * isInstance is passed through as the realtime flag of reportEvent.
     */
    public void report2(String eventName, boolean isSucceed, Map<String, String> extraMap, boolean isInstance) {
        reportEvent(eventName, isSucceed, extraMap, isInstance);
    }

    /**
     * 设置公共参数
     *
     * @param commonParams 公共参数
     */
    public void setAdditionalParams2(Map<String, String> commonParams) {
        // Sets the common parameters under the appKey obtained in initBeacon2.
        BeaconReport.getInstance().setAdditionalParams(appKey, commonParams);
    }


    public void checkAppKey(@NotNull String key) {
        TextUtils.isEmpty(appKey);
    }

    public final void notifyBeaconInitComplete() {
        // postValue lets this be called from the Ostar callback thread; observers receive the
        // value on the main thread.
        initLiveData.postValue(true);

        Log.d("jdoe_new_user", "notifyBeaconInitComplete qimei36 = " + getQimei36());

        // Receivers must register for this exact action string, spelled as written here.
        BaseApplication.getInstance().sendBroadcast(new Intent("beaon_qimei_init_complete"));

    }

}
