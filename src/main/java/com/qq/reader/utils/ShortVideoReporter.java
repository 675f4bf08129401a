/*
 * Sends short-video statistics events under the module name held in moduleName. Button and status
 * events go out with no check. Each method that takes vdid and vcid returns silently unless both
 * are non-empty, and all of these except reportPlayTimeLog put playletname and curpid (set from
 * vcid) into an extra-parameter map. Playback events use the StatEvent builder with an event name
 * (status, started, finished, time), while the clicks and the progress event use StatEvent2.
 * reportPlayTimeLog instead logs and commits a StatisticsManager node.
 */
package com.qq.reader.utils;

import android.text.TextUtils;

import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

/**
 * 短视频埋点工具类
 */
public class ShortVideoReporter {
    /**
     * Public mutable values read at each report call, so reassigning one changes every later event
     * that uses it.
     */
    public static String moduleName     = "broadcasting";
    public static String popLocation    = "pop";
    public static String speedUpButtonId = "speedupbutton";

    /** 返回按钮点击 */
    public static void reportReturnClick(String pageId) {
        // Neither click needs content ids, so these are sent with no check, at position top.
        new StatEvent2.StatEventBuilder(moduleName)
                .setItemId("returnbutton").setPosition("top").setPageId(pageId)
                .build().report();
    }

    /** 更多按钮点击 */
    public static void reportMoreClick(String pageId) {
        new StatEvent2.StatEventBuilder(moduleName)
                .setItemId("morebutton").setPosition("top").setPageId(pageId)
                .build().report();
    }

    /** 上报：播放状态 */
    public static void reportPlayStatus(String eventCode, String status) {
        // The eventCode argument becomes the page id, and status goes in as extra info.
        new StatEvent.StatEventBuilder("status", moduleName)
                .setItemId("play").setPosition("area").setPageId(eventCode).setExtraInfo(status)
                .build().report();
    }

    /** 上报：播放开始 */
    public static void reportPlayStarted(String vdid, String vcid, String playletName, String pid, String extra) {
        if (TextUtils.isEmpty(vdid) || TextUtils.isEmpty(vcid)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The map values are plain strings, and extra is sent as timelabel.
        map.put("playletname", playletName);
        map.put("curpid", vcid);
        map.put("timelabel", extra);
        new StatEvent.StatEventBuilder("started", moduleName)
                .setItemId("play").setPosition("area").setContentId(vdid).setPageId(pid).setExtParams(map)
                .build().report();
    }

    /** 上报：播放结束 */
    public static void reportPlayFinished(String vdid, String vcid, String playletName, String pid, String extra, long duration) {
        if (TextUtils.isEmpty(vdid) || TextUtils.isEmpty(vcid)) {
            return;
        }
        // A raw map lets the duration go in as a Long beside the string values.
        HashMap map = new HashMap();
        map.put("playletname", playletName);
        map.put("curpid", vcid);
        map.put("timelabel", extra);
        map.put("duration", Long.valueOf(duration));
        new StatEvent.StatEventBuilder("finished", moduleName)
                .setItemId("play").setPosition("area").setContentId(vdid).setPageId(pid).setExtParams(map)
                .build().report();
    }

    /** 上报：播放时长 */
    public static void reportPlayTime(String vdid, String vcid, String playletName, String pid, String extra,
                                     long toDuration, long setDuration, long duration) {
        if (TextUtils.isEmpty(vdid) || TextUtils.isEmpty(vcid)) {
            return;
        }
        // Drops the event when either bound is negative, when toDuration exceeds setDuration, or
        // when duration is negative. Example: toDuration 30 with setDuration 20 sends nothing, but
        // 20 with 20 is sent.
        if (toDuration < 0 || setDuration < 0) {
            return;
        }
        if (toDuration > setDuration) {
            return;
        }
        if (duration < 0) {
            return;
        }
        HashMap map = new HashMap();
        map.put("playletname", playletName);
        map.put("curpid", vcid);
        map.put("timelabel", extra);
        // These long values are boxed to Long in the raw map.
        map.put("duration", duration);
        map.put("toduration", toDuration);
        map.put("setduration", setDuration);
        new StatEvent.StatEventBuilder("time", moduleName)
                .setItemId("play").setPosition("area").setContentId(vdid).setPageId(pid).setExtParams(map)
                .build().report();
    }

    /** 上报：进度条拖动 */
    public static void reportProgressChanged(String vdid, String vcid, String playletName, String pid) {
        if (TextUtils.isEmpty(vdid) || TextUtils.isEmpty(vcid)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("playletname", playletName);
        map.put("curpid", vcid);
        // StatEvent2 takes only the module name; the position is bottom and no timelabel is sent.
        new StatEvent2.StatEventBuilder(moduleName)
                .setItemId("progressbar_changed").setPosition("bottom").setContentId(vdid).setPageId(pid).setExtParams(map)
                .build().report();
    }

    /** 上报：通用按钮点击（底部区域） */
    public static void reportClickEvent(String vdid, String vcid, String playletName, String pid, String extra) {
        if (TextUtils.isEmpty(vdid) || TextUtils.isEmpty(vcid)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("playletname", playletName);
        map.put("curpid", vcid);
        // Here extra is sent as extra info, not as timelabel in the map.
        new StatEvent2.StatEventBuilder(moduleName)
                .setItemId("button").setPosition("bottom").setContentId(vdid).setPageId(pid).setExtraInfo(extra).setExtParams(map)
                .build().report();
    }

    /** 上报：倍速按钮点击 */
    public static void reportSpeedUpClick(String vdid, String vcid, String playletName, String pid, String extra) {
        if (TextUtils.isEmpty(vdid) || TextUtils.isEmpty(vcid)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("playletname", playletName);
        map.put("curpid", vcid);
        new StatEvent2.StatEventBuilder(moduleName)
                .setItemId(speedUpButtonId).setPosition(popLocation).setContentId(vdid).setPageId(pid).setExtraInfo(extra).setExtParams(map)
                .build().report();
    }

    /** 上报：播放时长日志 */
    public static void reportPlayTimeLog(String vdid, String vcid, long playTime) {
        // A play time of zero is still reported; only negative values are dropped.
        if (TextUtils.isEmpty(vdid) || TextUtils.isEmpty(vcid) || playTime < 0) {
            return;
        }
        Log.i("ShortVideoReport", "sendPlayTimeLog() vdid " + vdid + " vcid " + vcid + " playTime" + playTime);
        StatisticsManager.Node node = new StatisticsManager.Node();
        // Play time is stored under the key readTime, boxed as a Long.
        node.setKV("vdid", vdid).setKV("vcid", vcid).setKV("readTime", Long.valueOf(playTime)).setType(112);
        StatisticsManager.getInstance();
        StatisticsManager.commit(node, 0);
    }
}
