package couponbean;

// P3SKEL
public class CouponInfo {
    public int couponId;
    public int getCouponId() {
        return couponId;
    }
}
