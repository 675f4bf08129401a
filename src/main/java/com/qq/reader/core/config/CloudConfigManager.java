/*
 * Fetches the cloud configuration and stores it. A lazily created singleton keeps the endpoint and
 * a JSON request body that init fills under the object's lock. Each update reads them and posts on
 * one background thread, so fetches run one at a time in call order. Before sending, the worker
 * checks that the application exists and that both the app and NetworkRegistry allow the network.
 * A response must carry code 0, and its data object then replaces the whole configuration held by
 * ConfigManager. The optional callback hears the result on that worker thread.
 */
package com.qq.reader.core.config;

import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callback.ResultCallback;
import network.NetworkRegistry;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 拉取云端配置：向配置接口 POST 请求参数（JSON），响应 {"code":0,"data":{配置}} 中的 data 交给 ConfigManager 保存。
 */
public class CloudConfigManager {

    private static final String TAG = "CloudConfigManager";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile CloudConfigManager instance;

    /**
     * One thread only, so a second update waits for the first to finish rather than racing it to
     * saveConfig.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();

    private String requestUrl;
    /**
     * Repeated init overwrites keys in place; with Android's JSONObject a null value removes that
     * key, so a null argument drops it from the body.
     */
    private final JSONObject requestParams = new JSONObject();

    public static CloudConfigManager getInstance() {
        if (instance == null) {
            synchronized (CloudConfigManager.class) {
                if (instance == null) {
                    instance = new CloudConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置配置接口和请求参数：场景、登录帐号、版本、两个应用 id 和平台。
     */
    public synchronized void init(String url, String scene, String uin, String version, String appId,
                                  String subAppId, String platform) {
        requestUrl = url;
        try {
            requestParams.put("scene", scene);
            requestParams.put("uin", uin);
            requestParams.put("version", version);
            requestParams.put("appId", appId);
            requestParams.put("subAppId", subAppId);
            requestParams.put("platform", platform);
        } catch (JSONException e) {
            Log.printErrStackTrace(TAG, e, null, null);
        }
    }

    public synchronized String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Serialised at call time, so a request already queued keeps the parameters it was given even
     * if init runs again.
     */
    public synchronized String getRequestParams() {
        return requestParams.toString();
    }

    /** 按 init 的设置重新拉取 */
    public void update() {
        // Before init the URL is null, so this returns at once without a request.
        update(getRequestUrl(), getRequestParams(), null);
    }

    /**
     * 后台拉取配置；callback 不为 null 时，成功以 onResult(0, true) 通知，失败以 onError 通知。
     */
    public void update(final String url, final String params, final ResultCallback callback) {
        // A missing URL is reported at once on the caller's thread, not on the worker.
        if (url == null) {
            if (callback != null) {
                callback.onError("not initialized");
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(url).post(RequestBody.create(params, JSON)).build();
                // The same gate as every protocol task: no request before consent, none for a visitor.
                BaseApplication app = BaseApplication.Companion.getInstanceOrNull();
                // Checked on the worker when the request is about to go out, not when update was
                // called.
                if (app == null || !app.isAllowNet() || !NetworkRegistry.isNetworkAllowed()) {
                    Log.e(TAG, "update skipped: network not allowed");
                    if (callback != null) {
                        callback.onError("network not allowed");
                    }
                    return;
                }
                try (Response response = client.newCall(request).execute()) {
                    // An empty body makes the JSONObject constructor throw, which lands in the
                    // catch and becomes onError.
                    String body = response.body() == null ? "" : response.body().string();
                    JSONObject json = new JSONObject(body);
                    // A missing code reads as -1 and so counts as a failure, like any non-zero
                    // code.
                    if (json.optInt("code", -1) != 0) {
                        throw new JSONException("code " + json.optInt("code", -1));
                    }
                    // When data is absent or not an object this is null, and saveConfig then
                    // stores an empty object, clearing the saved configuration.
                    JSONObject data = json.optJSONObject("data");
                    ConfigManager.getInstance().saveConfig(data);
                    if (callback != null) {
                        callback.onResult(0, Boolean.TRUE);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "update failed: " + e);
                    if (callback != null) {
                        callback.onError(String.valueOf(e.getMessage()));
                    }
                }
            }
        });
    }
}
