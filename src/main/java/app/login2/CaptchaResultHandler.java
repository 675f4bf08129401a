/*
 * Receives the outcome of a slider captcha started by PhoneCodeTask and either resends the
 * SMS-code request or reports failure. On success it goes back through LoginManager with the same
 * task's phone data, handler and callback, plus the sessionKey from the first response and the
 * captcha's code and sig. On cancel or error it posts an error to the task's callback through the
 * task's main-thread handler and records analytics events.
 */
package app.login2;

import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

import brightnessRow.LoginRequestHelper;
import volumeKeyRow.CaptchaManager;

public class CaptchaResultHandler implements CaptchaManager.CaptchaListener {

    private final String sessionKey;
    private final PhoneCodeTask phoneCodeTask;

    public CaptchaResultHandler(PhoneCodeTask phoneCodeTask, String sessionKey) {
        this.phoneCodeTask = phoneCodeTask;
        this.sessionKey = sessionKey;
    }

    @Override
    public void onSuccess(String sig, String code) {
        // Submits a new PhoneCodeTask rather than rerunning the old one, so the retry carries
        // sessionKey, code and sig, which PhoneCodeTask.run adds only when they are non-empty.
        LoginManager.dispatchSendPhoneCode(LoginManager.getInstance(), phoneCodeTask.context, phoneCodeTask.ywguid, phoneCodeTask.ywkey, phoneCodeTask.phone, phoneCodeTask.type, sessionKey, code, sig, phoneCodeTask.needRegister, phoneCodeTask.callback);
        YWLoginMtaUtil.reportEvent("phone_login_action_tencentCaptcha", "2", "短信登录触发风控后进行滑块登录，成功");
    }

    @Override
    public void onCancel() {
        LoginRequestHelper.postError(-20013, "取消滑块验证码", phoneCodeTask.handler, phoneCodeTask.callback);
        YWLoginMtaUtil.reportTimedEvent("phone_sms_send", "3", -20013L, "发送短信验证码失败");
        YWLoginMtaUtil.reportEvent("phone_login_action_tencentCaptcha", "4", "短信登录触发风控后进行滑块登录，取消");
    }

    @Override
    public void onError(int code, String message) {
        LoginRequestHelper.postError(code, message, phoneCodeTask.handler, phoneCodeTask.callback);
        YWLoginMtaUtil.reportTimedEvent("phone_sms_send", "3", code, "发送短信验证码失败");
        YWLoginMtaUtil.reportTimedEvent("phone_login_action_tencentCaptcha", "3", code, "短信登录触发风控后进行滑块登录，失败");
    }
}
