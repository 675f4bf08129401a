package account.coupon;

// P3SKEL
public class CouponConfig {
    public int autoBuyCouponCount;
    public int getAutoBuyCouponCount() {
        return autoBuyCouponCount;
    }
}
