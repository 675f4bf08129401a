package payment;

public class PaymentHelper {
    public Object config;
    public void setConfig(Object object0) {
        this.config = object0;
    }
    public void startUpgrade() {}
}
