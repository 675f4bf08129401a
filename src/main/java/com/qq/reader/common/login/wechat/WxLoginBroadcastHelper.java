/*
 * Links an activity to the Wx login flow. register stores the activity and callback, registers a
 * receiver for the "com.qq.reader.wxlogin.code" broadcast, and then sends the auth request. The
 * receiver reads the status and code extras. On "success" with a code it logs in through
 * WXLoginHelper and passes the user, or null on failure, to the callback; on "cancel" or "error"
 * it passes null; on any other status it unregisters. unregister drops the receiver, the activity
 * and the callback.
 */
package com.qq.reader.common.login.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.qq.reader.common.login.exception.LoginError;
import com.qq.reader.common.utils.CommonConstant;
import com.tencent.mars.xlog.Log;

/**
 * WX广播注册帮助类
 */
public class WxLoginBroadcastHelper {


    private static volatile WxLoginBroadcastHelper instance;

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static synchronized WxLoginBroadcastHelper getInstance() {
        if (instance == null) {
            synchronized (WXLoginHelper.class) {
                if (instance == null) {
                    instance = new WxLoginBroadcastHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Guards unregister so unregisterReceiver runs only after a registration.
     */
    private volatile boolean registered = false;
    private Activity activity;

    //微信登录获取code，广播监听器
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is logged and ignored; the registration and the callback stay as they
            // are.
            if (intent == null) {
                Log.e("WXLoginBroadcastHelper", "onReceive()... intent is null");
                return;
            }
            String status = intent.getStringExtra("status");
            String code = intent.getStringExtra("code");
            Log.i("WXLoginBroadcastHelper", "onReceive()... code = " + code + ", status = " + status);
            //拿到code后立即登录
            if (TextUtils.equals(status, "success")) {
                // A success status without a code does nothing, so the receiver stays registered
                // and the callback is not called.
                if (code != null) {
                    WXLoginHelper.Companion.getInstance().loginByCode(code, new WXLoginHelper.LoginListener() {
                        @Override
                        public void onFailure(LoginError error) {
                            // While a callback is held it gets the result and the receiver stays
                            // registered; unregister runs here only when no callback is held.
                            if (callback != null) {
                                callback.onReceive(null);
                            } else {
                                unregister();
                            }
                        }

                        @Override
                        public void onSuccess(WxLoginUser userInfo) {
                            if (callback != null) {
                                callback.onReceive(userInfo);
                            } else {
                                unregister();
                            }
                        }
                    });
                }
            } else if (TextUtils.equals(status, "cancel") || TextUtils.equals(status, "error")) {
                if (callback != null) {
                    callback.onReceive(null);
                } else {
                    unregister();
                }
            } else {
                // An unknown status unregisters without notifying the callback.
                unregister();
            }
        }
    };

    private LoginCallback callback;

    public void register(Activity aty, LoginCallback callback) {
        // With a null argument nothing is registered and no auth request is sent.
        if (aty == null || callback == null) {
            return;
        }
        activity = aty;
        this.callback = callback;
        IntentFilter filter = new IntentFilter("com.qq.reader.wxlogin.code");
        //微信登录广播注册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter, CommonConstant.BROADCAST_PERMISSION, null);
        }
        registered = true;
        // The auth request goes out only after the receiver is registered, so the reply broadcast
        // has a listener.
        WXLoginHelper.Companion.getInstance().sendAuthRequest(aty, null);
    }

    public void unregister() {
        if (activity != null && registered) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.d("WXLoginBroadcastHelper", " unregister recv not reigster");
            }
            registered = false;
            activity = null;
        }
        // The callback is cleared even when no activity was registered.
        if (callback != null) {
            callback = null;
        }
    }

    public void unregisterFor(Activity activity) {
        // Compares references, so a call from a different activity leaves the current registration
        // intact.
        if (activity == this.activity) {
            unregister();
        }
    }

    /**
     * userInfo is null on a failed login, a cancel or an error status.
     */
    public interface LoginCallback {
        void onReceive(WxLoginUser userInfo);
    }
}
