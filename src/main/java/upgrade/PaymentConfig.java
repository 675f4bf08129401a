package upgrade;

// P3SKEL
public class PaymentConfig {
    public Object upgradeConfig;
    public Object getUpgradeConfig(String string0) {
        return upgradeConfig;
    }
}
