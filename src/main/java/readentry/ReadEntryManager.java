/*
 * Three callbacks for chapter refresh, recharge success and coupon entry; each body is empty, so
 * calls do nothing.
 */
package readentry;

public class ReadEntryManager {
    public void onChapterRefresh() {}
    public void onChargeSuccess() {}
    public void onCouponEntry(String string0, String string1) {}
}
