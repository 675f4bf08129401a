package couponbean;

public class CouponInfo {
    public int couponId;
    public int getCouponId() {
        return couponId;
    }
}
