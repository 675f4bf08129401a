package app.coupon;

import com.qq.reader.pay.response.CouponDetail;

/**
 * 按券 id 查询到的券（查不到时为 null）
 */
public interface CouponDetailCallback {
    void onResult(CouponDetail response);
}
