/*
 * Turns a broadcast that carries a payment response string into one callback result, logs the raw
 * response to statistics, and then unregisters itself. An empty or missing response is reported as
 * failure, and any other response as success with its parsed JSON.
 */
package com.pribemex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.platform.sdk.center.deprecated.AcStatisticsHelper;
import com.platform.sdk.center.pay.PayTaskCallback;
import com.platform.usercenter.tools.log.UCLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayResultReceiver extends BroadcastReceiver {
    public final PayTaskCallback callback;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Starts empty so that the statistics call and the emptiness check still run if reading
        // the extra throws.
        String str = "";
        try {
            str = intent.getStringExtra("response");
        } catch (Exception e) {
            UCLogUtil.e("VipAgentWrapper", e);
        }
        new AcStatisticsHelper.StatBuilder().logTag("106").eventId("payResultCallback").putInfo("response", str).statistics();
        if (TextUtils.isEmpty(str)) {
            this.callback.onPayTaskReusult(false, null, null);
            try {
                context.unregisterReceiver(this);
                UCLogUtil.i("VipAgentWrapper", "unregisterReceiver");
            } catch (Exception e4) {
                UCLogUtil.e("VipAgentWrapper", e4);
            }
            return;
        }
        JSONObject jSONObject = null;
        try {
            // A response that is not valid JSON leaves the object null, yet success is still
            // reported.
            jSONObject = new JSONObject(str);
        } catch (JSONException e2) {
            UCLogUtil.e("VipAgentWrapper", e2);
        }
        this.callback.onPayTaskReusult(true, jSONObject, null);
        // Unregistering after the callback makes the receiver handle a single result. Errors, such
        // as it already being unregistered, are only logged.
        try {
            context.unregisterReceiver(this);
            UCLogUtil.i("VipAgentWrapper", "unregisterReceiver");
        } catch (Exception e3) {
            UCLogUtil.e("VipAgentWrapper", e3);
        }
    }

    public PayResultReceiver(PayTaskCallback payTaskCallback) {
        this.callback = payTaskCallback;
    }
}
