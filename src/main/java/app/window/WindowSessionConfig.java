package app.window;

import android.view.IWindowSession;

import util.threading.ThreadBoundState;

public class WindowSessionConfig extends ThreadBoundState<IWindowSession> {

    /**
     * Both label and initialized are inherited from ThreadBoundState; this instance starts disabled.
     */
    public WindowSessionConfig() {
        label = "windowInner";
        initialized = false;
    }
}
