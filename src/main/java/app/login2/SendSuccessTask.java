/*
 * Runs on the main-thread handler after a successful SMS send and passes the response's sessionKey
 * to the task's callback as the phone key, or "" if the key is absent; nothing happens when the
 * callback is null.
 */
package app.login2;

import org.json.JSONObject;

public class SendSuccessTask implements Runnable {

    private final JSONObject object;
    private final PhoneCodeTask phoneCodeTask;

    public SendSuccessTask(PhoneCodeTask phoneCodeTask, JSONObject object) {
        this.phoneCodeTask = phoneCodeTask;
        this.object = object;
    }

    @Override
    public void run() {
        if (phoneCodeTask.callback != null) {
            String phoneKey = object.optString("sessionKey");
            phoneCodeTask.callback.onSendPhoneCode(phoneKey);
        }
    }
}
