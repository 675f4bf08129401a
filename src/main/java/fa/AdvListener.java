/*
 * Declares an interface with no methods; implementing it adds no behavior.
 */
package fa;

public interface AdvListener {
}
