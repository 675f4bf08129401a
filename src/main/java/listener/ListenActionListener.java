/*
 * Three no-argument click callbacks: close, listen and more.
 */
package listener;

public interface ListenActionListener {
    void onCloseClick();
    void onListenClick();
    void onMoreClick();
}
