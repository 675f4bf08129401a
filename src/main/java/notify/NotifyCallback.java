package notify;

// P3SKEL
public interface NotifyCallback {
}
