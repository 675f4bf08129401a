package touchdispatch;

public class DefaultDispatcherCallback {
}
