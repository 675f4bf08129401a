/*
 * Collects startup durations in a static map keyed by tag and reports them in one batch. There are
 * two independent clocks: recordTimeStart pairs with recordTimeEnd, and recordTimeStartByTag pairs
 * with recordTimeEndByTag. Each end call stores the elapsed milliseconds under its tag and
 * overwrites any earlier value for that tag. Every record call does nothing outside the processes
 * accepted by isMainProcess. reportStartupTime then adds device fields, logs and stores the map,
 * clears it and resets isColdStartup.
 */
package com.qq.reader.startup;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.reader.ProfileService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.ReportManager;
import com.qq.reader.ServiceLocator;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class TimeRecord {
    /**
     * Start of the tag clock. It stays 0 until recordTimeStartByTag runs, and while it is 0
     * recordTimeEndByTag records nothing.
     */
    private static long timeStartByTAG;
    public static boolean isColdStartup;
    private static Map<String,String> startupTimeHashMap = new HashMap<>();
    private static long startupTimeStart;

    public static String TAG_APP_STARTUP = "app";
    public static String TAG_SPLASH_STARTUP = "splash";
    public static String TAG_MAIN_STARTUP = "main";
    public static String TAG_AD_STARTUP = "ad";
    public static String TAG_AD_FETCH_STARTUP = "ad_fetch";//广告拉取
    public static String TAG_WHOLE_STARTUP = "whole";//整体流程耗时
    public static String TAG_FROM_SPLASH_TO_MAIN_STARTUP = "from_splash_to_main";//从闪屏到显示主页开始时间

    /**
     * Accepts exactly two fixed process names. An empty or unknown process name returns false,
     * which disables all timing in that process.
     */
    private static boolean isMainProcess(){
        String manner = SysDeviceUtils.getProcessName();
        if(!TextUtils.isEmpty(manner)){
            return TextUtils.equals("com.heytap.book", manner)
                    || TextUtils.equals("com.oppo.book",manner);
        }
        return false;
    }

    /**
     * 记录日志相关记录结束时间
     * @param tag 耗时标签
     */
    public static void recordTimeEnd(String tag){
        if(!isMainProcess()){
            return;
        }
        // Without a prior recordTimeStart the start is still 0, so nothing is recorded.
        if(startupTimeStart <= 0){
            return;
        }
        long timeEnd = SystemClock.elapsedRealtime();
        long time = timeEnd - startupTimeStart;
        // 最大埋点时间1分钟，超过不记录
        if(time >= 60 * 1000){
            return;
        }
        // The start is not reset here, so several tags can each measure from the same start point.
        startupTimeHashMap.put(tag,time + "");
    }

    /**
     * 记录相关日志开始时间
     */
    public static void recordTimeStart(){
        if(!isMainProcess()){
            return;
        }
        // elapsedRealtime is used so that changes to the wall clock do not distort the difference.
        startupTimeStart = SystemClock.elapsedRealtime();
    }


    /**
     * 记录日志相关记录结束时间
     * @param tag 耗时标签
     */
    public static void recordTimeEndByTag(String tag){
        if(!isMainProcess()){
            return;
        }
        if(timeStartByTAG <= 0){
            return;
        }
        long timeEnd = SystemClock.elapsedRealtime();
        long time = timeEnd - timeStartByTAG;
        // 最大埋点时间1分钟，超过不记录
        if(time >= 60 * 1000){
            return;
        }
        startupTimeHashMap.put(tag,time + "");
    }

    /**
     * 记录相关日志开始时间
     */
    public static void recordTimeStartByTag(){
        if(!isMainProcess()){
            return;
        }
        timeStartByTAG = SystemClock.elapsedRealtime();
    }

    /**
     * 进行日志上报
     */
    public static void reportStartupTime(){
        Map<String,String> hashMap = new HashMap<>();
        // The map is copied so that the shared map can be cleared below without touching what is
        // sent.
        hashMap.putAll(startupTimeHashMap);
        hashMap.put("coldStartup",isColdStartup + "");
        hashMap.put("androidOS",Build.VERSION.SDK_INT + "");
        hashMap.put("version","8.63.00");
        String deviceModel = CommonUtility.getDeviceModel();
        hashMap.put("deviceModel",deviceModel);
        Log.i("Startup-time","tag：" + hashMap.toString());
        ServiceLocator.getService(ProfileService.class).setStartupTime(hashMap.toString());

        if(ReportManager.isReportBlocked()) {
            RdmServiceHelper.stat("event_XG171", hashMap);
        }
        // After clearing, a second report with no new end calls carries only the device fields and
        // coldStartup=false.
        startupTimeHashMap.clear();
        isColdStartup = false;
    }
}
