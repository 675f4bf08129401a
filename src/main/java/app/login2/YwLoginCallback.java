package app.login2;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * 登录 SDK 帐号请求（发送验证码、登录、绑定手机等）的回调；实现方只覆盖需要的结果。
 */
public interface YwLoginCallback {

    default void onError(int errorCode, String errorMessage) {
    }

    default void onSuccess(@NonNull JSONObject jsonData) {
    }

    default void onResult(int errorCode, String errorMessage, JSONObject jsonData) {
    }

    default void onFinish(boolean succ) {
    }

    /**
     * 需要图片验证码登录
     *
     * @param sessionKey 会话 key
     * @param imgSrc     验证码图片地址
     */
    default void onVerifyCodeLogin(String sessionKey, String imgSrc) {
    }

    /**
     * 短信验证码已发送
     *
     * @param sessionKey 登录时带上的会话 key
     */
    default void onSendPhoneCode(String sessionKey) {
    }

    /**
     * 帐号是否存在
     */
    default void onCheckAccount(boolean exists) {
    }

    /**
     * 自动登录检查结果
     */
    default void onAutoCheckLoginStatus(int code, String message, JSONObject jsonData) {
    }
}
