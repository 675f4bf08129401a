package upgrade;

// P3SKEL
public class PaymentHelper {
}
