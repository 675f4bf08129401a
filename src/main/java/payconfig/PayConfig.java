package payconfig;

/** Pay settings sent by the server; the charge tip under the buy button is off until one turns it on. */
public class PayConfig {
    public static final PayConfig INSTANCE = new PayConfig();
    public boolean showChargeTip;
}
