/*
 * Handles pay requests from web pages: gold charge, monthly package purchase and VIP purchase.
 * call() stores the JsBridgeListener before dispatching, so handler methods can answer through
 * onCustomCallback with "callback('json')". Charges go through PayService.doGoldCharge, whose
 * result lambda maps resultCode 0 to success, -3 to cancel and anything else to error. The page
 * sees "code" 0, -2 and -1 respectively. The listener field is overwritten on every call, so a
 * late pay result answers through whichever listener was stored most recently.
 */
package com.qq.reader.common.web.js.v2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.MonthPayHelper;
import com.qq.reader.pay.PayService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.web.js.core.JsBridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.numeric.IntParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSCharge extends JsBridge.JsHandler {
    public static final String NAME = "JSCharge";
    private Activity mActivity;
    private JsBridge.JsBridgeListener jsListener;
    private static final String TAG = "JSCharge";

    public JSCharge() {

    }

    public JSCharge(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void call(Context context, String method, List<String> args, JsBridge.JsBridgeListener jsListener) {
        // Stored before super.call, so any handler method that runs during or after it sees the
        // current listener.
        this.jsListener = jsListener;
        super.call(context, method, args, jsListener);
    }

    public void charge(String amount, String callback) {
        JSONObject json = new JSONObject();
        Log.d(TAG, "call charge---CNY:" + amount +
                " callback:" + callback);
        // An unparsable amount leaves money at 0. For example, "10.5" fails Integer.parseInt and
        // is then rejected as non-positive.
        int money = 0;
        try {
            money = Integer.parseInt(amount);
        } catch (Exception e) {
            Log.e(TAG, "exception:" + e.getMessage());
        }
        // Rejected amounts reply code "-1" and return without charging. With no listener, nothing
        // is reported at all.
        if (money <= 0) {
            Log.d(TAG, "金额错误，充值书币数必须是正整数。");
            if (jsListener != null) {
                try {
                    json.put("code", "-1");
                    json.put("errMsg", "金额错误，充值书币数必须是正整数。");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsListener.onCustomCallback(callback + "('" + json.toString() + "')");
            }
            return;
        }
        ServiceLocator.getService(PayService.class)
                .doGoldCharge(mActivity, money, null, (data) -> {
                            int resultCode = data.getInt("resultCode");
                            String resultMsg = data.getString("resultMsg");
                            String errorMsg = data.getString("errorMsg");
                            if (0 == resultCode) {
                                Log.d(TAG, "充值成功");
                                if (jsListener != null) {
                                    try {
                                        json.put("code", "0");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    jsListener.onCustomCallback(callback + "('" + json.toString() + "')");
                                    // The success stat is sent only when a listener exists,
                                    // because it sits inside the listener check.
                                    RdmServiceHelper.stat("reading_pay_charge_success_shown", null);
                                }
                            } else if (-3 == resultCode) {
                                Log.d(TAG, "充值取消");
                                if (jsListener != null) {
                                    try {
                                        json.put("code", "-2");
                                        json.put("errMsg", "充值取消");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    jsListener.onCustomCallback(callback + "('" + json.toString() + "')");
                                }
                            } else {
                                if (jsListener != null) {
                                    try {
                                        json.put("code", "-1");
                                        json.put("errMsg", "充值失败。resultMsg：" + resultMsg + " errorMsg:" + errorMsg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    jsListener.onCustomCallback(callback + "('" + json.toString() + "')");
                                }
                                Log.d(TAG, "充值失败：" + json.toString());
                            }
                        }
                );
    }

    public void openMonthActivity(String packageId, String areaId, String callback) {
        try {
            JSONObject json = new JSONObject();
            // A non-numeric packageId or areaId throws, and the outer catch swallows it without
            // any reply.
            int packID = Integer.parseInt(packageId);
            int areaIds = Integer.parseInt(areaId);
            // Only the package id is range-checked; areaId passes through even when zero or
            // negative.
            if (packID <= 0) {
                Log.d(TAG, "挡位id错误");
                if (jsListener != null) {
                    try {
                        json.put("code", "-1");
                        json.put("errMsg", "挡位ID错误。");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsListener.onCustomCallback(callback + "('" + json.toString() + "')");
                }
                return;
            }
            // The helper receives the empty json, callback and listener, and sends the reply
            // itself.
            new MonthPayHelper().openMonthPay(mActivity, packID, areaIds, json, callback, jsListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openVip(String params, String callback) {
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject(params);
            // The default pay type is 2; it becomes 3 only when autoDeduct is exactly 1. Missing
            // integer keys read as 0 through optInt.
            int payType = 2;
            int gearId = jsonObject.optInt("gearId");
            int channelType = jsonObject.optInt("autoDeduct");
            int months = jsonObject.optInt("month");
            int days = jsonObject.optInt("days");
            int discount = jsonObject.optInt("discount");
            int areaId = jsonObject.optInt("areaId");
            int gearVersion = jsonObject.optInt("gearVersion");
            // A missing or non-numeric showprice reads as NaN through optDouble.
            double screenUsePrice = jsonObject.optDouble("showprice");
            String ywAmount = jsonObject.optString("ywAmount");
            Map<String, Integer> payParams = new HashMap<>();
            if (channelType == 1) {
                payType = 3;
            }
            payParams.put("gearId", gearId);
            payParams.put("months", months);
            payParams.put("days", days);
            payParams.put("discount", discount);
            payParams.put("areaId", areaId);
            // A missing gearVersion reads as 0 and, like any value of 0 or below, is replaced by
            // 3.
            if (gearVersion <= 0) {
                payParams.put("gearVersion", 3);
            } else {
                payParams.put("gearVersion", gearVersion);
            }
            ServiceLocator.getService(PayService.class)
                    .doGoldCharge(mActivity, IntParseUtils.parseIntOrZero(ywAmount),
                            screenUsePrice, "", payType, payParams, null, false,
                            (r) -> {
                                int error = r.getInt("resultCode");
                                String errorMsg = r.getString("resultMsg");
                                String errorDetailMsg = r.getString("errorMsg");
                                String msg = "";
                                int errorCode = 0;
                                // Same mapping as charge, but code is put as a number here, and a
                                // successful reply also carries an empty errMsg.
                                if (error == 0) {
                                    errorCode = 0;
                                    msg = "";
                                } else if (error == -3) {
                                    errorCode = -2;
                                    msg = "充值取消";
                                } else {
                                    errorCode = -1;
                                    msg = "充值失败。resultMsg：" + errorMsg + " errorMsg:" + errorDetailMsg;
                                }
                                if (jsListener != null) {
                                    try {
                                        json.put("code", errorCode);
                                        json.put("errMsg", msg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    jsListener.onCustomCallback(callback + "('" + json.toString() + "')");
                                }
                            });

        } catch (Exception e) {
            // Malformed params JSON ends up here, and the page gets no reply.
            e.printStackTrace();
        }
    }

}
