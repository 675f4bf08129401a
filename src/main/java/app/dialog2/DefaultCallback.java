/*
 * Implements LoginCallback and adds request, step, start and stop hooks, all with empty bodies, so
 * subclasses override only the events they handle.
 */
package app.dialog2;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import app.login2.LoginCallback;
import model.LoginInfo;

public class DefaultCallback implements LoginCallback {
    @Override
    public void onError(int errorCode, String errorMessage) {
    }

    @Override
    public void onEvent(String eventName, String eventData) {
    }

    @Override
    public void onFinish(boolean succ) {
    }

    @Override
    public void onProgress(String progress) {
    }

    @Override
    public void onResult(int errorCode, String errorMessage, JSONObject jsonData) {
    }

    /**
     * jsonData is annotated non-null, so overrides may read it without a null check.
     */
    @Override
    public void onSuccess(@NonNull JSONObject jsonData) {
    }

    public void onRequest(LoginInfo loginInfo) {
    }

    public void onStep(int step) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
