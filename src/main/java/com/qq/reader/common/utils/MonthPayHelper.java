/*
 * Starts a one-month package purchase through PayService and reports the outcome to the calling
 * web page. The charge callback writes the payment result into the page's own JSONObject in place,
 * then passes a JavaScript call string to the bridge listener.
 */
package com.qq.reader.common.utils;

import android.app.Activity;

import com.qq.reader.ServiceLocator;
import com.qq.reader.pay.PayService;
import com.qq.reader.web.js.core.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A page's monthly package purchase: the package (gear) of the area is paid as a monthly
 * contract, and the page's callback gets {"code":0} on success, -2 when cancelled, -1 on failure.
 */
public class MonthPayHelper {

    public void openMonthPay(Activity activity, int packageId, int areaId, final JSONObject json,
                             final String callback, final JsBridge.JsBridgeListener listener) {
        Map<String, Integer> params = new HashMap<>();
        params.put("gearId", packageId);
        params.put("areaId", areaId);
        // The purchase is always for one month; only the package and area ids vary per call.
        params.put("months", 1);
        ServiceLocator.getService(PayService.class).doGoldCharge(activity, 0, 0d, "H5", 2, params, null, false,
                result -> {
                    int resultCode = result.getInt("resultCode");
                    try {
                        // Mapping: resultCode 0 gives code 0, -3 gives code -2 with a cancel
                        // message, and every other value gives code -1 with the payment's
                        // resultMsg appended.
                        if (resultCode == 0) {
                            json.put("code", 0);
                        } else if (resultCode == -3) {
                            json.put("code", -2);
                            json.put("errMsg", "充值取消");
                        } else {
                            json.put("code", -1);
                            json.put("errMsg", "开通失败。" + result.getString("resultMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        // Example: callback "onPay" and a success give onPay('{"code":0}'); with a
                        // null listener the result goes nowhere.
                        listener.onCustomCallback(callback + "('" + json + "')");
                    }
                });
    }
}
