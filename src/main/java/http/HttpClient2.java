package http;

import android.text.TextUtils;

import com.qq.reader.core.BaseApplication;

import net.garrobex.OkHttpConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import app.push.InterceptorRegistry;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls for code that runs on its own worker thread (the online chapter worker and
 * the pay-page advert fetch). The caller reads and closes the returned response's body. Requests
 * go through the app's interceptors (its common headers); nothing is sent before the user agreed
 * to the privacy protocol, and a bad URL or an HTTP error status is an IOException.
 */
public final class HttpClient2 {

    private static volatile OkHttpClient sClient;

    private HttpClient2() {
    }

    /**
     * GET with params added to the query.
     */
    public static Response get(String url, Map<String, String> params) throws IOException {
        return request(url, null, false, "GET", params, null, null, null, null);
    }

    /**
     * POST of params as a form.
     */
    public static Response post(String url, Map<String, String> params) throws IOException {
        return request(url, null, false, "POST", params, null, null, null, null);
    }

    /**
     * One request. For GET, params go into the query; for other methods a non-null content is the
     * body (sent in charset, gzip-compressed when gzip is set), else params are sent as a form.
     * tag is attached to the request; headers are added as they are.
     */
    public static Response request(String url, String content, boolean gzip, String method,
            Map<String, String> params, String contentType, String charset, Object tag,
            Map<String, String> headers) throws IOException {
        BaseApplication app = BaseApplication.Companion.getInstanceOrNull();
        if (app == null || !app.isAllowNet()) {
            throw new IOException("network not allowed yet");
        }
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("bad url " + url);
        }
        String verb = method == null ? "GET" : method.toUpperCase();
        Request.Builder builder = new Request.Builder();
        if ("GET".equals(verb)) {
            if (params != null && !params.isEmpty()) {
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                httpUrl = urlBuilder.build();
            }
            builder.get();
        } else if (content == null && params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            builder.method(verb, form.build());
        } else {
            byte[] bytes = (content == null ? "" : content).getBytes(charset == null ? "UTF-8" : charset);
            if (gzip) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                    zip.write(bytes);
                }
                bytes = out.toByteArray();
                builder.header("Content-Encoding", "gzip");
            }
            MediaType type = MediaType.parse(contentType == null ? "application/octet-stream" : contentType);
            builder.method(verb, RequestBody.create(bytes, type));
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        if (tag != null) {
            builder.tag(tag);
        }
        Response response = getClient().newCall(builder.url(httpUrl).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response;
    }

    private static OkHttpClient getClient() {
        if (sClient == null) {
            synchronized (HttpClient2.class) {
                if (sClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS);
                    for (okhttp3.Interceptor interceptor : network.TaskDispatcher.getInstance().getInterceptors()) {
                        builder.addInterceptor(interceptor); // the app's common headers, the user's login among them
                    }
                    InterceptorRegistry.getInstance().applyInterceptors(builder);
                    InterceptorRegistry.getInstance().applyNetworkInterceptors(builder);
                    sClient = OkHttpConfig.getInstance().configureBuilder(builder).build();
                }
            }
        }
        return sClient;
    }
}
