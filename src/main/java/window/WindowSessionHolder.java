package window;

import android.view.IWindowSession;

import util.threading.ThreadBoundState;

public class WindowSessionHolder extends ThreadBoundState<IWindowSession> {
    public WindowSessionHolder() {
        // Uses the "window" service name and starts with initialized set to false.
        label = "window";
        initialized = false;
    }
}
