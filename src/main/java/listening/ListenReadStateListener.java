/*
 * An interface of the listening package that declares no methods.
 */
package listening;

public interface ListenReadStateListener {
}
