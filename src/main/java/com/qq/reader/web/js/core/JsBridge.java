package com.qq.reader.web.js.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.webutil.WhiteListManager;

/**
 * The app's own bridge between a web page and the native {@link JsHandler}s registered on its web
 * view under a name. A page calls {@code prompt("jsbridge://<name>/<method>?p=<JSON array of
 * arguments>")}; the handler's public method of that name taking as many String arguments runs,
 * and what it returns is the prompt's answer. Only pages of the app's own assets and of the hosts
 * of the URL allow-list ({@link WhiteListManager}) reach the handlers.
 */
public class JsBridge {
    private static final String TAG = "JsBridge";
    public static final String SCHEME = "jsbridge";
    private static final String ASSET_PAGE = "file:///android_asset/";

    private final Map<String, JsHandler> handlers = new HashMap<>();

    public void addHandler(JsHandler handler, String name) {
        if (handler == null || TextUtils.isEmpty(name)) {
            return;
        }
        handlers.put(name, handler);
    }

    public void removeHandler(String name) {
        handlers.remove(name);
    }

    public JsHandler getHandler(String name) {
        return handlers.get(name);
    }

    public void clear() {
        handlers.clear();
    }

    /** True for a bridge call message. */
    public static boolean isBridgeMessage(String message) {
        return message != null && message.startsWith(SCHEME + "://");
    }

    /** A page the handlers may serve: one of the app's assets, or an allow-listed host. */
    public static boolean isPageAllowed(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        if (pageUrl.startsWith(ASSET_PAGE)) {
            return true;
        }
        return WhiteListManager.getInstance().isUrlInWhiteList(pageUrl);
    }

    /**
     * Runs the call of {@code message} from the page at {@code pageUrl}. Returns the method's
     * result, or null when the page is not allowed, the handler or method is unknown, or the
     * method failed.
     */
    public String invoke(Context context, String pageUrl, String message, JsBridgeListener listener) {
        if (!isBridgeMessage(message)) {
            return null;
        }
        if (!isPageAllowed(pageUrl)) {
            Log.w(TAG, "refused bridge call from " + pageUrl);
            return null;
        }
        Uri uri = Uri.parse(message);
        JsHandler handler = handlers.get(uri.getHost());
        List<String> segments = uri.getPathSegments();
        if (handler == null || segments.isEmpty()) {
            Log.w(TAG, "no handler for " + message);
            return null;
        }
        List<String> args = new ArrayList<>();
        String p = uri.getQueryParameter("p");
        if (!TextUtils.isEmpty(p)) {
            try {
                JSONArray array = new JSONArray(p);
                for (int i = 0; i < array.length(); i++) {
                    args.add(array.isNull(i) ? null : array.get(i).toString());
                }
            } catch (JSONException e) {
                Log.w(TAG, "bad arguments " + p);
                return null;
            }
        }
        ResultListener result = new ResultListener(listener);
        handler.call(context, segments.get(0), args, result);
        return result.result;
    }

    /** What a handler's call gives back: the method's result and the scripts it runs on the page. */
    public interface JsBridgeListener {
        /** Runs {@code script} (e.g. {@code callback('{...}')}) on the page. */
        void onCustomCallback(String script);

        /** The value the called method returned. */
        void onResult(String result);
    }

    private static class ResultListener implements JsBridgeListener {
        private final JsBridgeListener page;
        String result;

        ResultListener(JsBridgeListener page) {
            this.page = page;
        }

        @Override
        public void onCustomCallback(String script) {
            if (page != null) {
                page.onCustomCallback(script);
            }
        }

        @Override
        public void onResult(String result) {
            this.result = result;
        }
    }

    /**
     * A set of methods a page may call by name. Every public method taking only String arguments
     * is callable; a subclass that keeps the listener for later callbacks overrides
     * {@link #call} and calls super.
     */
    public static class JsHandler {

        public void call(Context context, String method, List<String> args, JsBridgeListener listener) {
            int count = args == null ? 0 : args.size();
            Method target = findMethod(method, count);
            if (target == null) {
                Log.w(TAG, getClass().getSimpleName() + " has no " + method + "/" + count);
                return;
            }
            try {
                Object value = target.invoke(this, count == 0 ? new Object[0] : args.toArray());
                if (listener != null && value != null) {
                    listener.onResult(String.valueOf(value));
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                Log.printErrStackTrace(TAG, e instanceof InvocationTargetException
                        ? ((InvocationTargetException) e).getTargetException() : e, null, null);
            }
        }

        private Method findMethod(String name, int count) {
            for (Method m : getClass().getMethods()) {
                if (!m.getName().equals(name) || m.getParameterTypes().length != count
                        || m.getDeclaringClass() == Object.class || m.getDeclaringClass() == JsHandler.class) {
                    continue;
                }
                boolean strings = true;
                for (Class<?> type : m.getParameterTypes()) {
                    strings &= type == String.class;
                }
                if (strings) {
                    return m;
                }
            }
            return null;
        }
    }
}
