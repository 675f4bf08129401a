package gesture;

import android.content.Context;
import touchdispatch.DispatcherCallback;

public class DefaultGestureDispatcher {
    public Context context;
    public DispatcherCallback dispatcherCallback;
    public DefaultGestureDispatcher(Context context, DispatcherCallback dispatcherCallback) {
        this.context = context;
        this.dispatcherCallback = dispatcherCallback;
    }
}
