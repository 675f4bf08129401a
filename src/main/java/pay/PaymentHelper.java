package pay;

// P3SKEL
public class PaymentHelper {
}
