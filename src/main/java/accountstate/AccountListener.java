/*
 * An interface with no methods, so implementing it adds no behavior.
 */
package accountstate;

public interface AccountListener {
}
