/*
 * Sends one blocking HTTP request on the calling thread and returns the OkHttp Response, which the
 * caller must close. All three shortcuts funnel into request. request throws an IOException unless
 * the app instance exists and allows the network, then builds the URL, body, cookies, headers and
 * tag. One OkHttpClient is built lazily on the first call, with 15 s connect and 30 s read
 * timeouts and the interceptors TaskDispatcher holds at that moment. Interceptors added after that
 * are not used.
 */
package net;

import com.qq.reader.core.BaseApplication;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import network.TaskDispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain blocking HTTP calls (for callers already on a worker thread), through the app's request
 * interceptors; nothing is sent before the app allows the network. The caller closes the
 * response.
 */
public class HttpClient2 {
    /**
     * Created once by client(); volatile so the double-checked creation hands a fully built client
     * to other threads.
     */
    private static volatile OkHttpClient sClient;

    private static OkHttpClient client() {
        if (sClient == null) {
            synchronized (HttpClient2.class) {
                if (sClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS);
                    // Added in TaskDispatcher's order, so they run in that order on every call.
                    for (Interceptor interceptor : TaskDispatcher.getInstance().getInterceptors()) {
                        builder.addInterceptor(interceptor);
                    }
                    sClient = builder.build();
                }
            }
        }
        return sClient;
    }

    /** GET with the params as the query. */
    public static Response get(String url, Map<String, String> params) throws IOException {
        return request(url, null, false, "GET", params, null, null, null, null);
    }

    /** POST with the params as a form. */
    public static Response post(String url, Map<String, String> params) throws IOException {
        return request(url, null, false, "POST", params, null, null, null, null);
    }

    public static Response execute(String url, String content, boolean gzip, String method, Map<String, String> params,
                                   String contentType, Map<String, String> cookies, Object tag) throws IOException {
        return request(url, content, gzip, method, params, contentType, cookies, tag, null);
    }

    /**
     * One call: a GET takes the params as its query; any other method sends content (as
     * contentType, JSON by default) or else the params as a form. Cookies and headers go along.
     */
    public static Response request(String url, String content, boolean gzip, String method, Map<String, String> params,
                                   String contentType, Map<String, String> cookies, Object tag,
                                   Map<String, String> headers) throws IOException {
        // Checked on every call, so a request fails at once with an IOException while the app is
        // missing or has not allowed the network.
        BaseApplication app = BaseApplication.Companion.getInstanceOrNull();
        if (app == null || !app.isAllowNet()) {
            throw new IOException("network not allowed yet");
        }
        // HttpUrl.parse gives null for a malformed URL or for a scheme other than http or https.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("bad url " + url);
        }
        String m = method == null ? "GET" : method.toUpperCase();
        Request.Builder builder = new Request.Builder();
        if ("GET".equals(m)) {
            if (params != null) {
                // Params are appended to any query the URL already has; a null value adds the name
                // alone.
                HttpUrl.Builder b = httpUrl.newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    b.addQueryParameter(e.getKey(), e.getValue());
                }
                httpUrl = b.build();
            }
            builder.get();
        } else if (content != null || params == null) {
            // Used for any non-GET method that has content or has no params. Content wins, so
            // params are dropped when both are set. For example, a POST with neither sends an
            // empty application/json body.
            MediaType type = MediaType.parse(contentType == null ? "application/json" : contentType);
            builder.method(m, RequestBody.create(content == null ? "" : content, type));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null form values are sent as empty strings.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            builder.method(m, form.build());
        }
        if (cookies != null && !cookies.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : cookies.entrySet()) {
                // Joins the pairs as name=value with "; " between them, e.g. {a=1, b=2} gives
                // "a=1; b=2" in the map's iteration order.
                sb.append(sb.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
            }
            builder.header("Cookie", sb.toString());
        }
        if (headers != null) {
            // Applied after the cookie, and header() replaces, so a "Cookie" entry here overrides
            // the joined cookie string.
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return client().newCall(builder.url(httpUrl).build()).execute();
    }
}
