/*
 * Declares the operations of a payment controller: attaching and detaching a Handler, setting a
 * result callback and a pay type, starting, cancelling and closing a payment, and querying orders,
 * bubble presents and coupons. getCouponDetail delivers coupon details through a
 * CouponDetailCallback. parseConfig may throw JSONException.
 */
package vh;

import app.coupon.BubblePresentCallback;
import app.coupon.CouponDetailCallback;
import pay.PayCallback;

import android.app.Activity;
import android.os.Handler;

import com.qq.reader.common.charge.newversion.CouponReceiveListener;
import com.qq.reader.pay.response.CouponDetail;

import org.json.JSONException;

public interface PayController {
    void attachHandler(Handler handler);

    void cancelPay();

    void closePay();

    void detachHandler(Handler handler);

    void notifyResult(int i, int i2);

    /** Opens the coupon of this id; its detail comes back to the attached handler (109). */
    void openCoupon(String couponId, boolean z);

    void parseConfig() throws JSONException;

    void purchase(Activity activity, String str, CouponDetail couponDetail, String str2);

    void queryOrder(String str, CouponReceiveListener payOrderCallback);

    void refresh();

    void requestPay(int i, boolean z, int i2);

    void setPayCallback(PayCallback payCallback);

    void setPayType(int i);

    void setSandbox(String str, boolean z);

    void getBubblePresent(BubblePresentCallback callback);

    void getCouponDetail(String couponId, CouponDetailCallback callback);
}
