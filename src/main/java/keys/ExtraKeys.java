package keys;

public class ExtraKeys {
    public static Object ACTION_PAY_CHAPTERS_CHANGED;
    public static Object EXTRA_AUTO_PAY;
    public static Object EXTRA_HAS_COUPON;
}
