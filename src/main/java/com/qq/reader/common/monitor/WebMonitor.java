package com.qq.reader.common.monitor;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the app's web pages: from the start of a page to its end (or error), reported as
 * "event_web_load" with the url, the page type, the time and the last progress; errors as
 * "event_web_error".
 */
public class WebMonitor {
    private static final WebMonitor INSTANCE = new WebMonitor();

    private String url;
    private int type;
    private long startTime;
    private int progress;

    public static WebMonitor getInstance() {
        return INSTANCE;
    }

    /** type tells the page's container apart (2: the app's browser). */
    public synchronized void onPageStarted(int type, String url, Context context) {
        this.type = type;
        this.url = url;
        this.startTime = SystemClock.elapsedRealtime();
        this.progress = 0;
    }

    public synchronized void onProgressChanged(int progress, Context context) {
        this.progress = progress;
    }

    public synchronized void onPageFinished(String url) {
        if (startTime == 0 || TextUtils.isEmpty(url) || !url.equals(this.url)) {
            return;
        }
        Map<String, String> values = new HashMap<>();
        values.put("url", url);
        values.put("type", String.valueOf(type));
        values.put("cost", String.valueOf(SystemClock.elapsedRealtime() - startTime));
        values.put("progress", String.valueOf(progress));
        startTime = 0;
        RdmServiceHelper.stat("event_web_load", values);
    }

    public synchronized void onReceivedError(String failingUrl, int errorCode, String description) {
        Map<String, String> values = new HashMap<>();
        values.put("url", failingUrl == null ? "" : failingUrl);
        values.put("code", String.valueOf(errorCode));
        values.put("msg", description == null ? "" : description);
        if (failingUrl != null && failingUrl.equals(url)) {
            startTime = 0;
        }
        RdmServiceHelper.stat("event_web_error", values);
    }
}
