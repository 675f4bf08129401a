/*
 * A listener told through two callbacks: onListenStart, then onListenStop.
 */
package listen;

public interface ListenStateListener {
    void onListenStart();
    void onListenStop();
}
