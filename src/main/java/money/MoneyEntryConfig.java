package money;

// P3SKEL
public class MoneyEntryConfig {
    public boolean moneyVisible;
    public static boolean isMoneyVisible() {
        return false;
    }
}
