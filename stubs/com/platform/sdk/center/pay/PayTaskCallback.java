/*
 * Stand-in for the OPLUS account centre SDK (com.platform.sdk.center), which no registry serves:
 * the answer of a VIP pay task (whether a result came, the pay service's result, and a third
 * value the receiver passes as null).
 */
package com.platform.sdk.center.pay;

import org.json.JSONObject;

public interface PayTaskCallback {

    void onPayTaskReusult(boolean hasResult, JSONObject result, Object extra);
}
