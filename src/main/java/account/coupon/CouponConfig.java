package account.coupon;

// P3SKEL
public class CouponConfig {
    public int autoBuyCouponCount;
    public static int getAutoBuyCouponCount() {
        return 0;
    }
}
