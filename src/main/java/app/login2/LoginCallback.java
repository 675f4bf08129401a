/*
 * All six result methods are abstract, so every implementer defines each one, unlike
 * YwLoginCallback, whose methods default to empty.
 */
package app.login2;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * 登录 SDK 请求的回调。
 */
public interface LoginCallback {

    void onError(int errorCode, String errorMessage);

    void onEvent(String eventName, String eventData);

    void onFinish(boolean succ);

    void onProgress(String progress);

    void onResult(int errorCode, String errorMessage, JSONObject jsonData);

    void onSuccess(@NonNull JSONObject jsonData);
}
