/*
 * Carries a public pay-plan flag; the static check returns false for any string.
 */
package bookpay;

public class BookPayChecker {
    public boolean inPayPlan;
    public static boolean isInPayPlan(String string0) {
        return false;
    }
}
