/*
 * Collects launch timestamps in static fields and turns them into durations. Most are measured
 * from app start, while the ad phases are measured from their own start times. The totals are
 * reported once per run as an "app_started" event. Outside code writes the timestamps, typically
 * using currentTimeOrNegative. reportLaunchTime then builds the map, sends it through StatEvent,
 * logs it and calls reset, while the enabled flag stops later calls from reporting again.
 */
package com.qq.reader.common.monitor;

import android.text.TextUtils;

import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

public class LaunchTimeRecorder {
    
    private static final int LAUNCH_HOT = 2;
    /**
     * reportLaunchTime clears this flag and reset never sets it back, so only one report goes out
     * per process unless other code sets it true again.
     */
    public static volatile boolean enabled = true;//每次启动只上报一次
    /**
     * Hot launch (2) is the default and reset restores it; any other value adds app_init and the
     * two reader durations to the report.
     */
    public static int launchType = LAUNCH_HOT;
    public static long appStartTime;//app启动时
    public static long appInitTime;//app初始化时，用于计算非热启动的初始化时长
    public static long splashCreatedTime;//启动页创建时
    public static long splashEndTime;//启动页跳转时
    public static long mainCreatedTime;//书架创建时
    public static long mainShowedTime;//书架展示时
    public static long readerCreatedTime;//阅读页创建时
    public static long readerShowedTime;//阅读页展示时
    public static long adFetchStartTime;
    public static long adFetchEndTime;
    public static long adStartTime;
    public static long adEndTime;
    
    /**
     * A value of -1 stops reportLaunchTime from reporting; otherwise the value is sent as the
     * event's from field.
     */
    public static int from = 1;// 1为正常启动；-1时不上报
    
    public static final int FROM_NORMAL = 1;
    public static String extraMsg;// 用于上报其他信息的字段
    
    /**
     * Entries of 100 chars or more are dropped. The 200-char limit is checked before appending, so
     * the total can pass it once: at 190 chars, an 80-char entry gives 272, and further entries
     * are then ignored.
     */
    public static void appendExtraMsg(String extra) {
        if (TextUtils.isEmpty(extra) || extra.length() >= 100) {
            return;
        }
        if (TextUtils.isEmpty(extraMsg) || extraMsg.length() < 200) {
            if (TextUtils.isEmpty(extraMsg)) {
                extraMsg = "[" + extra + "]";
            } else {
                extraMsg += "[" + extra + "]";
            }
        }
    }
    
    //key
    public static String typeKey = "type";
    public static String appInitKey = "app_init";
    public static String splashCreatedKey = "splash_created";
    public static String splashEndKey = "splash_end";
    public static String mainCreatedKey = "main_created";
    public static String mainShowedKey = "main_showed";
    public static String readerCreatedKey = "reader_created";
    public static String readerShowedKey = "reader_showed";
    public static String adFetchKey = "ad_fetch";
    public static String adKey = "ad";
    
    /**
     * Returns top - bottom only when both are positive and bottom is not later than top; otherwise
     * it returns 0. Example: top 1350 and bottom 1000 give 350, while an unset 0 or a -1 from
     * currentTimeOrNegative gives 0.
     */
    public static long durationBetween(long top, long bottom) {
        if (top > 0 && bottom > 0 && bottom <= top) {
            return top - bottom;
        }
        return 0;
    }
    
    /**
     * Because durationBetween yields 0 for unset timestamps, the key is still written with "0"
     * rather than left out.
     */
    public static void putDuration(HashMap<String, String> info, String key, long top, long bottom) {
        if (info == null || TextUtils.isEmpty(key)) {
            return;
        }
        long duration = durationBetween(top, bottom);
        if (duration < 0) {
            return;
        }
        info.put(key, "" + duration);
    }
    
    /**
     * 获取目标App内的当前时间
     */
    public static long currentTimeOrNegative() {
        // Returns -1 outside the target process, and durationBetween later treats that value as
        // unset.
        if (isTargetApp()) {
            return System.currentTimeMillis();
        } else {
            return -1;
        }
    }
    
    /**
     * True only when the current process name equals one of the two fixed package names; an empty
     * name counts as false.
     */
    public static boolean isTargetApp() {
        String processName = SysDeviceUtils.getProcessName();
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        return TextUtils.equals("com.heytap.book", processName) || TextUtils.equals("com.oppo.book", processName);
    }
    
    /**
     * Leaves enabled untouched, so clearing the timestamps does not re-arm reporting.
     */
    public static void reset() {
        launchType = LAUNCH_HOT;
        from = FROM_NORMAL;
        appStartTime = 0;
        appInitTime = 0;
        splashCreatedTime = 0;
        splashEndTime = 0;
        adFetchStartTime = 0;
        adFetchEndTime = 0;
        adStartTime = 0;
        adEndTime = 0;
        mainCreatedTime = 0;
        mainShowedTime = 0;
        readerCreatedTime = 0;
        readerShowedTime = 0;
        extraMsg = null;
    }
    
    public static void reportLaunchTime() {
        // These checks run before enabled is cleared, so a call from another process or with from
        // set to -1 does not use up the single report.
        if (!isTargetApp() || !enabled || from == -1) {
            return;
        }
        // Cleared before the report is built, so a second call in the same run returns at the
        // check above.
        enabled = false;// 每次启动只上报一次
        HashMap<String, String> launchInfo = new HashMap<>();
        launchInfo.put(typeKey, "" + launchType);
        if (launchType != LAUNCH_HOT) {
            putDuration(launchInfo, appInitKey, appInitTime, appStartTime);
        }
        putDuration(launchInfo, splashCreatedKey, splashCreatedTime, appStartTime);
        putDuration(launchInfo, splashEndKey, splashEndTime, appStartTime);
        putDuration(launchInfo, mainCreatedKey, mainCreatedTime, appStartTime);
        putDuration(launchInfo, mainShowedKey, mainShowedTime, appStartTime);
        if (launchType != LAUNCH_HOT) {
            putDuration(launchInfo, readerCreatedKey, readerCreatedTime, appStartTime);
            putDuration(launchInfo, readerShowedKey, readerShowedTime, appStartTime);
        }
        
        // Ad durations use their own start times rather than appStartTime; for example, a fetch
        // start of 2000 and end of 2450 give ad_fetch "450".
        putDuration(launchInfo, adFetchKey, adFetchEndTime, adFetchStartTime);
        putDuration(launchInfo, adKey, adEndTime, adStartTime);
        
        StatEvent.StatEventBuilder builder = new StatEvent.StatEventBuilder("started", "app")
                .setEventName(EVENT_NAME_APP_START)
                .setParams(launchInfo)
                .setExtra(extraMsg)
                .setFrom(from + "");
        builder.build().report();
        Log.i("LaunchTimeRecord", "启动时长：" + launchInfo+";extraMsg:"+extraMsg+";mFrom:"+from);
        // Clears the timestamps so leftover values cannot carry into a later report.
        reset();
    }
    
    public static final String EVENT_NAME_APP_START = "app_started";
    
}
