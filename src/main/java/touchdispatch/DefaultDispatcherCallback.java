package touchdispatch;

// P3SKEL
public class DefaultDispatcherCallback {
}
