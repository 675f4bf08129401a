/*
 * Process-wide singleton that sets up the push SDK. initPush sets debug mode, registers with the
 * SDK, installs a click handler, and starts the SDK through StartPushTask each time the observed
 * beacon init state reports true. A successful registration sets PushTokenState.registered, then
 * saves and uploads the token on a background task. bindAccount records the id it binds so
 * unbindAccount can later remove the same alias; pushEnabled is read and written under the class
 * lock.
 */
package com.qq.reader.common.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.account.AccountManager;
import app.settings.EnvironmentFlags;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderNetTask;
import com.tencent.mars.xlog.Log;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.message.YWPushMessage;

import pushsdk.MessageCallback;
import pushsdk.PushCallback;
import pushsdk.RegisterCallback;
import pushstate.PushTokenState;

import org.json.JSONObject;

public class YWPushHelper {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile YWPushHelper instance;

    public String accountId;
    public boolean pushEnabled;

    public static YWPushHelper getInstance() {
        if (instance == null) {
            synchronized (YWPushHelper.class) {
                if (instance == null) {
                    instance = new YWPushHelper();
                }
            }
        }
        return instance;
    }

    public YWPushHelper() {
        pushEnabled = false;
        accountId = "";
    }

    public void initPush(final Context context) {
        boolean isDebug = EnvironmentFlags.enabled;
        int buildType = EnvironmentFlags.mode;
        // The second flag is true when the build mode is 0 or 1.
        YWPushSDK.setDebugMode(isDebug, buildType == 1 || buildType == 0);

        YWPushSDK.registerPush(context, "", "", "", "", AppVersion.getVersionName(), AppVersion.getVersionCode(), new RegisterCallback() {
            @Override
            public void onSuccess(final String token) {
                Log.i("YWPushHelper", "UploadPushTokenManager onSuccess()... " + " token = " + token);
                // Set before the upload task is queued, so the registered check in
                // PushTokenUploader.upload passes when the task runs.
                PushTokenState.registered = true;
                TaskScheduler.getInstance().addTask(new ReaderNetTask() {
                    @Override
                    public void run() {
                        super.run();
                        // The token is stored first because UploadPushToken reads it from
                        // CommonConfig when building the request.
                        CommonConfig.setOpushToken(token);
                        new PushTokenUploader().upload();
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d("YWPushHelper", "UploadPushTokenManager onFailure() called with: code = [" + code + "], message = [" + message + ']');
            }
        });
        // Only clicks are handled; pass-through messages and notification arrivals are ignored.
        YWPushSDK.setPushCallback(new MessageCallback() {
            @Override
            public void onPassThroughMessage(Context context, YWPushMessage yWPushMessage) {
            }

            @Override
            public void onNotificationArrived(Context context, YWPushMessage yWPushMessage) {
            }

            @Override
            public void onNotificationClicked(Context context, YWPushMessage yWPushMessage) {
                try {
                    // An extra without "pushmsg" yields an empty string; extra text that is not a
                    // JSON object throws and is caught, so no activity starts.
                    String pushMsg = new JSONObject(yWPushMessage.getExtra()).optString("pushmsg");
                    AdUtil.statPushClick(pushMsg);
                    Log.i("YWPushHelper", "UploadPushTokenManager onNotificationClicked push msg -> " + pushMsg);
                    Intent l_intent = new Intent();
                    l_intent.putExtra("pushmsg", pushMsg);
                    l_intent.setClass(context, AppConstant.SplashActivityClass);
                    context.startActivity(l_intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // observeForever keeps this observer for the app's lifetime, so every true emission queues
        // another StartPushTask.
        RdmServiceHelper.getBeaconInitState().observeForever((v) -> {
                    initPushSdkAsync(context, v);
                });
    }

    // Starts the push SDK in the background once the observed state reports true
    private void initPushSdkAsync(final Context context, final Boolean b) {
        // Null or false values are ignored.
        if (b != null && b) {
            TaskScheduler.getInstance().addTask(new StartPushTask(this, context));
        }
    }

    public boolean getPushEnabled() {
        boolean z;
        synchronized (YWPushHelper.class) {
            z = this.pushEnabled;
        }
        return z;
    }

    public void setPushEnabled(boolean enabled) {
        synchronized (YWPushHelper.class) {
            this.pushEnabled = enabled;
        }
    }

    /**
     * An empty account id leaves accountId and the SDK alias unchanged, so a later unbindAccount
     * still targets the previously bound id.
     */
    public void bindAccount() {
        String it = AccountManager.Companion.currentUser().getAccountId2();
        Log.i("YWPushHelper", "UploadPushTokenManager，setAccountId = " + it);
        if (!TextUtils.isEmpty(it)) {
            this.accountId = it;
            YWPushSDK.setAccountId(it);
            YWPushSDK.bindAlias(BaseApplication.getInstance(), it, new PushCallback() {
            @Override
            public void onSuccess() {
                Log.d("YWPushHelper", "UploadPushTokenManager bindAlias onSuccess() called");
            }

            @Override
            public void onFailure(int i, String s) {
                Log.d("YWPushHelper", "UploadPushTokenManager bindAlias onFailure() called with: i = [" + i + "], s = [" + s + "]");
            }
            });
        }
    }

    public void unbindAccount() {
        // With no bound account id, only a log line is written and the SDK is not called.
        if (TextUtils.isEmpty(this.accountId)) {
            Log.d("YWPushHelper", "UploadPushTokenManager unbindPushAlias()... mPushAlisa empty");
            return;
        }
        YWPushSDK.unBindAlias(BaseApplication.getInstance(), this.accountId, new PushCallback() {
            @Override
            public void onSuccess() {
                Log.d("YWPushHelper", "UploadPushTokenManager unBindAlias onSuccess() called");
            }

            @Override
            public void onFailure(int i, String s) {
                Log.d("YWPushHelper", "UploadPushTokenManager unBindAlias onFailure() called with: i = [" + i + "], s = [" + s + "]");
            }
        });
    }
}
