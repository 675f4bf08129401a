/*
 * Builds a one-field JSON body with the registration id and hands it to PushApi.post. That call
 * sends it on the SDK's thread with no callback.
 */
package push.api;

import com.ixlefen.push.DeviceIdProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the device's push registration to the push server.
 */
public class PushCallDispatcher {
    public static void scheduleDeviceTokenReport() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", DeviceIdProvider.getRegistrationId());
        } catch (JSONException e) {
            // If the body can't be built, nothing is posted.
            return;
        }
        PushApi.post(PushConfig.getBaseUrl() + "/push/reportToken", json, null);
    }
}
