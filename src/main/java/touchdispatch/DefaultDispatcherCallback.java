package touchdispatch;

/** The dispatcher callback the scroll reading view builds its gesture dispatcher with. */
public class DefaultDispatcherCallback implements DispatcherCallback {
}
