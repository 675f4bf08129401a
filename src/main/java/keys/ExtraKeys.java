/*
 * Constants naming an intent action and two extra keys, so senders and receivers agree.
 */
package keys;

public class ExtraKeys {
    public static final String ACTION_PAY_CHAPTERS_CHANGED = "com.qq.reader.action.PAY_CHAPTERS_CHANGED";
    public static final String EXTRA_AUTO_PAY = "auto_pay";
    public static final String EXTRA_HAS_COUPON = "has_coupon";
}
