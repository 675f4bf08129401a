package listen;

// P3SKEL
public interface ListenStateListener {
    void onListenStart();
    void onListenStop();
}
