package payment;

// P3SKEL
public class PaymentHelper {
    public Object startUpgrade;
    public Object startUpgrade() {
        return startUpgrade;
    }
}
