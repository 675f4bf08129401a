package push.api;

import android.text.TextUtils;

import com.ixlefen.push.DeviceIdProvider;
import com.ixlefen.push.YWPushSDK;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.push.BodyEncodingInterceptor;
import app.push.PushNotStartedInterceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import wp.PushLogger;

/**
 * The push SDK's server calls: JSON posts on the SDK's own thread, through a client that answers
 * locally until the SDK is started and adds the device's push identity to every body.
 */
public class PushApi {
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /** The server's answer to a call: its code (0 for success) and message. */
    public interface Callback {
        void onResult(int code, String msg);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new PushNotStartedInterceptor())
                    .addInterceptor(new BodyEncodingInterceptor())
                    .build();
        }
        return client;
    }

    /** Posts json to url; the callback (may be null) runs on the SDK's thread. */
    public static void post(final String url, final JSONObject json, final Callback callback) {
        EXECUTOR.execute(() -> {
            int code;
            String msg;
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, json.toString())).build();
            try (Response response = client().newCall(request).execute()) {
                JSONObject answer = new JSONObject(response.body() == null ? "{}" : response.body().string());
                code = response.isSuccessful() ? answer.optInt("code", -1) : response.code();
                msg = answer.optString("msg");
            } catch (Exception e) {
                code = -2;
                msg = String.valueOf(e.getMessage());
            }
            PushLogger.log("post " + url + " -> " + code + " " + msg);
            if (callback != null) {
                callback.onResult(code, msg);
            }
        });
    }

    public static String bodyToString(RequestBody body) throws IOException {
        if (body == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    /**
     * The JSON body with the device's push identity added (app, version, device ids, tokens,
     * account); null when the body is not a JSON object.
     */
    public static String buildReportBody(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            json.put("appId", YWPushSDK.getAppId());
            json.put("versionName", YWPushSDK.getVersionName());
            json.put("versionCode", YWPushSDK.getVersionCode());
            json.put("imei", YWPushSDK.getImei());
            json.put("qimei", YWPushSDK.getQimei());
            json.put("qimei36", YWPushSDK.getQimei36());
            json.put("registrationId", DeviceIdProvider.getRegistrationId());
            json.put("channelToken", DeviceIdProvider.getChannelToken());
            json.put("accountId", YWPushSDK.getAccountId());
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
