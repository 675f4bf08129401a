/*
 * Sends an offline page's requests and answers the page by running mclientCallback(tag, {code,
 * data}) on its web view. sendRequest either answers at once from the kept answers or queues the
 * task with a listener. Success (code 0 with the data) and failure (code -1 with empty data) both
 * end in answer.
 */
package com.qq.reader.web.offline.request;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the requests of one web view's offline page and answers the page with
 * {@code mclientCallback(tag, {"code":0|-1,"data":"..."})}. An answer kept by a caching request
 * answers the next request of its url at once.
 */
public class OfflineRequestManager {
    private static final String TAG = "OfflineRequest";
    /**
     * Held weakly so a pending request does not keep a released web view alive; answers that
     * arrive after the view is gone are dropped.
     */
    private final WeakReference<WebView> webViewRef;
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    public OfflineRequestManager(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    public void sendRequest(final OfflineRequestTask task) {
        // A caching request always goes to the network. Any other request takes and removes the
        // answer kept for its url, so a kept answer serves one later request.
        String cached = task.isShouldCache() ? null : cache.remove(task.getUrl());
        if (cached != null) {
            answer(task, 0, cached);
            return;
        }
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String data, long length) {
                if (task.isShouldCache()) {
                    cache.put(task.getUrl(), data);
                }
                answer(task, 0, data);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception ex) {
                Log.w(TAG, "request failed " + task.getUrl() + " : " + ex);
                answer(task, -1, "");
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    private void answer(OfflineRequestTask task, int code, String data) {
        final WebView webView = webViewRef.get();
        if (!task.isShouldCallBack() || webView == null) {
            return;
        }
        final String script;
        try {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("data", data);
            // quote writes the tag as a JS string literal; if building the JSON fails, the page
            // gets no answer.
            script = "javascript:mclientCallback(" + JSONObject.quote(task.getTag()) + "," + result + ")";
        } catch (Exception e) {
            return;
        }
        // post moves the script onto the view's thread, whatever thread the task's listener ran
        // on.
        webView.post(() -> webView.loadUrl(script));
    }
}
