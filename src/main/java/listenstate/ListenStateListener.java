package listenstate;

// P3SKEL
public interface ListenStateListener {
}
