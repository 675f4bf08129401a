package app.window;

import android.view.IWindowSession;

import util.threading.ThreadBoundState;

public class WindowSessionConfig extends ThreadBoundState<IWindowSession> {

    /**
     * Both name and enabled are inherited from ThreadBoundState; this instance starts disabled.
     */
    public WindowSessionConfig() {
        name = "windowInner";
        enabled = false;
    }
}
