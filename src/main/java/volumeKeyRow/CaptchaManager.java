/*
 * One shared instance answers every slide-captcha request at once: it logs a warning with the app
 * id and reports error -20014 to the listener.
 */
package volumeKeyRow;

import android.content.Context;

import com.tencent.mars.xlog.Log;

/**
 * 发送短信验证码触发风控时的滑块验证码。滑块验证由外部验证码服务提供，这里没有接入，
 * 所以验证直接以失败结束（-20014），发送验证码的流程随之报错结束。
 */
public class CaptchaManager {

    private static final CaptchaManager INSTANCE = new CaptchaManager();

    public static CaptchaManager getInstance() {
        return INSTANCE;
    }

    public void startCaptcha(Context context, String appId, CaptchaListener listener) {
        Log.w("CaptchaManager", "slide captcha requested, appId=" + appId + ", no captcha service");
        // A null listener is allowed; in that case only the warning is logged.
        if (listener != null) {
            listener.onError(-20014, "滑块验证码不可用");
        }
    }

    public interface CaptchaListener {
        void onSuccess(String sig, String code);

        void onCancel();

        void onError(int code, String message);
    }
}
