/*
 * Coupon actions for a JsBridge handler tied to one activity. exchangeCoupon and
 * returnSelectedCoupon notify other components through permission-guarded broadcasts, while
 * jumpToCoupon opens the coupon page. returnSelectedCoupon also finishes the activity after
 * sending the chosen coupon.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.JumpActivityUtil;
import com.qq.reader.web.js.core.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCoupon extends JsBridge.JsHandler {

    private final Activity mAct;

    public JsCoupon(Activity act) {
        this.mAct = act;
    }

    public void exchangeCoupon() {
        Intent intenBroadcast = new Intent();
        intenBroadcast.setAction("com.qq.reader.user_exchange_coupon");
        mAct.sendBroadcast(intenBroadcast, CommonConstant.BROADCAST_PERMISSION);
    }

    /**
     * Empty or unparsable params are dropped with no page opened. A missing index key reads as 0
     * through optInt.
     */
    public void jumpToCoupon(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(params);
            JumpActivityUtil.openCouponPage(false, mAct, object.optInt("index"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * couponId comes in as a string and is parsed as a long. If it is absent, optString gives an
     * empty string and Long.valueOf throws NumberFormatException, which is caught, so no broadcast
     * is sent and the activity stays open. Missing integer fields default to 0.
     */
    public void returnSelectedCoupon(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            Intent intenBroadcast = new Intent();
            intenBroadcast.setAction("com.qq.reader.update_buy_dialog");
            intenBroadcast.putExtra("couponId", Long.valueOf(jsonObject.optString("couponId")));
            intenBroadcast.putExtra("couponName", jsonObject.optString("name"));
            intenBroadcast.putExtra("couponType", jsonObject.optInt("couponType"));
            intenBroadcast.putExtra("couponDay", jsonObject.optInt("couponDay"));
            mAct.sendBroadcast(intenBroadcast, CommonConstant.BROADCAST_PERMISSION);
            mAct.finish();
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
