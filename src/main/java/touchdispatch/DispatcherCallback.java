package touchdispatch;

// P3SKEL
public interface DispatcherCallback {
}
