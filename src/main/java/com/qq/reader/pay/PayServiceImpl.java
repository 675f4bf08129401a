/*
 * Opens the charge and membership pages through the router and drives book-coin and membership
 * payments through the platform pay library. Every doGoldCharge overload goes through
 * buildRequest, which fills the amount, channel, source and coupon and turns the library's answer
 * into a result Bundle. Each then goes through pay, which checks login, adds the user's key and
 * starts the payment. The from field, set by setFrom, is shared by every later request and stat on
 * this instance until it is changed. Cancelling a renewal contract is a separate request whose
 * answer is also reported as a Bundle.
 */
package com.qq.reader.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.ixlefen.paylibrary.YWDataRequest;
import com.ixlefen.paylibrary.YWPayManager;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.pay.dialog.PayNoticeDialog;
import com.qq.reader.pay.response.CouponDetail;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.account.LoginUser;
import app.config5.ThreadLocalHolder;
import app.settings.SettingsStore;
import router.Router;
import vh.PayController;

/**
 * 支付服务：打开充值页、包月页，用书币充值（下单、平台支付、确认到帐），取消连续包月。
 * 充值结果以 Bundle 回调：resultCode 0 成功，-3 取消，-6 未登录或登录失效，其余失败；
 * 另有 resultMsg、errorCode、errorMsg、productCode、orderNum。
 */
@Route(path = PayService.PAY_SERVICE)
public class PayServiceImpl implements PayService {

    private static final String TAG = "PayService";

    /**
     * Empty means fall back to the thread's source from ThreadLocalHolder; setFrom never leaves it
     * null.
     */
    private String from = "";

    @Override
    public void init(Context cxt) {
    }

    @Override
    public void initPayConfig(Context context) {
        YWPayManager.getInstance().setPayUrl(StringConstants.payHost + "pay/");
    }

    @Override
    public PayController getPayProxy() {
        return new PayControllerImpl();
    }

    @Override
    public void doGoldCharge(Activity context, int charge, PayCallback callback) {
        doGoldCharge(context, charge, "", false, null, callback);
    }

    @Override
    public void doGoldCharge(Activity context, int charge, String style, PayCallback callback) {
        doGoldCharge(context, charge, style, false, null, callback);
    }

    @Override
    public void doGoldCharge(Activity context, int charge, String style, CouponDetail couponDetail, PayCallback callback) {
        doGoldCharge(context, charge, style, false, couponDetail, callback);
    }

    @Override
    public void doGoldCharge(Activity context, int charge, String style, boolean autoPay, CouponDetail coupon, PayCallback callback) {
        // The cash amount is the coin amount divided by 100: 600 coins give 6.0.
        YWDataRequest request = buildRequest(context, charge, charge / 100.0, coupon, callback);
        // An empty or non-numeric style gives product type 0; "2" gives 2.
        request.setProductType(TextUtils.isEmpty(style) ? 0 : parseInt(style));
        pay(request, callback);
    }

    /**
     * 包月：charge 为书币价，price 为现金价，contractType 2 单次、3 连续包月，discounts 为档位参数
     */
    @Override
    public void doGoldCharge(Activity context, int charge, double price, String payfrom, int contractType,
                             Map<String, Integer> discounts, CouponDetail bestCoupon, boolean autoPay, PayCallback callback) {
        YWDataRequest request = buildRequest(context, charge, price, bestCoupon, callback);
        // contractType fills both the product type and the contract type, the latter as text: 3
        // gives "3".
        request.setProductType(contractType);
        request.setContractType(String.valueOf(contractType));
        // Example: a map of "month3" to 1 becomes {"month3":1} as the extend info; a null map
        // gives an empty string.
        request.setExtendInfo(discounts == null ? "" : new JSONObject(discounts).toString());
        // A non-empty payfrom replaces the source that buildRequest set.
        if (!TextUtils.isEmpty(payfrom)) {
            request.setSource(payfrom);
        }
        pay(request, callback);
    }

    private YWDataRequest buildRequest(Activity context, int ywAmount, double amount, CouponDetail coupon, final PayCallback callback) {
        YWDataRequest request = new YWDataRequest();
        request.setActivity(context);
        request.setYwAmount(ywAmount);
        request.setAmount(amount);
        request.setChannelType(SettingsStore.UserConfig.getPayChannelType());
        request.setSource(TextUtils.isEmpty(from) ? ThreadLocalHolder.getSource() : from);
        // The coupon goes as a one-element JSON array; with no coupon an empty string is sent.
        request.setCouponsJson(coupon == null ? "" : new Gson().toJson(Collections.singletonList(coupon)));
        request.setCallback((code, msg, r) -> {
            Bundle bundle = new Bundle();
            // 用户在支付过程中取消（-13）按取消（-3）回调
            bundle.putInt("resultCode", code == -13 ? -3 : code);
            bundle.putString("resultMsg", msg);
            // errorCode keeps the library's raw code, so a cancel reads resultCode -3 but
            // errorCode "-13".
            bundle.putString("errorCode", String.valueOf(code));
            // errorMsg stays empty on success, which makes getErrorMsg fall back to resultMsg.
            bundle.putString("errorMsg", code == 0 ? "" : msg);
            bundle.putInt("productCode", r.getProductType());
            bundle.putString("orderNum", r.getOrderNum());
            callback.call(bundle);
        });
        return request;
    }

    /**
     * 未登录时不下单，直接以 -6 回调（充值页会先登录再重试）
     */
    private void pay(YWDataRequest request, PayCallback callback) {
        LoginService loginService = ServiceLocator.getService(LoginService.class);
        // A missing login service counts as logged out.
        if (loginService == null || !loginService.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", -6);
            bundle.putString("resultMsg", "not logged in");
            callback.call(bundle);
            return;
        }
        LoginUser user = loginService.getLoginUser();
        request.setUserGuid(user.getLoginUin());
        request.setYwkey(user.getYwKey());
        // Sets the pay URL again before each payment, so it holds even if initPayConfig was not
        // called at startup.
        initPayConfig(request.getActivity());
        YWPayManager.getInstance().pay(request);
    }

    private static int parseInt(String value) {
        // Any text that is not an integer gives 0 instead of throwing.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 取消连续包月；结果 Bundle 的 resultCode 为服务端返回码
     */
    @Override
    public void cancelContract(Activity context, final PayCallback callback) {
        ReaderProtocolJSONTask task = new ReaderProtocolJSONTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String str, long time) {
                Bundle bundle = new Bundle();
                try {
                    JSONObject json = new JSONObject(str);
                    // A missing code reads as -1; a body that is not JSON also gives -1, with no
                    // resultMsg.
                    bundle.putInt("resultCode", json.optInt("code", -1));
                    bundle.putString("resultMsg", json.optString("msg"));
                } catch (Exception e) {
                    bundle.putInt("resultCode", -1);
                }
                callback.call(bundle);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception e) {
                Bundle bundle = new Bundle();
                bundle.putInt("resultCode", -1);
                // The exception text goes to resultMsg.
                bundle.putString("resultMsg", String.valueOf(e));
                callback.call(bundle);
            }
        });
        task.setUrl(StringConstants.payHost + "pay/cancelContract");
        TaskScheduler.getInstance().addTask(task);
    }

    @Override
    public void openVip(Activity context) {
        openVip(context, "", "");
    }

    @Override
    public void openVip(Activity context, String from) {
        openVip(context, from, "");
    }

    @Override
    public void openVip(Activity context, String from, String source) {
        // from and source go to the membership page as string extras; the shorter overloads pass
        // empty strings.
        Router.getInstance().build("/profilemodule/melsaZaNew")
                .withString("from", from)
                .withString("source", source)
                .navigation(context);
    }

    @Override
    public void switchEvn(String evn) {
        // Only logs; the pay host is left unchanged.
        Log.i(TAG, "pay environment: " + evn);
    }

    @Override
    public void charge(Activity context, String payfrom, int chargeType, int extSelectItem, long bookId) {
        // The full page and the half-screen page take the same extras and differ only in route.
        openCharge(context, "/profilemodule/pay/cash/register", payfrom, chargeType, extSelectItem, bookId);
    }

    @Override
    public void charge(Activity context, String payfrom, int chargeType) {
        // Passes 0 for both preValue and bookId.
        charge(context, payfrom, chargeType, 0, 0);
    }

    @Override
    public void chargeHalfScreen(Activity context, String payfrom, int chargeType, int extSelectItem, long bookId) {
        openCharge(context, "/profilemodule/pay/cash/register/half_screen", payfrom, chargeType, extSelectItem, bookId);
    }

    /**
     * 充值页：msg 为来源，bookCoinChargeFromType 为来源代码，preValue 为需要的书币数
     */
    private void openCharge(Activity context, String path, String payfrom, int chargeType, int extSelectItem, long bookId) {
        // Started with request code 20001, so the calling activity receives the page's result
        // under that code.
        Router.getInstance().build(path)
                .withString("msg", payfrom)
                .withInt("bookCoinChargeFromType", chargeType)
                .withInt("preValue", extSelectItem)
                .withLong("bookId", bookId)
                .navigation(context, 20001);
    }

    @Override
    public void statChargeExposure(Activity activity) {
        Map<String, String> params = new HashMap<>();
        // Uses the same source rule as buildRequest.
        params.put("from", TextUtils.isEmpty(from) ? ThreadLocalHolder.getSource() : from);
        RdmServiceHelper.stat("event_paypage_exposure", params);
    }

    @Override
    public String getErrorMsg(Intent data) {
        if (data == null) {
            return "";
        }
        String msg = data.getStringExtra("errorMsg");
        // Prefers errorMsg, which buildRequest empties on success, and falls back to resultMsg.
        return TextUtils.isEmpty(msg) ? data.getStringExtra("resultMsg") : msg;
    }

    @Override
    public void setFrom(String from) {
        this.from = from == null ? "" : from;
    }

    @Override
    public void showPayNoticeDialog(FragmentManager supportFragmentManager) {
        PayNoticeDialog dialog = PayNoticeDialog.Companion.newInstance();
        // Nothing is shown when newInstance gives null.
        if (dialog != null) {
            dialog.show(supportFragmentManager, "PayNoticeDialog");
        }
    }
}
