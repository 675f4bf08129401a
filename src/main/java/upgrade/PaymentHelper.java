/*
 * Empty payment helper class, with no fields or methods.
 */
package upgrade;

public class PaymentHelper {
}
