/*
 * An interface of the listenstate package that declares no methods.
 */
package listenstate;

public interface ListenStateListener {
}
