/*
 * Declares an empty interface with no methods to implement.
 */
package shelf;

public interface LoginListener {
}
