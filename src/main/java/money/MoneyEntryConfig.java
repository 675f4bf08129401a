package money;

public class MoneyEntryConfig {
    public boolean moneyVisible;
    public static boolean isMoneyVisible() {
        return false;
    }
}
