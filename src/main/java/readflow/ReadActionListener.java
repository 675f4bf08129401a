/*
 * Declares the public interface ReadActionListener in readflow, which declares no methods.
 */
package readflow;

public interface ReadActionListener {
}
