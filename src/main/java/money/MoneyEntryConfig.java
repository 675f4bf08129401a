package money;

// P3SKEL
public class MoneyEntryConfig {
    public boolean moneyVisible;
    public boolean isMoneyVisible() {
        return moneyVisible;
    }
}
