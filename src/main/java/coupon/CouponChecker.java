package coupon;

public class CouponChecker {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
