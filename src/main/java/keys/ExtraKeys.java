package keys;

public class ExtraKeys {
    public static final String ACTION_PAY_CHAPTERS_CHANGED = "com.qq.reader.action.PAY_CHAPTERS_CHANGED";
    public static Object EXTRA_AUTO_PAY;
    public static Object EXTRA_HAS_COUPON;
}
