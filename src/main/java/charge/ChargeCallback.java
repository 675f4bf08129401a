/*
 * Charge callback type with no methods of its own, so any class can implement it.
 */
package charge;

public interface ChargeCallback {
}
