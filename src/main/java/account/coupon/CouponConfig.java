/*
 * getAutoBuyCouponCount is static and returns 0 on every call; it does not read the instance field
 * autoBuyCouponCount.
 */
package account.coupon;

public class CouponConfig {
    public int autoBuyCouponCount;
    public static int getAutoBuyCouponCount() {
        return 0;
    }
}
