package couponbean;

public class CouponInfo {
    public int couponId;
    /** The coupon's value, in book coins. */
    public int amount;
    public int getCouponId() {
        return couponId;
    }
    public int getAmount() {
        return amount;
    }
}
