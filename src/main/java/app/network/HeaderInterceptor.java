/*
 * An OkHttp interceptor that copies the header map from c.a(context) onto each request. It also
 * adds a tradeTraceContext header when a trace context or trace id is available, then passes the
 * rebuilt request down the chain.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.pay.opensdk.statistic.helper.c;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import app.trace.TradeTraceProvider;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HeaderInterceptor implements Interceptor {
    /**
     * Passed to c.a on every request; the factory supplies the application context.
     */
    public Context mContext;

    public HeaderInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // The map is fetched again for each request.
        Map<String, String> heads = c.a(mContext);
        for (String key : heads.keySet()) {
            String val = heads.get(key);
            // A null header value throws NullPointerException out of intercept, and the request
            // does not proceed.
            Objects.requireNonNull(val);
            builder.addHeader(key, val);
        }
        try {
            String tradeTraceId = TradeTraceProvider.INSTANCE.getTradeTraceId();
            String tradeTraceContext = TradeTraceProvider.INSTANCE.getTradeTraceContext(tradeTraceId);
            // A stored context takes priority; otherwise the id alone is wrapped as a JSON object
            // with key "tradeTraceId". With neither present, no trace header is added.
            if (!TextUtils.isEmpty(tradeTraceContext)) {
                builder.addHeader("tradeTraceContext", tradeTraceContext);
            } else if (!TextUtils.isEmpty(tradeTraceId)) {
                JSONObject tradeTraceIdContextJson = new JSONObject();
                tradeTraceIdContextJson.put("tradeTraceId", tradeTraceId);
                builder.addHeader("tradeTraceContext", tradeTraceIdContextJson.toString());
            }
        } catch (Exception e) {
            /* do nothing */
        }
        return chain.proceed(builder.build());
    }
}
