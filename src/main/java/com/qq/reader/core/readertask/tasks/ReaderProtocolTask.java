package com.qq.reader.core.readertask.tasks;

import android.text.TextUtils;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.NetReqPrefs;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.tencent.mars.xlog.Log;

import net.garrobex.OkHttpConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import app.push.InterceptorRegistry;
import network.NetworkRegistry;
import network.TaskDispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP request to mUrl, run on a scheduler thread. The method, body, content type and
 * parameters come from the overridable getters; the answer goes to the registered listener on the
 * same background thread: the whole body as text to a {@link NetTaskListener}, or the body stream
 * to a {@link StreamTaskListener}. Nothing is sent while the app does not allow the network
 * (before the privacy consent) or the registered network policy refuses it (visitor mode); the
 * interceptors added to the TaskDispatcher wrap every request. A failed request, an HTTP error
 * status or a listener that throws while parsing ends in onConnectionError.
 */
public class ReaderProtocolTask extends ReaderNetTask {

    private static final String TAG = "ReaderProtocolTask";

    private static volatile OkHttpClient sClient;

    protected NetTaskListener mListener;
    protected StreamTaskListener mStreamListener;

    /**
     * Told when the listener has taken a response.
     */
    protected ProtocolTaskInnerListener protocolTaskInnerListener;

    /**
     * Interception keys whose last request time is recorded once this request succeeds.
     */
    private final List<String> mNetReqKeys = new ArrayList<>();

    private boolean mIgnoredNetReqIntercept;

    /**
     * A number the caller tags the task with, to tell its answers apart.
     */
    private int mTid;

    public interface ProtocolTaskInnerListener {
        void onTaskComplete(ReaderProtocolTask task);
    }

    public ReaderProtocolTask() {
    }

    public ReaderProtocolTask(NetTaskListener listener) {
        mListener = listener;
    }

    public void registerNetTaskListener(NetTaskListener listener) {
        mListener = listener;
    }

    public void registerNetTaskListener(StreamTaskListener listener) {
        mStreamListener = listener;
    }

    public String getRequestMethod() {
        return "GET";
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    /**
     * The POST body; null sends the parameters of getParamsMap as a form instead.
     */
    public String getRequestContent() {
        return null;
    }

    /**
     * Parameters added to the query of a GET, or sent as the form of a POST without content.
     */
    /** Headers sent with the request, besides the ones the interceptors add. */
    public Map<String, String> getRequestHeaders() {
        return null;
    }

    public Map<String, String> getParamsMap() {
        return null;
    }

    /**
     * True for requests that make no sense without a logged-in user: they are not sent then.
     */
    public boolean isNeedLogin() {
        return false;
    }

    /**
     * True to gzip the request body.
     */
    public boolean isRequestGzip() {
        return false;
    }

    /**
     * False asks the server for an uncompressed answer.
     */
    public boolean isResponseGzip() {
        return true;
    }

    /**
     * True to give up at once, without trying, when the device has no connection.
     */
    public boolean interuptNoConn() {
        return false;
    }

    /**
     * True lets this request through the per-URL request intervals of the preload config.
     */
    public boolean hasIgnoredNetReqIntercept() {
        return mIgnoredNetReqIntercept;
    }

    public void setIgnoredNetReqIntercept(boolean ignored) {
        mIgnoredNetReqIntercept = ignored;
    }

    public int getTid() {
        return mTid;
    }

    public void setTid(int tid) {
        mTid = tid;
    }

    public void addNetReqListener(String key) {
        synchronized (mNetReqKeys) {
            mNetReqKeys.add(key);
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            checkAllowed();
            Request request = buildRequest();
            try (Response response = getClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + mUrl);
                }
                recordNetReqTime();
                ResponseBody body = response.body();
                long length = body != null ? body.contentLength() : 0;
                if (mStreamListener != null) {
                    InputStream stream = body != null ? body.byteStream() : null;
                    mStreamListener.onConnectionReceiveStream(this, stream, length);
                } else {
                    String text = body != null ? body.string() : "";
                    if (length < 0) {
                        length = text.length();
                    }
                    if (mListener != null) {
                        mListener.onConnectionRecieveData(this, text, length);
                    }
                }
            }
        } catch (Exception e) {
            notifyError(e);
            Log.e(TAG, "request failed " + mUrl + " : " + e);
        }
    }

    private void checkAllowed() throws IOException {
        BaseApplication app = BaseApplication.Companion.getInstanceOrNull();
        if (app == null || !app.isAllowNet()) {
            throw new IOException("network not allowed yet");
        }
        if (!NetworkRegistry.isNetworkAllowed()) {
            throw new IOException("network not allowed by policy");
        }
        if (TextUtils.isEmpty(mUrl)) {
            throw new IOException("no url");
        }
        if (interuptNoConn() && !NetworkInterceptUtils.isNetworkAvailable()) {
            throw new IOException("no connection");
        }
        if (isNeedLogin() && !ServiceLocator.getService(LoginService.class).isLogin()) {
            throw new IOException("login needed");
        }
        if (NetworkInterceptUtils.shouldInterceptNetReq(this)) {
            throw new IOException("request intercepted by interval");
        }
    }

    private void notifyError(Exception e) {
        if (mStreamListener != null) {
            mStreamListener.onConnectionError(this, e);
        } else if (mListener != null) {
            mListener.onConnectionError(this, e);
        }
    }

    private void recordNetReqTime() {
        synchronized (mNetReqKeys) {
            for (String key : mNetReqKeys) {
                NetReqPrefs.recordNetReqTime(key);
            }
            mNetReqKeys.clear();
        }
    }

    private Request buildRequest() throws IOException {
        String method = getRequestMethod() == null ? "GET" : getRequestMethod().toUpperCase();
        Map<String, String> params = getParamsMap();
        HttpUrl url = HttpUrl.parse(mUrl);
        if (url == null) {
            throw new IOException("bad url " + mUrl);
        }
        Request.Builder builder = new Request.Builder();
        if ("GET".equals(method) || "DELETE".equals(method) || "HEAD".equals(method)) {
            if (params != null && !params.isEmpty()) {
                HttpUrl.Builder urlBuilder = url.newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                url = urlBuilder.build();
            }
            builder.method(method, null);
        } else {
            RequestBody body = buildBody(params);
            builder.method(method, body);
            if (isRequestGzip() && !(body instanceof FormBody)) {
                builder.header("Content-Encoding", "gzip");
            }
        }
        if (!isResponseGzip()) {
            builder.header("Accept-Encoding", "identity");
        }
        Map<String, String> headers = getRequestHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder.url(url).build();
    }

    private RequestBody buildBody(Map<String, String> params) throws IOException {
        String content = getRequestContent();
        if (content == null && params != null && !params.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            return form.build();
        }
        MediaType type = MediaType.parse(getContentType() == null ? "application/octet-stream" : getContentType());
        byte[] bytes = (content == null ? "" : content).getBytes("UTF-8");
        if (!isRequestGzip()) {
            return RequestBody.create(bytes, type);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        }
        return RequestBody.create(out.toByteArray(), type);
    }

    private static OkHttpClient getClient() {
        if (sClient == null) {
            synchronized (ReaderProtocolTask.class) {
                if (sClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS);
                    for (Interceptor interceptor : TaskDispatcher.getInstance().getInterceptors()) {
                        builder.addInterceptor(interceptor);
                    }
                    builder.eventListenerFactory(call -> NetworkRegistry.createEventListener());
                    InterceptorRegistry.getInstance().applyInterceptors(builder);
                    InterceptorRegistry.getInstance().applyNetworkInterceptors(builder);
                    sClient = OkHttpConfig.getInstance().configureBuilder(builder).build();
                }
            }
        }
        return sClient;
    }
}
