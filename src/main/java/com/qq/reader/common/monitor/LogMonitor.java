/*
 * All state lives in static fields; every public method that touches them is synchronized on the
 * class, and the singleton instance carries none. The setters turn null into empty text, so
 * reports never carry null values. Each event goes through report, which lays the current entry
 * fields over the caller's extras and hands the result to RdmServiceHelper.stat.
 */
package com.qq.reader.common.monitor;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录用户从哪里进入一个页面（来源、入口、打开方式、上一个页面与统计参数），并把这些来源信息随事件上报。
 * 一次进入以 init 或 beginRecord 开始，之后设置的来源信息都属于这一次进入。
 */
public class LogMonitor {
    private static final LogMonitor INSTANCE = new LogMonitor();

    private static String from = "";
    private static String source = "";
    private static String referPageName = "";
    private static String statParams = "";
    private static int mode = 0;
    /**
     * Stays zero until the first init; until then, report sends since as 0.
     */
    private static long beginTime = 0L;

    public static LogMonitor getInstance() {
        return INSTANCE;
    }

    /** 开始新的一次进入：清掉上一次留下的来源信息 */
    public static synchronized void init() {
        from = "";
        source = "";
        statParams = "";
        mode = 0;
        // referPageName survives init, so a new entry still reports the page seen before it;
        // beginTime restarts the since clock.
        beginTime = System.currentTimeMillis();
    }

    public static synchronized void beginRecord() {
        init();
    }

    public static synchronized void setFrom(String value) {
        from = value == null ? "" : value;
    }

    public static synchronized void setMode(int value) {
        mode = value;
    }

    public static synchronized String getReferPageName() {
        return referPageName;
    }

    public static synchronized void setReferPageName(String pageName) {
        referPageName = pageName == null ? "" : pageName;
    }

    public static synchronized void recordSource(String value) {
        source = value == null ? "" : value;
    }

    public static synchronized void recordStatParams(String params) {
        statParams = params == null ? "" : params;
    }

    /** 记下入口与打开方式，并上报一次进入 */
    public static synchronized void recordEntry(String entry, int entryMode, Map<String, String> extra) {
        from = entry == null ? "" : entry;
        mode = entryMode;
        report("event_entry", extra);
    }

    /** 记下统计参数并随进入一起上报 */
    public static synchronized void reportStatParams(String params) {
        recordStatParams(params);
        report("event_stat_params", null);
    }

    /** 推送点击后的跳转 */
    public static synchronized void reportPushJump(String pushId, String url, String pushType) {
        Map<String, String> extra = new HashMap<>();
        extra.put("push_id", pushId == null ? "" : pushId);
        extra.put("url", url == null ? "" : url);
        extra.put("push_type", pushType == null ? "" : pushType);
        report("event_push_jump", extra);
    }

    /** 由外部 Intent（桌面组件、深链、推送）打开时，记下它的来源并上报 */
    public static synchronized void logIntent(Intent intent, String url, Map<String, String> extra) {
        if (intent == null) {
            return;
        }
        init();
        // Copies the extras, so the action and url keys added here never change the caller's map.
        Map<String, String> values = extra == null ? new HashMap<String, String>() : new HashMap<>(extra);
        values.put("action", intent.getAction() == null ? "" : intent.getAction());
        Uri data = intent.getData();
        String target = !TextUtils.isEmpty(url) ? url : (data == null ? "" : data.toString());
        values.put("url", target);
        source = target;
        report("event_open_intent", values);
    }

    public static synchronized void trackIntent(Intent intent, String url, Map<String, String> extra) {
        logIntent(intent, url, extra);
    }

    public static synchronized void onPageResume(String pageName) {
        Map<String, String> extra = new HashMap<>();
        extra.put("page", pageName == null ? "" : pageName);
        report("event_page_resume", extra);
        // Reports first, so this event's refer is still the previous page; only afterwards does
        // this page become the referrer of later events.
        referPageName = pageName == null ? "" : pageName;
    }

    private static void report(String event, Map<String, String> extra) {
        Map<String, String> values = new HashMap<>();
        if (extra != null) {
            // Extras go in first, so an extra named from, source, mode, refer, stat_params or
            // since is overwritten by the entry fields.
            values.putAll(extra);
        }
        values.put("from", from);
        values.put("source", source);
        values.put("mode", String.valueOf(mode));
        values.put("refer", referPageName);
        values.put("stat_params", statParams);
        // Milliseconds since the last init: for example, init at 1000 and a report at 1500 gives
        // 500.
        values.put("since", String.valueOf(beginTime == 0 ? 0 : System.currentTimeMillis() - beginTime));
        RdmServiceHelper.stat(event, values);
    }
}
