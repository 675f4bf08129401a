package com.qq.reader.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads web pages ahead of their screens (the new-user zone of the store): the page at a url is
 * fetched under a key and kept in memory, and the web view of that screen takes it from here
 * instead of the network. The url of each key is remembered, so the next start loads it again.
 */
public class WebPageLoader {

    private static final String PREFS = "web_page_preload";

    /** key -> url of the page kept, and the page. */
    private static final Map<String, String> URLS = new ConcurrentHashMap<>();
    private static final Map<String, String> PAGES = new ConcurrentHashMap<>();

    /**
     * Fetches the page at url and keeps it under key.
     */
    public static void preload(final String url, final String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return;
        }
        prefs().edit().putString(key, url).apply();
        ReaderProtocolTask task = new ReaderProtocolTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String text, long receiveLength) {
                URLS.put(key, url);
                PAGES.put(key, text);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception ex) {
            }
        });
        task.setUrl(url);
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Fetches again the pages kept at the last start.
     */
    public static void preload() {
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                preload((String) entry.getValue(), entry.getKey());
            }
        }
    }

    public static void clearWebCache() {
        URLS.clear();
        PAGES.clear();
    }

    /**
     * The page kept under key when the web view asks for its url, else null (the web view loads
     * it itself).
     */
    public static WebResourceResponse loadFromCache(WebResourceRequest request, String key) {
        if (request == null || request.getUrl() == null || key == null) {
            return null;
        }
        String page = PAGES.get(key);
        if (page == null || !request.getUrl().toString().equals(URLS.get(key))) {
            return null;
        }
        return new WebResourceResponse("text/html", "UTF-8",
                new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)));
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
