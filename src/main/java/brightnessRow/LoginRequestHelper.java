/*
 * Turns login-SDK responses into callback calls. checkResult and the private check parse the body,
 * require code 0 and post failures, and the handle methods build on them, saving the session where
 * needed and posting success. Two callback kinds are served: YwLoginCallback goes through
 * checkResult and DefaultCallback through check, and each kind has its own postError and
 * postSuccess overloads. Every callback runs in a Runnable posted to the given handler, so handler
 * must be non-null whenever a callback is given.
 */
package brightnessRow;

import android.content.Context;
import android.os.Handler;

import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

import org.json.JSONObject;

import app.dialog2.DefaultCallback;
import app.login2.LoginManager;
import app.network2.RequestResult;
import app.login2.YwLoginCallback;
import listener.CancelListener;
import model.LoginInfo;

/**
 * 处理登录 SDK 接口的返回：返回体为 {"code":0,"msg":"...","data":{...}}，code 为 0 表示成功。
 * 结果都通过 handler 回到主线程交给回调。
 */
public class LoginRequestHelper {

    /**
     * 解析返回体并检查 code；成功时把解析出的 JSON 放进 result，失败时（postError 为 true）通知回调。
     */
    public static boolean checkResult(RequestResult result, Handler handler, YwLoginCallback callback, boolean postError) {
        int code;
        String msg;
        if (result == null || !result.success) {
            // Failure codes are negative. No result gives -20001, a failed result with a status
            // other than 0 or 200 gives its negated status (404 becomes -404), and a failed result
            // with 0 or 200 gives -20051.
            code = result == null ? -20001 : (result.code != 0 && result.code != 200 ? -result.code : -20051);
            msg = "网络请求失败";
        } else {
            JSONObject json = result.parseBody();
            // A body that cannot be parsed reports result.code unchanged, for example 200, with no
            // sign flip.
            if (json == null) {
                code = result.code;
                msg = "返回数据解析失败";
            } else {
                // The parsed JSON is stored on result before its code is checked, so after a true
                // return the handle methods read it back with getJson; it is kept on failure too.
                result.setJson(json);
                // A body with no code field counts as failure -20006, not as success.
                code = json.optInt("code", -20006);
                msg = json.optString("msg");
                if (code == 0) {
                    return true;
                }
            }
        }
        // With postError false, the caller only gets false back and must report the error itself.
        if (postError) {
            postError(code, msg, handler, callback);
        }
        return false;
    }

    public static void postError(final int code, final String msg, Handler handler, final YwLoginCallback callback) {
        // A null callback drops the error, and handler is only used when there is a callback.
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, msg);
            }
        });
    }

    private static void postError(final int code, final String msg, Handler handler, final DefaultCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, msg);
            }
        });
    }

    private static void postSuccess(final JSONObject json, Handler handler, final YwLoginCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(json);
            }
        });
    }

    /**
     * 同 checkResult，回调为 DefaultCallback 的接口用
     */
    private static JSONObject check(RequestResult result, Handler handler, DefaultCallback callback) {
        // Unlike checkResult, a body that fails to parse falls through to the network-failure
        // branch and reports -20051 instead of the transport code, and a failed result always
        // gives -20051 whatever its status.
        if (result != null && result.success) {
            JSONObject json = result.parseBody();
            if (json != null) {
                result.setJson(json);
                int code = json.optInt("code", -20006);
                if (code == 0) {
                    return json;
                }
                postError(code, json.optString("msg"), handler, callback);
                return null;
            }
        }
        postError(result == null ? -20001 : -20051, "网络请求失败", handler, callback);
        return null;
    }

    private static void postSuccess(final JSONObject json, Handler handler, final DefaultCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(json);
            }
        });
    }

    public static void handleSdkConfig(RequestResult result, Handler handler, final DefaultCallback callback) {
        // check has already posted any error, so only success is left to handle here;
        // optJSONObject gives null when the data field is missing, and that null goes to
        // LoginInfo.
        final JSONObject json = check(result, handler, callback);
        if (json == null || callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRequest(new LoginInfo(json.optJSONObject("data")));
            }
        });
    }

    public static void handleAccountQuery(RequestResult result, Handler handler, final YwLoginCallback callback) {
        // With no callback there is nobody to tell, so the data is not read.
        if (!checkResult(result, handler, callback, true) || callback == null) {
            return;
        }
        JSONObject data = result.getJson().optJSONObject("data");
        // A missing data object or a missing exists field reads as false.
        final boolean exists = data != null && data.optBoolean("exists");
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckAccount(exists);
            }
        });
    }

    /**
     * 登录结果：成功时保存自动登录会话，把整个返回交给 onSuccess（data 里有 ywGuid、ywKey）。
     */
    public static void handleLogin(Context context, String username, String password, RequestResult result, Handler handler, YwLoginCallback callback) {
        boolean ok = checkResult(result, handler, callback, true);
        // The login is reported with its outcome before the early return, so failed logins are
        // reported as well.
        YWLoginMtaUtil.reportLogin(result, ok);
        if (!ok) {
            return;
        }
        JSONObject json = result.getJson();
        // The session is saved on the calling thread, before onSuccess is posted.
        LoginManager.getInstance().saveAutoLoginSession(json.optJSONObject("data"));
        postSuccess(json, handler, callback);
    }

    public static void handlePhoneResult(RequestResult result, Handler handler, YwLoginCallback callback) {
        if (checkResult(result, handler, callback, true)) {
            postSuccess(result.getJson(), handler, callback);
        }
    }

    public static void handleChangePassword(RequestResult result, Handler handler, DefaultCallback callback) {
        JSONObject json = check(result, handler, callback);
        if (json != null) {
            postSuccess(json, handler, callback);
        }
    }

    public static void handleRefreshSession(RequestResult result, Handler handler, DefaultCallback callback) {
        JSONObject json = check(result, handler, callback);
        if (json != null) {
            LoginManager.getInstance().saveAutoLoginSession(json.optJSONObject("data"));
            postSuccess(json, handler, callback);
        }
    }

    public static void handleCallbackLogin(RequestResult result, Handler handler, YwLoginCallback callback, CancelListener listener) {
        if (checkResult(result, handler, callback, true)) {
            LoginManager.getInstance().saveAutoLoginSession(result.getJson().optJSONObject("data"));
            postSuccess(result.getJson(), handler, callback);
        }
    }

    /**
     * 自动登录（续期）结果：成功时记下续期时间，结果交给 onResult。
     */
    public static void handleAutoLogin(long ywguid, String ywkey, RequestResult result, Handler handler, final YwLoginCallback callback) {
        if (!checkResult(result, handler, callback, true)) {
            return;
        }
        final JSONObject json = result.getJson();
        // The renewal time is recorded on any code-0 reply, even when callback is null.
        LoginManager.getInstance().setStoredValue("LastAutoLoginTime", System.currentTimeMillis());
        LoginManager.getInstance().saveAutoLoginSession(json.optJSONObject("data"));
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // onResult gets 0, the code that made checkResult succeed.
                callback.onResult(0, json.optString("msg"), json);
            }
        });
    }

    public static void postAutoLoginError(int code, String msg, Handler handler, YwLoginCallback callback) {
        postError(code, msg, handler, callback);
    }

    /**
     * 是否已设置密码：data.step 0 已设置，1 未设置
     */
    public static void handlePasswordCheck(RequestResult result, Handler handler, final DefaultCallback callback) {
        final JSONObject json = check(result, handler, callback);
        if (json == null || callback == null) {
            return;
        }
        JSONObject data = json.optJSONObject("data");
        // A missing data object or a missing step field reads as 1 (not set), so {"code":0} gives
        // onStep(1).
        final int step = data == null ? 1 : data.optInt("step", 1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStep(step);
            }
        });
    }
}
