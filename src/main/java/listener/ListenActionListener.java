package listener;

// P3SKEL
public interface ListenActionListener {
    void onCloseClick();
    void onListenClick();
    void onMoreClick();
}
