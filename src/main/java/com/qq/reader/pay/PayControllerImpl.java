/*
 * Runs the network calls behind the charge, coupon and monthly-membership screens. Each result is
 * reported either as a message to the attached handler or through a callback posted to the main
 * looper. Every request goes through request(), which parses the body as JSON and falls back to an
 * error runnable on network or parse failure. Two results are kept between calls: the charge page
 * body, stored by notifyResult and read by parseConfig, and the coupon id from setSandbox, read by
 * refresh. closePay stops handler messages until attachHandler is called again.
 */
package com.qq.reader.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.qq.reader.common.charge.newversion.CouponReceiveListener;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.pay.dialog.CouponDialogFragment;
import com.qq.reader.pay.response.BubblePresentResponse;
import com.qq.reader.pay.response.CouponDetail;
import com.qq.reader.pay.response.CouponPopWindowBody;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

import app.coupon.BubblePresentCallback;
import app.coupon.CouponDetailCallback;
import chargemodel.ChargeInfo;
import pay.PayCallback;
import pay.PayOrder;
import vh.PayController;
import wallet.UserAssets;

/**
 * 充值页、包月页和阅读页用的支付代理。结果通过 attachHandler 设置的 handler 通知：
 * <ul>
 * <li>11：充值页数据已取回，调用 parseConfig 解析；10：解析好的 ChargeInfo</li>
 * <li>104：领券成功；105/106/107：领券失败（已领过 / 已领完 / 其他），obj 为错误码</li>
 * <li>109：领到的券（CouponDetail）；108：查询领到的券失败</li>
 * <li>包月开通：0 成功（arg1 为支付方式），1 开通失败，2 失败（obj 为提示）</li>
 * </ul>
 */
public class PayControllerImpl implements PayController {

    private static final String TAG = "PayController";

    /**
     * Callbacks are posted here so they run on the main thread whatever thread the task reports
     * on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler handler;
    private String chargeData;
    private String receivedCouponId;
    private int payType;
    private PayCallback payCallback;
    /**
     * Set by closePay; while true, send drops every message. attachHandler clears it again.
     */
    private boolean closed;

    @Override
    public void attachHandler(Handler handler) {
        this.handler = handler;
        closed = false;
    }

    @Override
    public void detachHandler(Handler handler) {
        // Clears only when the same handler is passed, so a screen that detaches late cannot drop
        // a newer screen's handler.
        if (this.handler == handler) {
            this.handler = null;
        }
    }

    /**
     * 放弃进行中的请求结果
     */
    @Override
    public void cancelPay() {
        chargeData = null;
        receivedCouponId = null;
    }

    /**
     * 关闭：之后的结果都不再通知
     */
    @Override
    public void closePay() {
        cancelPay();
        closed = true;
        handler = null;
        payCallback = null;
    }

    private void send(int what, int arg1, Object obj) {
        // Reads the field once, so a detach between the check and sendMessage cannot leave a null
        // target.
        Handler h = handler;
        if (h == null || closed) {
            return;
        }
        // Message.obtain makes h the target; arg2 is always 0 here.
        Message msg = Message.obtain(h, what, arg1, 0, obj);
        h.sendMessage(msg);
    }

    private interface JsonResult {
        void onJson(JSONObject json) throws JSONException;
    }

    /**
     * Parses the body as a JSONObject and hands it to result. A JSON error or a connection error
     * runs onError when it is non-null, so passing null means failures are only logged.
     */
    private static void request(String url, final JsonResult result, final Runnable onError) {
        ReaderProtocolJSONTask task = new ReaderProtocolJSONTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String str, long time) {
                try {
                    result.onJson(new JSONObject(str));
                } catch (JSONException e) {
                    Log.e(TAG, "bad answer from " + t.getUrl() + ": " + e.getMessage());
                    if (onError != null) {
                        onError.run();
                    }
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception e) {
                Log.e(TAG, "request failed: " + e);
                if (onError != null) {
                    onError.run();
                }
            }
        });
        task.setUrl(url);
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * 取充值页数据：preValue 为需要的书币数，extraValue 为还差的书币数（半屏页）
     */
    @Override
    public void notifyResult(int preValue, int extraValue) {
        request(StringConstants.coinRechargeUrl + "?preValue=" + preValue + "&extraValue=" + extraValue, json -> {
            // Only code 0 keeps the body; any other code or a failure sends nothing. Example:
            // preValue 500 and extraValue 120 append "?preValue=500&extraValue=120".
            if (json.optInt("code", -1) == 0) {
                chargeData = json.toString();
                send(11, 0, null);
            }
        }, null);
    }

    @Override
    public void parseConfig() throws JSONException {
        // Nothing to parse before notifyResult has answered or after cancelPay, so it returns
        // without a message.
        if (chargeData == null) {
            return;
        }
        JSONObject json = new JSONObject(chargeData);
        // getJSONObject throws JSONException when data is missing, and that reaches the caller
        // before any message is sent.
        ChargeInfo info = ChargeInfo.parse(json.getJSONObject("data"));
        UserAssets.setBookCoinBalance(info.getGoldCount());
        send(10, 0, info);
    }

    /**
     * 领取券（fullCouponId）
     */
    @Override
    public void setSandbox(String couponId, boolean silent) {
        // Stored before the request, so refresh can query this coupon even while the answer is
        // pending.
        receivedCouponId = couponId;
        request(StringConstants.COUPON_SERVER_URL + "coupon/receive?couponId=" + couponId, json -> {
            int code = json.optInt("code", -1);
            if (code == 0) {
                send(104, 0, null);
            } else {
                // Code -1 maps to 105, -2 to 106 and any other non-zero code to 107, with the code
                // as obj; a failed request sends 107 carrying -100.
                send(code == -1 ? 105 : code == -2 ? 106 : 107, 0, code);
            }
        }, () -> send(107, 0, -100));
    }

    /**
     * 领取这张券，结果同 setSandbox（104 成功，之后 refresh 取券）
     */
    @Override
    public void openCoupon(String couponId, boolean silent) {
        setSandbox(couponId, silent);
    }

    /**
     * 查询刚领到的券，供直接用券充值
     */
    @Override
    public void refresh() {
        final String couponId = receivedCouponId;
        if (couponId == null) {
            send(108, 0, null);
            return;
        }
        // Example: after setSandbox("A"), this asks for coupon A's detail and sends 109 with it,
        // or 108 when the lookup gives null.
        getCouponDetail(couponId, detail -> send(detail != null ? 109 : 108, 0, detail));
    }

    @Override
    public void getCouponDetail(String couponId, final CouponDetailCallback callback) {
        request(StringConstants.COUPON_SERVER_URL + "coupon/detail?couponId=" + couponId, json -> {
            JSONObject data = json.optJSONObject("data");
            // Null when the code is not 0 or data is absent; onError also delivers null, so the
            // callback hears exactly once per request.
            final CouponDetail detail = json.optInt("code", -1) == 0 && data != null
                    ? new Gson().fromJson(data.toString(), CouponDetail.class) : null;
            mainHandler.post(() -> callback.onResult(detail));
        }, () -> mainHandler.post(() -> callback.onResult(null)));
    }

    /**
     * 发放赠券包（取消充值后挽留）；领到后在主线程回调
     */
    @Override
    public void queryOrder(String packageId, final CouponReceiveListener listener) {
        request(StringConstants.COUPON_SERVER_URL + "coupon/present?packageId=" + packageId, json -> {
            JSONObject data = json.optJSONObject("data");
            // Only a successful answer reaches the listener; other codes and failures call
            // nothing.
            if (json.optInt("code", -1) == 0 && data != null) {
                final CouponDetail detail = new Gson().fromJson(data.toString(), CouponDetail.class);
                mainHandler.post(() -> listener.onCouponReceived(detail));
            }
        }, null);
    }

    @Override
    public void getBubblePresent(final BubblePresentCallback callback) {
        request(StringConstants.COUPON_SERVER_URL + "coupon/bubble", json -> {
            JSONObject data = json.optJSONObject("data");
            final BubblePresentResponse response = json.optInt("code", -1) == 0 && data != null
                    ? new BubblePresentResponse(data) : null;
            mainHandler.post(() -> callback.onResult(response));
        }, () -> mainHandler.post(() -> callback.onResult(null)));
    }

    /**
     * 弹出券弹窗，展示这张券（source 为来源，type 为展示场景）
     */
    @Override
    public void purchase(Activity activity, String source, CouponDetail couponDetail, String type) {
        // A FragmentActivity is needed to show the dialog; with any other activity or with no
        // coupon, nothing is shown.
        if (!(activity instanceof FragmentActivity) || couponDetail == null) {
            return;
        }
        CouponPopWindowBody body = new CouponPopWindowBody();
        body.setCouponList(Collections.singletonList(couponDetail));
        CouponDialogFragment fragment = CouponDialogFragment.Companion.newInstance(body);
        if (fragment != null) {
            fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "CouponDialog");
        }
    }

    /**
     * 用书币开通包月：months 个月，autoRenew 是否连续包月，ywAmount 为价格（书币）
     */
    @Override
    public void requestPay(int months, boolean autoRenew, int ywAmount) {
        // payCallback hears the start at once; a network or parse failure later sends only message
        // 1 and never reaches payCallback.
        if (payCallback != null) {
            payCallback.onPayStart();
        }
        final PayOrder order = new PayOrder("");
        order.setAmount(ywAmount);
        // Example: months 3, autoRenew true, ywAmount 4500 and payType 2 append
        // "months=3&autoRenew=1&ywAmount=4500&payType=2".
        request(StringConstants.openVipUrl + "months=" + months + "&autoRenew=" + (autoRenew ? 1 : 0)
                + "&ywAmount=" + ywAmount + "&payType=" + payType, json -> {
            int code = json.optInt("code", -1);
            if (code == 0) {
                if (payCallback != null) {
                    mainHandler.post(() -> payCallback.onPaySuccess(order));
                }
                // arg1 carries the pay type last given to setPayType.
                send(0, payType, null);
            } else {
                if (payCallback != null) {
                    mainHandler.post(() -> payCallback.onPayFailed(order));
                }
                // A missing msg gives an empty string from optString.
                send(2, 0, json.optString("msg"));
            }
        }, () -> send(1, 0, null));
    }

    @Override
    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void setPayType(int payType) {
        this.payType = payType;
    }
}
