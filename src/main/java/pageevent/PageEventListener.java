/*
 * An interface with no methods; implementing it only gives a class the type.
 */
package pageevent;

public interface PageEventListener {
}
