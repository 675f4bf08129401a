package coupon;

// P3SKEL
public class CouponChecker {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
