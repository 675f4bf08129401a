/*
 * Declares the payment component's entry points: initialization, gold recharge with optional
 * coupons, discounts and auto-pay, VIP opening, contract cancellation, environment switching, and
 * a payment notice dialog. Asynchronous results come back through PayCallback as a Bundle.
 */
package com.qq.reader.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.qq.reader.pay.response.CouponDetail;
import component.ComponentInitializer;
import vh.PayController;

import java.util.Map;

public interface PayService extends ComponentInitializer {
    /**
     * Fields in an interface are implicitly public, static and final, so the explicit modifiers
     * here change nothing.
     */
    public static final String PAY_SERVICE = "/newpay/PayService";

    public static final String CHARGE_MINE_ACCOUNT = "9";

    public static final String KEY_PAY_BOOK_PRICE = "price";
    public static final String KEY_PAY_BOOK_DISCOUNT = "discount";
    public static final String KEY_PAY_BOOK_DISMSG = "dismsg";

    @Override
    void init(Context cxt);

    void cancelContract(Activity context, PayCallback callback);

    /**
     * The doGoldCharge overloads differ in how many options they accept. This one also takes a
     * price, a source string, a contract type and a discount map.
     */
    void doGoldCharge(Activity context, int charge, double price, String payfrom, int contractType, Map<String, Integer> discounts, CouponDetail bestCoupon, boolean autoPay, PayCallback callback);

    PayController getPayProxy();

    void openVip(Activity context);

    void openVip(Activity context, String from);

    void openVip(Activity context, String from, String source);

    void switchEvn(String evn);

    void charge(Activity context, String payfrom, int chargeType, int extSelectItem, long bookId);

    void charge(Activity context, String payfrom, int chargeType);

    public void chargeHalfScreen(Activity context, String payfrom, int chargeType, int extSelectItem, long bookId);

    void statChargeExposure(Activity activity);

    void doGoldCharge(Activity context, int charge, String style, boolean autoPay, CouponDetail coupon, PayCallback callback);
    void doGoldCharge(Activity context, int charge, PayCallback callback);
    void doGoldCharge(Activity context, int charge, String style, PayCallback callback);
    void doGoldCharge(Activity context, int charge, String style,  CouponDetail couponDetail, PayCallback callback);

    void initPayConfig(Context context);

    String getErrorMsg(Intent data);

    void setFrom(String from);

    void showPayNoticeDialog(FragmentManager supportFragmentManager);

    /**
     * A nested interface is implicitly static, so PayCallback can be implemented without a
     * PayService instance.
     */
    public interface PayCallback {
        void call(Bundle data);
    }

}
