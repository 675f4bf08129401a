/*
 * Bridge methods for a key-value store kept by JSStorageHandler. Clear, delete, insert and update
 * are wrapped in ReaderDBTask objects and queued on TaskScheduler, so the call returns before the
 * store changes; select reads in the calling thread and passes the value back to the page by
 * loading a javascript: URL that calls the named function.
 */
package com.qq.reader.web.js;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.webview.WebView;

public class JSStorage extends JsBridge.JsHandler {
    public static final String REGISTER_NAME = "JSStorage";
    private static final String NAME = "JSStorage";
    private final WebView mWebView;

    public JSStorage(WebView webView) {
        this.mWebView = webView;
    }

    public void clear() {
        ReaderDBTask task = new ReaderDBTask() {
            public void run() {
                super.run();
                JSStorageHandler.getInstance().clearKV();
            }
        };
        TaskScheduler.getInstance().addTask(task);
    }

    public void delete(final String key) {
        ReaderDBTask task = new ReaderDBTask() {
            public void run() {
                super.run();
                String stored = JSStorageHandler.getInstance().selectKV(key);
                if (!isNull(stored)) {
                    JSStorageHandler.getInstance().deleteKV(key);
                }

            }
        };
        TaskScheduler.getInstance().addTask(task);
    }

    public void insert(final String key, final String value) {
        ReaderDBTask task = new ReaderDBTask() {
            public void run() {
                super.run();
                String stored = JSStorageHandler.getInstance().selectKV(key);
                // Inserts when the key is missing, updates only when the stored value differs, and
                // skips the write when it is equal.
                if (isNull(stored)) {
                    JSStorageHandler.getInstance().insertKV(key, value);
                } else if (!stored.equals(value)) {
                    JSStorageHandler.getInstance().updateKV(key, value);
                }

            }
        };
        TaskScheduler.getInstance().addTask(task);
    }

    public void select(String key, String callback) {
        String value = JSStorageHandler.getInstance().selectKV(key);
        // For callback "onGot" and stored value it's, this loads javascript:onGot('it\'s').
        this.mWebView.loadUrl("javascript:" + callback + "('" + escapeJs(value) + "')");
    }

    // escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        if (value == null) return null;
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; a null value becomes the text null inside the quotes.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * An empty string or the text "null" counts as missing just like null, so for such a key
     * insert calls insertKV while delete and update do nothing.
     */
    private boolean isNull(String value) {
        return value == null || value.equals("null") || value.equals("");
    }

    public void update(final String key, final String value) {
        ReaderDBTask task = new ReaderDBTask() {
            public void run() {
                super.run();
                String stored = JSStorageHandler.getInstance().selectKV(key);
                if (!isNull(stored)) {
                    JSStorageHandler.getInstance().updateKV(key, value);
                }

            }
        };
        TaskScheduler.getInstance().addTask(task);
    }
}
