package coupon;

public class CouponHelper {
    public boolean couponInfo;
}
