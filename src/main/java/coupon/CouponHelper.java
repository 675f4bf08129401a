package coupon;

// P3SKEL
public class CouponHelper {
    public String couponInfo;
}
