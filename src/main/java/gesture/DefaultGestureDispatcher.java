package gesture;

import android.content.Context;

import touchdispatch.DispatcherCallback;

/** The gesture dispatcher of the scroll reading view, with the callback it was built with. */
public class DefaultGestureDispatcher extends GestureDispatcher {
    public Context context;
    public DispatcherCallback dispatcherCallback;

    public DefaultGestureDispatcher(Context context, DispatcherCallback dispatcherCallback) {
        this.context = context;
        this.dispatcherCallback = dispatcherCallback;
    }
}
