package window;

import android.view.IWindowSession;

import util.threading.ThreadBoundState;

public class WindowSessionHolder extends ThreadBoundState<IWindowSession> {
    public WindowSessionHolder() {
        // Uses the "window" service name and starts with enabled set to false.
        serviceName = "window";
        enabled = false;
    }
}
