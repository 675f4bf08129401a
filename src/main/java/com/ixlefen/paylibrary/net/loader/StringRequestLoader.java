/*
 * Builds one HTTP call from chained setters, runs it asynchronously on OkHttp, and delivers the
 * body or an error code on the main thread through the StringResponseListener. exec reads all the
 * settings, so they and the listener must be set before it. GET replies can be kept in a
 * process-wide map keyed by URL and served again within expiredTime. cancel marks the loader and
 * cancels the call in flight, turning a later failure into Cancel and dropping a later success.
 */
package com.ixlefen.paylibrary.net.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixlefen.paylibrary.net.volley.RetryPolicy;
import com.ixlefen.paylibrary.net.volley.VolleyLog;
import com.ixlefen.paylibrary.utils.YWLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 支付库的字符串请求：在 OkHttp 的线程上发出，结果回到主线程。GET 请求在有效期内用内存缓存。
 */
public class StringRequestLoader {

    /**
     * Shared by all loaders; a retry policy derives a new client from it instead of changing it.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Keyed by URL alone, so headers and cookies do not separate entries; concurrent because
     * OkHttp threads write to it.
     */
    private static final Map<String, CacheEntry> CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    private static final class CacheEntry {
        final String body;
        final long time;

        CacheEntry(String body, long time) {
            this.body = body;
            this.time = time;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private LoaderInterface.StringResponseListener listener;
    private boolean cache;
    private boolean force;
    private boolean post;
    private String postContent;
    private String contentType;
    private RetryPolicy policy;
    private Map<String, String> headers;
    private String cookies;
    private String tag;
    private long expiredTime;
    /**
     * Volatile because cancel, the caller of exec and OkHttp's callback threads may each touch
     * these.
     */
    private volatile Call call;
    private volatile boolean canceled;

    public StringRequestLoader(Context context) {
    }

    public StringRequestLoader url(String url) {
        this.url = url;
        return this;
    }

    public StringRequestLoader listener(LoaderInterface.StringResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public StringRequestLoader cache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public StringRequestLoader force(boolean force) {
        this.force = force;
        return this;
    }

    public StringRequestLoader post() {
        this.post = true;
        return this;
    }

    public StringRequestLoader get() {
        this.post = false;
        return this;
    }

    public StringRequestLoader postContent(String postContent) {
        this.postContent = postContent;
        return this;
    }

    public StringRequestLoader contentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public StringRequestLoader retryPolicy(RetryPolicy policy) {
        this.policy = policy;
        return this;
    }

    public StringRequestLoader headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public StringRequestLoader setCookies(String cookies) {
        this.cookies = cookies;
        return this;
    }

    public StringRequestLoader tag(String tag) {
        this.tag = tag;
        return this;
    }

    public StringRequestLoader expiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
        return this;
    }

    public void exec() {
        // The cache is read only for a GET with cache on and force off; with force, the fresh
        // reply still overwrites the entry.
        if (!post && cache && !force) {
            CacheEntry entry = CACHE.get(url);
            // A hit needs an entry younger than expiredTime: with 60000, an entry 30000 ms old is
            // served and one 60000 ms old goes to the network; with the default 0, nothing is ever
            // served.
            if (entry != null && System.currentTimeMillis() - entry.time < expiredTime) {
                final String body = entry.body;
                // A hit posts onCache with the stored time and then onResponse with time 0, and
                // sends no request.
                mainHandler.post(() -> listener.onCache(body, entry.time));
                mainHandler.post(() -> listener.onResponse(body, 0));
                return;
            }
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        if (cookies != null) {
            builder.addHeader("Cookie", cookies);
        }
        // A POST body defaults to an empty string with a JSON UTF-8 content type.
        if (post) {
            String type = contentType != null ? contentType : "application/json; charset=utf-8";
            builder.post(RequestBody.create(postContent == null ? "" : postContent, MediaType.parse(type)));
        }
        if (tag != null) {
            builder.tag(tag);
        }
        OkHttpClient client = CLIENT;
        if (policy != null) {
            // timeoutMs bounds the whole call; maxRetries only decides whether connection failures
            // are retried, not how many times.
            client = CLIENT.newBuilder().callTimeout(policy.timeoutMs, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(policy.maxRetries > 0).build();
        }
        final long start = System.currentTimeMillis();
        call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                YWLog.e(VolleyLog.TAG, "request failed: " + url + " " + e.getMessage());
                // OkHttp fails a cancelled call with an IOException, which canceled turns into
                // Cancel instead of NetworkError.
                deliverError(canceled ? ResponseError.CODE.Cancel : ResponseError.CODE.NetworkError);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // A non-2xx status or a missing body is a ServerError; the unread response is
                // closed here.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    deliverError(ResponseError.CODE.ServerError);
                    return;
                }
                final String body = response.body().string();
                final long time = System.currentTimeMillis() - start;
                if (!post && cache) {
                    // Stored with its arrival time, so the expiry window counts from when the
                    // reply came in.
                    CACHE.put(url, new CacheEntry(body, System.currentTimeMillis()));
                }
                mainHandler.post(() -> {
                    // Checked on the main thread right before delivery, so a cancel between
                    // arrival and dispatch drops the reply.
                    if (!canceled) {
                        listener.onResponse(body, time);
                    }
                });
            }
        });
    }

    private void deliverError(final ResponseError.CODE code) {
        mainHandler.post(() -> listener.onError(code));
    }

    public void cancel() {
        cancel(null);
    }

    public void cancel(String reason) {
        // The flag is set before the call is cancelled, so the failure this triggers is already
        // seen as Cancel; before exec, call is null and only the flag changes.
        canceled = true;
        YWLog.d(VolleyLog.TAG, "cancel " + url + (reason == null ? "" : " (" + reason + ")"));
        if (call != null) {
            call.cancel();
        }
    }
}
