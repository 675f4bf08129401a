/*
 * An interface with no methods, so implementing it requires nothing.
 */
package reward;

public interface RewardDialogListener {
}
