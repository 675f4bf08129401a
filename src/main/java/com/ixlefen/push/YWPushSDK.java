/*
 * Keeps the app's push settings in static fields and starts registration with HeytapPushManager.
 * Callers set keys and callbacks through registerPush, setPushCallback and the setters, then call
 * startPush. A token from the channel is forwarded as a broadcast to YWPushReceiver, and a refusal
 * goes to the stored RegisterCallback. bindAlias and unBindAlias post the alias to the push server
 * and report through the PushCallback they are given.
 */
package com.ixlefen.push;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.HeytapPushManager;
import com.ixlefen.push.message.YWPushServerType;
import com.ixlefen.push.receiver.YWPushReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import mp.PushListenerManager;
import push.AppBuildInfo;
import push.api.PushApi;
import push.api.PushConfig;
import pushsdk.MessageCallback;
import pushsdk.PushCallback;
import pushsdk.RegisterCallback;
import wp.PushLogger;

/**
 * The push SDK: registers the device with the phone's push channel, hands the app its token and
 * messages (through YWPushReceiver and the listeners set here), and binds the account alias on
 * the push server.
 */
public class YWPushSDK {
    /**
     * All settings are static and process-wide, so the last call wins; the getters return "" or 0
     * until a value is set.
     */
    private static boolean debug;
    private static boolean testEnv;
    private static String appId = "";
    private static String appKey = "";
    private static String appSecret = "";
    private static String versionName = "";
    private static int versionCode;
    private static String imei = "";
    private static String qimei = "";
    private static String qimei36 = "";
    private static String accountId = "";

    /**
     * Must run before startPush: debug is passed to HeytapPushManager.init there, and this class
     * uses testEnv only in the start log.
     */
    public static void setDebugMode(boolean isDebug, boolean isTestEnv) {
        debug = isDebug;
        testEnv = isTestEnv;
    }

    /**
     * Keeps the app's keys and version and the callback that gets the device token.
     */
    public static void registerPush(Context context, String id, String key, String secret, String channel,
                                    String version, int code, RegisterCallback callback) {
        // startPush reads appKey and appSecret, so this call must come first, or empty strings are
        // sent to register.
        appId = id;
        appKey = key;
        appSecret = secret;
        versionName = version;
        versionCode = code;
        // Kept in PushListenerManager, where startPush looks it up when the registration is
        // refused.
        PushListenerManager.getInstance().setRegisterCallback(callback);
    }

    public static void setPushCallback(MessageCallback callback) {
        PushListenerManager.getInstance().setMessageListener(callback);
    }

    public static void setImei(String value) {
        imei = value;
    }

    public static void setQimei(String value) {
        qimei = value;
    }

    public static void setQimei36(String value) {
        qimei36 = value;
    }

    public static void setAccountId(String value) {
        accountId = value;
    }

    /**
     * Starts the SDK: its server calls go out from now on, and the phone's push channel is asked
     * for a token, which reaches the app as a registration broadcast.
     */
    public static void startPush(final Context context) {
        AppBuildInfo.setStarted(true);
        PushLogger.log("startPush test=" + testEnv);
        HeytapPushManager.init(context, debug);
        HeytapPushManager.register(context, appKey, appSecret, (responseCode, registerID) -> {
            // Code 0 means the channel issued a token; it goes out as an explicit broadcast to
            // YWPushReceiver with the OPPO rom type and the token.
            if (responseCode == 0) {
                Intent intent = new Intent("cn.ixlefen.push.android.intent.REGISTRATION");
                intent.setClass(context, YWPushReceiver.class);
                intent.putExtra("rom_type", YWPushServerType.OPPO.value());
                intent.putExtra("channel_token", registerID);
                context.sendBroadcast(intent);
            } else {
                // Any other code reaches the stored register callback with that code, and is
                // dropped when none was set.
                RegisterCallback callback = PushListenerManager.getInstance().getRegisterCallback();
                if (callback != null) {
                    callback.onFailure(responseCode, "push channel refused the registration");
                }
            }
        });
    }

    public static void bindAlias(Context context, String alias, PushCallback callback) {
        postAlias("/push/bindAlias", alias, callback);
    }

    public static void unBindAlias(Context context, String alias, PushCallback callback) {
        postAlias("/push/unbindAlias", alias, callback);
    }

    /**
     * The callback is called without a null check on each path, so it must not be null.
     */
    private static void postAlias(String path, String alias, final PushCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("alias", alias);
        } catch (JSONException e) {
            callback.onFailure(-1, e.getMessage());
            return;
        }
        // Code 0 from the server is success; any other code and its message go to onFailure
        // unchanged.
        PushApi.post(PushConfig.getBaseUrl() + path, json, (code, msg) -> {
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onFailure(code, msg);
            }
        });
    }

    public static String getAppId() {
        return appId;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getImei() {
        return imei;
    }

    public static String getQimei() {
        return qimei;
    }

    public static String getQimei36() {
        return qimei36;
    }

    public static String getAccountId() {
        return accountId;
    }
}
