/*
 * Queues push events as JSON objects in one static list and posts them as an "events" array to the
 * URL of the ReportRequest set by init. Every public method holds the class lock, and flush runs
 * only from init and report, so the list and request change only under that lock.
 */
package com.ixlefen.push.event.report;

import android.content.Context;

import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.message.YWPushMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import op.ReportRequest;
import push.api.PushApi;

/**
 * Reports push events (arrived, shown, clicked) in batches to the report URL; events from before
 * init wait and go with the first batch after it.
 */
public class YWReportAPI {
    private static ReportRequest request;
    private static final List<JSONObject> pending = new ArrayList<>();

    public static synchronized boolean isInitialized() {
        return request != null;
    }

    public static synchronized void init(Context context, ReportRequest reportRequest) {
        request = reportRequest;
        flush();
    }

    public static synchronized void report(YWPushMessage message, YWPushEventType type) {
        JSONObject event = new JSONObject();
        try {
            event.put("msgId", message.getId());
            event.put("event", type.value());
            event.put("channel", message.getServerType().value());
            event.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // An event that cannot be built is dropped, not queued.
            return;
        }
        pending.add(event);
        flush();
    }

    private static void flush() {
        // Before init, or with nothing queued, events stay in the list for a later call.
        if (request == null || pending.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("events", new JSONArray(pending));
        } catch (JSONException e) {
            return;
        }
        // The list is emptied before posting, so each event goes out in only one batch.
        pending.clear();
        PushApi.post(request.getUrl(), body, null);
    }
}
