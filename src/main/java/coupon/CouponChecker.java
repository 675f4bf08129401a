package coupon;

// P3SKEL
public class CouponChecker {
    public boolean instance;
    public boolean getInstance() {
        return instance;
    }
}
