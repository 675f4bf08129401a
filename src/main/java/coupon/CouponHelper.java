package coupon;

// P3SKEL
public class CouponHelper {
    public boolean couponInfo;
}
