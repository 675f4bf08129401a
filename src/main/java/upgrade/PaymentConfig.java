/*
 * Payment config stub: getUpgradeConfig returns null for any argument.
 */
package upgrade;

public class PaymentConfig {
    public Object upgradeConfig;
    public static Object getUpgradeConfig(String string0) {
        return null;
    }
}
