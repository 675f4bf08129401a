/*
 * Sends one request for an SMS verification code and acts on the server's nextAction. It adds the
 * task's phone data to a fresh copy of the base parameters, adding sessionKey, code and sig only
 * when non-empty, and posts them. If nextAction is 11, it starts a slider captcha, and the
 * CaptchaResultHandler, which holds this task, sends a new request with the captcha results. If it
 * is 8 or 10, the send ends in error -20012, and any other value is treated as success, which
 * SendSuccessTask delivers on the handler. The public final fields are the state those two classes
 * read.
 */
package app.login2;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import app.network2.HttpClient2;
import app.network2.RequestResult;
import brightnessRow.LoginRequestHelper;
import api.ApiUrls;
import volumeKeyRow.CaptchaManager;

public class PhoneCodeTask implements Runnable {

    public final LoginManager loginManager;
    public final String ywguid;
    public final String ywkey;
    public final String phone;
    public final int type;
    public final String sessionKey;
    public final String code;
    public final String sig;
    public final int needRegister;
    public final Handler handler;
    public final YwLoginCallback callback;
    public final Context context;

    public PhoneCodeTask(LoginManager loginManager, String ywguid, String ywkey, String phone, int type, String sessionKey, String code, String sig, int needRegister, Handler handler, YwLoginCallback callback, Context context) {
        this.loginManager = loginManager;
        this.ywguid = ywguid;
        this.ywkey = ywkey;
        this.phone = phone;
        this.type = type;
        this.sessionKey = sessionKey;
        this.code = code;
        this.sig = sig;
        this.needRegister = needRegister;
        this.handler = handler;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        // A freshly signed copy of the base parameters, built on this worker thread.
        ContentValues params = loginManager.buildBaseParams();
        params.put("ywguid", ywguid);
        params.put("ywkey", ywkey);
        try {
            params.put("phone", URLEncoder.encode(phone, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("type", type);
        // These three values are empty on the first send, so the keys appear only on a retry after
        // a captcha.
        if (!TextUtils.isEmpty(sessionKey)) {
            params.put("sessionKey", sessionKey);
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        if (!TextUtils.isEmpty(sig)) {
            params.put("sig", sig);
        }

        params.put("needRegister", needRegister);
        HttpClient2 client = new HttpClient2();
        RequestResult result = client.post(ApiUrls.getSendPhoneCodeUrl(), params);
        // When checkResult returns false, this code only records the failure timing event.
        if (LoginRequestHelper.checkResult(result, handler, callback, true)) {
            JSONObject json = result.getJson();
            int nextAction = json.optInt("nextAction");
            // 11: 需要滑块验证码
            if (nextAction == 11) {
                YWLoginMtaUtil.reportEvent("phone_login_action_tencentCaptcha", "1", "短信登录触发风控后进行滑块登录，触发");
                json.optString("imgSrc");
                // The sessionKey from this response, not the task's own, is handed to the captcha
                // handler and sent with the retry.
                String sessionKey = json.optString("sessionKey");
                CaptchaManager.getInstance().startCaptcha(context, "YOUR_CAPTCHA_APP_ID", new CaptchaResultHandler(this, sessionKey));

            } else if (nextAction == 8) {
                LoginRequestHelper.postError(-20012, "@devuser: 图片验证码不用了", handler, callback);
                YWLoginMtaUtil.reportTimedEvent("phone_sms_send", "3", -20012L, "发送短信验证码失败");
            } else if (nextAction == 10) {
                LoginRequestHelper.postError(-20012, "@devuser: google 验证码国内不用处理，被墙的用不了", handler, callback);
                YWLoginMtaUtil.reportTimedEvent("phone_sms_send", "3", -20012L, "发送短信验证码失败");
            } else {
                YWLoginMtaUtil.reportEvent("phone_sms_send", "2", "发送短信验证码成功");
                // Posted to the main-looper handler, so onSendPhoneCode runs on the UI thread.
                handler.post(new SendSuccessTask(this, json));
            }
        } else {
            //失败
            YWLoginMtaUtil.reportTimedEvent("phone_sms_send", "3", result.getTimestamp(), "发送短信验证码失败");
        }
    }
}
